/*
 * Collects the baby's name, gender and birthday, stores them as settings, and then either fetches
 * recommended courses or goes straight to the main tabs. startApp validates and saves the form,
 * then posts message 1 to the handler. The handler checks the proposal box and either calls
 * proposeCourse or posts 2, which opens MainTabActivity and finishes this screen. proposeCourse
 * queries courses for the stored birthday's age and on success saves each course plus a matching
 * play list row before posting 2; on error it fills message and posts 101 to show an alert. The
 * calendar field is shared by the date dialog, onDateSet and the dismiss listener.
 */
package com.brinotia.mengmengda.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.brinotia.mengmengda.R;
import com.brinotia.mengmengda.db.dao.CourseDao;
import com.brinotia.mengmengda.db.dao.PlayListDao;
import com.brinotia.mengmengda.db.dao.SettingDao;
import com.brinotia.mengmengda.model.Course;
import com.brinotia.mengmengda.model.PlayList;
import com.brinotia.mengmengda.util.Constant;
import com.brinotia.mengmengda.util.MengUtils;
import com.brinotia.mengmengda.util.NetworkUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PresettingActivity extends BaseActivity implements
		DatePickerDialog.OnDateSetListener {
	private String message;
	private DatePickerDialog setupDateDialog;
	private Calendar calendar;
	private ProgressDialog dialog;
	private SettingDao settingDao = new SettingDao(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button btnBirth = (Button) this.findViewById(R.id.btn_birth);
		// The button starts with today's date; startApp parses this text back, so it must stay in
		// DISPLAY_FORMAT.
		btnBirth.setText(Constant.DISPLAY_FORMAT.format(new Date()));

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_pre_setting;
	}

	@Override
	public String getTitleString() {
		return "宝宝设置";
	}

	/**
	 * 切换儿子、女儿
	 * 
	 * @param view
	 */
	public void setupGender(View view) {
		ToggleButton button = (ToggleButton) view;
		TextView tvMale = (TextView) this.findViewById(R.id.tv_male);
		TextView tvFeMale = (TextView) this.findViewById(R.id.tv_female);
		// Checked means female: the female label is shown and the male one made INVISIBLE, which
		// keeps its space in the layout.
		if (button.isChecked()) {
			tvMale.setVisibility(View.INVISIBLE);
			tvFeMale.setVisibility(View.VISIBLE);
		} else {
			tvMale.setVisibility(View.VISIBLE);
			tvFeMale.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 开始学习
	 */
	public void startApp(View view) {
		EditText edBabyName = (EditText) this.findViewById(R.id.et_baby_name);
		String babyName = edBabyName.getText().toString();
		// Only the exact empty string is rejected, so a name made only of spaces passes.
		if ("".equals(babyName)) {
			alert("宝宝的名字不能为空");
			return;
		}
		ToggleButton tbGender = (ToggleButton) findViewById(R.id.tb_gender);

		Button btnBirth = (Button) this.findViewById(R.id.btn_birth);
		String strBirth = (String) btnBirth.getText();
		Date birthDay = new Date();
		try {
			// If the button text fails to parse, birthDay keeps today's date from the line above.
			birthDay = Constant.DISPLAY_FORMAT.parse(strBirth);
		} catch (ParseException e) {
		}
		settingDao.saveSetting("baby_name", babyName);
		settingDao.saveSetting("baby_gender", tbGender.isChecked() ? "female" : "male");
		// The birthday is stored in Constant.FORMAT rather than the display format, and
		// proposeCourse reads it back from this setting to work out the age.
		settingDao.saveSetting("baby_birthday", Constant.FORMAT.format(birthDay));
		// Message 1 proposes courses when the box is ticked and opens the main tabs otherwise.
		// Offline, proposeCourse shows a toast and posts 2, which opens the main tabs.
		hd.sendEmptyMessage(1);
	}

	/**
	 * 选择日期对话框
	 * 
	 * @param view
	 */
	public void setupBirthday(View view) {
		// The calendar is reset to now on every open, so the dialog starts at today rather than at
		// the date already on the button.
		calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int days = calendar.get(Calendar.DAY_OF_MONTH);
		// 日期显示对话框
		setupDateDialog = new DatePickerDialog(this, this, year, month, days);
		setupDateDialog.setTitle(R.string.brith_day_setting);
		setupDateDialog.show();
		// Dismissal copies the shared calendar onto the button; because setupBirthday set the
		// calendar to now, a dismissal without a call to onDateSet shows today's date.
		setupDateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Button btnBirth = (Button) PresettingActivity.this
						.findViewById(R.id.btn_birth);
				btnBirth.setText(Constant.DISPLAY_FORMAT.format(calendar.getTime()));
			}

		});

	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// 设置日期控件的年月日
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, monthOfYear);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		Date birthDaySelected = calendar.getTime();
		Log.e("Mengmeng", "Selected Date is:"
				+ Constant.FORMAT.format(birthDaySelected));

	}

	public Handler hd = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message first closes the progress dialog that proposeCourse may have opened,
			// including on the 101 error path.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				CheckBox proposalBox = (CheckBox) findViewById(R.id.cb_propose_course);
				if (proposalBox.isChecked()) {
					proposeCourse();
				} else {
					hd.sendEmptyMessage(2);
				}
				break;
			case 2:
				Intent intent = new Intent(PresettingActivity.this,
						MainTabActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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

	public void proposeCourse() {
		if (!NetworkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接...", Toast.LENGTH_LONG).show();
			hd.sendEmptyMessage(2);
			return;
		}
		dialog = ProgressDialog.show(this, "", "加载中...", true);
		// The user can cancel the progress dialog; otherwise the handler dismisses it when a
		// result arrives.
		dialog.setCancelable(true);
		// Courses for the baby's age in whole years are stored and added to the play list.
		BmobQuery<Course> query = new BmobQuery<Course>();
		query.addWhereEqualTo("age", MengUtils.getAge(settingDao.getValue("baby_birthday", "")));
		query.findObjects(this, new FindListener<Course>() {

			@Override
			public void onSuccess(List<Course> object) {
				CourseDao courseDao = new CourseDao(PresettingActivity.this);
				PlayListDao playListDao = new PlayListDao(PresettingActivity.this);
				// Each course is stored and mirrored by a PlayList row with the same id and type.
				// An empty result saves nothing and still moves on to the main tabs.
				for (Course course : object) {
					courseDao.saveOnly(course);
					PlayList pl = new PlayList();
					pl.setId(course.getId());
					pl.setType(course.getType());
					playListDao.save(pl);
				}
				hd.sendEmptyMessage(2);
			}

			@Override
			public void onError(int code, String msg) {
				// message is set before posting 101 because the handler reads this field to build
				// the alert; the screen stays open so setup can be tried again.
				message = "不能获取推荐课程，请稍后重试.";
				hd.sendEmptyMessage(101);
			}
		});
	}

}
