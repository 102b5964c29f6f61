package com.brinotia.mengmengda.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brinotia.mengmengda.R;

/**
 * Every screen: sets its layout (none for 0) and puts its title in the header. The header's left
 * button goes back; its right button does nothing unless a screen says otherwise.
 */
public abstract class BaseActivity extends Activity {

	protected ImageButton leftButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		}
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		if (titleTextView != null) {
			titleTextView.setText(getTitleString());
		}
		leftButton = (ImageButton) findViewById(R.id.leftButton);
	}

	public abstract int getLayoutId();

	public abstract String getTitleString();

	public void clickLeft(View v) {
		finish();
	}

	public void clickRight(View v) {
	}

	public void alert(String message) {
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
