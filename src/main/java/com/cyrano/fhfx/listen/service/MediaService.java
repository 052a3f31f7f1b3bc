/*
 * Plays a list of audio chapters through one MediaPlayer, streaming a chapter from its HTTP
 * address when it has no local file path. Activities start the service with an itemId and
 * position, and broadcast action strings that the inner receiver maps to play, next, previous,
 * seek and progress queries. The service answers with PLAYING_ON, PLAYING_OFF, UPDATE_SEEKBAR and
 * BUFFERINGUPDATE_SEEKBAR broadcasts. Preparation is asynchronous, so onPrepared decides whether
 * playback starts, using the stop flag. The current item, position and playing state live in
 * static GlobalListenAction fields that other classes also read.
 */
package com.cyrano.fhfx.listen.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cyrano.fhfx.listen.info.ListenChapterInfo;
import com.cyrano.fhfx.utils.NewPermissionUtils;
import com.cyrano.fhfx.utils.SettingsSharedPreferences;
import com.cyrano.fhfx.utils.Utils;
import com.cyrano.fhfx.view.ViewUtils;

import java.io.IOException;

public class MediaService extends Service implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnBufferingUpdateListener {

	private MediaPlayer mMediaPlayer = null;// 保留音频文件
	protected int duration;// 标示音频文件总时长
	/**
	 * Set only by onPrepared. It is cleared by stop() and when a local file fails on the last
	 * position. While it is true, playByPosition toggles instead of preparing again.
	 */
	private boolean prepared;
	/**
	 * Set by stop() so that a later onPrepared leaves the player prepared but not started; play()
	 * and playByPosition clear it.
	 */
	private boolean stop;
	private NotificationManager notificationManager;
	private PlayerServiceBroadcastReceiver playerServiceBroadcastReceiver;

