/*
 * Builds the main screen's three tabs in the order home, study, record. addTab uses each label's
 * string as both the tab tag and its indicator text, and each tab's content is an intent for its
 * activity.
 */
package com.brinotia.mengmengda.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.brinotia.mengmengda.R;

/**
 * The main screen: tabs home, study and record.
 */
public class MainTabActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		addTab(tabHost, R.string.icon_home, HomeActivity.class);
		addTab(tabHost, R.string.icon_study, StudyActivity.class);
		addTab(tabHost, R.string.icon_record, RecordActivity.class);
	}

	private void addTab(TabHost tabHost, int label, Class<?> activity) {
		String name = getString(label);
		tabHost.addTab(tabHost.newTabSpec(name).setIndicator(name)
				.setContent(new Intent(this, activity)));
	}
}
