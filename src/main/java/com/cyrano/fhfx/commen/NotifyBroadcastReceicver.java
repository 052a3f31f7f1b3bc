/*
 * Listens for the fragment-refresh action and passes the article id, support flag and comment
 * count from the intent to an INotifyAdapter. getIntentFilter gives the matching filter for
 * registering it.
 */
package com.cyrano.fhfx.commen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class NotifyBroadcastReceicver extends BroadcastReceiver {
	
	private INotifyAdapter mAdapter ;

	public NotifyBroadcastReceicver(INotifyAdapter adapter){
		mAdapter = adapter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Intents with any other action are ignored, which matters if the receiver is registered
		// with a wider filter.
		if (intent != null && Constants.sFragmentRefresh.equals(intent.getAction())) {
			int articleId = intent.getIntExtra(Constants.articleId, 0);
			boolean isSupport = intent.getBooleanExtra(Constants.supportCount, false);
			// Missing extras fall back to 0 for the id, false for support and -1 for the comment
			// count.
			int commentCount = intent.getIntExtra("comment", -1);
			if (mAdapter != null) {
				mAdapter.update(articleId,isSupport, commentCount);
			}
		}
	}
	
	public static IntentFilter getIntentFilter(){
		return new IntentFilter(Constants.sFragmentRefresh);
	}
}
