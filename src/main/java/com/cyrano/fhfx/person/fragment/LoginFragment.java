/*
 * Runs the login form: an account field, a password field and a login button that becomes usable
 * only while both fields pass simple length checks. onCreate builds the PersonAction. onCreateView
 * then inflates the layout, binds the views in initView and wires listeners in initEvent, which
 * relies on the views bound in initView. Text watchers keep is_count_ok and is_psd_ok current, and
 * tryToSetClickable derives the button state from them. A successful login stores the returned
 * CountInfo in preferences and in PersonUtil's static fields, then finishes the host activity; a
 * failure re-enables the button and shows either a register prompt or a toast.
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
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyrano.fhfx.commen.Callback;
import com.cyrano.fhfx.person.api.IPersonAction;
import com.cyrano.fhfx.person.api.PersonAction;
import com.cyrano.fhfx.person.info.CountInfo;
import com.cyrano.fhfx.utils.PersonSharedPreferences;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.view.CustomProgressDialog;
import com.cyrano.fhfx.view.ViewUtils;
import com.cyrano.zgyzb.R;

/**
 * 登录界面
 * 
 */
public class LoginFragment extends Fragment implements OnClickListener {
	protected static final String TAG = "LoginFragment";
	private EditText edit_count;// 账号
	private EditText edit_psd;// 密码
	private ImageView img_psd;// 显示或隐藏密码
	private ImageView img_clean;// 清空
	private TextView txt_psd_found;// 找回密码
	private Button btn_login;// 登录
	private TextView txt_register;// 注册
	private CustomProgressDialog mProgressDialog;
	/**
	 * True while the password field holds at least one character; written by the password watcher
	 * and read by tryToSetClickable.
	 */
	protected boolean is_psd_ok;
	/**
	 * True while the account text is 1 to 11 characters long: 11 characters gives true, while 12
	 * characters or an empty field gives false.
	 */
	protected boolean is_count_ok;
	/**
	 * Created in onCreate, so it exists before any view or click can reach postLoginReqeust.
	 */
	private PersonAction mPersonAction;

