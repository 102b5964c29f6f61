/*
 * Plays course audio in the background from files under Config.LOCAL_PATH, choosing the course by
 * the key_current_play setting and fetching the file through Bmob when it is missing. Broadcast
 * actions reach the receiver, which calls start or stop. start tears down any earlier player,
 * loads the course through CourseDao, and then either plays the local file or calls queryCourse.
 * The finished download reaches the handler hd, which marks the course and calls start again, and
 * the end of a track advances key_current_play through PlayListDao.queryNext. The course field is
 * shared by these steps and their callbacks.
 */
package com.brinotia.mengmengda.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.brinotia.mengmengda.db.dao.CourseDao;
import com.brinotia.mengmengda.db.dao.PlayListDao;
import com.brinotia.mengmengda.db.dao.SettingDao;
import com.brinotia.mengmengda.model.Course;
import com.brinotia.mengmengda.model.PlayList;
import com.brinotia.mengmengda.util.Config;
import com.brinotia.mengmengda.util.FileUtils;
import com.brinotia.mengmengda.util.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Background player driven by broadcasts on com.brinotia.activity.player. It reports back on
 * com.brinotia.service.player with action 1 when playing, where key is the course id, and 2 when
 * stopped. The player is kept in the shared Config.player so other components can check its state.
 */
public class PlayerService extends Service {

    private int type = 0;

    private SettingDao dao;

    private CourseDao courseDao;

    private ActivityBroadCastReceiver mReceiver;

    private PlayListDao favDao;

    /**
     * Set by start and replaced by the Bmob result; the completion listener and queryCourse read
     * the field when they run, not a value captured earlier.
     */
    private Course course = null;

