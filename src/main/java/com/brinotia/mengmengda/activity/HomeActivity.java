/*
 * Fills the home tab from the setting store with the baby's name, age and gender icon.
 * BaseActivity.onCreate sets tab_home as the content first, so the super call must stay ahead of
 * every findViewById here.
 */
package com.brinotia.mengmengda.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.mengmengda.R;
import com.brinotia.mengmengda.db.dao.SettingDao;
import com.brinotia.mengmengda.util.MengUtils;

/**
 * Shows the baby that PresettingActivity saved: name, age and gender.
 */
public class HomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SettingDao settingDao = new SettingDao(this);

		TextView tvBabyName = (TextView) findViewById(R.id.tvBabyName);
		tvBabyName.setText(settingDao.getValue("baby_name", ""));

		TextView tvBabyAge = (TextView) findViewById(R.id.tvBabyAge);
		// A missing birthday is read as an empty string, which getAge cannot parse, so the label
		// shows 0岁.
		tvBabyAge.setText(MengUtils.getAge(settingDao.getValue("baby_birthday", "")) + "岁");

		ImageView ivGender = (ImageView) findViewById(R.id.iv_gender_avatar);
		// Only the exact value female picks the girl icon; a missing key reads as male, and any
		// other value also shows the boy.
		if ("female".equals(settingDao.getValue("baby_gender", "male"))) {
			ivGender.setImageResource(R.drawable.icon_girl);
		} else {
			ivGender.setImageResource(R.drawable.icon_boy);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.tab_home;
	}

	@Override
	public String getTitleString() {
		return getResources().getString(R.string.icon_home);
	}
}
