/*
 * Lays an ad banner over the screen's content. initTopAd and initBottomAd differ only in the
 * gravity they give addAd, which adds the banner layout built with AD_KEY full width and content
 * high at that edge.
 */
package com.brinotia.mengmengda.activity;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kyview.manager.AdViewBannerManager;

/**
 * A screen with an ad banner at its top or bottom.
 */
public abstract class BaseADActivity extends BaseActivity {

	private static final String AD_KEY = "YOUR_ADVIEW_SDK_KEY";

	public void initTopAd() {
		addAd(Gravity.TOP);
	}

	public void initBottomAd() {
		addAd(Gravity.BOTTOM);
	}

	private void addAd(int gravity) {
		addContentView(AdViewBannerManager.getInstance(this).getAdViewLayout(this, AD_KEY),
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
	}
}