	/**
	 * 当第一次创建时调用
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化音频
		initMediaPlayer();
		initNotificationManager();
		// 注册电话监听器
		setTelListener();
		registerReceiver();

	}

	private void initNotificationManager() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

	}

	/**
	 * 注册电话监听
	 */
	private void setTelListener() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// The listener pauses playback on every change of call state.
		telephonyManager.listen(new TelListener(),
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * 初始化音频
	 */
	private void initMediaPlayer() {

		mMediaPlayer = new MediaPlayer();

		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		mMediaPlayer.setOnCompletionListener(this);

		mMediaPlayer.setOnPreparedListener(this);

		mMediaPlayer.setOnBufferingUpdateListener(this);
	}

	/**
	 * 每次通过startService()方法启动Service时都会被回调
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Without a chapter list there is nothing to index, so the extras are ignored; position
		// and itemId default to 0 when absent.
		if (intent != null && GlobalListenAction.listenChapterInfos != null
				&& GlobalListenAction.listenChapterInfos.size() > 0) {
			int position = intent.getIntExtra("position", 0);
			int itemId = intent.getIntExtra("itemId", 0);
			playByPosition(itemId, position);
		}

		// Marks the service as running for other classes; onDestroy clears it.
		GlobalListenAction.isStart = true;
		return super.onStartCommand(intent, Service.START_FLAG_REDELIVERY,
				startId);
	}

	/**
	 * 注册广播接收器
	 */
	private void registerReceiver() {
		// 注册用来被Activity调用的广播接收器
		playerServiceBroadcastReceiver = new PlayerServiceBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("start_play");
		filter.addAction("next_audio");
		filter.addAction("last_audio");
		filter.addAction("progress_notify");
		filter.addAction("get_progress");
		registerReceiver(playerServiceBroadcastReceiver, filter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
		// 关闭播放程序时关闭通知
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
		mMediaPlayer.release();
		// Nulled after release so stop() and the call listener, which both check for null, leave
		// the released player alone.
		mMediaPlayer = null;
		GlobalListenAction.isPlaying = false;
		GlobalListenAction.isStart = false;
	}

	/**
	 * 注销广播接收器
	 */
	private void unRegisterReceiver() {
		if (playerServiceBroadcastReceiver != null) {
			unregisterReceiver(playerServiceBroadcastReceiver);
		}
	}

	/**
	 * 专辑音频第一次播放，配置播放中界面
	 */
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		// A chapter prepared again after stop(), as onCompletion does when the next chapter may
		// not be read, stays prepared but paused. The seek bar broadcast goes out only if the
		// player is already playing.
		if (stop) {
			Intent sendIntent = new Intent();
			sendIntent.setAction("UPDATE_SEEKBAR");

			if (mMediaPlayer.isPlaying()) {
				sendIntent.putExtra("duration", mMediaPlayer.getDuration());
				sendIntent.putExtra("currentPosition",
						mMediaPlayer.getCurrentPosition());
				sendBroadcast(sendIntent);
			}
		} else {
			play();
			// Read after start because getDuration() reports 0 unless the player is playing.
			duration = getDuration();
		}
	}

	/**
	 * 负责专辑音频播放准备工作，配置播放中界面
	 */
	public void playByPosition(int itemId, int position) {
		// A new request for the chapter already prepared toggles play and pause. Any other
		// request, or the same one after stop() cleared prepared, prepares from scratch. Example:
		// while itemId 5, position 2 plays, another request for 5 and 2 pauses it.
		if (prepared && itemId == GlobalListenAction.itemId
				&& GlobalListenAction.position == position) {
			togglePlay();
		} else {
			GlobalListenAction.itemId = itemId;
			GlobalListenAction.position = position;
			// A chapter asked for plays once prepared, even after a stop().
			stop = false;
			prepareAsync(position);
		}
	}

	private void prepareAsync(int position) {
		ListenChapterInfo chapterInfo = GlobalListenAction.listenChapterInfos
				.get(position);
		String filePath = chapterInfo.getFile_path();
		// reset returns the player to the idle state, the only state in which setDataSource is
		// accepted, and drops whatever was loaded before.
		mMediaPlayer.reset();
		// An empty path means the chapter is not stored locally, so it streams from
		// getHttp_file_name(). Streaming needs a network and, unless the 2G_3G_4G setting allows
		// mobile data, a wifi connection. Otherwise a toast is shown and playback stops.
		if (TextUtils.isEmpty(filePath)) {
			try {
				if (!Utils.isNetworkAvailable(getApplicationContext())) {
					ViewUtils.showImageToast(getApplicationContext(), "网络异常，请检查", false);
					stop();
				} else if (!new SettingsSharedPreferences(
						getApplicationContext()).get2G_3G_4G()
						&& !Utils.isWifi(getApplicationContext())) {
					ViewUtils.showImageToast(getApplicationContext(),
							"非wifi状态，不可播放", false);
					stop();
				} else {

					mMediaPlayer.setDataSource(this, Uri
							.parse(chapterInfo.getHttp_file_name()));
					mMediaPlayer.prepareAsync();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				mMediaPlayer.setDataSource(filePath);
				mMediaPlayer.prepareAsync();
			} catch (IOException e) {
				// A bad local file skips to the next position; past the last one playback ends
				// without stop(), which a reset player would answer with an error.
				if (position + 1 < GlobalListenAction.listenChapterInfos.size()) {
					playByPosition(GlobalListenAction.itemId, position + 1);
				} else {
					prepared = false;
					GlobalListenAction.isPlaying = false;
					sendActivity(false);
				}

			}

		}

	}

	public void togglePlay() {// 根据音频文件是否在播放状态设置播放状态
		if (!mMediaPlayer.isPlaying()) {
			play();
		} else {
			pause();
		}
	}

	// 播放音频
	private void play() {
		mMediaPlayer.start();
		sendActivity(true);
		// Clearing stop here lets later onPrepared calls start playback again.
		stop = false;
		GlobalListenAction.isPlaying = true;
	}

	/**
	 * 发广播通知播放状态,改变播放中界面
	 */
	private void sendActivity(boolean playing) {
		sendBroadcast(new Intent(playing ? "PLAYING_ON" : "PLAYING_OFF"));

	}

	/**
	 * 暂停播放音频
	 */
	public void pause() {
		mMediaPlayer.pause();
		GlobalListenAction.isPlaying = false;
		sendActivity(false);
	}

	public void prev() {

		// The first chapter has nothing before it, so playback stops. Otherwise the previous
		// chapter is prepared, and onPrepared starts it unless stop is set.
		if (GlobalListenAction.position <= 0) {
			stop();
		} else {
			GlobalListenAction.position--;
			prepareAsync(GlobalListenAction.position);
		}

	}

	public void next() {

		// The last index is size - 1: with 3 chapters, position 2 stops playback rather than
		// moving to 3.
		if (GlobalListenAction.position >= GlobalListenAction.listenChapterInfos
				.size() - 1) {
			stop();

		} else {
			GlobalListenAction.position++;

			prepareAsync(GlobalListenAction.position);
		}

	}

	public void stop() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			GlobalListenAction.isPlaying = false;
			prepared = false;
			stop = true;
			sendActivity(false);
		}

	}

