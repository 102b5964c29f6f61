/*
 * Puts an image stored under a file key into an ImageView. Both constructors post message 0x01 to
 * the handler hd. The handler loads the bitmap through FileUtils.loadBitmap and sets it on the
 * view, running on the thread whose Looper the handler was bound to when the ImageWare was
 * created. When a URL is given, the three-argument constructor first sets an existing local file
 * directly, or else starts a download and hands it hd.
 */
package com.brinotia.mengmengda.component;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.brinotia.mengmengda.util.Config;
import com.brinotia.mengmengda.util.FileUtils;

import java.io.File;
import java.io.IOException;

public class ImageWare {

	public Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x01: {
				try {
					iv.setImageBitmap(FileUtils.loadBitmap(filekey));
				} catch (IOException e) {
					// A failed load clears the view instead of leaving an earlier picture in a
					// recycled row.
					iv.setImageBitmap(null);
				}
				break;
			}
			}
		};
	};

	private ImageView iv;
	private String filekey;

	public ImageWare(ImageView iv, String filekey) {
		this.iv = iv;
		this.filekey = filekey;
		hd.sendEmptyMessage(0x01);
	}

	public ImageWare(ImageView iv, String filekey, String iconUrl) {
		this.iv = iv;
		this.filekey = filekey;

		// A null URL skips both the local check and the download, leaving only the posted load.
		if (iconUrl != null) {
			File file = new File(Config.LOCAL_PATH + filekey);
			if (file.exists()) {
				try {
					Bitmap bmp = FileUtils.loadBitmap(filekey);
					if (bmp != null) {
						iv.setImageBitmap(bmp);
					}
				} catch (IOException e) {
				}
			}else{
				// hd is handed to the download. The 0x01 message below is posted whether or not a
				// download was started.
				FileUtils.downloadFile(iconUrl, filekey, hd);
			}
		}
		hd.sendEmptyMessage(0x01);
	}

}
