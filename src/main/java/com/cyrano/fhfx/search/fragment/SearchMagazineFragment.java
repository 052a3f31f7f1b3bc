/*
 * Shows magazine search results for one keyword in a grid that loads more items on pull-up. The
 * grid starts with a first page passed in the arguments Bundle, and later pages come from POST
 * requests. mPageInfo drives paging: each request asks for its current page plus one, and each
 * successful reply replaces it with the server's page info. searchMagazineListInfos holds the list
 * loaded last. A tap turns that list into Columndetail entries and passes them, with the tapped
 * item's own fields, to MagazineDirectoryActivity.
 */
package com.cyrano.fhfx.search.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyrano.fhfx.adapter.MagazineListAdapter;
import com.cyrano.fhfx.commen.BaseFragment;
import com.cyrano.fhfx.info.ModulePageInfo;
import com.cyrano.fhfx.info.StatusInfo;
import com.cyrano.fhfx.info.params.Param;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.magazine.activity.MagazineDirectoryActivity;
import com.cyrano.fhfx.magazine.adapter.MagazineGridAdapter;
import com.cyrano.fhfx.magazine.info.Columndetail;
import com.cyrano.fhfx.magazine.info.MagazineListInfo;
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
public class SearchMagazineFragment extends BaseFragment {

	private PullToRefreshGridView mListView;
	private MagazineListAdapter mAdapter;
	private MagazineGridAdapter magazineAdapter;
	private String currentUserId;
	private String keyword;
	private ModulePageInfo mPageInfo;
	/**
	 * Starts as the arguments' first page and is then replaced, not extended, by each fetched
	 * page. magazineAdapter gathers every page, so the click handler's list and the grid can hold
	 * different items.
	 */
	private ArrayList<MagazineListInfo> searchMagazineListInfos = new ArrayList<MagazineListInfo>();
	private View nothing;
	/**
	 * Cleared and rebuilt from searchMagazineListInfos on every tap.
	 */
	private ArrayList<Columndetail> columndetails;
	/**
	 * Reassigned to a new object for each entry in the click loop, so every list element is a
	 * separate instance.
	 */
	Columndetail columndetail = null;

	public SearchMagazineFragment() {

	}

	/**
	 * As in the audio tab, mPageInfo is also kept in the arguments, so a fragment the system
	 * recreates pages on from the same page.
	 */
	public SearchMagazineFragment(String keyword,
			ArrayList<MagazineListInfo> magazineListInfos, ModulePageInfo mPageInfo) {
		this.mPageInfo = mPageInfo;
		Bundle bundle = new Bundle();
		bundle.putString("keyword", keyword);
		bundle.putSerializable("data", magazineListInfos);
		bundle.putSerializable("page_info", mPageInfo);
		this.setArguments(bundle);
	}

	@Override
	protected int getRootViewResId() {
		return R.layout.fragment_search_magazine;
	}

