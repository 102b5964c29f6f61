package com.brinotia.mengmengda;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinotia.mengmengda.util.Config;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Waits for the app's background downloads, and lets MediaPlayer play any source. */
public class TestSupport {

	/** The sources played, oldest first. */
	public static final List<DataSource> played = new ArrayList<DataSource>();

	/**
	 * Config.LOCAL_PATH is fixed for all tests of one sandbox, so each test that downloads starts
	 * by emptying it. Every source then plays, and is noted in played.
	 */
	public static void reset() {
		File[] downloads = new File(Config.LOCAL_PATH).listFiles();
		for (int i = 0; downloads != null && i < downloads.length; i++) {
			downloads[i].delete();
		}
		Config.player = null;
		played.clear();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
