/*
 * Shows a pull-to-refresh list of past newspaper issues, fetched page by page from a remote
 * endpoint, and opens the reader for a tapped issue. Creating the view loads the first page.
 * Pulling down reloads the first page and replaces the list, while pulling up requests the page
 * after the current one in modulePageInfo and appends it. The network callback parses the JSON,
 * keeps the returned page info, updates the shared list and posts a message to mHandler, which
 * refreshes the adapter and closes the refresh indicator. Once the last page is reached, isBottom
 * stops further pull-up requests until a pull-down clears it.
 */
package com.cyrano.fhfx.newspaper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyrano.fhfx.info.ModulePageInfo;
import com.cyrano.fhfx.info.StatusInfo;
import com.cyrano.fhfx.info.params.Param;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.newspaper.adapter.NewspaperHistoryListAdapter;
import com.cyrano.fhfx.newspaper.bean.NewspaperHistoryListInfo;
import com.cyrano.fhfx.utils.HttpClient;
import com.cyrano.fhfx.utils.NewPermissionUtils;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.utils.Utils;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewspagerHistoryFragment extends Fragment {
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView ;
	private Gson gson;
	private StatusInfo statusInfo;
	private ModulePageInfo modulePageInfo;
	/**
	 * Set to true when a pull-down returns the same first item the list already shows, meaning the
	 * first page has no new issue at its top.
	 */
	private boolean isNews =false;
	/**
	 * Becomes true in getPageNum once the current page is the last one, and false again after each
	 * successful pull-down.
	 */
	private boolean isBottom =false;
	/**
	 * The two codes are mHandler message types; both refresh the adapter and end the refresh
	 * animation.
	 */
	private final int DOWNREFRESHSUCCESS =1;
	private final int UPREFRESHSUCCESS =2;

	/**
	 * The adapter is built on this same list object, so items added or cleared here appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<NewspaperHistoryListInfo> newspaperHistoryListInfos;
	private NewspaperHistoryListAdapter newspaperHistoryListAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.fragment_newspaper_history, container ,false);
		initView(view);
		initEven();
		return view;
	}
	
	 private void initView(View view) {
		 pullToRefreshListView=(PullToRefreshListView)view.findViewById(R.id. listview_newspaper_history);
		 listView=pullToRefreshListView.getRefreshableView();
		// BOTH enables pull-down and pull-up gestures, and the listener set in initEven routes
		// each one to its load mode.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		newspaperHistoryListInfos =new ArrayList<NewspaperHistoryListInfo>();
		newspaperHistoryListAdapter = new NewspaperHistoryListAdapter(getActivity(), newspaperHistoryListInfos);
		pullToRefreshListView.setAdapter(newspaperHistoryListAdapter);
		// On a fresh fragment isBottom is false, so the first page is always requested here.
		if(!isBottom){
			loadHistoryListInfo(61);	
		}else{
			mHandler.sendEmptyMessage(UPREFRESHSUCCESS);
		}
		}

	private void initEven() {
		 pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

	            @Override
	            public void onPullDownToRefresh(
	                    PullToRefreshBase<ListView> refreshView) {
	            	// Without a network no request is made and the pull is ended at once.
	            	boolean haveNet= Utils.isNetworkAvailable(getActivity());
					if(haveNet){
						loadHistoryListInfo(61);		 
					}else{
						pullToRefreshListView.onRefreshComplete();
					}
	                 }

	            @Override
	            public void onPullUpToRefresh(
	                    PullToRefreshBase<ListView> refreshView) {
	            	boolean haveNet= Utils.isNetworkAvailable(getActivity());
					if(haveNet){
					// Past the last page no request is sent, and the message only refreshes the
					// adapter and closes the indicator.
					if(!isBottom){
					loadHistoryListInfo(62);	
					}else{
						mHandler.sendEmptyMessage(UPREFRESHSUCCESS);
					}
					}else{
						pullToRefreshListView.onRefreshComplete();
					}
	            }
	        });
		 pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					if(!PersonUtil.isLogin()){
						Utils.showMessageDialog(getActivity(), "\u8bf7\u5148\u767b\u5f55\u518d\u9605\u8bfb\u54e6", "\u53bb\u767b\u5f55",1);
						return;
					}
					else if(!NewPermissionUtils.hasHistorySelfResourceReadPermission(position)){
						Utils.showMessageDialog(getActivity(), "\u60a8\u8fd8\u6ca1\u6709\u9605\u8bfb\u6743\u9650\uff0c\u5feb\u53bb\u6fc0\u6d3b\u5427", "\u7acb\u5373\u6fc0\u6d3b",2);
						return;
					}else {
						// the list view's first row is the pull-to-refresh header
						NewspaperHistoryListInfo newspaperHistoryListInfo=newspaperHistoryListAdapter.getItem(position-1);
						Intent intent =new Intent(getActivity(),NewspaperHistoryReadActivity.class).putExtra("itemId", newspaperHistoryListInfo.getItem_id()).putExtra("title", newspaperHistoryListInfo.getVolume());
					     startActivity(intent);
					}
					

				}
			});
		
	}
	/**
	 * Returns the next page number, for example current 2 of 5 gives 3. At current 5 of 5 it sets
	 * isBottom and returns 0.
	 */
	private int  getPageNum(){
		int currPage = modulePageInfo.getCurrent_page_num();
		int totalPage =modulePageInfo.getTotal_page_num();
		int pageNum = 0;
		if(currPage>=totalPage){
			isBottom =true;
		}else{
			pageNum=(currPage + 1);
		}
		return pageNum;
	}
	// state 61: pull-down refresh (first page), 62: pull-up load of the next page
	private void loadHistoryListInfo(final int state){
		gson = new Gson();
		gson = new GsonBuilder().disableHtmlEscaping().create();
		RequestParams params = new RequestParams();
		Param param = null;
		switch (state) {
		case 61:
			param = ParamsFactory.getNewsHistoryParam(PersonUtil.getCurrentUserId(), "10",
					"1");
			break;
		case 62:
			// Until the first response arrives, modulePageInfo is null, so a pull-up then asks for
			// page 1.
			if(modulePageInfo !=null){
				param = ParamsFactory.getNewsHistoryParam(PersonUtil.getCurrentUserId(), "10",
						getPageNum()+"");
				}else{
					param = ParamsFactory.getNewsHistoryParam(PersonUtil.getCurrentUserId(), "10",
							"1");
					}
		   break;
		}
		params.put("act",  "newspaper.history.items.get");
		params.put("param",  gson.toJson(param));
		System.out.println("往期列表接口"+"https://api.reader.example/open_api/rest2.php"+"?"+"act"+"="+ "newspaper.history.items.get"+"&"+"param"+"="+gson.toJson(param));
		HttpClient.post("https://api.reader.example/open_api/rest2.php", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode,
							Header[] headers, String responseString) {
						System.out.println("往期列表接口返回值"+responseString);
						try {
							JSONObject jsonObject = new JSONObject(responseString);
							statusInfo = gson.fromJson(jsonObject.getJSONObject("result").getString("status_info"), StatusInfo.class);
							// Only status code 100 updates the page info and the list. Any other
							// code leaves both as they were.
							if(statusInfo.getStatus_code()==100){
								modulePageInfo = gson.fromJson(jsonObject.getJSONObject("result").getString("page_info"), new TypeToken<ModulePageInfo>(){}.getType());
								switch (state) {
								case 61:
								ArrayList<NewspaperHistoryListInfo> list_down = gson.fromJson(jsonObject.getJSONObject("result").getString("history_item_list"),new TypeToken<ArrayList<NewspaperHistoryListInfo>>() {}.getType());
								// Comparing item ids against the old first entry needs a non-empty
								// list. An empty old list or empty result counts as changed.
								if(newspaperHistoryListInfos.size()!=0){
								if(!list_down.isEmpty() && list_down.get(0).getItem_id().equals(newspaperHistoryListInfos.get(0).getItem_id())){
									isNews=true;
								}else{
									isNews=false;
								}
								}else{
									isNews=false;
								}
								// Clearing and refilling the same list object keeps the adapter
								// and the field pointing at one shared list.
								newspaperHistoryListInfos.clear();
								// A fresh first page makes pull-up loading possible again.
								isBottom =false;
								newspaperHistoryListInfos.addAll(list_down);
								newspaperHistoryListAdapter = new NewspaperHistoryListAdapter(getActivity(), newspaperHistoryListInfos);
								pullToRefreshListView.setAdapter(newspaperHistoryListAdapter);
								mHandler.sendEmptyMessage(DOWNREFRESHSUCCESS);
								break;
								case 62:
									ArrayList<NewspaperHistoryListInfo> list_up = gson.fromJson(jsonObject.getJSONObject("result").getString("history_item_list"),new TypeToken<ArrayList<NewspaperHistoryListInfo>>() {}.getType());
									// If getPageNum has just reached the last page, the request
									// asked for page 0 and its items are not appended.
									if(!isBottom){
									newspaperHistoryListInfos.addAll(list_up);
									}
									mHandler.sendEmptyMessage(UPREFRESHSUCCESS);
								break;
								}
							}
							// The refresh indicator is closed here, whatever the status_code, and
							// again by the handler message after a success.
							pullToRefreshListView.onRefreshComplete();
						} catch (JSONException e) {
							e.printStackTrace();
							 // A malformed response still sends this message, so the adapter is
							 // refreshed and the pull indicator closes.
							 mHandler.sendEmptyMessage(UPREFRESHSUCCESS);
						}
					
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers, String responseString, Throwable throwable) {
						// On an HTTP failure the list and page info keep their previous state, and
						// only the indicator is closed.
						pullToRefreshListView.onRefreshComplete();
					}
				});
	}
	/**
	 * Created without an explicit Looper, this Handler delivers messages on the thread that built
	 * the fragment, where the list view is updated.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A pull-down closes the indicator before notifying the adapter. A pull-up notifies
			// first, then closes it.
			case DOWNREFRESHSUCCESS:
				pullToRefreshListView.onRefreshComplete();
				newspaperHistoryListAdapter.notifyDataSetChanged();
				break;
			case UPREFRESHSUCCESS:
				newspaperHistoryListAdapter.notifyDataSetChanged();
				pullToRefreshListView.onRefreshComplete();
				break;
			}
		}
	};


}
