/*
 * Collects feedback text and submits it for the current user through PersonAction. The submit
 * button is usable only while the trimmed text is non-empty. It is blocked while a request is in
 * flight and unblocked again when the request fails or returns anything other than 1. On success
 * the text is cleared, and through the text watcher this leaves the button blocked.
 */
package com.cyrano.fhfx.person.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrano.fhfx.commen.Callback;
import com.cyrano.fhfx.person.api.PersonAction;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.view.ViewUtils;
import com.cyrano.zgyzb.R;

public class SuggestionActivity extends FragmentActivity implements OnClickListener {

	private EditText edit_suggest;
	
	private Button btn_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_suggestion);
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		edit_suggest = (EditText) findViewById(R.id.edit_suggest);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	private void initEvent() {
		btn_submit.setOnClickListener(this);
		edit_suggest.addTextChangedListener(new MyTextWatcher() {
			
			@Override
			public void afterTextChanged(Editable editable) {
				// Whitespace-only input counts as empty, so it cannot be submitted.
				changeButtonState(editable.toString().trim().length() > 0 );
			}
		});
	}

	private void initData() {
		changeButtonState(false);
		setTitle("意见反馈");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_submit:
			// Blocked before posting so repeated taps cannot send duplicates before the callback
			// runs.
			changeButtonState(false);
			doSuggestionPost();
			break;
		}
	}
	
	private void doSuggestionPost(){
		String content = edit_suggest.getText().toString().trim();
		new PersonAction().doSuggestionPost(PersonUtil.getCurrentUserId(), content, new Callback<Integer>() {
			
			@Override
			public void onSuccess(Integer result) {
				if(result == 1){
					ViewUtils.showImageToast(SuggestionActivity.this, "提交成功", true);
					// Clearing the field fires afterTextChanged with empty text, which keeps the
					// button blocked.
					edit_suggest.setText(null);
				}else{
					changeButtonState(true);
				}
			}
			
			@Override
			public void onFailture(int code, String message) {
				ViewUtils.showImageToast(SuggestionActivity.this, message, false);
				changeButtonState(true);
			}
		});
	}

	/**
	 * setEnabled is never called; clickability blocks taps and the selected state carries the
	 * on/off flag to the view.
	 */
	private void changeButtonState(boolean enabled) {
		btn_submit.setClickable(enabled);
		btn_submit.setSelected(enabled);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		if (txt_title != null)
			txt_title.setText(title);
	}
	
	/**
	 * The public void name(View) form is what Android requires for a method bound from a layout's
	 * onClick attribute.
	 */
	public void onBack(View v){
		onBackPressed();
	}
	
	/**
	 * Empty bodies for the two TextWatcher callbacks that are not needed, leaving only
	 * afterTextChanged to implement.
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

}