    class ActivityBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 when the extra is absent, which falls to default and is ignored.
            int action = intent.getIntExtra("action", -1);
            switch (action) {
                case 1:
                    start();
                    break;
                case 2:
                    stop();
                    break;
                case 3:
                    // Action 3 only reports the state and does not change playback.
                    if (Config.player != null && Config.player.isPlaying()) {
                        sendMessage(1);
                    } else {
                        sendMessage(2);
                    }
                    Log.e("PlayerTag", "I have sent the status.");
                    break;
                // Action 12 toggles: a playing player is stopped, and anything else, including a
                // paused or absent player, starts again from the saved course.
                case 12:
                    Log.e("PlayerTag", "I received start or stop action");
                    if (Config.player != null && Config.player.isPlaying()) {
                        stop();
                    } else {
                        start();
                    }
                    break;
                default:
                    break;

            }
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound; all control goes
        // through broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        dao = new SettingDao(this);
        courseDao = new CourseDao(this);
        favDao = new PlayListDao(this);
        // One receiver for the life of the service: every screen's startService reaches onStart
        // again, and a second receiver would turn one toggle into a stop and a restart.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brinotia.activity.player");
        mReceiver = new ActivityBroadCastReceiver();
        registerReceiver(mReceiver, filter);
    }


    public void start() {
        // Any player left from before is released, a playing one stopped first, before the course
        // in key_current_play is loaded.
        if (Config.player != null) {
            if (Config.player.isPlaying()) {
                Config.player.stop();
            }
            Config.player.release();
            Config.player = null;
        }
        Log.e("PlayerTag", "strated to play ~~~");
        // The setting holds the id as a string, and the default "-1" is used when none is saved; a
        // non-numeric value would make parseLong throw.
        long playId = Long.parseLong(dao.getValue("key_current_play", "-1"));
        course = courseDao.getCourse(playId);
        if (course != null) {
            try {
                File file = new File(Config.LOCAL_PATH
                        + course.getVoiceKey());
                // The file name is the course's voice key under LOCAL_PATH; a missing file sends
                // the flow to the download path.
                if (file.exists()) {
                    Config.player = new MediaPlayer();
                    Config.player.setDataSource(Config.LOCAL_PATH
                            + course.getVoiceKey());
                    // when a track finishes, continue with the next play list entry
                    Config.player
                            .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // The successor comes from the play list over all types in
                                    // descending create_time order, and its id is saved as the
                                    // current play so that the recursive start picks it up.
                                    PlayList fav = favDao
                                            .queryNext(course.getId());
                                    if (fav != null) {
                                        dao.saveSetting("key_current_play",
                                                "" + fav.getId());
                                        start();
                                    } else {
                                        sendMessage(2);
                                    }
                                }
                            });
                    // MediaPlayer.prepare is synchronous, so start blocks the calling thread until
                    // the file is ready.
                    Config.player.prepare();
                    Config.player.start();
                    // Action 1 carries the course id so listeners can tell which course is
                    // playing.
                    sendMessage(1, course.getId());
                } else {
                    queryCourse();
                }
            } catch (IllegalArgumentException | SecurityException | IllegalStateException
                    | IOException e) {
                // On any setup failure the player is released and cleared, and listeners get
                // action 2.
                Config.player.release();
                Config.player = null;
                sendMessage(2);
            }
        } else {
            // No local course for the saved id, so stopped is reported.
            sendMessage(2);
        }
    }

    private void stop() {
        // Only a playing player is stopped; the object stays in Config.player, and the next start
        // releases it.
        if (Config.player != null && Config.player.isPlaying()) {
            Config.player.stop();
            sendMessage(2);
        }
    }


    protected void queryCourse() {
        // Without a network it returns after a toast and sends no broadcast, so listeners receive
        // no stopped message.
        if (!NetworkUtils.isNetworkConnected(this)) {
            Toast.makeText(this,"请检查网络连接...",Toast.LENGTH_LONG).show();
            return;
        }
        BmobQuery<Course> query = new BmobQuery<>();
        // Matches on the app's own id field, not the Bmob objectId; course is still the local row
        // loaded by start at this point.
        query.addWhereEqualTo("id", course.getId());

        query.findObjects(this, new FindListener<Course>() {
            @Override
            public void onSuccess(List<Course> object) {
                if (object != null && object.size() > 0) {
                    // The remote course replaces the field; its voice BmobFile supplies the
                    // download URL, and the file is saved under the same voice key that start
                    // looks for.
                    course = object.get(0);
                    Log.d("MMZJ","found course id:"+course.getId()+", AND object Id:"+course.getObjectId());
                    // what 1 with the course id in arg1 is the form that case 1 of hd expects.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = course.getId();
                    FileUtils.downloadFile(
                            course.getVoice().getFileUrl(PlayerService.this),
                            course.getVoiceKey(), hd, msg);

                }
            }

            @Override
            public void onError(int code, String msg) {
                // A failed query becomes what 101, so the stopped broadcast is sent from the
                // handler.
                hd.sendEmptyMessage(101);
            }
        });

    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service.
     */
    public Handler hd = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // Reloads the local row by id, sets state 1 and saves it; start then reads the
                    // course again from key_current_play, not from arg1.
                    final Course curCourse = courseDao.getCourse(msg.arg1);
                    curCourse.setState(1);
                    courseDao.saveOrUpdate(curCourse);
                    start();
                    break;
                case 101:
                    PlayerService.this.sendMessage(2);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing here ends playback along with the service, and the shared field is cleared so
        // other components see no player.
        if (Config.player != null) {
            Config.player.release();
            Config.player = null;
        }
        // Pairs with the registration in onCreate.
        unregisterReceiver(mReceiver);
    }

    /**
     * key is sent as a long extra; the one-argument form sends -1 for it.
     */
    private void sendMessage(int action, long key) {
        Intent intent = new Intent("com.brinotia.service.player");
        intent.putExtra("action", action);
        intent.putExtra("key", key);
        sendBroadcast(intent);
    }

    private void sendMessage(int action) {
        sendMessage(action, -1L);
    }

}
