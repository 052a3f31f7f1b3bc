/*
 * Hosts the login flow in a single container, starting with LoginFragment.
 */
package com.cyrano.fhfx.person.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cyrano.fhfx.person.fragment.LoginFragment;
import com.cyrano.zgyzb.R;

/**
 * 登录、注册、找回密码的宿主
 */
public class LoginAndRegisterActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_and_register);
		// Login is the first back-stack entry, so RegisterFragment's pop "while > 1" returns to it.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.layout_to_replace_login_and_regiter, new LoginFragment())
					.addToBackStack(null).commit();
		}
	}

	@Override
	public void onBackPressed() {
		// With only the first (login) entry left, the activity finishes instead of popping it,
		// which would otherwise leave an empty container on screen.
		if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
			super.onBackPressed();
		} else {
			finish();
		}
	}

	/** 后退 */
	public void onBack(View view) {
		onBackPressed();
	}
}
