/*
 * Plays the audio file stored at Config.LOCAL_PATH plus a key through one shared MediaPlayer kept
 * in Config.player. The constructor plays at once when the file exists; otherwise it starts a
 * download and passes handler hd, whose 0x01 message triggers playSound. A null key does nothing.
 * playSound stops and releases any previous player first, so only one sound plays at a time.
 */
package com.brinotia.mengmengda.component;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.brinotia.mengmengda.util.Config;
import com.brinotia.mengmengda.util.FileUtils;

import java.io.File;
import java.io.IOException;

public class SoundWare {



	/**
	 * Callback for the download: message 0x01 plays the file stored under fileKey.
	 */
	public Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x01: {
				playSound();
				break;
			}
			}
		};
	};

	private String fileKey;

	private String fileUrl;

	public SoundWare(String fileKey, String fileUrl) {
		this.fileKey = fileKey;
		this.fileUrl = fileUrl;

		if (fileKey != null) {
			File file = new File(Config.LOCAL_PATH + fileKey);
			if (file.exists()) {
				playSound();
			} else {
				FileUtils.downloadFile(fileUrl, fileKey, hd);
			}
		}
	}

	/**
	 * The shared player is released before a new one is built, so a sound started by another
	 * SoundWare stops. prepare is the blocking variant and finishes before start. On any listed
	 * exception the trace is printed and Config.player may hold an unstarted player, which the
	 * next call releases.
	 */
	private void playSound() {
		if (Config.player != null) {
			Config.player.stop();
			Config.player.release();
			Config.player = null;
		}
		try {
			Config.player = new MediaPlayer();
			Config.player.setDataSource(Config.LOCAL_PATH + fileKey);
			Config.player.prepare();
			Config.player.start();
			Config.player
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer arg0) {
						}
					});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
