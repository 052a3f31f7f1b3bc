/*
 * Shows a paged, pull-to-refresh list of news items for one category, with a banner carousel
 * inside a list header. onCreateView builds the views, adds the banner, wires the listeners and
 * then requests page 1. Pulling down reloads page 1 and the banner, while pulling up requests the
 * next page as long as the last page_info says more pages remain. Each response either replaces or
 * extends the adapter's data and stores the page info that drives the next pull-up. Tapping a row
 * opens an article reader or a questionnaire, depending on the item's type.
 */
package com.cyrano.fhfx.dynamic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyrano.fhfx.banner.BannerFragment;
import com.cyrano.fhfx.commen.NotifyBroadcastReceicver;
import com.cyrano.fhfx.dynamic.adapter.DynamicListAdapter;
import com.cyrano.fhfx.dynamic.bean.DynamicListInfo;
import com.cyrano.fhfx.info.ModulePageInfo;
import com.cyrano.fhfx.info.StatusInfo;
import com.cyrano.fhfx.info.params.Param;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.newspaper.NewspaperArticlesReadActivity;
import com.cyrano.fhfx.utils.HttpClient;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.view.ViewUtils;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicChildFragment extends Fragment {
	private View rootView;
	private View headerView;
	private boolean isVisibleToUser;
	/**
	 * Page size sent with each list request, as a string: twelve items per page.
	 */
	private final int PAGELIMITNUM = 12;
	private Gson gson;
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private DynamicListAdapter dynamicListAdapter;
	/**
	 * Set only from a successful response, so modulePageInfo stays null until then and a pull-up
	 * before the first load shows the no-more toast.
	 */
	private StatusInfo statusInfo;
	private ModulePageInfo modulePageInfo;
	/**
	 * Category id read from the fragment arguments under "classid"; arguments must have been set,
	 * or getArguments() returns null and onCreateView throws.
	 */
	private String classID;
	private BroadcastReceiver mReceiver;
	private BannerFragment adFragment;
	private static final int REQUESCODE = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_industrydynamic_child, null, false);
		classID = getArguments().getString("classid");

		// Inflated before initView, which adds it as the list header, and before replaceAd, whose
		// dismiss callback toggles this view's first child.
		headerView = inflater.inflate(R.layout.newspaper_newest_headerview, null);
		// initView must run first, because initEven and the load callbacks use the list view and
		// adapter that it creates.
		initView();
		replaceAd();
		initEven();
		loadDynamicList(1);
		return rootView;
	}

	/**
	 * 开始轮播
	 */
	public void onStart() {
		super.onStart();
		if (adFragment != null) {
			adFragment.startAutoPlay();
		}
	}
	
	public void onPause() {
		super.onPause();
		if (adFragment != null) {
			adFragment.stopAutoPlay();
		}
	}

	/**
	 * 当前fragment对用户可见时的回调
	 * 
	 * @param isVisibleToUser
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
	}

	/**
	 * Adds a new BannerFragment to the fragment_content container through the child fragment
	 * manager and asks it to load; its dismiss callback shows or hides the header's first child.
	 */
	private void replaceAd() {
		adFragment = new BannerFragment();
		adFragment.setOnDismissCallback(new BannerFragment.OnDismissCallback() {
			@Override
			public void setVisibility(boolean visiable) {
				((ViewGroup) headerView).getChildAt(0).setVisibility(visiable ? View.VISIBLE : View.GONE);
			}
		});
		FragmentTransaction tx = getChildFragmentManager().beginTransaction();
		tx.add(R.id.fragment_content, adFragment);
		tx.commit();
		// Same arguments as the pull-down refresh in initEven.
		adFragment.refresh("25", true);
	}

	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pulltorefresh_dynamic);
		// BOTH enables pull-down (reload page 1) and pull-up (next page), which are handled by the
		// listener set in initEven.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = pullToRefreshListView.getRefreshableView();
		dynamicListAdapter = new DynamicListAdapter(getActivity());

		// 收藏和评论广播
		mReceiver = new NotifyBroadcastReceicver(dynamicListAdapter);
		// Registered on the activity here and unregistered in onDestroy; the receiver is built
		// with the adapter so that broadcasts can reach the list data.
		getActivity().registerReceiver(mReceiver, NotifyBroadcastReceicver.getIntentFilter());

		// Added before setAdapter, which older ListView versions require for header views.
		listView.addHeaderView(headerView);
		listView.setAdapter(dynamicListAdapter);
	}

	private void initEven() {
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions include the pull-to-refresh header and headerView, so adapter item 0
				// sits at position 2; for example, a tap at position 5 maps to item 3, and
				// positions past the data are ignored.
				if (position < 2 || position - 2 >= dynamicListAdapter.getCount()) { // 列表头尾
					return;
				}
				// Type "1" opens the reader with the whole current list plus the index, type "2"
				// opens the questionnaire with only the article id, and any other type does
				// nothing.
				if (dynamicListAdapter.getItem(position - 2).getArticle_type().equals("1")) { // 文章

					Intent intent = new Intent(getActivity(), NewspaperArticlesReadActivity.class);
					intent.putExtra("dynamicListInfos", dynamicListAdapter.getData());
					intent.putExtra("position", position - 2);
					intent.putExtra("title", "行业动态");
					startActivityForResult(intent, REQUESCODE);

				} else if (dynamicListAdapter.getItem(position - 2).getArticle_type().equals("2")) { // 问卷
					Intent intent = new Intent(getActivity(), QuestionnaireSurveyActivity.class);
					intent.putExtra("article_id", dynamicListAdapter.getItem(position - 2).getArticle_id());
					startActivityForResult(intent, REQUESCODE);
				}
			}

		});

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadDynamicList(1);
				adFragment.refresh("25", true);
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: on page 2 of 4 this loads page 3; on page 4 of 4, or with no page info
				// yet, only the toast shows.
				if (modulePageInfo != null && modulePageInfo.getCurrent_page_num() < modulePageInfo.getTotal_page_num()) {
					loadDynamicList(modulePageInfo.getCurrent_page_num() + 1);
				} else {
					ViewUtils.showImageToast(getActivity(), "已经没有更多", false);
					// Here the refresh indicator is reset one second later through postDelayed,
					// not inline inside the refresh callback.
					pullToRefreshListView.postDelayed(new Runnable() {
						public void run() {
							pullToRefreshListView.onRefreshComplete();
						}

					}, 1000);
				}
			}

		});
	}

	/**
	 * 回调获取页面信息改变
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESCODE && resultCode == Activity.RESULT_OK) {
			ArrayList<Integer> supportedIds = data.getIntegerArrayListExtra("supporedIds");
			@SuppressWarnings("unchecked")
			HashMap<String, Integer> comments = (HashMap<String, Integer>) data.getSerializableExtra("comments");
		}
	}

	/**
	 * 获取当前界面的列表数据
	 */
	private void loadDynamicList(final int pageNum) {
		// Recreated on every call because the success callback later replaces the shared field, so
		// request parameters are always serialized with a default instance.
		gson = new Gson();
		RequestParams params = new RequestParams();
		Param param = ParamsFactory.getDynamicListParam(PersonUtil.getCurrentUserId(), classID, PAGELIMITNUM + "", pageNum + "");
		params.put("act", "newspaper.news.article.list");
		params.put("param", gson.toJson(param));

		HttpUtils utils = new HttpUtils();
		utils.configCurrentHttpCacheExpiry(10 * 1000);
		HttpClient.post("https://api.magazine.example/open_api/rest2.php", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A failed request only ends the refresh animation and keeps the existing rows and
				// page info.
				pullToRefreshListView.post(new Runnable() {
					public void run() {
						pullToRefreshListView.onRefreshComplete();
					}
				});
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				System.out.println("动态列表返回值" + responseBody);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseBody);
					statusInfo = gson.fromJson(jsonObject.getJSONObject("result").getString("status_info"), StatusInfo.class);
					// From here the field holds a Gson with HTML escaping disabled, which parses
					// page_info and the item list.
					gson = new GsonBuilder().disableHtmlEscaping().create();
					// Status code 100 means success; any other code shows the server's message and
					// leaves the list and page info unchanged.
					if (statusInfo.getStatus_code() != 100) {
						Toast.makeText(getActivity(), statusInfo.getStatus_message(), Toast.LENGTH_SHORT).show();
					} else {
						modulePageInfo = gson.fromJson(jsonObject.getJSONObject("result").getString("page_info"), new TypeToken<ModulePageInfo>() {
						}.getType());

						ArrayList<DynamicListInfo> dynamicListInfos = gson.fromJson(jsonObject.getJSONObject("result").getString("newspaper_news_title"),
								new TypeToken<ArrayList<DynamicListInfo>>() {
								}.getType());
						// Page 1 replaces the adapter's data, so a pull-down drops previously
						// loaded pages; later pages are appended.
						if (pageNum == 1) {
							dynamicListAdapter.setData(dynamicListInfos);
						} else {
							dynamicListAdapter.add(dynamicListInfos);
						}
					}

					// Runs for both success and error statuses, posted to the list view's message
					// queue.
					pullToRefreshListView.post(new Runnable() {
						public void run() {
							pullToRefreshListView.onRefreshComplete();
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call in initView.
		getActivity().unregisterReceiver(mReceiver);
	}
}
