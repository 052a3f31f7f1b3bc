/*
 * Shows a form that activates the account with a real name, phone number and address. Each field
 * has a watcher that records whether its trimmed text is non-empty and re-evaluates the button,
 * which is enabled only when all three are filled. Each field also has a clear icon shown only
 * while it has text. A tap disables the button, checks the allowed activation method, and sends
 * the three trimmed values through PersonAction with the current user id. On status 1 the cached
 * account is marked activated and saved, and the activity closes. On failure the message is shown
 * and the button is enabled again.
 */
package com.cyrano.fhfx.person.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyrano.fhfx.commen.Callback;
import com.cyrano.fhfx.person.api.PersonAction;
import com.cyrano.fhfx.person.info.CodeStatus;
import com.cyrano.fhfx.utils.NewPermissionUtils;
import com.cyrano.fhfx.utils.PersonSharedPreferences;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.view.ViewUtils;
import com.cyrano.zgyzb.R;

public class IdentificationFragment extends Fragment implements
		View.OnClickListener {
	private ImageView img_clean_name, img_clean_phone, img_clean_address;
	private Button btn_active;
	private EditText edit_real_name, edit_phone_num, edit_address;

	/**
	 * One flag per field, in the order name, phone, address. Each is true when that field's
	 * trimmed text is non-empty. All start false, so the button begins disabled.
	 */
	protected boolean is_ok1;
	protected boolean is_ok2;
	protected boolean is_ok3;

	private PersonAction mPersonAction;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_indentification,
				container, false);
		initView(rootView);
		initEvent();
		initData();
		return rootView;
	}

	private void initView(View rootView) {
		edit_real_name = (EditText) rootView.findViewById(R.id.edit_real_name);
		edit_phone_num = (EditText) rootView.findViewById(R.id.edit_phone_num);
		edit_address = (EditText) rootView.findViewById(R.id.edit_address);

		img_clean_name = (ImageView) rootView
				.findViewById(R.id.img_clean_name);
		img_clean_phone = (ImageView) rootView
				.findViewById(R.id.img_clean_phone);
		img_clean_address = (ImageView) rootView
				.findViewById(R.id.img_clean_address);
		btn_active = (Button) rootView.findViewById(R.id.btn_active);
	}

	private void initEvent() {
		img_clean_name.setOnClickListener(this);
		img_clean_phone.setOnClickListener(this);
		img_clean_address.setOnClickListener(this);
		btn_active.setOnClickListener(this);

		edit_real_name.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				is_ok1 = s.toString().trim().length() > 0;
				// Name "Li", phone "   " and address "X" leave is_ok2 false, so the button stays
				// disabled.
				changeButtonState(is_ok1 && is_ok2 && is_ok3);
				img_clean_name.setVisibility(s.length() > 0 ? View.VISIBLE
						: View.GONE);
			}
		});
		edit_phone_num.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				is_ok2 = s.toString().trim().length() > 0;
				changeButtonState(is_ok1 && is_ok2 && is_ok3);
				img_clean_phone.setVisibility(s.length() > 0 ? View.VISIBLE
						: View.GONE);
			}
		});
		edit_address.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				is_ok3 = s.toString().trim().length() > 0;
				changeButtonState(is_ok1 && is_ok2 && is_ok3);
				img_clean_address
						.setVisibility(s.length() > 0 ? View.VISIBLE
								: View.GONE);
			}
		});
	}

	/**
	 * Runs after initEvent, but the fields are still empty, so no watcher has fired and the
	 * initial hidden or disabled states must be set here.
	 */
	private void initData() {
		img_clean_name.setVisibility(View.GONE);
		img_clean_phone.setVisibility(View.GONE);
		img_clean_address.setVisibility(View.GONE);
		changeButtonState(false);
		mPersonAction = new PersonAction();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_clean_name:
			// Clearing fires this field's watcher, which resets its flag and so disables the
			// button.
			edit_real_name.setText(null);
			break;
		case R.id.img_clean_phone:
			edit_phone_num.setText(null);
			break;
		case R.id.img_clean_address:
			edit_address.setText(null);
			break;
		case R.id.btn_active:
			// Disabled before sending to block repeat taps until a callback decides the next
			// state.
			changeButtonState(false);
			doActiveByIdentification();
			break;
		default:
			break;
		}
	}

	private void changeButtonState(boolean b) {
		btn_active.setClickable(b);
		btn_active.setSelected(b);
	}

	abstract class MyTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}


	private void doActiveByIdentification()

	{
		NewPermissionUtils.ActicationMethod am = NewPermissionUtils.checkValidActivationMethod();
		// Only methods other than NEITHER and CD_KEY reach the request. In the two rejected cases
		// the button stays disabled until a field changes.
		if (am == NewPermissionUtils.ActicationMethod.NEITHER) {
			ViewUtils.showImageToast(getActivity(), "无需激活或激活方式不可用", false);
		} else if (am == NewPermissionUtils.ActicationMethod.CD_KEY) {
			ViewUtils.showImageToast(getActivity(), "信息认证激活方式不可用", false);
		} else {
			String realName = edit_real_name.getText().toString().trim();
			String phoneNum = edit_phone_num.getText().toString().trim();
			// Values are trimmed before sending, matching the trimmed checks that enabled the
			// button.
			String address = edit_address.getText().toString().trim();
			mPersonAction.doIdentificationActive(PersonUtil.getCurrentUserId(),
					realName, phoneNum, address,
					new Callback<CodeStatus>() {

						@Override
						public void onSuccess(CodeStatus object) {
							// Any code other than 1 does nothing, leaving the button disabled.
							if (object.getStatus_code() == 1) {
								// Sets the same issue status HeaderFragment reads, then persists
								// it so the change outlives the process.
								PersonUtil.countInfo.setIssue_status("1");
								new PersonSharedPreferences(getActivity())
										.saveUserInfo(PersonUtil.countInfo);
								Toast.makeText(getActivity(), "激活成功",
										Toast.LENGTH_SHORT).show();
								getActivity().finish();
							}
						}

						@Override
						public void onFailture(int code, String message) {
							Toast.makeText(getActivity(), message,
									Toast.LENGTH_SHORT).show();
							// Re-enabled only here, after the error toast, so the user can correct
							// the fields and retry.
							changeButtonState(true);
						}
					});
		}
	}

	
}