	public int getCurrentPosition() {
		return mMediaPlayer.getCurrentPosition();
	}

	public int getDuration() {
		// Reports 0 while paused or stopped, so the seek clamp and the buffer broadcast, which
		// both use it, see 0 then.
		return mMediaPlayer.isPlaying() ? mMediaPlayer.getDuration() : 0;
	}

	/**
	 * 拖动音频时判断移动到的位置是否合法
	 */
	public void seekTo(int msec) {
		// Seeks only while playing, when getDuration() returns the real length used to clamp the
		// target.
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.seekTo(reviseSeekValue(msec));

		}
	}

	private int reviseSeekValue(int msec) {
		// Clamps into 0..duration: with a 180000 ms chapter, -500 becomes 0 and 200000 becomes
		// 180000.
		if (msec < 0) {

			msec = 0;
		} else if (msec > getDuration()) {

			msec = getDuration();
		}
		return msec;
	}

	/**
	 * 更新进度条
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

		// Turns the buffered percentage into milliseconds: 40 percent of a 250000 ms chapter sends
		// 100000. While not playing, getDuration() is 0, so 0 is sent.
		sendBroadcast(new Intent("BUFFERINGUPDATE_SEEKBAR").putExtra(
				"buffer", (int) ((percent / (float) 100) * getDuration())));

	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		// Whether position + 1 may be read decides between advancing and holding the current
		// chapter.
		if (NewPermissionUtils
				.hasListenResourceReadPermission(GlobalListenAction.position + 1)) {
			// 自动播放下一首
			next();
		} else {
			// 停止并重新准备当前章节，不自动播放
			stop();
			// stop() has just set the stop flag, so onPrepared leaves this chapter prepared but
			// not started.
			prepareAsync(GlobalListenAction.position);
			//自动暂停
			GlobalListenAction.isPlaying = false;
		}
	}

	/**
	 * 广播接收器类
	 * 
	 */
	public class PlayerServiceBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			Intent sendIntent = new Intent();
			// Each case matches an action added to the filter in registerReceiver(); any other
			// action falls to default and does nothing.
			switch (intent.getAction()) {
			case "start_play":

				// As the play button's start: a stopped player prepares its chapter again.
				playByPosition(GlobalListenAction.itemId, GlobalListenAction.position);

				break;
			case "next_audio":
				// PLAYING_OFF goes out before switching, so the UI shows paused while the next
				// chapter prepares.
				sendIntent.setAction("PLAYING_OFF");
				sendBroadcast(sendIntent);
				next();

				break;

			case "last_audio":

				sendIntent.setAction("PLAYING_OFF");
				sendBroadcast(sendIntent);
				prev();

				break;
			case "progress_notify":
				// progress is a target in milliseconds that seekTo clamps; it is 0 when the extra
				// is absent.
				seekTo(intent.getIntExtra("progress", 0));

				break;

			case "get_progress":

				// Answers the polling from MyHandler with duration and current position, but only
				// while playing.
				sendIntent.setAction("UPDATE_SEEKBAR");

				if (mMediaPlayer.isPlaying()) {
					sendIntent.putExtra("duration", mMediaPlayer.getDuration());
					sendIntent.putExtra("currentPosition",
							mMediaPlayer.getCurrentPosition());
					sendBroadcast(sendIntent);

				}

				break;

			default:
				break;
			}
		}

	}

	class TelListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// Any call-state change, including a return to idle, pauses a playing player; nothing
			// here resumes it.
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
					Intent sendIntent = new Intent();
					sendIntent.setAction("PLAYING_OFF");
					sendBroadcast(sendIntent);
				}
			}
		}

	}
}
