/*
 * Shows a paged list of articles that match a search keyword, and loads more pages from the search
 * API when the user pulls up at the bottom of the list. The constructor puts the keyword, the
 * first page of results and its page info into the arguments bundle. initView reads them back and
 * wires up the list, the adapter and a broadcast receiver. loadData either shows the preloaded
 * page or fetches page 1. Each pull-up raises page_num and calls getMagazineDataFromNet, whose
 * success handler replaces mPageInfo, appends rows and switches between the normal, empty and
 * error views.
 */
package com.cyrano.fhfx.search.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyrano.fhfx.commen.BaseFragment;
import com.cyrano.fhfx.commen.NotifyBroadcastReceicver;
import com.cyrano.fhfx.info.ModulePageInfo;
import com.cyrano.fhfx.info.StatusInfo;
import com.cyrano.fhfx.info.params.Param;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.magazine.adapter.MagazineArticlesListAdapter;
import com.cyrano.fhfx.magazine.info.MagazineArticleListInfo;
import com.cyrano.fhfx.newspaper.NewspaperArticlesReadActivity;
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
public class SearchArticleFragment extends BaseFragment {

	/**
	 * Request code for the reader activity opened from a row tap.
	 */
	private static final int REQUEST_D = 4;

	/**
	 * 期刊内文章列表
	 */
	private PullToRefreshListView mListView;

	/**
	 * 期刊内文章适配器
	 */
	private MagazineArticlesListAdapter mAdapter;

	/**
	 * Search term restored from the arguments and sent with every page request.
	 */
	private String keyword;

	/**
	 * 接口返回的业务逻辑请求信息生成的PageInfo对象
	 */
	private ModulePageInfo mPageInfo;

	/**
	 * The current user's id, read once in initView and sent with each request.
	 */
	private String currentUserId;

	/**
	 * 请求的页码码
	 */
	private int page_num=1;

	private View nothing;
	/**
	 * Runs on the main thread. Message 1 is posted with a one-second delay when the last page is
	 * already loaded. It ends the pull spinner and shows a no-more-results toast, and onDestroy
	 * removes any pending one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mListView.onRefreshComplete();
				Toast.makeText(getActivity(), "已经没有更多", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * @param articleListInfos 接口返回的期刊文章信息列表
	 * @param mPageInfo 由接口返回的业务逻辑请求信息生成的PageInfo对象
	 */
	public SearchArticleFragment(String keyword,ArrayList<MagazineArticleListInfo> articleListInfos, ModulePageInfo mPageInfo) {
		// articleListInfos must be non-null, because it is logged here and loadData calls size()
		// on it. The page info goes into both the field and the arguments, so initView can restore
		// it.
		super();
		this.mPageInfo = mPageInfo;
		Bundle bundle = new Bundle();
		bundle.putString("keyword",keyword);
		bundle.putSerializable("data", articleListInfos);
		bundle.putSerializable("page_info", mPageInfo);
		setArguments(bundle);
		Log.e("加载文章", articleListInfos.toString());
	}

	/**
	 * Used when the framework re-creates the fragment; all state then comes from the restored
	 * arguments bundle.
	 */
	public SearchArticleFragment() {
		super();
	}

	@Override
	protected int getRootViewResId() {
		return R.layout.fragment_search_article;
	}

	@Override
	public void initView() {
		currentUserId = PersonUtil.getCurrentUserId(getActivity());
		keyword = getArguments().getString("keyword");
		// Replaces whatever the constructor stored with the copy in the arguments, so the paging
		// check in onRefresh still works after re-creation.
		mPageInfo = (ModulePageInfo) getArguments().getSerializable("page_info");
		mListView = (com.handmark.pulltorefresh.library.PullToRefreshListView) findViewById(R.id.layout_normal_fragment);
		// Only a pull-up at the end of the list fires onRefresh, so every refresh means "load the
		// next page".
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mAdapter = new MagazineArticlesListAdapter(true, getActivity());

		// Lets the base receiver update the adapter, then relays a searchArticleNotify broadcast
		// so SearchContentFragment redraws its article rows too.
		mReceiver = new NotifyBroadcastReceicver(mAdapter){
			@Override
			public void onReceive(Context context, Intent intent) {
				super.onReceive(context, intent);
				getActivity().sendBroadcast(new Intent("searchArticleNotify"));
			}

		};
		// Registered on the Activity and unregistered in onDestroy; the two calls must stay
		// paired.
		getActivity().registerReceiver(mReceiver, NotifyBroadcastReceicver.getIntentFilter());

		mListView.setAdapter(mAdapter);
		nothing = findViewById(R.id.layout_nothing);

	}

