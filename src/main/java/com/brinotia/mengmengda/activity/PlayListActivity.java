/*
 * Lists the saved play list entries from PlayListDao in a ListView. Tapping a row makes that entry
 * the current play item, and a per-row click listener deletes an entry. The playList field is the
 * list the adapter was built with in onCreate, and both the row tap and the delete listener index
 * into it by position, so it has to stay in step with what the adapter shows. The handler reacts
 * to message codes 1, 99 and 101.
 */
package com.brinotia.mengmengda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.brinotia.mengmengda.R;
import com.brinotia.mengmengda.adapter.PlayListAdapter;
import com.brinotia.mengmengda.db.dao.PlayListDao;
import com.brinotia.mengmengda.model.PlayList;
import com.brinotia.mengmengda.util.Constant;

import java.util.ArrayList;
import java.util.List;

public class PlayListActivity extends BasePlayActivity implements
		AdapterView.OnItemClickListener {
	private PlayListDao dao;
	private int page;
	private List<PlayList> playList = new ArrayList<PlayList>();
	private PlayListAdapter adapter;

	public Handler hd = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Code 1 empties the shared Constant.playList before opening the lesson screen.
				Intent intent = new Intent(PlayListActivity.this,
						ShowLessonActivity.class);
				Constant.playList.clear();
				startActivity(intent);
				break;
			case 99:
				if (playList == null) {
					playList = new ArrayList<PlayList>();
				}
				if (adapter == null) {
					adapter = new PlayListAdapter(PlayListActivity.this,
							playList, onClick);

				}

				break;
			case 101:
				Toast.makeText(PlayListActivity.this, "下载失败...", Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.activity_play_list;
	}

	@Override
	public String getTitleString() {
		return "播放列表";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dao = new PlayListDao(this); // 初始化数据访问层
		// Loads the entries from the data layer, passing 0 as given; positions in this list are
		// the row positions both click handlers rely on.
		this.playList = dao.queryAll(0);
		Log.d("xiaoming", "play l;is size:" + this.playList.size());

		adapter = new PlayListAdapter(this, this.playList, this.onClick);
		ListView lv = (ListView) findViewById(R.id.course_list);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(this);
		lv.setVisibility(View.VISIBLE);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PlayList p = playList.get(position);
		Log.d("Xiaoming", "clicked course:" + p.getId());
		// The tapped entry's id is saved as a string setting under key_current_play, then the base
		// class start() runs.
		settingDao.saveSetting("key_current_play", "" + p.getId());
		super.start();
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// The view's tag must hold the row position as an Integer or the cast fails. The entry
			// is deleted from storage first, then from the list, and notifyDataSetChanged redraws
			// the rows without it.
			int position = (Integer) v.getTag();
			PlayList p = playList.get(position);
			dao.delete(p.getId());
			playList.remove(p);
			adapter.notifyDataSetChanged();

		}
	};

}
