/*
 * Shows one course's lessons one at a time: the lesson's image, its name, an optional description,
 * and its voice, which plays on each display. The course comes from the local database when it is
 * already cached. Otherwise it is fetched from Bmob, then its lessons are fetched, and each
 * lesson's image, voice and effect files are downloaded on a background thread. That thread then
 * posts message 99 to hd, which stores the lessons, marks the course cached and shows the current
 * lesson. For course types 3 and 4, the previous and next buttons move to a neighbouring course;
 * for other types they move between lessons.
 */
package com.brinotia.mengmengda.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.listener.FindListener;

import com.brinotia.mengmengda.R;
import com.brinotia.mengmengda.component.ImageWare;
import com.brinotia.mengmengda.component.SoundWare;
import com.brinotia.mengmengda.db.dao.CourseDao;
import com.brinotia.mengmengda.model.Course;
import com.brinotia.mengmengda.model.Lesson;
import com.brinotia.mengmengda.util.Config;
import com.brinotia.mengmengda.util.FileUtils;
import com.brinotia.mengmengda.util.MengUtils;

import java.util.List;

/**
 * The ShowLesson Activity is to show one course which could have one or more lessons inside.
 * 
 */
public class ShowLessonActivity extends BaseADActivity {

	/**
	 * Position in data of the lesson on screen; showLesson clamps it, so stepping past either end
	 * stays on the first or last lesson.
	 */
	private int index = 0;;
	private List<Lesson> data;
	private Bitmap image;
	private CourseDao dao;
	private int courseId = 0;
	private Course course = null;
	protected ProgressDialog dialog;
	
	/**
	 * Built while the activity is constructed, so it handles messages on that thread's looper; the
	 * download thread posts here so that dao and view work runs off the download thread.
	 */
	public Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			Log.d("MMZJ", "process message:" + msg );
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			// Lessons are stored before the course gets state 1, so a later open of this course
			// takes the cached branch in checkCourseData.
			case 99:
				//cache current lesson
				dao.updateLesson(courseId, data);
				course.setState(1);
				dao.saveOrUpdate(course);
				showLesson();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		courseId = getIntent().getIntExtra("course_id", 0);
		if ( courseId <= 0) {
			finish();
		}
		