	public LoginFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPersonAction = new PersonAction();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_login, container,
				false);

		initView(rootView);
		setTitle(rootView, "登录");
		initEvent();
		return rootView;
	}

	/**
	 * Skips the title text when the inflated layout has no txt_title view.
	 */
	private void setTitle(View rootView, String title) {
		TextView txt_title = (TextView) rootView.findViewById(R.id.txt_title);
		if (txt_title != null) {
			txt_title.setText(title);
		}
	}

	private void initView(View rootView) {
		edit_count = (EditText) rootView.findViewById(R.id.edit_count);
		edit_psd = (EditText) rootView.findViewById(R.id.edit_psd);
		img_psd = (ImageView) rootView.findViewById(R.id.img_psd);
		img_clean = (ImageView) rootView.findViewById(R.id.img_clean);
		txt_psd_found = (TextView) rootView.findViewById(R.id.txt_psd_found);
		txt_register = (TextView) rootView.findViewById(R.id.txt_register);
		btn_login = (Button) rootView.findViewById(R.id.btn_login);
	}

	private void initEvent() {
		img_psd.setOnClickListener(this);
		// The show/hide icon starts hidden and appears only once the password field has text.
		img_psd.setVisibility(View.GONE);
		img_clean.setOnClickListener(this);
		txt_psd_found.setOnClickListener(this);
		txt_register.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		// This must come after setOnClickListener, because setting a click listener makes a view
		// clickable again. The button then stays inert until both watchers report valid input.
		btn_login.setClickable(false);
		edit_psd.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty password counts as valid; there is no minimum beyond one
				// character.
				is_psd_ok = s.length() > 0;
				if (s.length() > 0) {
					img_psd.setVisibility(View.VISIBLE);
				} else {
					img_psd.setVisibility(View.GONE);
				}
				// Each edit in either field re-evaluates the button, so clearing one field
				// disables login at once.
				tryToSetClickable();
			}
		});
		edit_count.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					img_clean.setVisibility(View.VISIBLE);
				} else {
					img_clean.setVisibility(View.GONE);
				}
				// Only the length is checked, not the characters. For example, "abc" passes and a
				// 12-digit number fails.
				is_count_ok = s.length() <= 11 && s.length() > 0;
				tryToSetClickable();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_psd:
			showOrHidePsd(v);
			break;
		case R.id.img_clean:
			cleanCountInput();
			break;
		case R.id.btn_login:
			// The button is disabled before the request is sent, so repeated taps do not post more
			// logins while one is pending; onFailture turns it back on.
			changeButtonState(false);
			postLoginReqeust();
			break;
		case R.id.txt_psd_found:// 找回密码
			findPassword();
			break;
		case R.id.txt_register:
			Log.i("LoginFragment", "注册按钮被点击");
			doRegister();
			break;
		}
	}

	private void doRegister() {
		// Hides rather than replaces this fragment, so its view and typed text come back when the
		// back stack pops the added fragment.
		getFragmentManager().beginTransaction()
				.hide(LoginFragment.this)
				.add(R.id.layout_to_replace_login_and_regiter,
						new RegisterFragment(), "psd_found")
				.addToBackStack(null).commit();
	}

	private void findPassword() {
		getFragmentManager()
				.beginTransaction()
				.hide(LoginFragment.this)
				.add(R.id.layout_to_replace_login_and_regiter,
						new PasswordFoundFragment(), "psd_found")
				.addToBackStack(null).commit();

	}

	protected void tryToSetClickable() {
		changeButtonState(is_psd_ok && is_count_ok);

	}

	private void showOrHidePsd(View img_psd) {
		// The icon's selected state serves as the flag for whether the password is currently
		// shown, flipping on each tap.
		img_psd.setSelected(!img_psd.isSelected());
		if (img_psd.isSelected()) {
			edit_psd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			edit_psd.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		Editable text = edit_psd.getText();
		// Puts the caret back at the end of the text after the input type change.
		if (text instanceof Spannable) {
			Selection.setSelection(text, text.length());
		}

	}

	private void cleanCountInput() {
		// Clearing the text fires the account watcher, which hides img_clean, sets is_count_ok to
		// false and so disables login.
		edit_count.setText(null);
	}

	private void postLoginReqeust() {
		showDialog();
		// The reply may come after the user has left this page, when getActivity() is null.
		final Activity activity = getActivity();
		TelephonyManager telephonyManager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The device ID is read before the request and passed as the third argument of doLogin.
		final String imei = telephonyManager.getDeviceId();

		final String name = edit_count.getText().toString();
		final String password = edit_psd.getText().toString();
		// The typed name and password are captured as final locals so the callback uses the values
		// that were sent, even if the fields change meanwhile.
		mPersonAction.doLogin(name, password, imei, new Callback<CountInfo>() {

			@Override
			public void onSuccess(CountInfo info) {
				Log.i(TAG, info.toString());
				dismissDialog();
				MobclickAgent.onProfileSignIn(info.getUserId());
				// The typed password is put on the returned info before it is saved and published
				// in PersonUtil.
				info.setPassword(password);
				PersonSharedPreferences psp = new PersonSharedPreferences(
						activity);
				// Auto-login is switched on together with saving the user info.
				psp.saveAutoLogin(true);
				psp.saveUserInfo(info);

				PersonUtil.login_state = true;
				PersonUtil.countInfo = info;
				// The static login state and account are set before the activity finishes, so code
				// reading PersonUtil afterwards sees the logged-in account.
				activity.finish();
			}

			@Override
			public void onFailture(int code, String msg) {
				dismissDialog();
				changeButtonState(true);
				// The unregistered-number code gets the register prompt, shown only while the
				// fragment is attached because building the dialog needs getActivity(); every
				// other code shows the server message as a toast.
				if (code == IPersonAction.PHONE_NUM_UNREGISTERD_CODE) {
					if (isAdded()) {
						showDialogRegister();
					}
				} else {
					ViewUtils.showImageToast(activity, msg, false);
				}
			}
		});
	}

	private void changeButtonState(boolean enabled) {
		// Clickability and selected state are always changed together, so the button's selected
		// look matches whether taps are handled.
		btn_login.setClickable(enabled);
		btn_login.setSelected(enabled);
	}

	private void showDialogRegister() {

		final AlertDialog alertDialog = new Builder(getActivity()).create();
		// show() runs before the window's content view is replaced, so the custom layout set next
		// is the one displayed, and the views looked up below come from it.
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
				// Opens registration the same way as the register link, hiding this fragment and
				// adding RegisterFragment to the back stack, but without a tag.
				getFragmentManager().beginTransaction()
						.hide(LoginFragment.this)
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

	public void showDialog() {
		// Each call creates a new dialog, and dismissDialog closes only the one created most
		// recently.
		mProgressDialog = new CustomProgressDialog(getActivity(), null);
		mProgressDialog.show();
	}

	public void dismissDialog() {
		// The check covers a call before showDialog has run and a dialog that is already closed.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Supplies empty before- and on-change methods so each watcher above only implements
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
