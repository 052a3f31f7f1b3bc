/*
 * Loads an image URL into an ImageView through the Universal Image Loader singleton, initialising
 * it on first use and caching both in memory and on disk.
 */
package com.cyrano.fhfx.utils;

import android.content.Context;
import android.widget.ImageView;

import com.cyrano.zgyzb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 默认图在加载中、地址为空或加载失败时显示
 */
public class MyImageLoader {

	/**
	 * Uses the generic image_default drawable as the placeholder.
	 */
	public static void loadBitmap(String url, ImageView imageView, Context context) {
		loadBitmap(url, imageView, context, R.drawable.image_default);
	}

	public static void loadBitmap(String url, ImageView imageView, Context context, int defaultResId) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// 未经启动页初始化时使用默认配置
		if (!imageLoader.isInited()) {
			// The application context keeps the singleton from holding on to the calling activity.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		// Built per call so each caller can pick its own placeholder; one resource covers the
		// loading, empty-URL and failure cases.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		imageLoader.displayImage(url, imageView, options);
	}
}
