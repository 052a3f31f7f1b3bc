/*
 * Adds only a constructor; all paging behaviour comes from RefreshPagerAdapter.
 */
package com.cyrano.fhfx.adapter;

import android.support.v4.app.FragmentManager;

/**
 * Fragment 分页适配器，用 set(List) 设置页面
 */
public class PagerAdapter extends RefreshPagerAdapter {

	public PagerAdapter(FragmentManager fm) {
		super(fm);
	}
}
