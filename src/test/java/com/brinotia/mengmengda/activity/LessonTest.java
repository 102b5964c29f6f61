/*
 * Robolectric tests for the lesson viewer, the course info screen and the picture-and-name word
 * game. Before each test, TestSupport.reset empties the download folder and makes every
 * MediaPlayer source play and be recorded in played. The course list is then loaded through
 * StudyActivity and stored, and the shared dao reads from it. openLessons opens a course and polls
 * until its stored state turns 1, which the tests treat as its download being finished. From then
 * on, assertLastPlayed checks which local sound file a screen played.
 */
package com.brinotia.mengmengda.activity;

import static com.brinotia.mengmengda.TestSupport.idle;
import static com.brinotia.mengmengda.TestSupport.played;
import static com.brinotia.mengmengda.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.mengmengda.R;
import com.brinotia.mengmengda.TestSupport;
import com.brinotia.mengmengda.db.dao.CourseDao;
import com.brinotia.mengmengda.util.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LessonTest {

	/**
	 * Built in listCourses from the study screen's context. Every test and helper reads stored
	 * courses and lessons through it.
	 */
	private CourseDao dao;

	/** The course list stores every course (state 0) and hands the list on, as the app does. */
	@Before
	public void listCourses() {
		TestSupport.reset();
		StudyActivity study = Robolectric.buildActivity(StudyActivity.class).setup().get();
		// This delivers the stub's course list before the activity's handler is sent message 1.
		// The second idle() runs that message before the dao is used.
		idle();
		study.hd.sendEmptyMessage(1);
		idle();
		dao = new CourseDao(study);
	}

	@After
	public void sampleData() {
		System.clearProperty("bmob.data");
	}

	private ShowLessonActivity openLessons(int courseId) throws Exception {
		Intent intent = new Intent().putExtra("course_id", courseId);
		ShowLessonActivity screen = Robolectric.buildActivity(ShowLessonActivity.class, intent)
				.setup().get();
		// The download runs off the main thread, so this polls for up to ten seconds, running the
		// main looper between checks. A course that never reaches state 1 fails with "timed out".
		// The extra idle() delivers anything posted after the state changed.
		waitFor(() -> dao.getCourse(courseId).getState() == 1);
		idle();
		return screen;
	}

	private static String shown(ShowLessonActivity screen) {
		return ((TextView) screen.findViewById(R.id.show_lesson_name)).getText().toString();
	}

	private static void assertLastPlayed(String key) {
		// Compares the newest recorded source with the file under the download folder. If nothing
		// has played yet, played.get(-1) throws.
		assertEquals(DataSource.toDataSource(Config.LOCAL_PATH + key), played.get(played.size() - 1));
	}

	private static void step(ShowLessonActivity screen, boolean next, int times) {
		for (int i = 0; i < times; i++) {
			if (next) {
				screen.showNext(null);
			} else {
				screen.showPrevious(null);
			}
		}
		// One idle() after all the steps lets the screen's posted updates settle before the caller
		// checks the shown name.
		idle();
	}

	/** A course not yet local is fetched, downloaded, stored and shown from its first lesson. */
	@Test
	public void firstOpenDownloadsAndStepsThroughLessons() throws Exception {
		ShowLessonActivity screen = openLessons(101);
		assertEquals("苹果", shown(screen));
		assertEquals(View.GONE, screen.findViewById(R.id.show_lesson_desc).getVisibility());
		assertNotNull(((ImageView) screen.findViewById(R.id.show_lesson_image)).getDrawable());
		assertLastPlayed("LV1.sou");
		// Course 101 has four lessons, and each lesson's voice and effect files are downloaded
		// under the keys LV<n>.sou and LE<n>.sou.
		assertEquals(4, dao.getLesson(101).size());

		// Three steps from lesson 1 reach lesson 4. A fourth step stays there, and five steps back
		// stop at lesson 1, so stepping is clamped at both ends.
		step(screen, true, 3);
		assertEquals("葡萄", shown(screen));
		step(screen, true, 1);
		assertEquals("葡萄", shown(screen));
		step(screen, false, 5);
		assertEquals("苹果", shown(screen));

		screen.playEffect(null);
		assertLastPlayed("LE1.sou");
		screen.showSound(null);
		assertLastPlayed("LV1.sou");
	}

	/** Opened again, the course comes from the local database and its downloaded files. */
	@Test
	public void secondOpenReadsTheLocalCopy() throws Exception {
		openLessons(101);
		// After the first download, any further cloud read would fail, and played is emptied. So
		// the second screen can only show data from the database and the downloaded files.
		System.setProperty("bmob.data", "no-such-folder");
		played.clear();

		ShowLessonActivity screen = Robolectric.buildActivity(ShowLessonActivity.class,
				new Intent().putExtra("course_id", 101)).setup().get();
		idle();
		assertEquals("苹果", shown(screen));
		assertNotNull(((ImageView) screen.findViewById(R.id.show_lesson_image)).getDrawable());
		assertLastPlayed("LV1.sou");
		screen.showNext(null);
		// After showNext moves to lesson 2, playEffect plays that lesson's LE2 file. No idle() is
		// needed between the two calls.
		screen.playEffect(null);
		assertLastPlayed("LE2.sou");
	}

	/** Poems step to the neighbouring poem course of the list, and stop at its ends. */
	@Test
	public void poemsStepThroughPoemCourses() throws Exception {
		// Opening 302 first stores and downloads it, so that stepping from 301 has a poem course
		// to go to. Poems step across courses, not across lessons.
		openLessons(302);
		ShowLessonActivity screen = openLessons(301);
		assertEquals("静夜思", shown(screen));
		step(screen, true, 1);
		assertEquals("咏鹅", shown(screen));
		step(screen, true, 1);
		assertEquals("咏鹅", shown(screen));
		step(screen, false, 1);
		assertEquals("静夜思", shown(screen));
	}

	@Test
	public void courseInfoShowsTheCourseAndLeadsOn() {
		Intent intent = new Intent().putExtra("course_id", 101);
		// The info screen needs only the stored course list, not a download. A course that was
		// never read shows a score of 0 and "从未阅读".
		ShowCourseInfoActivity info = Robolectric.buildActivity(ShowCourseInfoActivity.class, intent)
				.setup().get();
		assertEquals("认识水果", ((TextView) info.findViewById(R.id.course_name)).getText().toString());
		assertEquals("0分", ((TextView) info.findViewById(R.id.course_score)).getText().toString());
		assertEquals("从未阅读",
				((TextView) info.findViewById(R.id.course_last_read_time)).getText().toString());

		// studyCourse records a last-read time, starts the lesson viewer with the same course id,
		// and closes the info screen.
		info.studyCourse(null);
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(ShowLessonActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(101, next.getIntExtra("course_id", 0));
		assertNotNull(dao.getCourse(101).getLastRead());
		assertTrue(info.isFinishing());

		info = Robolectric.buildActivity(ShowCourseInfoActivity.class, intent).setup().get();
		info.playGame(null);
		next = shadowOf(info).getNextStartedActivity();
		assertEquals(SelectWordActivity.class.getName(), next.getComponent().getClassName());
	}

	private static Set<String> options(SelectWordActivity game) {
		Set<String> names = new HashSet<String>();
		for (int id : new int[] { R.id.btn_select1, R.id.btn_select2, R.id.btn_select3, R.id.btn_select4 }) {
			// The names go into a set, so the order of the buttons does not matter. An empty
			// button text counts as one member.
			names.add(((Button) game.findViewById(id)).getText().toString());
		}
		return names;
	}

	/** Each picture is answered by tapping names until the right one; errors lower the score. */
	@Test
	public void wordGameScoresAndOffersReplay() throws Exception {
		openLessons(101);
		SelectWordActivity game = Robolectric.buildActivity(SelectWordActivity.class,
				new Intent().putExtra("course_id", 101)).setup().get();
		assertNotNull(((ImageView) game.findViewById(R.id.show_lesson_image)).getDrawable());
		int errors = 0;
		for (int round = 0; round < 4; round++) {
			assertEquals(new HashSet<String>(Arrays.asList("苹果", "香蕉", "西瓜", "葡萄")), options(game));
			int playedBefore = played.size();
			for (int id : new int[] { R.id.btn_select1, R.id.btn_select2, R.id.btn_select3, R.id.btn_select4 }) {
				int toasts = ShadowToast.shownToastCount();
				// Buttons are tapped in order. A wrong name shows a new toast and counts as one
				// error. A tap with no new toast is the right name, and the loop moves on to the
				// next round.
				game.findViewById(id).performClick();
				if (ShadowToast.shownToastCount() == toasts) {
					break;
				}
				assertEquals("答错了！", ShadowToast.getTextOfLatestToast());
				errors++;
			}
			// The right name plays the lesson's voice (and the next picture its effect).
			Set<DataSource> voices = new HashSet<DataSource>();
			for (int lesson = 1; lesson <= 4; lesson++) {
				voices.add(DataSource.toDataSource(Config.LOCAL_PATH + "LV" + lesson + ".sou"));
			}
			voices.retainAll(played.subList(playedBefore, played.size()));
			// Of all the sounds played this round, exactly one is a lesson voice file.
			assertEquals(1, voices.size());
		}
		// errors*100/4 is always errors*25, so each error costs 25 points, floored at 0. For
		// example, 2 errors give 50 and 5 errors give 100-125, which becomes 0.
		int score = Math.max(0, 100 - errors * 100 / 4);
		assertEquals(score, dao.getCourse(101).getScore());
		AlertDialog over = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你的得分为：" + score, shadowOf(over).getMessage().toString());
		// The negative button of the score dialog closes the game.
		over.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(game.isFinishing());
	}

	/** A course with three names offers those three, and no fourth. */
	@Test
	public void wordGameWithFewerNamesOffersThoseItHas() throws Exception {
		openLessons(201);
		SelectWordActivity game = Robolectric.buildActivity(SelectWordActivity.class,
				new Intent().putExtra("course_id", 201)).setup().get();
		// Course 201 has three names, so the fourth button shows an empty text.
		assertEquals(new HashSet<String>(Arrays.asList("A", "B", "C", "")), options(game));
	}

	/** Without a course id, or for a course not stored here, the game closes. */
	@Test
	public void wordGameClosesWithoutItsCourse() {
		// Id 0 and id 999 match no stored course, and in both cases the game finishes in setup.
		for (int id : new int[] { 0, 999 }) {
			SelectWordActivity game = Robolectric.buildActivity(SelectWordActivity.class,
					new Intent().putExtra("course_id", id)).setup().get();
			assertTrue(game.isFinishing());
		}
	}
}
