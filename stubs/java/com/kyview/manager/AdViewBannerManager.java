/*
 * Stand-in for the AdView ad SDK (com.kyview), an ad service that is not rebuilt here: its banner
 * is an empty view.
 */
package com.kyview.manager;

import android.content.Context;
import android.view.View;

import com.kyview.InitConfiguration;

public class AdViewBannerManager {

	private static AdViewBannerManager instance;

	public static synchronized AdViewBannerManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdViewBannerManager();
		}
		return instance;
	}

	public void init(InitConfiguration configuration, String[] keys) {
	}

	/** The banner view to place on a screen. */
	public View getAdViewLayout(Context context, String key) {
		return new View(context);
	}
}
