package com.brinotia.mengmengda.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.brinotia.mengmengda.R;
import com.brinotia.mengmengda.db.dao.CourseDao;
import com.brinotia.mengmengda.db.dao.SettingDao;
import com.brinotia.mengmengda.service.PlayerService;

/**
 * A screen with the player bar. It talks to PlayerService by broadcasts: it sends actions on
 * com.brinotia.activity.player (1 play key_current_play, 3 report state, 12 toggle) and shows play
 * or pause from the service's com.brinotia.service.player reports (1 playing, 2 stopped).
 */
public abstract class BasePlayActivity extends BaseActivity {

	protected SettingDao settingDao;
	protected CourseDao courseDao;
	private ImageButton btnPlay;

	private BroadcastReceiver playerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean playing = intent.getIntExtra("action", 2) == 1;
			btnPlay.setImageResource(playing ? R.drawable.btn_stop : R.drawable.btn_start);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settingDao = new SettingDao(this);
		courseDao = new CourseDao(this);
		startService(new Intent(this, PlayerService.class));
		registerReceiver(playerReceiver, new IntentFilter("com.brinotia.service.player"));
		btnPlay = (ImageButton) findViewById(R.id.btn_play);
		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendAction(12);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		sendAction(3);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(playerReceiver);
		super.onDestroy();
	}

	/**
	 * Plays the course saved under key_current_play.
	 */
	public void start() {
		sendAction(1);
	}

	private void sendAction(int action) {
		Intent intent = new Intent("com.brinotia.activity.player");
		intent.putExtra("action", action);
		sendBroadcast(intent);
	}
}
