/*
 * Loads the magazine categories from the server and shows them as tabs over a ViewPager. A "推荐"
 * entry is put in front of the reply's class list. Page 0 is then a MagazineRecommend, and each
 * server class after it gets a MagazineGridFragment. The adapter passes each page its class id and
 * name as the "id" and "name" arguments. A failed request shows the error layout, and tapping it
 * requests again.
 */
package com.cyrano.fhfx.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.viewpagerindicator.TabPageIndicator;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.magazine.fragment.MagazineGridFragment;
import com.cyrano.fhfx.magazine.fragment.MagazineRecommend;
import com.cyrano.fhfx.utils.ClassInfo;
import com.cyrano.fhfx.utils.HttpClient;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MagazineFragment extends Fragment {
	private ViewPager mViewPager;
	private TabPageIndicator tabPageIndicator = null;
	private List<ClassInfo> classinfos;
	private View layout_network_error;
	private Bundle bundle;
	private ArrayList<Fragment> list;
	/**
	 * One Gson is shared by all instances; with HTML escaping off, the request JSON keeps
	 * characters such as < and & as written.
	 */
	protected static Gson mGson = new GsonBuilder().disableHtmlEscaping().create();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_magazine, null);
		initView(view);
		// The pager stays empty until this request returns, because the adapter is only set in
		// initFragmentPager.
		getMagazine();
		return view;
	}

	/**
	 * 初始化ui
	 */
	private void initView(View rootView) {
		bundle = new Bundle();
		mViewPager = (ViewPager) rootView.findViewById(R.id.layout_normal_fragment);
		tabPageIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
		layout_network_error = rootView.findViewById(R.id.layout_network_error);
		layout_network_error.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						getMagazine();
					}
				});
	}
	private void getMagazine() {

		RequestParams requestParams = new RequestParams();

		requestParams.put("act", "magazine.class.get");
		requestParams.put("param",
				mGson.toJson(ParamsFactory.getMagazine()));
		System.out.println("推荐位接口测试"+"https://api.reader.example/open_api/rest2.php"+"?act="+"magazine.class.get"+"&param="+mGson.toJson(ParamsFactory.getMagazine()));
		HttpClient.post("https://api.reader.example/open_api/rest2.php",
				requestParams,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						JSONObject jsonObject = null;

						try {
							jsonObject = new JSONObject(responseString);
							// classinfos is replaced as a whole on each reply, so a retry rebuilds
							// the tabs from scratch.
							classinfos = mGson.fromJson(jsonObject.getJSONObject("result").getString("class"
							), new TypeToken<List<ClassInfo>>() {
							}.getType());
							ClassInfo classInfo=new ClassInfo();
							classInfo.setClass_id("");
							classInfo.setClass_name("推荐");
							// Putting the entry at index 0 shifts every server class up by one,
							// which matches list, where index 0 is the recommend page.
							classinfos.add(0,classInfo);
							list = new ArrayList<Fragment>();
							list.add(new MagazineRecommend());
							// Keeps about half the tabs alive off screen: 8 server classes plus
							// the added entry make 9, and 9 / 2 = 4 by integer division.
							mViewPager.setOffscreenPageLimit(classinfos.size() / 2);
							// Starts at 1 because the recommend page already fills index 0, which
							// leaves list the same size as classinfos.
							for(int i = 1 ; i<classinfos.size() ; i++){
								list.add(new MagazineGridFragment());
							}
							initFragmentPager();

							/** 显示界面 */
							errorShow(false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

						errorShow(true);
					}
				});
	}
	/**
	 * 初始化viewpager
	 */
	@SuppressWarnings("deprecation")
	private void initFragmentPager() {
		tabPageIndicator.setVisibility(View.VISIBLE);
		TabPageIndicatorAdapter tabPageIndicatorAdapter = new TabPageIndicatorAdapter(
				getChildFragmentManager());
		mViewPager.setAdapter(tabPageIndicatorAdapter);
		tabPageIndicator.setViewPager(mViewPager);

		tabPageIndicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
					}

					@Override
					public void onPageScrolled(int position, float positionOffset,
											   int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
	}
	/**
	 * FragmentPagerAdapter keeps the pages it creates in the child manager; getItem hands out the
	 * pre-built page for a position after setting its arguments.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int position) {
			// A new bundle replaces the field on each call, so each page gets its own arguments
			// object.
			bundle = new Bundle();
			bundle.putString("id", classinfos.get(position).getClass_id());
			bundle.putString("name",classinfos.get(position).getClass_name());
			list.get(position).setArguments(
					bundle);
			return list.get(position);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// Within the count, the modulo leaves the position unchanged, e.g. 3 % 9 = 3.
			return classinfos.get(position % classinfos.size()).getClass_name();
		}

		@Override
		public int getCount() {
			return classinfos.size();
		}
	}
	/**
	 * Toggles only the error layout; the pager and tabs stay in place.
	 */
	private void errorShow(boolean isShow) {
		layout_network_error.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

}
