/*
 * Plays one remote audio file for clients that bind to it. onBind stores the URL, play() builds
 * and prepares the player lazily on first use, and pause() stops output. The prepared and playing
 * flags reconcile the asynchronous preparation with the most recent request.
 */
package com.cyrano.fhfx.newspaper.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;

/**
 * Bound service that streams the article's audio (extra "mp3_http_file" of the bind intent).
 */
public class MusicService extends Service {
	private MediaPlayer mediaPlayer;
	private String mp3_http_file;
	/**
	 * Becomes true once prepareAsync finishes; start and pause are issued only after that.
	 */
	private boolean prepared = false;
	/**
	 * The latest requested state, checked in onPrepared, so a pause() issued while buffering keeps
	 * the player from starting.
	 */
	private boolean playing = false;

	public class MyBinder extends Binder {
		public MusicService getService() {
			return MusicService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		mp3_http_file = intent.getStringExtra("mp3_http_file");
		return new MyBinder();
	}

	public void play() {
		playing = true;
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					prepared = true;
					if (playing) {
						mp.start();
					}
				}
			});
			try {
				mediaPlayer.setDataSource(mp3_http_file);
				mediaPlayer.prepareAsync();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (prepared) {
			mediaPlayer.start();
		}
	}

	public void pause() {
		playing = false;
		if (prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	@Override
	public void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}
}
