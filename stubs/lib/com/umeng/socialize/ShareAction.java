// Stand-in for Umeng's ShareAction: no share service; each share is kept in SHARED and reported as done.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
	/** Every share() so far, oldest first. */
	public static final List<ShareAction> SHARED = new ArrayList<ShareAction>();

	public SHARE_MEDIA platform;
	public String text;
	public UMWeb web;
	public UMImage image;
	private UMShareListener listener;

	public ShareAction(Activity activity) {
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		this.web = web;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		this.image = image;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	/** Keeps this share; the listener gets onStart now and onResult from the main thread's queue. */
	public void share() {
		SHARED.add(this);
		if (listener != null) {
			listener.onStart(platform);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onResult(platform);
				}
			});
		}
	}
}
