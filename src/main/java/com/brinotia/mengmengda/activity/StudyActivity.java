/*
 * Lists courses in pages of 20 fetched from Bmob, newest order value first, optionally filtered by
 * a type chosen with radio buttons and saved in settings as type_filter. Picking a filter reloads
 * from page 0; scrolling to the bottom appends the next page. The isLoading flag drops queries
 * while one is running, and hd dismisses the progress dialog. Tapping a type 3 or 4 course records
 * it as the current play item and starts playback once its voice file is present. Any other course
 * opens ShowLessonActivity with its id.
 */
package com.brinotia.mengmengda.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.brinotia.mengmengda.R;
import com.brinotia.mengmengda.adapter.StudyListAdapter;
import com.brinotia.mengmengda.db.dao.PlayListDao;
import com.brinotia.mengmengda.db.dao.SettingDao;
import com.brinotia.mengmengda.model.Course;
import com.brinotia.mengmengda.model.PlayList;
import com.brinotia.mengmengda.util.Constant;
import com.brinotia.mengmengda.util.FileUtils;
import com.brinotia.mengmengda.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StudyActivity extends BasePlayActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private List<Course> data;
	private StudyListAdapter adapter;
	/**
	 * 0 means no filter; 1 to 4 match the word, English, poem and song buttons.
	 */
	private int type = 0;
	/**
	 * Number of extra pages already appended; a refresh skips page*20 rows and a next-page query
	 * skips (page+1)*20.
	 */
	private int page = 0;
	private boolean forceUpdate = false;
	private boolean isLoading = false;
	protected ProgressDialog dialog;
	private PlayListDao playListDao;
	private SettingDao settingDao;
	/**
	 * lastItem is one past the last visible row, and count is the list size after the last load;
	 * together they detect the bottom of the list.
	 */
	private int lastItem, count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settingDao = new SettingDao(this);
		playListDao = new PlayListDao(this);
		data = new ArrayList<Course>();
		leftButton.setImageResource(R.drawable.btn_menu);
		leftButton.setVisibility(View.GONE);
		initFilterButton();
		initCourse();
	}

	private void initCourse() {
		ListView lvLesson = (ListView) findViewById(R.id.course_list);
		adapter = new StudyListAdapter(this, data);
		lvLesson.setAdapter(adapter);
		lvLesson.setOnItemClickListener(this);
		lvLesson.setOnScrollListener(this);
		queryCourse(false);
	}

	private List<BmobQuery<Course>> generateCriteria() {
		List<BmobQuery<Course>> courseCriteria = new ArrayList<BmobQuery<Course>>();
		// An empty list means no filter, and queryCourse then adds no or() clause.
		if ( type > 0 ) {
			BmobQuery<Course> typeQuery = new BmobQuery<Course>();
			typeQuery.addWhereEqualTo("type", type);
			courseCriteria.add(typeQuery);
		}
		return courseCriteria;
	}

	private void queryCourse(boolean isNext) {
		if ( isLoading ) return; //Ignore other events
		dialog = ProgressDialog.show(this, "", "加载中...", true);
		dialog.setCancelable(true);
		isLoading = true;
		BmobQuery<Course> query = new BmobQuery<Course>();
		// With forceUpdate the network is tried first and the cache used as fallback.
		if (forceUpdate) {
			query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
		} else {
			query.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);
		}
		if (isNext) {
			// Example: at page 0 a next-page query skips 20; on success page becomes 1, so the
			// following one skips 40.
			query.setSkip((page+1)*20);
		} else {
			query.setSkip(page*20);	
		}
		query.setLimit(20);
		List<BmobQuery<Course>> courseCriteria = generateCriteria();
		if ( courseCriteria.size() > 0 ) {
			query.or(courseCriteria);
		}
		query.order("-order");
		// Captures the filter at request time so the callback can tell whether it changed
		// meanwhile.
		final int queryType = type;
		
		query.findObjects(this, new FindListener<Course>() {

			@Override
			public void onSuccess(List<Course> object) {
				// A filter tapped while this page loaded asks again, for the new filter.
				if (queryType != type) {
					dialog.dismiss();
					isLoading = false;
					queryCourse(false);
					return;
				}
				// An empty next page leaves data, page and count unchanged, so the next scroll asks
				// for the same skip again. An empty refresh empties the list.
				if (object.size() > 0 || !isNext) {
					//Try to save network data here
					for( Course course : object ) {
						// Each fetched course is also written to the local database through
						// courseDao.
						courseDao.saveOnly(course);
					}
					if ( isNext ) {
						page++;
						data.addAll(object);
					} else {
						data.clear();
						data.addAll(object);
					}
					// Updating count lets onScrollStateChanged compare the visible rows against
					// the new list length.
					count = data.size();
				}
				isLoading = false;
				adapter.notifyDataSetChanged();
				Log.d("Yongjun", "loading completed");
				hd.sendEmptyMessage(99);
			}

			@Override
			public void onError(int code, String msg) {
				if (code != 9009) {
					// Clearing isLoading lets a later scroll or filter tap query again; message 99
					// closes the dialog.
					isLoading = false;
					hd.sendEmptyMessage(99);
					Log.d("BBSZ", "Coudl not load courses:" + msg);
				}
			}
		});
	}

	private void refreshCourse() {
		// A new filter starts again from the first page; the saved setting lets initFilterButton
		// restore it next time.
		page = 0;
		forceUpdate = false;
		settingDao.saveSetting("type_filter", "" + type);
		queryCourse(false);
	}

	public Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			Log.d("Yongjun", "received message:" + msg.what);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(StudyActivity.this,
						ShowLessonActivity.class);
				// The whole loaded list is handed over through the static Constant.playList.
				Constant.playList = data;
				startActivity(intent);
				break;
			case 2:
				// Message 2 comes from onItemClick, either sent directly or handed to FileUtils
				// with the voice download.
				StudyActivity.super.start();
				break;
			case 101:
				Toast.makeText(StudyActivity.this, "下载失败...",
						Toast.LENGTH_LONG).show();
				break;
			case 99:
				Log.d("Yongjun", "refresh data size=" + data.size());
				break;
			}
		};
	};

	@Override
	public int getLayoutId() {
		return R.layout.tab_course;
	}

	@Override
	public String getTitleString() {
		return getResources().getString(R.string.icon_study);
	}

	@Override
	public void clickLeft(View v) {
		startActivity(new Intent(this, HomeActivity.class));
	}

	@Override
	public void clickRight(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sending 99 on resume dismisses any progress dialog still showing.
		hd.sendEmptyMessage(99);
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, long id) {
		final Course course = data.get(position);
		if ( course.getType() == 3 || course.getType() == 4 ) {
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = course.getId();
			
			//Update current play data
			PlayList pl = new PlayList();
			pl.setId(course.getId());
			playListDao.saveOrUpdate(pl);
			// The chosen course is stored both as a play-list row and as the key_current_play
			// setting.
			settingDao.saveSetting("key_current_play", "" + course.getId());
			
			// A course with state above 0 plays at once; otherwise its voice file is downloaded
			// under its voice key, with hd and the message passed to FileUtils.downloadFile.
			if (course.getState() > 0) {
				hd.sendMessage(msg);
			} else {
				//No needs to show progress dialog
				FileUtils.downloadFile(course.getVoice().getFileUrl(this), course.getVoiceKey(), hd, msg);
			}
		} else {
			Intent intent = new Intent(StudyActivity.this,
					ShowLessonActivity.class);
			intent.putExtra("course_id", course.getId());
			startActivity(intent);
		}
		
		//Update last read
		course.setLastRead(Constant.DB_FORMAT.format(new Date()));
		courseDao.saveOrUpdate(course);
		adapter.notifyDataSetChanged();
	}

	public void initFilterButton() {
		// Only the text before the first comma is parsed; the default "0" means no filter, and "3"
		// checks the poem button.
		type = Integer.parseInt(settingDao.getValue("type_filter", "0").split(",")[0]);
		if ( type > 0 ) {
			RadioButton wordButton = (RadioButton)findViewById(R.id.tbWord);
			if ( type == 1 )
				wordButton.setChecked(true);
			RadioButton englishButton = (RadioButton)findViewById(R.id.tbEnglish);
			if ( type == 2)
				englishButton.setChecked(true);
			RadioButton poemButton = (RadioButton)findViewById(R.id.tbPoem);
			if ( type == 3 )
				poemButton.setChecked(true);
			RadioButton songButton = (RadioButton)findViewById(R.id.tbSong);
			if ( type == 4 )
				songButton.setChecked(true);
		}
	}
	
	public void clickWord(View v) {
		type = 1;
		refreshCourse();
	}

	public void clickEnglish(View v) {
		type = 2;
		refreshCourse();
	}

	public void clickPoem(View v) {
		type = 3;
		refreshCourse();
	}
	
	public void clickMusic(View v) {
		type = 4;
		refreshCourse();
	}
	
	public void addCourse(View v) {
		Intent intent = new Intent(this, PlayListActivity.class);
		startActivity(intent);
	}
	
	protected void downloadCourse(int courseId) {
		// Only warns with a toast when there is no network connection.
		if (!NetworkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络连接...", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: with count 20 and rows 12 to 19 visible, lastItem is 20, so when scrolling
		// stops the next page is requested.
		if (lastItem >= count && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			queryCourse(true);
		}
	}

}
