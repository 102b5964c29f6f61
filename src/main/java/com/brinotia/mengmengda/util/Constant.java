package com.brinotia.mengmengda.util;

import com.brinotia.mengmengda.R;
import com.brinotia.mengmengda.model.Course;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Shared formats and state. DB_FORMAT sorts as text in time order, so the stores can order by it.
 */
public class Constant {

	public static final SimpleDateFormat DB_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static final SimpleDateFormat DISPLAY_FORMAT = new SimpleDateFormat("yyyy年MM月dd日");

	public static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd");

	/** The course list that StudyActivity hands on to the lesson screen. */
	public static List<Course> playList = new ArrayList<Course>();

	private static final int[] ERRORS = { R.raw.error1, R.raw.error2, R.raw.error3,
			R.raw.error4, R.raw.error5 };

	private static final int[] WINS = { R.raw.win1, R.raw.win2 };

	private static final Random random = new Random();

	public static int getRandomError() {
		return ERRORS[random.nextInt(ERRORS.length)];
	}

	public static int getRandomWin() {
		return WINS[random.nextInt(WINS.length)];
	}
}