	@Override
	public void initEvent() {
		/**
		 * 列表上拉加载更多
		 */
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!Utils.isNetworkAvailable(getActivity())) {
					Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					// Compares the server's last page info, not page_num. With current page 2 of
					// 3, page_num becomes 3 and page 3 is requested; with page 3 of 3, the no-more
					// message is posted instead.
					if (mPageInfo.getCurrent_page_num() < mPageInfo.getTotal_page_num()) {
						page_num++;
						getMagazineDataFromNet();
					} else {
						mHandler.sendEmptyMessageDelayed(1, 1000);
					}
				}

			}
		});
		/**
		 * 每个文章条目的点击事件
		 */
		mListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The click position is one higher than the adapter index, so it is
						// reduced by one for both the start position and the title lookup. The
						// reader receives the whole loaded list.
						startActivityForResult(new Intent(getActivity(),NewspaperArticlesReadActivity.class)
								.putExtra("wherefrom", "search")
								.putExtra("position", position - 1)
								.putExtra("magazine_articles", mAdapter.getData())
								.putExtra("title", mAdapter.getItem(position-1).getItem_name()), REQUEST_D);
					}
				});
	}

	@Override
	public void loadData() {
		ArrayList<MagazineArticleListInfo> data = (ArrayList<MagazineArticleListInfo>) getArguments().getSerializable("data");
		// An empty preloaded page shows the empty view at once and requests page_num, which is
		// still 1 at this point.
		if(data.size()>0){
			mAdapter.setData(data);
			tryToShowNormalView();
		}else{
			showNothing();
			nothing.setVisibility(View.VISIBLE);
			getMagazineDataFromNet();
		}

	}

	private void getMagazineDataFromNet() {
		final RequestParams params = new RequestParams();
		// page_num is sent as text, so page 2 becomes "2".
		Param param = ParamsFactory.getSearchArticleList(currentUserId,keyword,page_num+"","10","1");
		params.put("act", "magazine.article.search.list");
		// The API takes an action name plus all search parameters serialized into one JSON string.
		params.put("param", mGson.toJson(param));
		HttpClient.post(getActivity(), "https://api.magazine.example/open_api/rest2.php", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String respondBody) {

						Log.i("sssssss", respondBody);
						try {
							JSONObject jsonObject = new JSONObject(respondBody);

							StatusInfo statusInfo = mGson.fromJson(
									jsonObject.getJSONObject("result").getString("status_info"),
									StatusInfo.class);


							// Only status 100 replaces mPageInfo and appends results; status 139
							// and other codes leave mPageInfo and the list as they were. The pull
							// spinner is completed on status 100 and in onFailure, so the other
							// outcomes, including a JSONException, leave it running.
							if (statusInfo.getStatus_code() == 100) {
								//100代表请求分页数据成功，正常返回数据
								mPageInfo = mGson.fromJson(
										jsonObject.getJSONObject("result").getString("page_info"),
										new TypeToken<ModulePageInfo>() {}.getType());

								// Rows are appended, not replaced, so the list grows by one page
								// per successful pull.
								List<MagazineArticleListInfo> articlelist=mGson.fromJson(
										jsonObject.getJSONObject("result").getString("magazine_article_list"),
										new TypeToken<List<MagazineArticleListInfo>>() {}.getType());
								mAdapter.add(articlelist);
								nothing.setVisibility(View.GONE);
								tryToShowNormalView();
								mListView.onRefreshComplete();

							}else if(statusInfo.getStatus_code() ==139){
								//139代表用户请求当前页面时没有查询到返回数据
								showNothing();
								nothing.setVisibility(View.VISIBLE);
							}else {
								//获取失败
								nothing.setVisibility(View.GONE);
								showErrorView();
							}

						} catch (JSONException e) {
							// A malformed body is only logged, and no view changes.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// On a network or HTTP failure, a toast is shown and the pull spinner is
						// stopped.
						Toast.makeText(getActivity(), "网络异常，请重试", Toast.LENGTH_SHORT)
								.show();
						mListView.onRefreshComplete();
					}
				});
	}

	/**
	 * 文章通知广播监听
	 */
	private BroadcastReceiver mReceiver;

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mReceiver);
		// A pending "no more" message would toast without an Activity.
		mHandler.removeMessages(1);
	}
}
