/*
 * Base screen that swaps between a normal content view, an error view and a loading dialog;
 * onCreate drops the title bar, inflates the layout id the subclass supplies and then runs
 * loadView. Subclasses provide getContentViewId, initView, initEvent and loadData, and loadView
 * calls them in that order once the network is available. loadView clears the page and shows the
 * dialog before loadData, so tryToShowNormalView and showErrorView are how a screen leaves that
 * cleared state. mGson is static and shared by every subclass.
 */
package com.cyrano.fhfx.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyrano.fhfx.utils.Utils;
import com.cyrano.fhfx.view.CustomProgressDialog;
import com.cyrano.zgyzb.R;

public abstract class BaseActivity extends FragmentActivity {
	/**
	 * HTML escaping is off, so characters such as < or = are written literally in JSON instead of
	 * as unicode escapes.
	 */
	protected static Gson mGson = new GsonBuilder().disableHtmlEscaping()
			.create();
	protected CustomProgressDialog mProgressDialog;
	protected View errorView;
	protected View normalView;
	/**
	 * Tracks whether initView and initEvent have run, so a retry after an offline start runs them
	 * exactly once.
	 */
	private boolean isInitView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getContentViewId());
		loadView();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 初始化,加载和显示相关视图
	 */
	public void loadView() {
		// Fails fast with a NullPointerException when the layout lacks either required view, since
		// every show and hide method below uses both without null checks.
		errorView = findViewById(R.id.layout_error_fragment);
		if (errorView == null) {
			throw new NullPointerException("布局文件中必须包含id为"
					+ "layout_error_fragment的视图");
		}
		normalView = findViewById(R.id.layout_normal);
		if (normalView == null) {
			throw new NullPointerException("布局文件中必须包含id为"
					+ "layout_normal的视图");
		}

		// Tapping the error view retries: with no network it stays on the error view, otherwise it
		// runs initView and initEvent if the start skipped them, clears the page, shows the dialog
		// and reloads.
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isNetworkAvailable(BaseActivity.this)) {
					BaseActivity.this.showErrorView();
				} else {
					if (!isInitView) {
						isInitView = true;
						BaseActivity.this.initView();
						BaseActivity.this.initEvent();
					}
					dismissAllViews();
					BaseActivity.this.showDialog();
					BaseActivity.this.loadData();
				}
			}
		});
		// With no network at start, initView and initEvent wait for the first retry that finds
		// the network.
		if (!Utils.isNetworkAvailable(BaseActivity.this)) {
			BaseActivity.this.showErrorView();
		} else {
			isInitView = true;
			this.initView();
			this.initEvent();
			// Both views are hidden and the dialog is shown before loadData starts, so only the
			// dialog is visible while data loads.
			dismissAllViews();
			showDialog();
			this.loadData();
		}

	}

	protected abstract void initView();

	protected abstract void initEvent();

	protected abstract int getContentViewId();

	protected abstract void loadData();

	public void setTitle(String title) {
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		if (txt_title != null) {
			txt_title.setText(title);
		}
	}

	public void tryToShowNormalView() {
		// Unlike showErrorView this changes visibility directly, so it must be called on the UI
		// thread.
		normalView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		dismissDialog();
	}

	protected void showErrorView() {
		// Posting to errorView runs the swap on the UI thread, so this can be called from a
		// background callback.
		errorView.post(new Runnable() {
			@Override
			public void run() {
				errorView.setVisibility(View.VISIBLE);
				normalView.setVisibility(View.GONE);
				dismissDialog();
			}
		});

	}

	/**
	 * 清空页面
	 */
	public void dismissAllViews() {
		normalView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		dismissDialog();
	}

	/**
	 * 显示加载的对话框
	 */
	public void showDialog() {
		// Each call builds a new dialog and overwrites mProgressDialog, so dismissDialog can reach
		// only the most recent one.
		mProgressDialog = new CustomProgressDialog(this, null);
		mProgressDialog.show();
	}

	/**
	 * 结束加载的对话框
	 */
	public void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * back键的实现方法
	 */
	public void onBack(View v) {
		// The View parameter matches the signature of an android:onClick handler declared in a
		// layout.
		this.onBackPressed();
	}

}
