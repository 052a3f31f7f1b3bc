/*
 * Shows a titleless dialog built from the progress layout; a non-null msg replaces the layout's
 * message text, and null keeps it.
 */
package com.cyrano.fhfx.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.cyrano.zgyzb.R;

/**
 * 加载中对话框；msg 为 null 时显示默认文字
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, String msg) {
        super(context);
        // Requested before setContentView, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_progress_dialog);
        if (msg != null) {
            ((TextView) findViewById(R.id.txt_progress_msg)).setText(msg);
        }
    }
}