		checkCourseData();
		initBottomAd();
	}

	private void checkCourseData() {
		dao = new CourseDao(this);
		course = dao.getCourse(courseId);
		// A state above 0 marks a course whose lessons were stored by hd's case 99; a course
		// missing locally or with state 0 goes to the network.
		if ( course != null && course.getState() > 0) {
			data = dao.getLesson(courseId);
			showLesson();
		} else {
			queryCourse();
		}
	}

	public void showLesson() {
		if ( data != null && data.size() > 0) {
			// Clamp example: with 3 lessons, showNext from index 2 gives 3, which becomes 2;
			// showPrevious from 0 gives -1, which becomes 0.
			if ( index >= data.size()) {
				index = data.size() -1;;
			}
			if ( index < 0 )
				index = 0;
			Lesson lesson = data.get(index);
			if ( lesson != null) {
				if ( image != null) {
					image.recycle();
					image = null;
				}
				ImageView ivLessonImage = (ImageView) findViewById(R.id.show_lesson_image);
				new ImageWare(ivLessonImage, lesson.getImageKey(), getFileUrl(lesson.getImage()));

				TextView tvLessonName = (TextView) findViewById(R.id.show_lesson_name);
				tvLessonName.setText(lesson.getName());

				TextView tvLessonDesc = (TextView) findViewById(R.id.show_lesson_desc);
				// A blank or whitespace-only description hides the view and clears its text, so
				// the previous lesson's text does not remain.
				if (lesson.getDescription() == null || "".equals(lesson.getDescription().trim())) {
					tvLessonDesc.setVisibility(View.GONE);
					tvLessonDesc.setText("");
				} else {
					tvLessonDesc.setVisibility(View.VISIBLE);
					tvLessonDesc.setText(lesson.getDescription());
				}

				new SoundWare(lesson.getVoiceKey(), getFileUrl(lesson.getVoice()));
			}
		}
	}

	/**
	 * Lessons read from the database carry no BmobFile: a null URL makes ImageWare and SoundWare
	 * use the downloaded file of the lesson's key.
	 */
	private String getFileUrl(BmobFile file) {
		return file == null ? null : file.getFileUrl(this);
	}

	public void playSound() {
		// Checked here because, unlike showLesson, this method does not clamp index.
		if ( data != null && index >= 0 && index < data.size() ) {
			Lesson lesson = data.get(index);
			if ( lesson != null ) {
				new SoundWare(lesson.getVoiceKey(), getFileUrl(lesson.getVoice()));
			}
		}
	}
	
	public void playEffect() {
		if ( data != null && index >= 0 && index < data.size() ) {
			Lesson lesson = data.get(index);
			if ( lesson != null ) {
				// The effort fields hold this lesson's effect sound, stored under its effort key.
				new SoundWare(lesson.getEffortKey(), getFileUrl(lesson.getEffort()));
			}
		}
	}
	
	public void showPrevious(View v) {
		// Types 3 and 4 replace the whole course with its neighbour; index is not reset, and
		// showLesson clamps it into the new course's lesson range.
		if ( course.getType() == 3 || course.getType() == 4 ) {
			int previousId = MengUtils.getPreviousCourseId(courseId, course.getType());
			// An id of 0 or below means there is no neighbour, so nothing changes.
			if ( previousId > 0) {
				courseId = previousId;
				CourseDao dao = new CourseDao(this);
				course = dao.getCourse(courseId);
				data = dao.getLesson(courseId);
				showLesson();
			}
		} else {
			index--;
			showLesson();
		}
	}
	
	public void showNext(View v) {
		if ( course.getType() == 3 || course.getType() == 4 ) {
			int nextId = MengUtils.getNextCourseId(courseId, course.getType());
			if ( nextId > 0) {
				courseId = nextId;
				CourseDao dao = new CourseDao(this);
				course = dao.getCourse(courseId);
				data = dao.getLesson(courseId);
				showLesson();
			}
		} else {
			index++;
			showLesson();
		}
	}
	
	public void showSound(View v) {
		playSound();
	}
	
	public void playEffect(View v) {
		playEffect();
	}
	
	@Override
	public void onDestroy() {
		// Config.player is shared static playback state; releasing it here stops sound once the
		// screen closes.
		if ( Config.player != null) {
			Config.player.release();
			Config.player = null;
		}
		if ( image != null) {
			image.recycle();
			image = null;
		}
		super.onDestroy();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_show_lessons;
	}

	@Override
	public String getTitleString() {
		return getResources().getString(R.string.icon_study);
	}


	protected void queryCourse() {
		//First download course
		dialog = ProgressDialog.show(this, "", "加载中...", true);
		dialog.setCancelable(true);
		BmobQuery<Course> query = new BmobQuery<Course>();
		// Bmob's query cache is read first, and the network is used only when nothing is cached.
		query.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);
		query.addWhereEqualTo("id", courseId);
		query.findObjects(this, new FindListener<Course>() {

			@Override
			public void onSuccess(List<Course> object) {
				Log.d("MMZJ", "found course:" + object.size());
				if (object != null && object.size() > 0) {
					// Only the first match is used; its objectId is what queryLesson needs to find
					// the lessons.
					course = object.get(0);
					
					Log.d("MMZJ", "found course id:" + course.getId() + ", AND object Id:" + course.getObjectId());
					queryLesson();
				}
			}

			@Override
			public void onError(int code, String msg) {
				// Errors other than code 9009 post 101, which hd here only uses to dismiss the
				// dialog.
				if (code != 9009) {
					//notify in UI
					hd.sendEmptyMessage(101);
				}
			}
		});
	}

	/**
	 * query lessons related to the current course
	 */
	protected void queryLesson() {
		BmobQuery<Lesson> query = new BmobQuery<Lesson>();
		query.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);
		// A Course that carries only the objectId is enough to build the pointer matched against
		// each lesson's course field.
		Course c = new Course();
		c.setObjectId(course.getObjectId());
		query.addWhereEqualTo("course", new BmobPointer(c));
		query.findObjects(this, new FindListener<Lesson>() {

			@Override
			public void onSuccess(List<Lesson> object) {
				Log.d("MMZJ", "found lesson:" + object.size());
				data = object;
				
				downloadLesson();
			}

			@Override
			public void onError(int code, String msg) {
				if (code != 9009) {
					hd.sendEmptyMessage(101);
				}
			}
		});
	}

	/**
	 * Download all files for current course
	 */
	protected void downloadLesson() {
		// Files are downloaded one lesson after another off the main thread. Each file is saved
		// under its lesson key, so that ImageWare and SoundWare can find it when given a null URL.
		new Thread() {
			public void run() {
				for( Lesson les : data ) {
					if ( les.getImage() != null ) {
						FileUtils.downloadFile(les.getImage().getFileUrl(ShowLessonActivity.this), les.getImageKey());
					}
					if ( les.getVoice() != null ) {
						FileUtils.downloadFile(les.getVoice().getFileUrl(ShowLessonActivity.this), les.getVoiceKey());
					}
					if ( les.getEffort() != null) {
						FileUtils.downloadFile(les.getEffort().getFileUrl(ShowLessonActivity.this), les.getEffortKey());
					}
				}
				// Sent only after every file in data has been requested, so the cache is marked
				// complete after the loop.
				hd.sendEmptyMessage(99);
			};
		}.start();
	}
}
