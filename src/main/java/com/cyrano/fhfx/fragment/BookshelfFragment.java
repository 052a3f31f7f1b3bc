/*
 * Hosts three download pages (newspaper, magazine, listening) in a ViewPager and keeps a
 * RadioGroup in step with it. Tapping a radio button moves the pager. Settling on a page checks
 * the matching button. It also tells the hosting activity through OnPageChangedListener when the
 * activity implements it, and sends an "onPaged" broadcast carrying the page index. The radio
 * children must sit in the same order as the pages.
 */
package com.cyrano.fhfx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyrano.fhfx.adapter.PagerAdapter;
import com.cyrano.fhfx.bookshelf.ListenDownloadFragment;
import com.cyrano.fhfx.bookshelf.MagazineDownloadFragment;
import com.cyrano.fhfx.bookshelf.NewspaperDownloadFragment;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.List;

public class BookshelfFragment extends Fragment {
	private RadioGroup mRadioGroup;
	private ViewPager mViewPager;
	private PagerAdapter mAdapter;
	private OnPageChangedListener onPageChangedListener;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Activities that don't implement the interface leave the listener null, which
		// onPageSelected checks before calling it.
		if (activity instanceof OnPageChangedListener)
			onPageChangedListener = (OnPageChangedListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_bookshelf, container, false);
		initView(rootView);
		initEvent();
		return rootView;
	}
	public void initView(View rootView) {
		mRadioGroup = (RadioGroup) rootView.findViewById(R.id._radio_group);
		mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		// The order here fixes the indices 0 to 2 used by the radio switch and by getChildAt in
		// onPageSelected.
		List<Fragment> list = new ArrayList<>();
		list.add(new NewspaperDownloadFragment());
		list.add(new MagazineDownloadFragment());
		list.add(new ListenDownloadFragment());

		mAdapter = new PagerAdapter(getChildFragmentManager());
		mAdapter.set(list);
		mViewPager.setAdapter(mAdapter);
	}

	public void initEvent(){
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				if (onPageChangedListener!=null)
					onPageChangedListener.onPageChanged(position);
				// Receivers registered for the "onPaged" action get the new index in the "current"
				// extra, e.g. 1 after a swipe to the magazine page.
				getActivity().sendBroadcast(new Intent("onPaged").putExtra("current",position));
				((RadioButton)(mRadioGroup.getChildAt(position))).setChecked(true);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Checking a button moves the pager, which fires onPageSelected and sets the same
				// button checked again; because it is already checked, no second change event
				// comes and the two listeners don't loop.
				switch (checkedId){
					case R.id.btn_newspaper:mViewPager.setCurrentItem(0);
						break;
					case R.id.btn_magazine:mViewPager.setCurrentItem(1);
						break;
					case R.id.btn_listen:mViewPager.setCurrentItem(2);
				}
			}
		});
	}

	/**
	 * Callback for the host activity, called with the index of each newly selected page.
	 */
	public interface OnPageChangedListener{
		void onPageChanged(int position);
	}
}
