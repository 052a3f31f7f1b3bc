/*
 * Feeds a ViewPager from a list of Fragment objects; FragmentStatePagerAdapter saves the state of
 * pages that move out of range and destroys them. The list can be replaced or added to, and each
 * change calls notifyDataSetChanged.
 */
package com.cyrano.fhfx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RefreshPagerAdapter extends FragmentStatePagerAdapter {
	private List<Fragment> mList;

	public RefreshPagerAdapter(FragmentManager fm) {
		super(fm);
		mList = new ArrayList<Fragment>();
	}

	public RefreshPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		this.mList = getBean(list);
	}

	@Override
	public Fragment getItem(int position) {
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	public void set(List<Fragment> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	public void add(int position, Fragment fragment) {
		// Inserts at the given index and shifts the later pages right; the index must be between 0
		// and the current size.
		mList.add(position, fragment);
		notifyDataSetChanged();
	}

	private ArrayList<Fragment> getBean(ArrayList<Fragment> list) {
		return list == null ? new ArrayList<Fragment>() : list;
	}
}
