/*
 * Change-password form with three fields for the old password, the new one and the repeat. Text
 * watchers keep one flag per field, and the confirm button becomes clickable only when all three
 * fields hold text. Confirming sends all three values and the current user id to PersonAction and
 * disables the button while the request runs. On a result of 1 the new password is stored in
 * PersonUtil.countInfo, saved through PersonSharedPreferences, and the screen closes; on failure
 * the error is shown and the button is enabled again.
 */
package com.cyrano.fhfx.person.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrano.fhfx.commen.Callback;
import com.cyrano.fhfx.person.api.PersonAction;
import com.cyrano.fhfx.utils.PersonSharedPreferences;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.view.ViewUtils;
import com.cyrano.zgyzb.R;

/**
 * 修改密码界面
 */
public class PasswordUpdateActivity extends FragmentActivity implements
		View.OnClickListener {
	private EditText edit_old_psd, edit_new_psd, edit_repeat_psd;
	private Button btn_ensure;
	/**
	 * One flag per field, each true when its field holds text, and together they decide whether
	 * confirm is allowed.
	 */
	private boolean is_old_psd_ok, is_new_psd_ok, is_repeat_psd_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_update);

		initView();
		initEvent();
		initData();
	}

	private void setTitle(String title) {
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		if (txt_title != null) {
			txt_title.setText(title);
		}
	}

	private void initView() {
		edit_old_psd = (EditText) findViewById(R.id.edit_old_psd);
		edit_new_psd = (EditText) findViewById(R.id.edit_new_psd);
		edit_repeat_psd = (EditText) findViewById(R.id.edit_repeat_psd);
		btn_ensure = (Button) findViewById(R.id.btn_ensure);
	}

	private void initEvent() {
		btn_ensure.setOnClickListener(this);
		edit_old_psd.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// After any edit the button state is recomputed from all three flags, so clearing
				// any single field disables confirm.
				is_old_psd_ok = s.length() > 0;
				changeButtonState(is_old_psd_ok && is_new_psd_ok && is_repeat_psd_ok);
			}
		});
		edit_new_psd.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				is_new_psd_ok = s.length() > 0;
				changeButtonState(is_old_psd_ok && is_new_psd_ok && is_repeat_psd_ok);
			}
		});
		edit_repeat_psd.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				is_repeat_psd_ok = s.length() > 0;
				changeButtonState(is_old_psd_ok && is_new_psd_ok && is_repeat_psd_ok);
			}
		});
	}

	private void initData() {
		setTitle("修改密码");
		// Starts disabled, because all three flags begin false and no text has been typed yet.
		changeButtonState(false);
	}

	private void changeButtonState(boolean enabled) {
		// Both the clickability and the selected state are switched together through this method.
		btn_ensure.setClickable(enabled);
		btn_ensure.setSelected(enabled);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ensure: // 完成
			doUpdatePassword();
			// Disables the button right after sending the request so a second tap cannot submit
			// again; onFailture re-enables it.
			changeButtonState(false);
			break;

		default:
			break;
		}
	}

	private void doUpdatePassword() {
		// The new password is captured here so the success callback can cache the same value that
		// was sent.
		final String psd_new = edit_new_psd.getText().toString();
		// The repeat value is sent along with the others and is not compared with the new password
		// on this screen.
		new PersonAction().doUpdatePassword(PersonUtil.getCurrentUserId(), edit_old_psd
				.getText().toString(), psd_new, edit_repeat_psd.getText()
				.toString(), new Callback<Integer>() {

			@Override
			public void onSuccess(Integer result) {
				// Only a result of 1 is handled as success.
				if (result == 1) {
					ViewUtils.showImageToast(PasswordUpdateActivity.this,
							"修改成功", true);
					// The in-memory account and its saved copy are both updated before finish, so
					// the stored login matches the new password.
					PersonUtil.countInfo.setPassword(psd_new);
					new PersonSharedPreferences(PasswordUpdateActivity.this).saveUserInfo(PersonUtil.countInfo);
					finish();
				}
			}

			@Override
			public void onFailture(int errorNum, String errorInfo) {
				ViewUtils.showImageToast(PasswordUpdateActivity.this,
						errorInfo, false);
				changeButtonState(true);
			}
		});
	}

	public void onBack(View view) {
		onBackPressed();
	}

	/**
	 * Leaves the two unused TextWatcher callbacks empty so each field's watcher only has to supply
	 * afterTextChanged.
	 */
	abstract class MyTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
	}
}
