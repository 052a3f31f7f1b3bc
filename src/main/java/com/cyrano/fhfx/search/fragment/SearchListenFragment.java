/*
 * Shows audio search results for one keyword in a grid that loads more items when pulled up from
 * the bottom. The constructor puts the first page and its page info in the arguments Bundle, and
 * initView reads them back. loadData fills the grid from that first page, or requests a page from
 * the server itself when the first page is empty. Each later request asks for the page after
 * mPageInfo's current one, and each successful reply replaces mPageInfo, so the next pull asks for
 * the page after that.
 */
package com.cyrano.fhfx.search.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyrano.fhfx.commen.BaseFragment;
import com.cyrano.fhfx.info.ModulePageInfo;
import com.cyrano.fhfx.info.StatusInfo;
import com.cyrano.fhfx.info.params.Param;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.listen.activity.ListenPlayerActivity;
import com.cyrano.fhfx.listen.adapter.ListenItemGridAdapter;
import com.cyrano.fhfx.listen.info.ListenItemInfo;
import com.cyrano.fhfx.utils.HttpClient;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.utils.Utils;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SearchListenFragment extends BaseFragment {

	private PullToRefreshGridView mListView;
	private View nothing;

	/**
	 * Replaced as a whole by each successful reply; its current and total page numbers decide
	 * whether a pull-up fetches more or only reports the end.
	 */
	private ModulePageInfo mPageInfo;
	private ListenItemGridAdapter mAdapter;
	private String keyword;
	private String currentUserId;

	public SearchListenFragment() {

	}

	/**
	 * The keyword, first page and mPageInfo go into the arguments Bundle, so a fragment the system
	 * recreates with the no-argument constructor still has its page info.
	 */
	public SearchListenFragment(String keyword,
			ArrayList<ListenItemInfo> listenItemInfos, ModulePageInfo mPageInfo) {
		this.mPageInfo = mPageInfo;
		Bundle bundle = new Bundle();
		bundle.putString("keyword", keyword);
		bundle.putSerializable("data", listenItemInfos);
		bundle.putSerializable("page_info", mPageInfo);
		this.setArguments(bundle);
	}

	@Override
	protected int getRootViewResId() {
		return R.layout.fragment_search_listen;
	}

	@Override
	public void initView() {
		currentUserId = PersonUtil.getCurrentUserId(getActivity());
		keyword = getArguments().getString("keyword");
		mPageInfo = (ModulePageInfo) getArguments().getSerializable("page_info");
		mListView = (PullToRefreshGridView) findViewById(R.id.layout_normal_fragment);
		// Only pulling up from the end is enabled, so the empty onPullDownToRefresh is never
		// needed.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mAdapter = new ListenItemGridAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		nothing = findViewById(R.id.layout_nothing);
	}

	@Override
	public void initEvent() {
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						if (!Utils.isNetworkAvailable(getActivity())) {
							Toast.makeText(getActivity(),
									"网络异常，请检查网络", Toast.LENGTH_SHORT).show();
							return;
						}
						// Example: at page 2 of 3, page 3 is fetched; at page 3 of 3, the end
						// message is posted instead.
						if (mPageInfo.getCurrent_page_num() < mPageInfo
								.getTotal_page_num()) {
							getListenDataFromNet();
						} else {
							// Message 1 reaches mHandler one second later, which shows the end
							// toast and then completes the refresh, so the loading footer stays
							// visible for that second.
							mHandler.sendEmptyMessageDelayed(1, 1000);
						}
					}
				});

		mListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The position indexes mAdapter directly, the same adapter the grid was
						// given in initView.
						startActivity(new Intent(getActivity(),
								ListenPlayerActivity.class).putExtra(
								"itemInfo", mAdapter.getItem(position)));
					}
				});

	}

	@Override
	public void loadData() {
		// Reads the first page saved by the constructor; mAdapter and nothing must already be set
		// by initView.
		List<ListenItemInfo> list = (List<ListenItemInfo>) getArguments()
				.getSerializable("data");
		if (list.size() > 0) {
			mAdapter.set(list);
			tryToShowNormalView();
		} else {
			// With no first page, the empty layout is shown and a request is made at once for
			// current page plus one.
			showNothing();
			nothing.setVisibility(View.VISIBLE);
			getListenDataFromNet();
		}
	}

	/**
	 * Only message 1 is handled; any other what value is ignored.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(getActivity(), "已经没有更多", Toast.LENGTH_SHORT)
						.show();
				mListView.onRefreshComplete();
				break;
			}
		};
	};

	private void getListenDataFromNet() {
		RequestParams params = new RequestParams();
		// Requests the page after the current one, ten items per page; for example, current page 1
		// sends "2".
		Param param = ParamsFactory.getSearchAudioList(currentUserId, keyword,
				(mPageInfo.getCurrent_page_num() + 1) + "", "10");
		params.put("act", "audio.item.search.list");
		params.put("param", mGson.toJson(param));
		HttpClient.post(getActivity(), "https://api.books.example/open_api/rest2.php", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String respondBody) {
						try {
							JSONObject jsonObject = new JSONObject(respondBody);
							StatusInfo statusInfo = mGson.fromJson(jsonObject
									.getJSONObject("result").getString(
											"status_info"), StatusInfo.class);
							// Only status 100 has its page info and items read; 139 shows the
							// empty layout and any other code the error view.
							if (statusInfo.getStatus_code() == 100) {
								mPageInfo = mGson.fromJson(jsonObject
										.getJSONObject("result").getString(
												"page_info"),
										new TypeToken<ModulePageInfo>() {
										}.getType());
								List<ListenItemInfo> infos = mGson.fromJson(
										jsonObject.getJSONObject("result")
												.getString("audio_list"),
										new TypeToken<List<ListenItemInfo>>() {
										}.getType());
								// Items are appended, so earlier pages stay in the grid; the
								// normal view is shown only when this page has items, so an empty
								// reply to the first request leaves the empty layout up.
								mAdapter.addAll(infos);
								if (infos.size() > 0) {
									tryToShowNormalView();
								}
								mListView.onRefreshComplete();
							} else if (statusInfo.getStatus_code() == 139) {
								showNothing();
								nothing.setVisibility(View.VISIBLE);
							} else {
								showErrorView();
							}
						} catch (JSONException e) {
							// A malformed body is only printed; mPageInfo and the grid stay
							// unchanged.
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(getActivity(), "网络异常，请重试",
								Toast.LENGTH_SHORT).show();
						// Completing the refresh after a failure lets the user pull again to
						// retry.
						mListView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A pending "no more" message would toast without an Activity.
		mHandler.removeMessages(1);
	}
}
