package com.brinotia.mengmengda.util;

import com.brinotia.mengmengda.model.Course;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MengUtils {

	/**
	 * The id of the course of this type before courseId in Constant.playList, or -1.
	 */
	public static int getPreviousCourseId(int courseId, int type) {
		return getNeighbourCourseId(courseId, type, -1);
	}

	/**
	 * The id of the course of this type after courseId in Constant.playList, or -1.
	 */
	public static int getNextCourseId(int courseId, int type) {
		return getNeighbourCourseId(courseId, type, 1);
	}

	private static int getNeighbourCourseId(int courseId, int type, int step) {
		List<Course> courses = new ArrayList<Course>();
		for (Course course : Constant.playList) {
			if (course.getType() == type) {
				courses.add(course);
			}
		}
		for (int i = 0; i < courses.size(); i++) {
			if (courses.get(i).getId() == courseId) {
				int next = i + step;
				return next >= 0 && next < courses.size() ? courses.get(next).getId() : -1;
			}
		}
		return -1;
	}

	/**
	 * Whole years from a birthday in Constant.FORMAT until today; 0 when it cannot be read.
	 */
	public static int getAge(String birthday) {
		Calendar birth = Calendar.getInstance();
		try {
			birth.setTime(Constant.FORMAT.parse(birthday));
		} catch (ParseException e) {
			return 0;
		}
		Calendar today = Calendar.getInstance();
		int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		birth.add(Calendar.YEAR, age);
		if (birth.after(today)) {
			age--;
		}
		return Math.max(age, 0);
	}
}
