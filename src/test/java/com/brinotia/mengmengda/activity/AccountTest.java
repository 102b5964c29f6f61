/*
 * Robolectric tests for the account flow: registration, login, the start screen's buttons, baby
 * setup with its optional course proposal, and the main tabs. Each test drives an activity by
 * typing into its fields and calling its click handlers directly with a null View. It then runs
 * idle() so that callbacks the Bmob stub posts to the main looper arrive before the test checks
 * the latest dialog, toast, started intent or signed-in user. The static users counter gives every
 * registration its own user name, because the second sign-up in
 * registerSignsUpOnceAndOpensBabySetup shows that a repeated name fails.
 */
package com.brinotia.mengmengda.activity;

import static com.brinotia.mengmengda.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.bmob.v3.BmobUser;

import com.brinotia.mengmengda.MainActivity;
import com.brinotia.mengmengda.R;
import com.brinotia.mengmengda.db.dao.CourseDao;
import com.brinotia.mengmengda.db.dao.PlayListDao;
import com.brinotia.mengmengda.db.dao.SettingDao;
import com.brinotia.mengmengda.model.PlayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Static, so it keeps counting across the test methods of one run. Each use post-increments
	 * it: the first gives "mama0", the next "papa1", and so on.
	 */
	private static int users = 0;

	@After
	public void sampleData() {
		// Runs after each test. A test that pointed the Bmob stub at a missing folder would
		// otherwise leave later tests reading no data. Without the property, the stub falls back
		// to its default folder.
		System.clearProperty("bmob.data");
	}

	private static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the app's connectivity check finds no network. This holds
		// for the rest of the test.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String alerted() {
		// Returns the latest dialog shown in the test, even if the step under test showed none. It
		// therefore only checks the step when that step shows an alert. A dialog that is not an
		// AlertDialog makes the cast fail.
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	private static String started(Activity screen) {
		// getNextStartedActivity removes the intent it returns, so two calls give two different
		// starts. If nothing was started it gives null, and this throws a NullPointerException.
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	private static RegisterActivity register(String name, String password) {
		// The permission is granted before the activity is built, so it is already in place when
		// the screen is created and used.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(screen, R.id.et_user_id, name);
		type(screen, R.id.et_user_phone, "13800000000");
		type(screen, R.id.et_user_password, password);
		// The handler signs up through the Bmob stub. idle() then delivers the stub's posted
		// result, which either starts the baby setup screen or shows an alert.
		screen.register(null);
		idle();
		return screen;
	}

	@Test
	public void registerSignsUpOnceAndOpensBabySetup() {
		String name = "mama" + users++;
		RegisterActivity screen = register(name, "secret");
		assertEquals(PresettingActivity.class.getName(), started(screen));
		assertTrue(screen.isFinishing());
		assertTrue(BmobUser.getCurrentUser(screen) != null);

		// A second sign-up with the same name fails. The app reports it with the same message it
		// uses for a server it cannot reach, and nothing is started.
		screen = register(name, "other");
		assertEquals("不能连接到服务器，请稍后重试.", alerted());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void registerAndLoginCheckTheirFields() {
		RegisterActivity screen = register("", "secret");
		assertEquals("用户名不能为空", alerted());
		// An empty name is rejected before the activity's dialog field is ever set.
		assertNull(screen.dialog);
		// A password made of one space counts as empty.
		screen = register("papa" + users++, " ");
		assertEquals("密码不能为空", alerted());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertNull(BmobUser.getCurrentUser(screen));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_user_id, "papa");
		// No idle() is needed here: the empty-password check alerts before any call to the server.
		login.login(null);
		assertEquals("密码不能为空", alerted());

		offline();
		// Offline, registration stops at a toast and leaves no signed-in user.
		screen = register("offline" + users++, "secret");
		assertEquals("请检查网络连接...", ShadowToast.getTextOfLatestToast());
		assertNull(BmobUser.getCurrentUser(screen));
	}

	@Test
	public void loginOpensTheMainTabsForTheRightPassword() {
		String name = "nana" + users++;
		// Registers and discards the baby setup intent, so that only login's own starts are
		// checked below.
		shadowOf(register(name, "secret")).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_user_id, name);
		type(login, R.id.et_user_password, "wrong");
		login.login(null);
		idle();
		assertEquals("用户名或密码错误.", alerted());
		assertNull(shadowOf(login).getNextStartedActivity());

		type(login, R.id.et_user_password, "secret");
		login.login(null);
		idle();
		assertEquals(MainTabActivity.class.getName(), started(login));
	}

	@Test
	public void mainActivityHandlersOpenTheirScreens() {
		// Only create() runs here, not the full setup. The next line drains whatever intent
		// onCreate started, so each started() call below sees only its handler's intent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
		shadowOf(main).getNextStartedActivity();
		main.login(null);
		assertEquals(LoginActivity.class.getName(), started(main));
		main.register(null);
		assertEquals(RegisterActivity.class.getName(), started(main));
		main.startTry(null);
		assertEquals(PresettingActivity.class.getName(), started(main));

		// Once a user is signed in, startTry opens the main tabs instead of baby setup.
		register("gege" + users++, "secret");
		main.startTry(null);
		assertEquals(MainTabActivity.class.getName(), started(main));
	}

	private static PresettingActivity babySetup(String name, boolean girl, int yearsOld, boolean propose) {
		PresettingActivity screen = Robolectric.buildActivity(PresettingActivity.class).setup().get();
		type(screen, R.id.et_baby_name, name);
		ToggleButton gender = (ToggleButton) screen.findViewById(R.id.tb_gender);
		gender.setChecked(girl);
		// setChecked does not fire the click handler, so the handler is called by hand with the
		// toggled button.
		screen.setupGender(gender);
		Calendar birthday = Calendar.getInstance();
		birthday.add(Calendar.YEAR, -yearsOld);
		// One extra day back makes the age exactly yearsOld full years, whatever today's date. For
		// example, yearsOld 3 sets a birthday three years and one day ago, which shows as "3岁".
		birthday.add(Calendar.DAY_OF_MONTH, -1);
		screen.setupBirthday(null);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Robolectric shows the picker but nobody taps it, so onDateSet is called directly.
		// Calendar.MONTH is zero-based, as DatePicker's callback expects.
		screen.onDateSet(picker.getDatePicker(), birthday.get(Calendar.YEAR),
				birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH));
		picker.dismiss();
		idle();
		((CheckBox) screen.findViewById(R.id.cb_propose_course)).setChecked(propose);
		// startApp may fetch proposed courses through the stub, and idle() delivers that result
		// before the caller checks it.
		screen.startApp(null);
		idle();
		return screen;
	}

	@Test
	public void babySetupSavesTheBabyAndHomeShowsIt() {
		PresettingActivity screen = babySetup("", true, 3, false);
		assertEquals("宝宝的名字不能为空", alerted());
		assertNull(shadowOf(screen).getNextStartedActivity());

		screen = babySetup("Mei", true, 3, false);
		Calendar birthday = Calendar.getInstance();
		birthday.add(Calendar.YEAR, -3);
		birthday.add(Calendar.DAY_OF_MONTH, -1);
		String shown = ((Button) screen.findViewById(R.id.btn_birth)).getText().toString();
		// %tm and %td pad to two digits, so the button shows dates such as 2021年03月05日.
		assertEquals(String.format("%1$tY年%1$tm月%1$td日", birthday), shown);
		assertEquals(MainTabActivity.class.getName(), started(screen));
		// The birthday is stored as yyyy-MM-dd under the key baby_birthday.
		assertEquals(String.format("%1$tF", birthday),
				new SettingDao(screen).getValue("baby_birthday", ""));

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals("Mei", ((TextView) home.findViewById(R.id.tvBabyName)).getText().toString());
		assertEquals("3岁", ((TextView) home.findViewById(R.id.tvBabyAge)).getText().toString());
		ImageView avatar = (ImageView) home.findViewById(R.id.iv_gender_avatar);
		assertEquals(R.drawable.icon_girl, shadowOf(avatar.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void proposalStoresTheCoursesForTheBabysAge() {
		PresettingActivity screen = babySetup("Lan", false, 2, true);
		assertEquals(MainTabActivity.class.getName(), started(screen));
		PlayListDao playList = new PlayListDao(screen);
		// For a two-year-old, the stub data yields three proposed courses. Each course's id
		// divided by 100 gives its type: 101→1, 301→3 and 401→4.
		assertEquals(3, playList.queryAll(0).size());
		for (int id : new int[] { 101, 301, 401 }) {
			PlayList entry = playList.query(id);
			assertEquals(id / 100, entry.getType());
			assertEquals(2, new CourseDao(screen).getCourse(id).getAge());
		}
		assertEquals(3, new CourseDao(screen).getCourseAmount());
	}

	@Test
	public void proposalFailsOrIsSkippedOffline() {
		// A missing data folder makes the stub's findObjects post onError, so the proposal alerts
		// and the app goes no further.
		System.setProperty("bmob.data", "no-such-folder");
		PresettingActivity screen = babySetup("Lan", false, 2, true);
		assertEquals("不能获取推荐课程，请稍后重试.", alerted());
		assertNull(shadowOf(screen).getNextStartedActivity());

		// With no network, the proposal is skipped with a toast. The app still opens the main
		// tabs, and no play list entries are stored.
		offline();
		screen = babySetup("Lan", false, 2, true);
		assertEquals("请检查网络连接...", ShadowToast.getTextOfLatestToast());
		assertEquals(MainTabActivity.class.getName(), started(screen));
		assertEquals(0, new PlayListDao(screen).queryAll(0).size());
	}

	@Test
	public void mainTabsShowHomeStudyAndRecord() {
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabHost host = tabs.getTabHost();
		String[] labels = { "首页", "学习", "记录" };
		Class<?>[] screens = { HomeActivity.class, StudyActivity.class, RecordActivity.class };
		for (int i = 0; i < 3; i++) {
			// Each tab's tag equals its label, and its content is an intent for its screen.
			ShadowTabHost.ShadowTabSpec tab = shadowOf(shadowOf(host).getSpecByTag(labels[i]));
			assertEquals(labels[i], tab.getIndicatorLabel());
			assertEquals(screens[i].getName(), tab.getContentAsIntent().getComponent().getClassName());
		}
	}
}
