package com.brinotia.mengmengda.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads files into Config.LOCAL_PATH under their keys and reads them back.
 */
public class FileUtils {

	public static Bitmap loadBitmap(String key) throws IOException {
		InputStream in = new FileInputStream(Config.LOCAL_PATH + key);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Blocks until the file is stored, so it runs off the UI thread. A failed download leaves no
	 * file behind.
	 */
	public static boolean downloadFile(String url, String key) {
		File file = new File(Config.LOCAL_PATH + key);
		file.getParentFile().mkdirs();
		try {
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			return true;
		} catch (IOException e) {
			file.delete();
			return false;
		}
	}

	/**
	 * Downloads in the background, then sends 0x01 to hd.
	 */
	public static void downloadFile(String url, String key, Handler hd) {
		downloadFile(url, key, hd, hd.obtainMessage(0x01));
	}

	/**
	 * Downloads in the background, then sends msg to hd, or 101 when the download fails.
	 */
	public static void downloadFile(final String url, final String key, final Handler hd,
			final Message msg) {
		new Thread() {
			public void run() {
				if (downloadFile(url, key)) {
					hd.sendMessage(msg);
				} else {
					hd.sendEmptyMessage(101);
				}
			}
		}.start();
	}
}
