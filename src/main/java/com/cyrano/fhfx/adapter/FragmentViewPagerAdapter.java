/*
 * Serves a given list of fragments to a ViewPager by position and can remove those fragments from
 * a FragmentManager. The list is used as passed in, so its order is the page order and its size is
 * the page count.
 */
package com.cyrano.fhfx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * 换用新适配器前须 removeFragmentsList，否则 FragmentManager 中按位置保留的旧页面会被复用
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;

	public FragmentViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	/**
	 * Removes every listed fragment in one transaction and runs it at once, so the manager holds
	 * none of them before another adapter is attached. commitAllowingStateLoss lets this run even
	 * after state has been saved.
	 */
	public void removeFragmentsList(FragmentManager fm) {
		FragmentTransaction transaction = fm.beginTransaction();
		for (Fragment fragment : fragments) {
			transaction.remove(fragment);
		}
		transaction.commitAllowingStateLoss();
		fm.executePendingTransactions();
	}
}
