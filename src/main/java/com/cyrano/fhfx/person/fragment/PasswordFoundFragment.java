/*
 * Runs the password-recovery form: a phone number, an SMS code and a new password. The confirm
 * button is enabled only when is_count_ok, is_sms_code_ok and is_psd_ok are all true. The SMS
 * button follows the phone length check. Requesting a code first calls checkCountRegister; a
 * result of 0 leads to doGetSmsCode and a 300-second countdown on the button, while any other
 * result offers to open RegisterFragment. Confirming calls doFindPassword; when that returns 1,
 * the fragment logs in again with the same phone and password, stores the account in preferences
 * and PersonUtil, and finishes the activity.
 */
package com.cyrano.fhfx.person.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrano.fhfx.commen.Callback;
import com.cyrano.fhfx.person.api.PersonAction;
import com.cyrano.fhfx.person.info.CountInfo;
import com.cyrano.fhfx.utils.PersonSharedPreferences;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.view.ViewUtils;
import com.cyrano.zgyzb.R;

/**
 * 找回密码界面
 * 
 */
public class PasswordFoundFragment extends Fragment implements OnClickListener {
	private EditText edit_count;
	private EditText edit_psd;
	private TextView btn_sms_code;
	private EditText edit_sms_code;
	private ImageView img_clean;
	private Button btn_ensure;
	/**
	 * True while the phone text is 1 to 11 characters long; it also decides whether the SMS button
	 * is usable.
	 */
	protected boolean is_count_ok;
	protected boolean is_psd_ok;
	/**
	 * True while the SMS code field holds at least one character; the code's content is not
	 * checked locally.
	 */
	protected boolean is_sms_code_ok;
	/**
	 * Created in onCreate and reused for the registration check, the SMS request, recovery and the
	 * follow-up login.
	 */
	private PersonAction mPersonAction;

