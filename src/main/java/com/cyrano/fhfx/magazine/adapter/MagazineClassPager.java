/*
 * Pages fragments from a map keyed by page position, and the page count is the map's size. Keys
 * must run from 0 without gaps, or some pages find no fragment.
 */
package com.cyrano.fhfx.magazine.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.HashMap;

//杂志分类的适配器(viewpager)
public class MagazineClassPager extends FragmentStatePagerAdapter {

	//用于存放不同类型的Fragment
	private HashMap<Integer, Fragment> map = new HashMap<Integer, Fragment>();
	
	public MagazineClassPager(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return map.get(position);
	}

	@Override
	public int getCount() {
		return map.size();
	}
	
	/**
	 * Replaces the map with the caller's map, kept by reference, then refreshes the pager.
	 */
	public void set(HashMap<Integer, Fragment> list)
	{
		map.clear();
		map = list;
		notifyDataSetChanged();
	}

	/**
	 * Adding or replacing a single page also refreshes the pager.
	 */
	public void put(int position,Fragment fragment)
	{
		map.put(position, fragment);
		notifyDataSetChanged();
	}
}
