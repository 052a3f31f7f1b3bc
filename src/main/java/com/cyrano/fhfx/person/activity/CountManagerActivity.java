/*
 * Account screen that fills avatar, user name and nickname from the shared PersonUtil.countInfo,
 * sends nickname changes to the server and opens the password screen. Because countInfo is read
 * directly in onCreate, it must be non-null before this activity starts.
 */
package com.cyrano.fhfx.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrano.fhfx.commen.Callback;
import com.cyrano.fhfx.person.api.PersonAction;
import com.cyrano.fhfx.utils.MyImageLoader;
import com.cyrano.fhfx.utils.PersonSharedPreferences;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.view.ViewUtils;
import com.cyrano.zgyzb.R;

/**
 * 账号管理：显示账号，修改昵称，进入修改密码
 */
public class CountManagerActivity extends FragmentActivity implements View.OnClickListener {

	private EditText edit_nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_count_manager);

		((TextView) findViewById(R.id.txt_title)).setText("账号管理");
		MyImageLoader.loadBitmap(PersonUtil.countInfo.getAvatar(),
				(ImageView) findViewById(R.id.img_avatar), this, R.drawable.avatar_login_default);
		((TextView) findViewById(R.id.txt_user_name)).setText(PersonUtil.countInfo.getUserName());
		edit_nickname = (EditText) findViewById(R.id.edit_nickname);
		edit_nickname.setText(PersonUtil.countInfo.getNick_name());

		findViewById(R.id.btn_ensure).setOnClickListener(this);
		findViewById(R.id.txt_password_update).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ensure: //修改昵称
			doUpdateNickname();
			break;
		case R.id.txt_password_update: //修改密码
			startActivity(new Intent(this, PasswordUpdateActivity.class));
			break;
		default:
			break;
		}
	}

	private void doUpdateNickname() {
		// Trimmed, so surrounding spaces are dropped; there is no local check, so an empty string
		// is still sent.
		final String nickname = edit_nickname.getText().toString().trim();
		new PersonAction().doUpdateNickname(PersonUtil.getCurrentUserId(), nickname, new Callback<Integer>() {

			@Override
			public void onSuccess(Integer result) {
				// Only a result of 1 counts as success, and only then are the cached account and
				// the saved preferences updated, so the local copy changes only after the server
				// accepts the name.
				if (result == 1) {
					PersonUtil.countInfo.setNick_name(nickname);
					new PersonSharedPreferences(CountManagerActivity.this).saveUserInfo(PersonUtil.countInfo);
					ViewUtils.showImageToast(CountManagerActivity.this, "修改成功", true);
				} else {
					ViewUtils.showImageToast(CountManagerActivity.this, "修改失败", false);
				}
			}

			@Override
			public void onFailture(int code, String message) {
				// Shows the failure callback's message as it is.
				ViewUtils.showImageToast(CountManagerActivity.this, message, false);
			}
		});
	}

	/** 后退 */
	public void onBack(View view) {
		// Routes through onBackPressed, so the on-screen back control and the system back key
		// behave the same.
		onBackPressed();
	}
}
