/*
 * Static helpers for network checks, the custom message dialog and the version-update dialog,
 * dp-to-pixel conversion, and formatting of play time and file size.
 */
package com.cyrano.fhfx.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.cyrano.fhfx.info.VersionInfo;
import com.cyrano.fhfx.person.activity.ActivitionAtivity;
import com.cyrano.fhfx.person.activity.LoginAndRegisterActivity;
import com.cyrano.zgyzb.R;

import java.text.DecimalFormat;

public class Utils {

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active.
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// Only the active network's type is compared; it does not have to be connected.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * action 1 去登录，2 去激活，其他只关闭对话框
	 */
	public static void showMessageDialog(final Context context, String msg, String button, final int action) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		// show() must come before setContentView, because the window builds its content on show
		// and the custom layout replaces it afterwards; the findViewById calls below rely on this
		// order.
		alertDialog.show();
		alertDialog.getWindow().setContentView(R.layout.layout_dialog2);
		((TextView) alertDialog.findViewById(R.id.txt_msg)).setText(msg);
		TextView btn_ensure = (TextView) alertDialog.findViewById(R.id.btn_ensure);
		btn_ensure.setText(button);
		btn_ensure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				if (action == 1) {
					context.startActivity(new Intent(context, LoginAndRegisterActivity.class));
				} else if (action == 2) {
					context.startActivity(new Intent(context, ActivitionAtivity.class));
				}
			}
		});
		alertDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * is_compel 为 "1" 时强制更新：不能取消
	 */
	public static AlertDialog showUpdateDialog(final Context context, final VersionInfo versionInfo) {
		// A forced update is not cancellable and has no negative button, so the update button is
		// the only way out; the dialog is returned so the caller can dismiss it.
		boolean compel = "1".equals(versionInfo.getIs_compel());
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + versionInfo.getVersion_num())
				.setMessage(versionInfo.getDescription())
				.setCancelable(!compel)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo.getDownload_address())));
					}
				});
		if (!compel) {
			builder.setNegativeButton("以后再说", null);
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 1.5 gives
		// 15.0 + 0.5, cast to 15.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 毫秒转为 mm:ss
	 */
	public static String formatMusicTimeString(int ms) {
		int seconds = ms / 1000;
		// Example: 125000 ms is 125 s, giving "02:05"; minutes are not capped, so 3725000 ms gives
		// "62:05".
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * 字节数转为 "1.23M"；不是数字时原样返回
	 */
	public static String changeFileSize(String size) {
		try {
			// Example: "1572864" gives 1.5, formatted as "1.50M"; parseLong also throws
			// NumberFormatException on null, so null is returned unchanged.
			return new DecimalFormat("0.00").format(Long.parseLong(size) / 1024.0 / 1024.0) + "M";
		} catch (NumberFormatException e) {
			return size;
		}
	}
}