	@Override
	public void initView() {
		columndetails = new ArrayList<Columndetail>();
		currentUserId = PersonUtil.getCurrentUserId(getActivity());
		keyword = getArguments().getString("keyword");
		mPageInfo = (ModulePageInfo) getArguments().getSerializable("page_info");
		// Without saved page info, a default at page 1 is built, so the first request asks for
		// page 2.
		if (mPageInfo == null) {
			mPageInfo = new ModulePageInfo();
			mPageInfo.setCurrent_page_num(1);
		}
		mListView = (PullToRefreshGridView) findViewById(R.id.layout_normal_fragment);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mAdapter = new MagazineListAdapter(getActivity());
		magazineAdapter = new MagazineGridAdapter(getActivity(),
				null);
		// The grid is bound to magazineAdapter, created here with null as its second argument and
		// filled later by loadData's setData or a reply's addData.
		mListView.setAdapter(magazineAdapter);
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
						// The next page is fetched while current is strictly below total.
						if (mPageInfo.getCurrent_page_num() < mPageInfo
								.getTotal_page_num()) {
							getMagazineDataFromNet();
						} else {
							// Unlike the audio tab, the end toast and the refresh completion
							// happen at once, not through a delayed message.
							Toast.makeText(getActivity(), "已经没有更多",
									Toast.LENGTH_SHORT).show();
							mListView.onRefreshComplete();
						}

					}
				});

		mListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								MagazineDirectoryActivity.class);
						// The loop copies the id, name, latest id and latest image from every
						// listed magazine, not only the tapped one.
						columndetails.clear();
						for (int i = 0; i < searchMagazineListInfos.size(); i++) {
							columndetail = new Columndetail();
							columndetail
									.setItem_id(searchMagazineListInfos.get(i)
											.getMagazine_id());
							columndetail
									.setItem_name(searchMagazineListInfos.get(i)
											.getMagazine_name());
							columndetail
									.setLastest_id(searchMagazineListInfos
											.get(i).getLastest_id());
							columndetail.setLastest_image(searchMagazineListInfos
									.get(i).getLastest_image());
							columndetails.add(columndetail);
						}
						intent.putExtra("columndetails", columndetails);
						// Three or more entries send the title 推荐期刊; one or two send an empty
						// name. For example, a first page of 2 magazines gives "".
						if (columndetails.size() > 2) {
							intent.putExtra("name", "推荐期刊");
						} else {
							intent.putExtra("name", "");
						}
						// The tapped item's fields are read from magazineAdapter by position.
						// After paging, this can be an item that is missing from columndetails,
						// because that list covers only the last loaded page.
						intent.putExtra("Lastest_image", magazineAdapter
								.getItem(position).getLastest_image());
						intent.putExtra("isBook", true);
						intent.putExtra("Item_name", magazineAdapter
								.getItem(position).getMagazine_name());
						intent.putExtra("Lastest_id", magazineAdapter
								.getItem(position).getLastest_id());
						intent.putExtra("Item_id", magazineAdapter
								.getItem(position).getMagazine_id());
						startActivity(intent);
					}
				});

	}

	@Override
	public void loadData() {
		searchMagazineListInfos = (ArrayList<MagazineListInfo>) getArguments()
				.getSerializable("data");
		// The normal view is shown before the data is checked; an empty first page then switches
		// to the empty layout and starts a request.
		nothing.setVisibility(View.GONE);
		tryToShowNormalView();
		if (searchMagazineListInfos.size() > 0) {
			magazineAdapter.setData(searchMagazineListInfos);
		} else {
			showNothing();
			nothing.setVisibility(View.VISIBLE);
			getMagazineDataFromNet();
		}
	}

	private void getMagazineDataFromNet() {
		RequestParams params = new RequestParams();
		// Asks for the page after the current one, ten items per page; the third argument is
		// always "0" in this call.
		Param param = ParamsFactory.getSearchMagazineList(currentUserId,
				keyword, "0", (mPageInfo.getCurrent_page_num() + 1) + "", "10");

		params.put("act", "magazine.item.search.list");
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
							if (statusInfo.getStatus_code() == 100) {
								mPageInfo = mGson.fromJson(jsonObject
										.getJSONObject("result").getString(
												"page_info"),
										new TypeToken<ModulePageInfo>() {
										}.getType());
								// Overwrites the list field with this page alone, while addData
								// appends the same page to what the grid already shows.
								searchMagazineListInfos = mGson.fromJson(
										jsonObject.getJSONObject("result")
												.getString("magazine_list"),
										new TypeToken<List<MagazineListInfo>>() {
										}.getType());
								magazineAdapter
										.addData(searchMagazineListInfos);
								// On status 100 the normal view is shown even when the page is
								// empty, where the audio tab keeps the empty layout.
								nothing.setVisibility(View.GONE);
								tryToShowNormalView();
								mListView.onRefreshComplete();

							} else if (statusInfo.getStatus_code() == 139) {
								showNothing();
								nothing.setVisibility(View.VISIBLE);
							} else {
								// Hides the empty layout before the error view is shown.
								nothing.setVisibility(View.GONE);
								showErrorView();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(getActivity(), "网络异常，请重试",
								Toast.LENGTH_SHORT).show();
						// Completing the refresh after a failure lets another pull-up retry the
						// same page, since mPageInfo is unchanged.
						mListView.onRefreshComplete();
					}
				});
	}

}
