/*
 * Holds three newspaper pages (newest, page view and history) in a horizontal pager kept in step
 * with a RadioGroup. Swiping checks the radio child at the page's index. Checking a button moves
 * the pager through changeFocusFragmentById. For this to work, the radio children must follow the
 * page order.
 */
package com.cyrano.fhfx.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyrano.fhfx.adapter.RefreshPagerAdapter;
import com.cyrano.fhfx.newspaper.NewspagerHistoryFragment;
import com.cyrano.fhfx.newspaper.NewspaperNewestFragment;
import com.cyrano.fhfx.newspaper.NewspaperPageFragment;
import com.cyrano.fhfx.view.HorizontalInnerViewPager;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.List;

public class NewspaperFragment extends Fragment {
	private RadioGroup mRadioGroup;
	private HorizontalInnerViewPager mViewPager;
	private RefreshPagerAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_newspaper, container, false);
		initView(rootView);
		initEvent();
		return rootView;
	}

	public void initView(View rootView) {
		mRadioGroup = (RadioGroup) rootView.findViewById(R.id._radio_group);
		mViewPager = (HorizontalInnerViewPager) rootView.findViewById(R.id.layout_normal_fragment);

		mAdapter = new RefreshPagerAdapter(getChildFragmentManager());
		List<Fragment> list = new ArrayList<>();
		list.add(new NewspaperNewestFragment());
		list.add(new NewspaperPageFragment());
		list.add(new NewspagerHistoryFragment());
		mAdapter.set(list);
		mViewPager.setAdapter(mAdapter);
		// A limit of 3 with three pages keeps every page alive, so switching back never recreates
		// one.
		mViewPager.setOffscreenPageLimit(3);

	}

	public void initEvent(){



		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			// When the radio group started the move, this button is already checked, so setChecked
			// raises no new change event and the listeners don't loop.
			@Override
			public void onPageSelected(int position) {
				((RadioButton)(mRadioGroup.getChildAt(position))).setChecked(true);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				changeFocusFragmentById(checkedId);
			}
		});
	}

	/**
	 * Maps each of the three button ids to its page index; any other id leaves the current page
	 * unchanged.
	 */
	protected void changeFocusFragmentById(int checkedId) {
		switch (checkedId) {

			case R.id.btn_new:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.btn_paper:
				mViewPager.setCurrentItem(1);
				break;
			case R.id.btn_history:
				mViewPager.setCurrentItem(2);
				break;
		}
	}

	public void loadData() {

	}


}
