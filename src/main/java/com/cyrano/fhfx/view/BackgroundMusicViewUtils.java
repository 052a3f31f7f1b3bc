/*
 * Inflates the media-controller layout and shows it as a floating system-alert strip, full screen
 * width and centred. The constructor builds the view and its window parameters;
 * showMediaContraller then attaches that view to the window manager.
 */
package com.cyrano.fhfx.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.cyrano.zgyzb.R;

public class BackgroundMusicViewUtils {

    private View view;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams layoutParams;

    public BackgroundMusicViewUtils(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.fragment_media_contraller,null,false);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // 设置window type
        layoutParams.width=WindowManager.LayoutParams.MATCH_PARENT;
        // Window layout sizes are in pixels, so the strip is 102 pixels tall whatever the screen
        // density.
        layoutParams.height=102;
        layoutParams.gravity= Gravity.CENTER;
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        // Not focusable, so keys go to the window beneath; touches outside the strip are still
        // reported to it, and it may extend past the screen edges.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags|= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.flags|= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

    }

    public void showMediaContraller(){
        mWindowManager.addView(view,layoutParams);
    }

}
