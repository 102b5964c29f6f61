/*
 * Checks the network and both fields, then logs in through BmobUser behind a progress dialog. The
 * Bmob callbacks do not touch the screen; they post a code to hd. Code 1 opens MainTabActivity and
 * closes this screen, and code 101 alerts the stored failure text.
 */
package com.brinotia.mengmengda.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.SaveListener;

import com.brinotia.mengmengda.R;
import com.brinotia.mengmengda.util.NetworkUtils;

/**
 * Logs a user in with the Bmob backend, then opens the main tabs.
 */
public class LoginActivity extends BaseActivity {
	protected ProgressDialog dialog;
	/**
	 * Written by the failure callback just before code 101 is posted, then read by hd for the
	 * alert.
	 */
	private String message;

	@Override
	public int getLayoutId() {
		return R.layout.login;
	}

	@Override
	public String getTitleString() {
		return "用户登录";
	}

	/**
	 * 用户登录
	 * 
	 * @param view
	 */
	public void login(View view) {
		if (!NetworkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接...", Toast.LENGTH_LONG).show();
			return;
		}

		EditText edId = (EditText) findViewById(R.id.et_user_id);
		String id = edId.getText().toString();
		// Both checks always run, so an empty name and an empty password raise two alerts.
		boolean ok = true;
		if ("".equals(id.trim())) {
			ok = false;
			alert("用户名不能为空");
		}

		EditText edPassword = (EditText) findViewById(R.id.et_user_password);
		String pwd = edPassword.getText().toString();
		if ("".equals(pwd.trim())) {
			ok = false;
			alert("密码不能为空");
		}

		if (ok) {
			dialog = ProgressDialog.show(LoginActivity.this, "", "登录中...", true);
			// Dismissing the dialog does not stop the login, and hd still acts on whichever result
			// arrives.
			dialog.setCancelable(true);
			BmobUser user = new BmobUser();
			user.setUsername(id);
			user.setPassword(pwd);
			user.login(this, new SaveListener() {
				@Override
				public void onFailure(int arg0, String arg1) {
					// Every failure code, whatever arg0 holds, is shown as a wrong name or
					// password.
					message = "用户名或密码错误.";
					hd.sendEmptyMessage(101);
				}

				@Override
				public void onSuccess() {
					hd.sendEmptyMessage(1);
				}
			});
		}
	}

	public Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog closes first for every code, before the result is handled.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(LoginActivity.this,
						MainTabActivity.class);
				startActivity(intent);
				finish();
				break;
			case 101:
				alert(message);
				break;
			default:
				break;
			}
		}
	};
}
