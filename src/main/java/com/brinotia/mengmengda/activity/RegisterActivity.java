/*
 * Signs up a new account with the Bmob user service and then moves to the baby setup screen.
 * register checks the network, validates the form, shows a progress dialog and calls signUp. The
 * callback posts 1 on success, or stores an error text and posts 101. The handler closes the
 * dialog, then either opens PresettingActivity and finishes this screen or shows the stored text.
 */
package com.brinotia.mengmengda.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.bmob.v3.listener.SaveListener;

import com.brinotia.mengmengda.R;
import com.brinotia.mengmengda.db.dao.SettingDao;
import com.brinotia.mengmengda.model.User;
import com.brinotia.mengmengda.util.NetworkUtils;

public class RegisterActivity extends BaseActivity {
	protected ProgressDialog dialog;
	SettingDao settingDao = null;
	private String message;

	@Override
	public int getLayoutId() {
		return R.layout.activity_register;
	}

	@Override
	public String getTitleString() {
		return "用户注册";
	}

	/**
	 * 注册用户
	 * 
	 * @param view
	 */
	public void register(View view) {
		if (!NetworkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接...", Toast.LENGTH_LONG).show();
			return;
		}

		EditText edId = (EditText) findViewById(R.id.et_user_id);
		String id = edId.getText().toString();
		// ok collects both checks, so an empty user id and an empty password each raise their own
		// alert, and the request is skipped.
		boolean ok = true;
		if (id == null || "".equals(id.trim())) {
			ok = false;
			alert("用户名不能为空");
		}

		EditText edPhone = (EditText) findViewById(R.id.et_user_phone);
		// The phone number is sent as entered, with no check.
		String phone = edPhone.getText().toString();
		EditText edPassword = (EditText) findViewById(R.id.et_user_password);
		String pwd = edPassword.getText().toString();
		if (pwd == null || "".equals(pwd.trim())) {
			ok = false;
			alert("密码不能为空");
		}

		if (ok) {
			dialog = ProgressDialog.show(RegisterActivity.this, "", "注册中...", true);
			dialog.setCancelable(true);
			User user = new User();
			user.setUsername(id);
			user.setMobilePhoneNumber(phone);
			user.setPassword(pwd);
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// The device id from TelephonyManager is attached to the account as its device key.
			user.setDeviceKey(tm.getDeviceId());
			user.signUp(this, new SaveListener() {
				@Override
				public void onFailure(int arg0, String arg1) {
					// The failure code and text are ignored; the same fixed message is shown for
					// any failure.
					message = "不能连接到服务器，请稍后重试.";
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
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(RegisterActivity.this,
						PresettingActivity.class);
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
