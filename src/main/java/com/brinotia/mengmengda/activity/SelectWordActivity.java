/*
 * Runs a picture-to-word quiz over the lessons of one course. onCreate loads the course from the
 * course_id extra, shuffles its lessons and calls showLesson. showLesson shows the current
 * lesson's image, fills four buttons with its name and distinct distractor names, and plays the
 * lesson's effort sound. onClick compares the pressed button's text with the current name and
 * either counts an error or advances index. Once index passes the last lesson, showGameOver scores
 * the round, saves the score on the course and offers replay or exit. Sounds go through the single
 * player field, which each playSound releases before creating a new one.
 */
package com.brinotia.mengmengda.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.brinotia.mengmengda.R;
import com.brinotia.mengmengda.db.dao.CourseDao;
import com.brinotia.mengmengda.model.Course;
import com.brinotia.mengmengda.model.Lesson;
import com.brinotia.mengmengda.util.Config;
import com.brinotia.mengmengda.util.Constant;
import com.brinotia.mengmengda.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * 通过看图猜词
 */
public class SelectWordActivity extends BaseADActivity implements
		View.OnClickListener {

	private Course course;
	private List<Lesson> data;
	private Lesson lesson;
	/**
	 * Wrong answers in the current round; showGameOver turns this count into the score, and reset
	 * clears it.
	 */
	private int error = 0;
	/**
	 * Position of the current lesson in data; when it reaches data.size() the round is over.
	 */
	private int index = 0;
	private CourseDao dao;
	private Button btnSelection1;
	private Button btnSelection2;
	private Button btnSelection3;
	private Button btnSelection4;
	private String[] options;
	public MediaPlayer player = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btnSelection1 = (Button) findViewById(R.id.btn_select1);
		btnSelection2 = (Button) findViewById(R.id.btn_select2);
		btnSelection3 = (Button) findViewById(R.id.btn_select3);
		btnSelection4 = (Button) findViewById(R.id.btn_select4);

		btnSelection1.setOnClickListener(this);
		btnSelection2.setOnClickListener(this);
		btnSelection3.setOnClickListener(this);
		btnSelection4.setOnClickListener(this);

		int courseId = getIntent().getIntExtra("course_id", 0);
		if (courseId <= 0) {
			finish();
			return;
		}

		dao = new CourseDao(this);
		// An id of 0 or less, or a course that is not found, closes the screen before any lesson
		// is shown.
		course = dao.getCourse(courseId, true);
		if (course == null) {
			finish();
			return;
		}
		data = course.getLessons();
		// The lessons are shuffled once per opening, so reset replays them in this same order.
		Collections.shuffle(data);
		showLesson();
		super.initTopAd();
	}

	public void showLesson() {
		if (data == null || data.size() <= 0) {
			return;
		}

		// index is clamped into 0..size-1 so data.get cannot go out of range.
		if (index >= data.size()) {
			index = data.size() - 1;
		}

		if (index < 0) {
			index = 0;
		}

		lesson = data.get(index);
		ImageView showLessonImage = (ImageView) findViewById(R.id.show_lesson_image);

		try {
			// If the image fails to load, setImageBitmap is skipped and the previous bitmap stays
			// on screen.
			Bitmap face = FileUtils.loadBitmap(lesson.getImageKey());
			showLessonImage.setImageBitmap(face);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 随机显示选项
		Random r = new Random();
		List<String> wordOptions = new ArrayList<String>();
		wordOptions.add(lesson.getName());

		// Random distractors are drawn until there are four distinct names, or as many as the
		// lessons have.
		Set<String> names = new HashSet<String>();
		for (Lesson less : data) {
			names.add(less.getName());
		}
		while (wordOptions.size() < Math.min(4, names.size())) {
			int wordIndex = r.nextInt(data.size());
			Lesson less = data.get(wordIndex);
			if (wordOptions.contains(less.getName())) {
				continue;
			}
			wordOptions.add(less.getName());
		}
		Collections.shuffle(wordOptions);

		// Slots beyond the available names are blank. For example, with two distinct names,
		// buttons 3 and 4 show empty text.
		options = new String[4];

		for (int i = 0; i < options.length; i++) {
			options[i] = i < wordOptions.size() ? wordOptions.get(i) : "";
		}

		btnSelection1.setText(options[0]);
		btnSelection2.setText(options[1]);
		btnSelection3.setText(options[2]);
		btnSelection4.setText(options[3]);

		playSound(lesson.getEffortKey());

	}

	@Override
	public void onClick(View v) {
		Button select = (Button) v;
		String selectedWord = (String) select.getText();

		// Clicks after the last lesson are ignored until reset.
		if (index >= data.size()) {
			return;
		}
		if (selectedWord.equals(lesson.getName())) {
			playSound(lesson.getVoiceKey());
			index++;

			try {
				// After a correct answer there is a 1000 ms pause before the next lesson is drawn.
				Thread.sleep(1000);
			} catch (Exception e) {
			}
			if (index < data.size()) {
				this.showLesson();
			}
		} else {
			playSound(Constant.getRandomError());
			Toast.makeText(this, "答错了！", Toast.LENGTH_LONG).show();
			error++;
		}

		// This is checked after both branches, so the final correct answer leads straight to the
		// game-over dialog.
		if (index >= data.size()) {
			showGameOver();
		}

	}

	public void playSound(int voice) {
		if (voice <= 0) {
			return;
		}
		if (player != null) {
			// A player whose file failed to prepare cannot be stopped, only released.
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
		// voice is passed as a resource id to MediaPlayer.create.
		this.player = MediaPlayer.create(this, voice);
		player.start();
	}

	public void playSound(String voiceKey) {
		if (voiceKey == null) {
			return;
		}

		// voiceKey names a file under Config.LOCAL_PATH. A null key or a missing file plays
		// nothing and leaves the current player running.
		File f = new File(Config.LOCAL_PATH + voiceKey);
		if (!f.exists()) {
			return;
		}

		if (player != null) {
			// A player whose file failed to prepare cannot be stopped, only released.
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}

		try {
			// The activity's own player, so the background player in Config.player is left alone.
			player = new MediaPlayer();
			// 设置需要播放的音频
			player.setDataSource(Config.LOCAL_PATH + voiceKey);
			// 播放之前的准备工作
			player.prepare();
			// 开始播放
			player.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void reset() {
		// The round restarts from the first lesson of the already shuffled list, with the error
		// count cleared.
		index = 0;
		error = 0;
		showLesson();
	}

	private void showGameOver() {
		// This uses integer division. For example, 3 lessons with 1 error gives 100 - 100/3 = 100
		// - 33 = 67. More errors than lessons give 0.
		int score = Math.max(0, 100 - error * 100 / data.size());
		if (score == 100) {
			playSound(Constant.getRandomWin());
		}
		// The score is stored on the course object and saved through saveOrUpdate.
		course.setScore(score);
		dao.saveOrUpdate(course);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("游戏结束").setMessage("你的得分为：" + score)
				.setPositiveButton("重玩", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						reset();
					}
				}).setNegativeButton("返回", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}

				});
		builder.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the quiz player so it is not held after the screen closes.
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_select_word;
	}

	@Override
	public String getTitleString() {
		return "看图选词";
	}

}
