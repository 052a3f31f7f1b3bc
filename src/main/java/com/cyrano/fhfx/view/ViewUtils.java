/*
 * Small view helpers: a centered toast with a success or failure icon, and a cheap blur made by
 * shrinking a bitmap and scaling it back up.
 */
package com.cyrano.fhfx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrano.zgyzb.R;

public class ViewUtils {

    /**
     * 带成功或失败图标的提示；用应用 context，服务中也可调用
     */
    public static void showImageToast(Context context, String msg, boolean success) {
        Context appContext = context.getApplicationContext();
        View view = LayoutInflater.from(appContext).inflate(R.layout.layout_image_toast, null);
        ((ImageView) view.findViewById(R.id.img_toast))
                .setImageResource(success ? R.drawable.toast_success : R.drawable.toast_failure);
        ((TextView) view.findViewById(R.id.txt_toast)).setText(msg);
        // makeText only creates the toast; setView then swaps in the inflated icon layout.
        Toast toast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 缩小再放大得到模糊图，radius 为缩小倍数
     */
    public Bitmap fastblur(Context context, Bitmap bitmap, int radius) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // For example, 400x300 with radius 4 shrinks to 100x75 and is scaled back to 400x300.
        // max(1, ...) keeps at least one pixel, and a radius of 0 throws ArithmeticException.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, width / radius), Math.max(1, height / radius), true);
        return Bitmap.createScaledBitmap(small, width, height, true);
    }
}
