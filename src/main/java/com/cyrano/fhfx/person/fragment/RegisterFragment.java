/*
 * Drives a phone-number registration screen. Watchers on the phone, SMS-code and password fields
 * set three validity flags, and tryToSetClickable combines them with the agreement checkbox to
 * enable the register button. The SMS-code button asks PersonAction whether the number is
 * registered. If it is not, it requests a code and starts a 300-second countdown; if it is, it
 * offers a dialog that pops the back stack. The register button logs in right after a successful
 * registration, saves the account and finishes the host activity, while is_finish locks the
 * SMS-code button during a countdown.
 */
package com.cyrano.fhfx.person.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
 * 注册界面
 *
 */
public class RegisterFragment extends Fragment implements View.OnClickListener {

	/**
	 * These view fields stay null until initView runs from onCreateView, so nothing may touch them
	 * earlier.
	 */
	private EditText edit_psd;
	private EditText edit_sms_code;
	private EditText edit_count;
	private TextView btn_sms_code;
	private TextView txt_user_agreement;

	private CheckBox checkBox;
	private ImageView img_clean;
	private Button btn_register;

	/**
	 * Created in onCreate, before any view exists, so every click handler finds it set.
	 */
	private PersonAction mPersonAction;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPersonAction = new PersonAction();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_register, container,
				false);
		// initView must run before initEvent, which attaches listeners to the views it looks up.
		initView(rootView);
		setTitle(rootView, "注册");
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
		txt_user_agreement = (TextView) rootView
				.findViewById(R.id.txt_user_agreement);
		img_clean = (ImageView) rootView.findViewById(R.id.img_clean);
		btn_register = (Button) rootView.findViewById(R.id.btn_register);

		checkBox = (CheckBox) rootView.findViewById(R.id.checkbox);
		// The box is checked before initEvent adds its listener, so this fires no
		// tryToSetClickable.
		checkBox.setChecked(true);
		checkBox.setClickable(true);
	}

	private void initEvent() {
		btn_sms_code.setOnClickListener(this);
		// setOnClickListener makes a view clickable again, so the disable call must follow it; the
		// register button below keeps the same order.
		changeSmsCodeState(false);

		img_clean.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		changeButtonState(false);

		txt_user_agreement.setOnClickListener(this);

		edit_count.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {

					img_clean.setVisibility(View.VISIBLE);

				} else {

					img_clean.setVisibility(View.GONE);
				}
				// Only the length is checked: 1 to 11 characters is valid, so 12 characters or an
				// empty field disables the SMS-code button.
				if (s.length() > 11 || s.length() <= 0) {

					is_count_ok = false;
				} else {

					is_count_ok = true;
				}
				changeSmsCodeState(is_count_ok);
				tryToSetClickable();

			}
		});

		edit_sms_code.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {

					// Any non-empty code counts as valid, as any non-empty password does below.
					is_sms_code_ok = true;
				} else {
					is_sms_code_ok = false;
				}
				tryToSetClickable();
			}
		});

		edit_psd.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() <= 0) {

					is_psd_ok = false;
				} else {

					is_psd_ok = true;
				}
				tryToSetClickable();

			}
		});

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecking the agreement disables the button even when all three fields are
				// valid.
				tryToSetClickable();
			}
		});

	}

	/**
	 * All start false and only the watchers set them, so every field must be edited before
	 * registering.
	 */
	protected boolean is_count_ok, is_psd_ok, is_sms_code_ok;

	protected void tryToSetClickable() {
		changeButtonState(is_count_ok && is_psd_ok && is_sms_code_ok && checkBox.isChecked());
	}

	private void changeButtonState(boolean enabled) {
		// A button that is not clickable gets no onClick, so doRegister cannot run; setSelected
		// does not affect clicks.
		btn_register.setClickable(enabled);
		btn_register.setSelected(enabled);
	}

	/**
	 * Leaves beforeTextChanged and onTextChanged empty so each watcher overrides only
	 * afterTextChanged; being an inner class, it can write the fragment's flags.
	 */
	abstract class MyTextWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		abstract public void afterTextChanged(Editable s);

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_clean:
			// Clearing fires the phone watcher with empty text, which hides this icon and disables
			// both buttons.
			edit_count.setText(null);
			break;

		case R.id.btn_sms_code:
			// 验证手机
			checkPhoneNum();
			// Disabled at once so repeated taps send no extra requests; the checkPhoneNum
			// callbacks or the countdown turn it back on.
			changeSmsCodeState(false);
			break;
		case R.id.btn_register:
			doRegister();
			break;
		}
	}

	private void doRegister() {
		// The replies may come after the user has left this page, when getActivity() is null.
		final Activity activity = getActivity();
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission; the value is only passed to the login
		// call.
		final String imei = tm.getDeviceId();
		final String phoneNum = edit_count.getText().toString();
		final String password = edit_psd.getText().toString();
		String smsCode = edit_sms_code.getText().toString();
		mPersonAction.doRegister(phoneNum, password, smsCode,
				new Callback<CountInfo>() {

					@Override
					public void onSuccess(CountInfo countInfo) {
						// 注册成功
						ViewUtils.showImageToast(activity, "恭喜您，注册成功", true);

						// Registration alone does not sign in, so a login with the same number and
						// password follows.
						mPersonAction.doLogin(phoneNum, password, imei,
								new Callback<CountInfo>() {

									@Override
									public void onSuccess(CountInfo countInfo) {
										// 登录成功
										countInfo.setPassword(password);
										PersonSharedPreferences psp = new PersonSharedPreferences(
												activity);
										psp.saveAutoLogin(true);
										psp.saveUserInfo(countInfo);
										PersonUtil.login_state = true;
										PersonUtil.countInfo = countInfo;
										activity.finish();
									}

									@Override
									public void onFailture(int code,
											String message) {
										ViewUtils.showImageToast(activity,
												"验证码不正确，请重新输入验证码", false);

									}
								});

					}

					@Override
					public void onFailture(int code, String message) {
						// Both failure paths show a fixed text and ignore the server's code and
						// message.
						ViewUtils.showImageToast(activity, "验证码不正确，请重新输入验证码",
								false);
					}
				});

	}

	private void checkPhoneNum() {
		final String phoneNum = edit_count.getText().toString();
		// The replies may come after the user has left this page, when getActivity() is null.
		final Activity activity = getActivity();
		mPersonAction.checkCountRegister(phoneNum, new Callback<Integer>() {

			@Override
			public void onSuccess(Integer result) {
				// 1 means the number is free, as the log says; any other value is treated as
				// already registered.
				if (result == 1) {
					Log.i("手机号注册情况", "手机未注册");
					mPersonAction.doGetSmsCode(phoneNum, new Callback<Integer>() {

						@Override
						public void onSuccess(Integer result) {
							showTimer();
						}

						@Override
						public void onFailture(int code, String message) {
							ViewUtils.showImageToast(activity,
									"验证码不正确，请重新输入验证码", false);
							changeSmsCodeState(true);
						}
					});
				} else {
					changeSmsCodeState(true);
					// The reply may come after the fragment was detached, when no dialog can be
					// built.
					if (!isAdded()) {
						return;
					}
					// 手机号已经注册
					final AlertDialog alertDialog = new AlertDialog.Builder(
							getActivity()).create();
					alertDialog.show();

					// Set after show() so it replaces the default layout; findViewById on the
					// dialog then finds views in layout_dialog.
					alertDialog.getWindow().setContentView(
							R.layout.layout_dialog);
					TextView txt_msg = (TextView) alertDialog
							.findViewById(R.id.txt_msg);
					TextView txt_msg1 = (TextView) alertDialog
							.findViewById(R.id.txt_msg1);
					txt_msg.setText("手机号已被注册");
					txt_msg1.setText("点击确定进入登录页面");

					View btn_ensure = alertDialog.findViewById(R.id.btn_ensure);
					View btn_cancel = alertDialog.findViewById(R.id.btn_cancel);

					btn_ensure.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							alertDialog.dismiss();
							FragmentManager fragmentManager = getFragmentManager();
							// Pops until one entry remains, e.g. three entries become one.
							while (fragmentManager.getBackStackEntryCount() > 1) {
								fragmentManager.popBackStackImmediate();
							}
						}
					});

					btn_cancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});

				}

			}

			@Override
			public void onFailture(int code, String message) {
				// Unlike the other failure toasts, this one shows the server's message.
				ViewUtils.showImageToast(activity, message, false);
				changeSmsCodeState(true);

			}
		});
	}

	/**
	 * 重新获取验证码计时器.
	 */
	private void showTimer() {

		// The background thread counts from 300 down to 1, posting each label to the UI thread and
		// sleeping a second per step.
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
					i--;
				}
				btn_sms_code.post(new Runnable() {

					@Override
					public void run() {
						// Runs on the UI thread and clears the lock before re-enabling the button.
						is_finish = true;
						changeSmsCodeState(true);
						btn_sms_code.setText("重新发送");
					}
				});

			}
		}).start();
		// While false, changeSmsCodeState keeps the button off, so editing the number
		// mid-countdown gives true && false and the button stays disabled.
		is_finish = false;
	}

	private void changeSmsCodeState(boolean enabled) {
		btn_sms_code.setSelected(enabled && is_finish);
		btn_sms_code.setClickable(enabled && is_finish);
	}

	private boolean is_finish = true;
}
