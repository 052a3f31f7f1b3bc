/*
 * Shows and edits the app settings: night mode, mobile-network downloads, text size, cache
 * clearing and an optional about page. onCreate looks up the views, routes their clicks to
 * onClick, then fills the labels from SettingsSharedPreferences and from the cache size reported
 * by CacheUtils. Each toggle or dialog choice writes back through the same settings object, so
 * onClick and the dialogs rely on initData having run first. The text-size dialog and the two
 * confirmation dialogs place custom layouts into AlertDialog windows.
 */
package com.cyrano.fhfx.person.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyrano.fhfx.utils.CacheUtils;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.utils.SettingsSharedPreferences;
import com.cyrano.fhfx.view.ViewUtils;
import com.cyrano.zgyzb.R;

import java.text.DecimalFormat;

public class SettingsActivity extends FragmentActivity implements OnClickListener {

	private View line_bottom, layout_clear_cache, layout_text_size;

	private CheckedTextView txt_night_mode, txt_3g_4g;

	private TextView txt_text_size, txt_text_cache, txt_about;

	private SettingsSharedPreferences settings;

	private CacheUtils cacheUtils;

	/**
	 * Stored size level (1 to 4) read in initData; the dialog reads the preference again instead
	 * of this field.
	 */
	private int textSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_settings);

		// Created before initData, which reads the cache size from it.
		cacheUtils = new CacheUtils(this);
		
		// initView must run first, because initEvent and initData both use the views it looks up.
		initView();
		initEvent();
		initData();
	}

	protected void initView() {


		((TextView)findViewById(R.id.txt_title)).setText("系统设置");

		txt_night_mode = (CheckedTextView) findViewById(R.id.txt_night_mode);
		txt_3g_4g = (CheckedTextView) findViewById(R.id.txt_3g_4g);
		txt_about = (TextView) findViewById(R.id.txt_about);
		txt_text_size = (TextView) findViewById(R.id.txt_text_size);
		txt_text_cache = (TextView) findViewById(R.id.txt_text_cache);

		layout_clear_cache = findViewById(R.id.layout_clear_cache);
		layout_text_size = findViewById(R.id.layout_text_size);
		line_bottom = findViewById(R.id.line_bottom);

		// The about entry is hidden when PersonUtil.IS_ABOUT is 0, and the divider below it
		// follows its visibility so no stray line is left.
		txt_about.setVisibility(PersonUtil.IS_ABOUT == 0 ? View.GONE
				: View.VISIBLE);

		line_bottom.setVisibility(txt_about.getVisibility() != View.GONE ? View.VISIBLE
				: View.GONE);

	}

	protected void initEvent() {
		txt_night_mode.setOnClickListener(this);
		txt_3g_4g.setOnClickListener(this);
		txt_about.setOnClickListener(this);
		layout_text_size.setOnClickListener(this);
		layout_clear_cache.setOnClickListener(this);
	}

	protected void initData() {

		// settings is created here, not in initView; every click handler and dialog uses it, so it
		// has to exist before the user can tap anything.
		settings = new SettingsSharedPreferences(this);
		txt_night_mode.setChecked(settings.getNightMode());
		txt_3g_4g.setChecked(settings.get2G_3G_4G());
		
		textSize = settings.getTextSize();
		
		// A level outside 1 to 4 leaves the label as the layout set it.
		if (textSize == 1) {
			txt_text_size.setText("小");
		} else if (textSize == 2) {
			txt_text_size.setText("中");
		} else if (textSize == 3) {
			txt_text_size.setText("大");
		} else if (textSize == 4) {
			txt_text_size.setText("超大");
		}
		
		// Shows up to two decimals with grouping commas, e.g. 1234.567 becomes "1,234.57M" and
		// zero becomes "0M", which onClick checks for.
		txt_text_cache.setText(new StringBuilder(new DecimalFormat("###,###,###.##").format(cacheUtils.getCacheSize())).append("M").toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_night_mode:
			// Toggle first, then persist the new checked state.
			txt_night_mode.toggle();
			settings.saveNightMode(txt_night_mode.isChecked());
			break;
		case R.id.layout_text_size:
			showTextSizeDialog(this);
			break;
		case R.id.txt_3g_4g:
			// Switching mobile downloads off takes effect at once; switching them on goes through
			// the confirmation dialog, which does the toggle and save itself.
			if (txt_3g_4g.isChecked()) {
				txt_3g_4g.toggle();
				settings.save2G_3G_4G(txt_3g_4g.isChecked());
			}else{
				showMessageDialog();
			}
			break;
		case R.id.layout_clear_cache:
			// The dialog is skipped only when the label reads exactly "0M", i.e. the last shown
			// size was zero.
			if(!txt_text_cache.getText().toString().equals("0M"))
			showMessageDialog("是否清空所有缓存？", "是",2);	
			break;
		case R.id.txt_about:
			// Opens AboutActivity with a fixed page address and a title passed as extras.
			startActivity(
					new Intent(this, AboutActivity.class)
							.putExtra("link" , "http://m.magazine.example/feature/about/app_key/YOUR_APP_KEY/platform/1")
							.putExtra("title", "关于"));
			break;
		}

	}
	public void onBack(View v) {
		onBackPressed();
	}
	private void showTextSizeDialog(Context cx) {
		final AlertDialog alertDialog = new AlertDialog.Builder(cx).create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		// The custom layout is set after show() so it replaces the content the dialog installs
		// when first shown; the findViewById calls below depend on it.
		alertDialog.getWindow().setContentView(R.layout.layout_dialog_textsize);

		RadioGroup radioGroup = (RadioGroup) alertDialog
				.findViewById(R.id.radio_dialog);
		// Preselect before attaching the listener so the initial check does not save the size
		// again.
		setCheckedRadioButton(radioGroup, settings.getTextSize());
		radioGroup.setOnCheckedChangeListener(new MyDialogOnClickListener());

		TextView txt_close = (TextView) alertDialog
				.findViewById(R.id.txt_close);
		txt_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();

			}
		});
	}

	/**
	 * Saves each new radio choice immediately and updates the label, while the dialog stays open
	 * until the close text is tapped. The ids run in reverse: btn_4 is level 1 and btn_1 is level
	 * 4, the same mapping setCheckedRadioButton uses.
	 */
	class MyDialogOnClickListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			Log.i("sssssss", "点击了");
			switch (checkedId) {
			case R.id.btn_4:
				settings.saveTextSize(1);
				txt_text_size.setText("小");
				break;
			case R.id.btn_3:
				settings.saveTextSize(2);
				txt_text_size.setText("中");
				break;
			case R.id.btn_2:
				txt_text_size.setText("大");
				settings.saveTextSize(3);
				break;
			case R.id.btn_1:
				Log.i("sssssss", "点击超大");
				txt_text_size.setText("超大");
				settings.saveTextSize(4);
			}

		}

	}

	/**
	 * 选中与字体大小对应的按钮
	 */
	private void setCheckedRadioButton(View radioGroup, int textSize) {
		RadioButton radioButton = null;
		// A level outside 1 to 4 finds no button, so all stay unchecked.
		switch (textSize) {
		case 1:
			radioButton = (RadioButton) radioGroup.findViewById(R.id.btn_4);
			break;
		case 2:
			radioButton = (RadioButton) radioGroup.findViewById(R.id.btn_3);
			break;
		case 3:
			radioButton = (RadioButton) radioGroup.findViewById(R.id.btn_2);
			break;
		case 4:
			radioButton = (RadioButton) radioGroup.findViewById(R.id.btn_1);

			break;
		}
		if (radioButton != null)
			radioButton.setChecked(true);
	}
	
	
	/**
	 * Yes/no dialog where actionId chooses what the confirm button does; only 2, clearing the
	 * cache, has an action.
	 */
	private void showMessageDialog(String msg,String ok,
			final int actionId) {
		final AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(R.layout.layout_dialog2);
		TextView txt_msg = (TextView) alertDialog.findViewById(R.id.txt_msg);
		txt_msg.setText(msg);

		TextView btn_ensure = (TextView) alertDialog
				.findViewById(R.id.btn_ensure);
		btn_ensure.setText(ok);
		TextView btn_cancel = (TextView) alertDialog
				.findViewById(R.id.btn_cancel);
		btn_cancel.setText("否");
		btn_ensure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				switch (actionId) {
				case 2:
					alertDialog.dismiss();
					// The size label and success toast update only when clearCache returns true;
					// on false the old size stays shown.
					if (cacheUtils.clearCache()) {
						txt_text_cache.setText(new StringBuilder(new DecimalFormat("###,###,###.##").format(cacheUtils.getCacheSize())).append("M").toString());
						ViewUtils.showImageToast(SettingsActivity.this, "清除成功", true);
					}
					break;
				default:
					break;
				}

			}
		});
		
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				
			}
		});
	}
	
	/**
	 * Confirmation for enabling mobile-network downloads; only the confirm button toggles and
	 * saves, so cancelling leaves the option off.
	 */
	private void showMessageDialog() {
		final AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(R.layout.layout_dialog);
		TextView txt_msg = (TextView) alertDialog.findViewById(R.id.txt_msg);
		TextView txt_msg1 = (TextView) alertDialog.findViewById(R.id.txt_msg1);
		txt_msg.setText("温馨提示：运营商网络下载可能");
		txt_msg1.setText("导致超额流量，确认打开？");

		TextView btn_ensure = (TextView) alertDialog
				.findViewById(R.id.btn_ensure);
		TextView btn_cancel = (TextView) alertDialog
				.findViewById(R.id.btn_cancel);
		btn_ensure.setText("开启");
		
		btn_ensure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				txt_3g_4g.toggle();
				settings.save2G_3G_4G(txt_3g_4g.isChecked());

			}
		});
		
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				
			}
		});
	}
	
}
