/*
 * Polls playback progress. Each message broadcasts get_progress, which MediaService answers with
 * UPDATE_SEEKBAR. The handler sends itself another message in 100 ms while
 * GlobalListenAction.isPlaying holds, and clears its queue otherwise. A caller must send the first
 * message.
 */
package com.cyrano.fhfx.listen.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class MyHandler extends Handler {

private Context mAppContext;
	
	public MyHandler(Context context) {
		if (context!=null) {
			// Keeps only the application context, not the Activity passed in.
			mAppContext = context.getApplicationContext();
		}

	}
	
	@Override
	public void handleMessage(Message msg) {

		if (mAppContext!=null) {
			mAppContext.sendBroadcast(new Intent("get_progress"));
		}
		if (GlobalListenAction.isPlaying) {
			sendEmptyMessageDelayed(0, 100);
		}else {
		  removeCallbacksAndMessages(null);
		}
		
	}


	
}
