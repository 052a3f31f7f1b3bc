/*
 * Locates, measures and empties the app's internal cache directory by walking its file tree
 * recursively.
 */
package com.cyrano.fhfx.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用缓存目录，图片缓存在其中的 images 目录
 */
public class CacheUtils {
	private Context context;

	public CacheUtils(Context context) {
		this.context = context;
	}

	public File getImageCacheFile() {
		File file = new File(context.getCacheDir(), "images");
		// The mkdirs result is not needed; it returns false when the folder already exists.
		file.mkdirs();
		return file;
	}

	/**
	 * 缓存大小，单位 MB
	 */
	public double getCacheSize() {
		// Example: 3,145,728 bytes / 1024 / 1024 = 3.0.
		return sizeOf(context.getCacheDir()) / 1024.0 / 1024.0;
	}

	public boolean clearCache() {
		boolean cleared = true;
		File[] files = context.getCacheDir().listFiles();
		if (files != null) {
			for (File file : files) {
				// Using &= keeps the loop going after a failure, so every entry is tried and the
				// result is false if any delete failed.
				cleared &= deleteDir(file);
			}
		}
		return cleared;
	}

	/**
	 * 删除文件或整个目录
	 */
	public boolean deleteDir(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				// A child that fails to delete leaves the directory non-empty, so its own delete
				// below returns false.
				deleteDir(child);
			}
		}
		return dir.delete();
	}

	private long sizeOf(File file) {
		File[] children = file.listFiles();
		// listFiles returns null for a plain file, so the recursion stops there and adds up file
		// lengths.
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += sizeOf(child);
		}
		return size;
	}
}
