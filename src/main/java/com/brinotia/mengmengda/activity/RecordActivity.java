/*
 * Declares an activity on BaseActivity whose layout id is 0 and whose title is null.
 */
package com.brinotia.mengmengda.activity;

public class RecordActivity extends BaseActivity {

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	public String getTitleString() {
		return null;
	}

}
