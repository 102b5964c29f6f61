/*
 * Robolectric tests of playback across PlayerService, the play screens and the stores. Each test
 * starts from TestSupport.reset with a freshly created service. It drives a screen, waits until
 * the shared Config.player is playing, and then checks key_current_play, the play list store and
 * the play button icon. BasePlayActivity sets that icon from the service's state broadcasts.
 */
package com.brinotia.mengmengda;

import static com.brinotia.mengmengda.TestSupport.idle;
import static com.brinotia.mengmengda.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotia.mengmengda.activity.PlayListActivity;
import com.brinotia.mengmengda.activity.StudyActivity;
import com.brinotia.mengmengda.db.dao.CourseDao;
import com.brinotia.mengmengda.db.dao.PlayListDao;
import com.brinotia.mengmengda.db.dao.SettingDao;
import com.brinotia.mengmengda.model.Course;
import com.brinotia.mengmengda.model.PlayList;
import com.brinotia.mengmengda.service.PlayerService;
import com.brinotia.mengmengda.util.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	/**
	 * Kept so a test can send more start commands to the same service instance.
	 */
	private ServiceController<PlayerService> service;

	@Before
	public void startService() {
		TestSupport.reset();
		service = Robolectric.buildService(PlayerService.class).create();
	}

	/**
	 * Null-safe, because the shared player does not exist until something has played.
	 */
	private static boolean playing() {
		return Config.player != null && Config.player.isPlaying();
	}

	private static int playIcon(android.app.Activity screen) {
		ImageButton play = (ImageButton) screen.findViewById(R.id.btn_play);
		// The drawable last set on the play button: btn_stop while playing and btn_start
		// otherwise.
		return shadowOf(play.getDrawable()).getCreatedFromResId();
	}

	private static String currentPlay() {
		// Empty when nothing has been played yet.
		return new SettingDao(RuntimeEnvironment.getApplication()).getValue("key_current_play", "");
	}

	/** A poem is added to the play list, downloaded, played, and followed by the next entry. */
	@Test
	public void poemPlaysThenTheNextPlayListEntry() throws Exception {
		PlayListDao playListDao = new PlayListDao(RuntimeEnvironment.getApplication());
		PlayList older = new PlayList();
		older.setId(302);
		// Dated an hour back, so it is older than the entry the tap adds.
		older.setCreateTime(new Date(System.currentTimeMillis() - 3600000));
		playListDao.insert(older);

		StudyActivity study = Robolectric.buildActivity(StudyActivity.class).setup().get();
		idle();
		ListView list = (ListView) study.findViewById(R.id.course_list);
		list.performItemClick(null, 4, 4); // 静夜思, id 301
		waitFor(PlayerTest::playing);
		assertEquals("301", currentPlay());
		// Two entries: the older 302 and the 301 the tap just added.
		assertEquals(2, playListDao.queryAll(0).size());
		assertEquals(R.drawable.btn_stop, playIcon(study));

		// Ends the track as a finished file would, so play must move on to 302 and mark that
		// course with state 1.
		shadowOf(Config.player).invokeCompletionListener();
		waitFor(() -> "302".equals(currentPlay()) && playing());
		assertEquals(1, new CourseDao(study).getCourse(302).getState());
	}

	/** The play button toggles playback once, however many screens started the service. */
	@Test
	public void playButtonTogglesAndShowsTheState() throws Exception {
		// Start ids 1 and 2 repeat the startService call that each BasePlayActivity makes in
		// onCreate.
		service.startCommand(0, 1).startCommand(0, 2);
		CourseDao courseDao = new CourseDao(RuntimeEnvironment.getApplication());
		Course course = new Course();
		course.setId(401);
		course.setName("小星星");
		// Only the course row is stored; start() plays whatever key_current_play names, here 401.
		courseDao.saveOnly(course);
		new SettingDao(RuntimeEnvironment.getApplication()).saveSetting("key_current_play", "401");

		PlayListActivity screen = Robolectric.buildActivity(PlayListActivity.class).setup().get();
		screen.start();
		waitFor(PlayerTest::playing);
		assertEquals(R.drawable.btn_stop, playIcon(screen));

		screen.findViewById(R.id.btn_play).performClick();
		idle();
		assertFalse(playing());
		assertEquals(R.drawable.btn_start, playIcon(screen));

		// The player from before the second toggle must be released (state END) once play resumes,
		// so resuming uses a new player.
		MediaPlayer stopped = Config.player;
		screen.findViewById(R.id.btn_play).performClick();
		waitFor(PlayerTest::playing);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
		// A screen that comes back asks the service for its state.
		PlayListActivity other = Robolectric.buildActivity(PlayListActivity.class).setup().get();
		// The new screen's onResume asks for the state, and idling delivers the reply to its
		// receiver.
		idle();
		assertEquals(R.drawable.btn_stop, playIcon(other));
	}

	/** The play list shows its courses; a tap plays one, the delete button removes one. */
	@Test
	public void playListPlaysAndDeletesEntries() throws Exception {
		CourseDao courseDao = new CourseDao(RuntimeEnvironment.getApplication());
		PlayListDao playListDao = new PlayListDao(RuntimeEnvironment.getApplication());
		for (int id : new int[] { 301, 302 }) {
			Course course = new Course();
			course.setId(id);
			course.setName("poem" + id);
			courseDao.saveOnly(course);
			PlayList entry = new PlayList();
			entry.setId(id);
			// 301 is dated 301 s back and 302 is dated 302 s back, so 301 is newer, and the list
			// must show poem301 first.
			entry.setCreateTime(new Date(System.currentTimeMillis() - id * 1000L));
			playListDao.insert(entry);
		}
		PlayListActivity screen = Robolectric.buildActivity(PlayListActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.course_list);
		assertEquals(2, list.getAdapter().getCount());
		TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.course_name);
		assertEquals("poem301", first.getText().toString());

		list.performItemClick(null, 1, 1);
		waitFor(() -> playing() && "302".equals(currentPlay()));

		// Row 0's delete button must remove 301 from the adapter and from the store alike.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_delete_course).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertNull(playListDao.query(301));
	}
}
