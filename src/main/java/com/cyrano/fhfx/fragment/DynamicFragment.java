/*
 * Fetches the industry-news categories from the server and builds one tabbed DynamicChildFragment
 * page per category. Creating the view reads the user id and starts the request. A reply with
 * status code 100 fills allClass and allFragment, and initFragmentPager then wires the adapter and
 * the tab indicator. A failed request shows the error layout, and tapping it repeats the request.
 * allClass and allFragment share indices, so page i shows category i.
 */
package com.cyrano.fhfx.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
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
import com.cyrano.fhfx.dynamic.DynamicChildFragment;
import com.cyrano.fhfx.dynamic.bean.DynamicClassInfo;
import com.cyrano.fhfx.info.StatusInfo;
import com.cyrano.fhfx.info.params.Param;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.utils.HttpClient;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.utils.Utils;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicFragment extends Fragment implements View.OnClickListener {
	public static final String CLASSNAME = "classname";
	public static final String CLASSID = "classid";
	private View rootView;
	/**
	 * Null until the first accepted reply; the adapter that reads it is only created after it is
	 * set.
	 */
	private ArrayList<DynamicClassInfo> allClass = null;
	private String user_id;
	private Gson gson;
	private StatusInfo statusInfo;
	private ViewPager baseViewPager;
	private TabPageIndicator tabPageIndicator = null;
	private boolean haveNet = false;
	private View layout_network_error;
	/**
	 * Holds one pre-made child page per category, in the same order as allClass.
	 */
	private ArrayList<DynamicChildFragment> allFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_industrydynamic, container, false);
		initView(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * 初始化ui
	 */
	private void initView(View rootView) {
		user_id = PersonUtil.getCurrentUserId();// 用户ID
		// 是否有网络
		haveNet = Utils.isNetworkAvailable(getActivity());
		allFragment = new ArrayList<>();
		baseViewPager = (ViewPager) rootView.findViewById(R.id.dynamic_baseViewPager);
		tabPageIndicator = (TabPageIndicator) rootView.findViewById(R.id.dynamic_indicator);
		tabPageIndicator.setVisibility(View.GONE);
		// The reply arrives through a callback, so by the time errorShow runs, the error view
		// looked up next has already been found.
		loadDynamicClass();
		layout_network_error = rootView.findViewById(R.id.layout_network_error);
		layout_network_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadDynamicClass();
			}
		});
	}

	/**
	 * 初始化viewpager
	 */
	private void initFragmentPager() {
		// With one category or none, the tab strip is hidden because there is nothing to switch
		// between.
		if (allClass.size() > 1) {
			tabPageIndicator.setVisibility(View.VISIBLE);
		} else {
			tabPageIndicator.setVisibility(View.GONE);
		}
		TabPageIndicatorAdapter tabPageIndicatorAdapter = new TabPageIndicatorAdapter(
				getChildFragmentManager());
		baseViewPager.setAdapter(tabPageIndicatorAdapter);
		tabPageIndicator.setViewPager(baseViewPager);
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

	@Override
	public void onClick(View v) {
	}

	/**
	 * Pages come from allFragment rather than being created here; getItem only attaches that
	 * category's id and name under CLASSID and CLASSNAME.
	 */
	class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int position) {
			Bundle bundle = new Bundle();
			bundle.putString(CLASSID, allClass.get(position).getCategory_id());
			bundle.putString(CLASSNAME, allClass.get(position).getCategory_name());
			allFragment.get(position).setArguments(bundle);
			return allFragment.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// For any position below the count, the modulo leaves it unchanged, e.g. 2 % 5 = 2.
			return allClass.get(position % allClass.size()).getCategory_name();
		}

		@Override
		public int getCount() {
			return allClass.size();
		}
	}

	/**
	 * 获取分类
	 */
	private void loadDynamicClass() {
		gson = new Gson();
		RequestParams params = new RequestParams();
		// The factory object built from the current user id is sent as JSON in the "param" field,
		// alongside the action name in "act".
		final Param param = ParamsFactory.getDynamicClass(user_id);
		params.put("act", "newspaper.news.class.list");
		params.put("param", gson.toJson(param));
		System.out.println("分类"+gson.toJson(param));
		HttpClient.post("https://api.reader.example/open_api/rest2.php", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
								  Throwable throwable) {
				errorShow(true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// A reply after the tab was left has no child fragment manager to page with; the
				// next visit makes a new DynamicFragment that asks again.
				if (!isAdded()) {
					return;
				}
				System.out.println("动态分类返回值"+responseString);
				System.out.println("王五shit行业动态检测接口"+"https://api.reader.example/open_api/rest2.php"+"?act="+"newspaper.news.class.list"+"&param="+gson.toJson(param));
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseString);
					// A Gson without HTML escaping parses the reply; the plain one made above only
					// serialized the request.
					gson =new GsonBuilder().disableHtmlEscaping().create();
					statusInfo = gson.fromJson(
							jsonObject.getJSONObject("result").getString("status_info"), StatusInfo.class);

					// Any other status code leaves the pager and the error layout as they were,
					// and a JSONException is only printed.
					if (statusInfo.getStatus_code() == 100) {
						allClass = gson.fromJson(
								jsonObject.getJSONObject("result").getString("newspaper_news_class"),
								new TypeToken<ArrayList<DynamicClassInfo>>() {
								}.getType());
						// The list is rebuilt, so a second reply makes fresh pages for its
						// adapter instead of handing it pages the first one already added.
						allFragment.clear();
						for (int i = 0; i < allClass.size(); i++) {
							allFragment.add(new DynamicChildFragment());
						}
						// A limit equal to the category count, e.g. 6 for 6 categories, keeps
						// every page alive, so swiping back never rebuilds one.
						baseViewPager.setOffscreenPageLimit(allClass.size());
						initFragmentPager();
						errorShow(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


			}
		});
	}

	/**
	 * Toggles only the error layout; the pager stays in place underneath.
	 */
	private void errorShow(boolean isShow) {
		layout_network_error.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

}
