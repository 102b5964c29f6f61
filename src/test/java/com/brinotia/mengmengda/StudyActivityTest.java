/*
 * Robolectric tests of the study list. manyCourses writes 25 courses to Course.json in a temporary
 * folder and points the bmob.data property at it; without it the screen gets the sample courses.
 * The tests check paging by 20 on scroll, the type filter and how it carries over to a new screen,
 * and that a tap opens ShowLessonActivity and records a read time.
 */
package com.brinotia.mengmengda;

import static com.brinotia.mengmengda.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brinotia.mengmengda.activity.ShowLessonActivity;
import com.brinotia.mengmengda.activity.StudyActivity;
import com.brinotia.mengmengda.db.dao.CourseDao;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StudyActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Cleared after every test, so the next test falls back to the sample courses.
	 */
	@After
	public void sampleData() {
		System.clearProperty("bmob.data");
	}

	private static StudyActivity open() {
		StudyActivity study = Robolectric.buildActivity(StudyActivity.class).setup().get();
		idle();
		return study;
	}

	private static List<String> names(StudyActivity study) {
		ListView list = (ListView) study.findViewById(R.id.course_list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView name = (TextView) list.getAdapter().getView(i, null, list)
					.findViewById(R.id.course_name);
			names.add(name.getText().toString());
		}
		return names;
	}

	private static void scrollToEnd(StudyActivity study) {
		ListView list = (ListView) study.findViewById(R.id.course_list);
		int count = list.getAdapter().getCount();
		// Reports the last row as visible (first 0, visible count equal to the total), then an
		// idle scroll state; this pair must load the next page.
		study.onScroll(list, 0, count, count);
		study.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
	}

	/** 25 courses of types 1 and 3, with order 1 to 25. */
	private void manyCourses() throws Exception {
		StringBuilder json = new StringBuilder("[");
		for (int i = 1; i <= 25; i++) {
			// For i = 2 this gives {"objectId":"o2","id":2,"name":"c2","type":1,"order":2}. Even i
			// are type 1 and odd i are type 3, which makes 12 of type 1 and 13 of type 3.
			json.append(i > 1 ? "," : "").append("{\"objectId\":\"o").append(i).append("\",\"id\":")
					.append(i).append(",\"name\":\"c").append(i).append("\",\"type\":")
					.append(i % 2 == 0 ? 1 : 3).append(",\"order\":").append(i).append("}");
		}
		Files.write(new File(folder.getRoot(), "Course.json").toPath(),
				json.append("]").toString().getBytes("UTF-8"));
		System.setProperty("bmob.data", folder.getRoot().getPath());
	}

	@Test
	public void listsByOrderTwentyAPageAndStoresEveryCourse() throws Exception {
		manyCourses();
		StudyActivity study = open();
		List<String> names = names(study);
		assertEquals(20, names.size());
		// The highest order comes first, so page one runs from c25 down to c6.
		assertEquals("c25", names.get(0));
		assertEquals("c6", names.get(19));

		scrollToEnd(study);
		names = names(study);
		assertEquals(25, names.size());
		assertEquals("c1", names.get(24));
		// Every course fetched so far, from both pages, is also saved in the local course store.
		assertEquals(25, new CourseDao(study).getCourseAmount());

		// Past the last page nothing more comes.
		scrollToEnd(study);
		assertEquals(25, names(study).size());
	}

	@Test
	public void typeFilterIsAppliedSavedAndRestored() throws Exception {
		manyCourses();
		StudyActivity study = open();
		// The poem filter must show the 13 odd, type-3 courses, from c25 down to c1.
		study.clickPoem(null);
		idle();
		List<String> names = names(study);
		assertEquals(13, names.size());
		assertEquals("c25", names.get(0));
		assertEquals("c1", names.get(12));

		// A newly opened screen must come up with tbPoem checked and the same 13 names, so the
		// choice outlives the first screen.
		StudyActivity again = open();
		assertTrue(((RadioButton) again.findViewById(R.id.tbPoem)).isChecked());
		assertEquals(names, names(again));

		again.clickWord(null);
		idle();
		// Word shows the 12 even, type-1 courses, with c24 first.
		assertEquals(12, names(again).size());
		assertEquals("c24", names(again).get(0));
		// A filter with no courses empties the list.
		again.clickEnglish(null);
		idle();
		assertEquals(0, names(again).size());
	}

	@Test
	public void wordCourseOpensItsLessonsAndStoresTheReadTime() {
		StudyActivity study = open();
		ListView list = (ListView) study.findViewById(R.id.course_list);
		// Without bmob.data, row 0 is the sample course with id 101.
		list.performItemClick(null, 0, 0);

		Intent next = shadowOf(study).getNextStartedActivity();
		assertEquals(ShowLessonActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(101, next.getIntExtra("course_id", 0));
		assertNotNull(new CourseDao(study).getCourse(101).getLastRead());
	}
}
