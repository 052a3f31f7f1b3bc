// Stand-in for xUtils 2's BitmapUtils: shows an image from a URL in a view, through Universal Image Loader.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BitmapUtils {
	public BitmapUtils(Context context) {
	}

	public void display(ImageView view, String uri) {
		ImageLoader.getInstance().displayImage(uri, view);
	}
}
