package com.brinotia.mengmengda.util;

import android.media.MediaPlayer;
import android.os.Environment;

/**
 * Where downloaded files are kept, and the one player that every screen and the service share.
 */
public class Config {

	public static final String LOCAL_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/mengmengda/";

	public static MediaPlayer player;
}