	public PasswordFoundFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPersonAction = new PersonAction();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_find_psd, container,
				false);
		initView(rootView);
		setTitle(rootView, "找回密码");
		initEvent();
		return rootView;
	}

	private void setTitle(View rootView, String title) {
		TextView txt_title = (TextView) rootView.findViewById(R.id.txt_title);
		if (txt_title != null) {
			txt_title.setText(title);
		}
	}

	private void initView(View rootView) {
		edit_psd = (EditText) rootView.findViewById(R.id.edit_psd);
		edit_sms_code = (EditText) rootView.findViewById(R.id.edit_sms_code);
		edit_count = (EditText) rootView.findViewById(R.id.edit_count);
		btn_sms_code = (TextView) rootView.findViewById(R.id.btn_sms_code);
		img_clean = (ImageView) rootView.findViewById(R.id.img_clean);
		btn_ensure = (Button) rootView.findViewById(R.id.btn_ensure);

	}

	private void initEvent() {
		btn_sms_code.setOnClickListener(this);
		// Both buttons are disabled after their listeners are set, because setting a click
		// listener makes a view clickable again.
		changeSmsCodeState(false);
		img_clean.setOnClickListener(this);
		btn_ensure.setOnClickListener(this);
		changeButtonState(false);
		edit_count.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					img_clean.setVisibility(View.VISIBLE);
				} else {
					img_clean.setVisibility(View.GONE);
				}
				is_count_ok = s.length() <= 11 && s.length() > 0;
				// Each phone edit sets the SMS button to the current length check, so an
				// 11-character number enables it and deleting a digit to 10 keeps it enabled.
				changeSmsCodeState(is_count_ok);
				tryToSetClickable();
			}
		});
		edit_sms_code.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				is_sms_code_ok = s.length() > 0;
				tryToSetClickable();
			}
		});

		edit_psd.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				is_psd_ok = s.length() > 0;
				tryToSetClickable();
			}
		});
	}

	protected void tryToSetClickable() {
		// All three flags must be true; emptying any one field disables confirm again.
		changeButtonState(is_count_ok && is_psd_ok && is_sms_code_ok);
	}

	private void changeButtonState(boolean enabled) {
		btn_ensure.setClickable(enabled);
		btn_ensure.setSelected(enabled);
	}

	private void changeSmsCodeState(boolean enabled) {
		btn_sms_code.setSelected(enabled);
		btn_sms_code.setClickable(enabled);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_clean:
			edit_count.setText(null);
			break;
		case R.id.btn_ensure:
			doFindPsd();
			break;
		case R.id.btn_sms_code:
			// checkPhoneNum only starts asynchronous calls, so the button is disabled at once. The
			// failure callbacks or the end of the countdown re-enable it.
			checkPhoneNum();
			changeSmsCodeState(false);
			break;
		}
	}

	private void showTimer() {
		// The countdown runs on a background thread and sleeps one second per step. Each label
		// change is posted to the button so it runs on the UI thread. The label goes from 300s
		// down to 1s, then the button is reset about 300 seconds later.
		new Thread(new Runnable() {
			int i = 300;

			@Override
			public void run() {
				while (i > 0) {
					btn_sms_code.post(new Runnable() {
						@Override
						public void run() {
							btn_sms_code.setText("重新发送(" + i + "s)");
						}
					});
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The counter is decremented after the sleep, so the loop posts exactly 300
					// updates before exiting.
					i--;
				}
				// After the loop, the button is re-enabled and its label reset, again on the UI
				// thread through post.
				btn_sms_code.post(new Runnable() {

					@Override
					public void run() {
						changeSmsCodeState(true);
						btn_sms_code.setText("重新发送");
					}
				});
			}
		}).start();

	}

	private void checkPhoneNum() {
		final String phoneNum = edit_count.getText().toString();
		// The replies may come after the user has left this page, when getActivity() is null.
		final Activity activity = getActivity();
		mPersonAction.checkCountRegister(phoneNum,
				new Callback<Integer>() {

					@Override
					public void onSuccess(Integer result) {
						// Only a result of 0 moves on to sending the SMS code. Any other value
						// shows the register prompt while the fragment is attached.
						if (result.intValue() == 0) {
							mPersonAction.doGetSmsCode(phoneNum,
									new Callback<Integer>() {
										@Override
										public void onSuccess(Integer result) {
											// The countdown starts only after the code request
											// succeeds; a failure re-enables the button
											// immediately instead.
											showTimer();
										}

										@Override
										public void onFailture(int code, String msg) {
											ViewUtils.showImageToast(
													activity, msg, false);
											changeSmsCodeState(true);
										}
									});
						} else if (isAdded()) {
							showDialogRegister();
						}
					}

					@Override
					public void onFailture(int code, String msg) {
						ViewUtils.showImageToast(activity, msg, false);
						changeSmsCodeState(true);
					}
				});
	}

	private void doFindPsd() {
		final String phoneNum = edit_count.getText().toString();
		final String password = edit_psd.getText().toString();
		final String smsCode = edit_sms_code.getText().toString();
		// The replies may come after the user has left this page, when getActivity() is null.
		final Activity activity = getActivity();
		mPersonAction.doFindPassword(phoneNum,
				smsCode, password, new Callback<Integer>() {
					@Override
					public void onSuccess(Integer result) {
						// Only a result of 1 counts as success; any other value produces no
						// message or navigation.
						if (result == 1) {
							ViewUtils.showImageToast(activity,
									"找回密码成功", true);

							// 重新登录获取用户信息并保存到本地
							TelephonyManager telephonyManager = (TelephonyManager) activity
									.getSystemService(Context.TELEPHONY_SERVICE);
							// The device ID is read here so the follow-up login sends the same
							// arguments as LoginFragment's login.
							final String imei = telephonyManager
									.getDeviceId();
							mPersonAction.doLogin(phoneNum, password, imei, new Callback<CountInfo>() {

								@Override
								public void onSuccess(CountInfo countInfo) {
									// As in LoginFragment, the new password is set on the returned
									// info before it is stored and published in PersonUtil.
									countInfo.setPassword(password);
									PersonUtil.countInfo = countInfo;
									PersonSharedPreferences psp = new PersonSharedPreferences(
											activity);
									// The user info is saved, but the auto-login setting is left
									// unchanged.
									psp.saveUserInfo(countInfo);
									PersonUtil.login_state = true;
									activity.finish();
								}

								@Override
								public void onFailture(int code, String msg) {
									// If the follow-up login fails, only the message is shown and
									// the activity stays open, although the password has already
									// been changed.
									ViewUtils.showImageToast(activity,
											msg, false);

								}
							});

						}
					}

					@Override
					public void onFailture(int code, String msg) {
						ViewUtils.showImageToast(activity, msg, false);
					}
				});
	}

	private void showDialogRegister() {

		final AlertDialog alertDialog = new Builder(getActivity()).create();
		// show() must run before the custom layout is set on the window, so that layout is the one
		// displayed and the lookups below find its views.
		alertDialog.show();
		alertDialog.getWindow().setContentView(R.layout.layout_dialog);
		TextView txt_msg = (TextView) alertDialog.findViewById(R.id.txt_msg);
		TextView txt_msg1 = (TextView) alertDialog.findViewById(R.id.txt_msg1);
		txt_msg.setText("该手机号未注册");
		txt_msg1.setText("点击确定进入注册页面");

		View btn_ensure = alertDialog.findViewById(R.id.btn_ensure);
		View btn_cancel = alertDialog.findViewById(R.id.btn_cancel);
		btn_ensure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// Confirming hides this fragment and adds RegisterFragment to the back stack, so
				// pressing back returns to the recovery form with its fields intact.
				getFragmentManager().beginTransaction()
						.hide(PasswordFoundFragment.this)
						.add(R.id.layout_to_replace_login_and_regiter,
								new RegisterFragment()).addToBackStack(null)
						.commit();
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

	}

	private void doRegister() {
		getFragmentManager().beginTransaction()
				.hide(PasswordFoundFragment.this)
				.add(R.id.layout_to_replace_login_and_regiter,
						new RegisterFragment(), "psd_found")
				.addToBackStack(null).commit();
	}

	/**
	 * Supplies empty before- and on-change methods so each watcher here only implements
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
