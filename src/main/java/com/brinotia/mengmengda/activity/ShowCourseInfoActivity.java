/*
 * Shows one course's image, name, score, last read time and description, loaded from the course_id
 * extra. It offers two ways on: studying the lessons or playing the word quiz. Both actions pass
 * the same course_id to the next screen and finish this one.
 */
package com.brinotia.mengmengda.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.mengmengda.R;
import com.brinotia.mengmengda.db.dao.CourseDao;
import com.brinotia.mengmengda.model.Course;
import com.brinotia.mengmengda.util.FileUtils;

import java.io.IOException;

public class ShowCourseInfoActivity extends BaseActivity {

	private int courseId = 0;
	private Course course = null;
	private CourseDao dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		courseId = getIntent().getIntExtra("course_id", 0);
		if (courseId <= 0) {
			finish();
		}

		dao = new CourseDao(this);
		// With no matching course, initCouseInfo returns early and the views keep their layout
		// defaults.
		course = dao.getCourse(courseId);
		
		initCouseInfo();
	}

	private void initCouseInfo() {
		if (course == null) {
			return;
		}

		Bitmap courseImage = null;
		try {
			String faceKey = course.getFaceKey();
			// If loading fails, courseImage stays null and the image view is cleared.
			courseImage = FileUtils.loadBitmap(faceKey);
		} catch (IOException e) {
			e.printStackTrace();
		}

		ImageView ivCouseImage = (ImageView) findViewById(R.id.course_image);
		ivCouseImage.setImageBitmap(courseImage);

		TextView tvCouseName = (TextView) findViewById(R.id.course_name);
		tvCouseName.setText(course.getName());

		TextView tvCouseScore = (TextView) findViewById(R.id.course_score);
		tvCouseScore.setText(course.getScore() + "分");

		TextView tvCouseLastRead = (TextView) findViewById(R.id.course_last_read_time);
		// The stored last-read value is shown as it is; null shows the fixed 从未阅读 text.
		if (course.getLastRead() != null) {
			tvCouseLastRead.setText(course.getLastRead());
		} else {
			tvCouseLastRead.setText("从未阅读");
		}
		
		TextView tvCouseDesc = (TextView) findViewById(R.id.course_description);
		tvCouseDesc.setText(course.getDescription());
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_show_course_info;
	}

	@Override
	public String getTitleString() {
		return "课程详情";
	}

	public void studyCourse(View view) {
		Intent intent = new Intent(this, ShowLessonActivity.class);
		intent.putExtra("course_id", courseId);
		startActivity(intent);

		// The dao records the study for this course after the lesson screen is requested and
		// before this screen finishes.
		dao.studyCourse(courseId);
		finish();
	}

	public void playGame(View view) {
		Intent intent = new Intent(this, SelectWordActivity.class);
		intent.putExtra("course_id", courseId);
		startActivity(intent);
		finish();
	}
}
