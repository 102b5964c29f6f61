/*
 * Robolectric check of the launch path. MainActivity must finish itself and start StudyActivity.
 * StudyActivity, built from that same intent, must then show the 学习 title and eight courses, with
 * 认识水果 first.
 */
package com.brinotia.mengmengda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotia.mengmengda.activity.StudyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The start: MainActivity hands on to StudyActivity, which lists the sample courses. */
	@Test
	public void launchOpensTheCourseList() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.isFinishing());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(StudyActivity.class.getName(), next.getComponent().getClassName());

		StudyActivity study = Robolectric.buildActivity(StudyActivity.class, next).setup().get();
		// The course list fills from posted work, so the main looper is drained before the adapter
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) study.findViewById(R.id.course_list);
		Adapter adapter = list.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built through the adapter with no recycled view, and its course_name
			// text is collected.
			TextView name = (TextView) adapter.getView(i, null, list).findViewById(R.id.course_name);
			names.add(name.getText().toString());
		}
		String title = ((TextView) study.findViewById(R.id.titleTextView)).getText().toString();
		// Printed for the test log only; the assertions below decide the result.
		System.out.println("Screen: " + title + "\nCourses: " + names);
		assertEquals("学习", title);
		assertEquals(8, names.size());
		assertEquals("认识水果", names.get(0));
	}
}
