/*
 * Reads two intent extras on creation: "title" goes straight into the header text, and "itemId" is
 * copied into a fresh argument Bundle handed to a new page fragment.
 */
package com.cyrano.fhfx.newspaper;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cyrano.zgyzb.R;

/**
 * Shows one past issue by page: hosts NewspaperPageFragment in its history mode (argument itemId).
 */
public class NewspaperHistoryReadActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newspaper_history_read);
		((TextView) findViewById(R.id.txt_title)).setText(getIntent().getStringExtra("title"));
		Bundle args = new Bundle();
		args.putString("itemId", getIntent().getStringExtra("itemId"));
		NewspaperPageFragment fragment = new NewspaperPageFragment();
		fragment.setArguments(args);
		// Uses replace rather than add, so the container holds only this fragment; it runs on
		// every onCreate, including after the activity is recreated.
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, fragment).commit();
	}

	/**
	 * Public with a View parameter so it can serve as a click handler; it only ends the activity.
	 */
	public void onBack(View v) {
		finish();
	}
}
