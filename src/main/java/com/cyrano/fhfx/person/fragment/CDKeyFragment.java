/*
 * Shows a form that activates the current account with an activation code. onCreateView inflates
 * the layout, finds the views, attaches listeners, then reads the device IMEI and disables the
 * button, in that order, because the later steps use the views found first. Typing enables the
 * button only for 1 to 8 trimmed characters. A tap disables the button, checks which activation
 * method is allowed, and sends the code through PersonAction. On status 1 the cached account is
 * marked activated and saved, and the activity closes.
 */
package com.cyrano.fhfx.person.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyrano.fhfx.commen.Callback;
import com.cyrano.fhfx.person.api.PersonAction;
import com.cyrano.fhfx.person.info.CodeStatus;
import com.cyrano.fhfx.utils.NewPermissionUtils;
import com.cyrano.fhfx.utils.PersonSharedPreferences;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.view.ViewUtils;
import com.cyrano.zgyzb.R;

public class CDKeyFragment extends Fragment implements View.OnClickListener {

	private Button btn_ensure;
	private EditText edit_cdKey;
	private ImageView img_clean;
	private String imei;

	private PersonAction mPersonAction;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_cd_key, container,
				false);
		initView(rootView);
		initEvent();
		initData();
		return rootView;
	}

	private void initView(View rootView) {
		btn_ensure = (Button) rootView.findViewById(R.id.btn_ensure);
		edit_cdKey = (EditText) rootView.findViewById(R.id.edit_cdKey);
		img_clean = (ImageView) rootView.findViewById(R.id.img_clean);
	}

	private void initEvent() {
		btn_ensure.setOnClickListener(this);
		img_clean.setOnClickListener(this);
		edit_cdKey.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed length must be 1 to 8: "ABC123" enables the button, "123456789" or "   "
				// does not.
				changeButtonState(s.toString().trim().length() > 0 && s.toString().trim().length()<9);
				// Uses the untrimmed length, so typing only spaces still shows the clear icon.
				img_clean.setVisibility(s.length() > 0 ? View.VISIBLE
						: View.GONE);
			}
		});
	}

	private void initData() {

		TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(
                Context.TELEPHONY_SERVICE);
		// Read once at view creation and reused for every activation request from this screen.
		imei = tm.getDeviceId();
		
		mPersonAction = new PersonAction();
		changeButtonState(false);
		img_clean.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_clean:
			// Clearing the text fires afterTextChanged, which disables the button and hides this
			// icon.
			edit_cdKey.setText(null);
			break;
		case R.id.btn_ensure:
					// Disabled before sending so repeated taps cannot start a second request; only
					// the failure callback turns it back on.
					changeButtonState(false);
					doActiveByCDKey();
			break;
		default:
			break;
		}
	}

	/**
	 * No-op bodies for the two unused callbacks, so each anonymous watcher only writes
	 * afterTextChanged.
	 */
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

	protected void changeButtonState(boolean b) {
		btn_ensure.setClickable(b);
		// Both flags follow b, so when false the button ignores taps as well as changing its
		// selected state.
		btn_ensure.setSelected(b);
	}
	
	private void doActiveByCDKey()
	{
		NewPermissionUtils.ActicationMethod am=NewPermissionUtils.checkValidActivationMethod();
		// For NEITHER or IDENTIFICATION only a toast is shown, and the button stays disabled until
		// the text changes again.
		if (am==NewPermissionUtils.ActicationMethod.NEITHER) 
		{
			ViewUtils.showImageToast(getActivity(), "无需激活或激活方式不可用", false);
		}
		else if(am==NewPermissionUtils.ActicationMethod.IDENTIFICATION)
		{
			ViewUtils.showImageToast(getActivity(), "激活码激活方式不可用", false);
		}
		else
		{
			String cdKey=edit_cdKey.getText().toString().trim();
			mPersonAction.doCDKeyActive(PersonUtil.getCurrentUserId(), cdKey, imei, new Callback<CodeStatus>()
			{
	
				@Override
				public void onSuccess(CodeStatus object) 
				{
					// Only status code 1 counts as activated; any other code does nothing and
					// leaves the button disabled.
					if (object.getStatus_code()==1) 
					{
						// Issue status "1" is the value HeaderFragment reads to show the account
						// as activated, and saving keeps it across restarts.
						PersonUtil.countInfo.setIssue_status("1");
						new PersonSharedPreferences(getActivity()).saveUserInfo(PersonUtil.countInfo);
						ViewUtils.showImageToast(getActivity(), "激活成功", true);
						getActivity().finish();
					}
				}
	
				@Override
				public void onFailture(int code, String message) 
				{
					changeButtonState(true);
					ViewUtils.showImageToast(getActivity(), message,false);
				}
			});
		}
	}
}
