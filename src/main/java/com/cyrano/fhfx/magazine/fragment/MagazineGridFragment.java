/*
 * Shows a paged, pull-to-refresh grid of magazines for one class id, taken from the fragment
 * arguments and loaded 10 per page from a remote endpoint. Pulling down reloads page 1 and
 * replaces the adapter data, while pulling up asks for the page after the last reply's page_info
 * and appends it. The shared index field is read when the request is built and again when the
 * reply arrives, to choose between replace and append, so it must be set before each
 * getDataFromNet call. A click copies every loaded row into a Columndetail list and opens
 * MagazineDirectoryActivity with that list plus the clicked item's fields.
 */
package com.cyrano.fhfx.magazine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyrano.fhfx.info.ModulePageInfo;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.magazine.activity.MagazineDirectoryActivity;
import com.cyrano.fhfx.magazine.adapter.MagazineGridAdapter;
import com.cyrano.fhfx.magazine.info.Columndetail;
import com.cyrano.fhfx.magazine.info.MagazineListInfo;
import com.cyrano.fhfx.utils.HttpClient;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MagazineGridFragment extends Fragment {
	private ModulePageInfo modulePageInfo;
	private MagazineGridAdapter adapter;
	private PullToRefreshGridView mGridview;
	private String classId;
	protected static Gson mGson = new GsonBuilder().disableHtmlEscaping()
			.create();
	private ArrayList<Columndetail> columndetails;
	private ArrayList<MagazineListInfo> mList;

	/**
	 * Scratch reference for the click loop; a new object is assigned on each pass, so the list
	 * never holds the same entry twice.
	 */
	Columndetail columndetail = null;

	/**
	 * One-based page number sent with each request; the value 1 also makes onSuccess replace the
	 * data instead of appending it.
	 */
	private int index = 1;
	private String userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_magazines, null);
		Bundle bundle = getArguments();
		initView(view, bundle);
		return view;
	}

	private void initView(View view, final Bundle bundle) {
		if (bundle != null) {
			// Without arguments classId stays null and is sent as null in the request parameters.
			classId = bundle.getString("id");
		}
		columndetails = new ArrayList<Columndetail>();
		userId = PersonUtil.getCurrentUserId();
		mGridview = (PullToRefreshGridView) view.findViewById(R.id.grid_magazine);
		// Starts with no data; onSuccess fills it through setData or addData.
		adapter = new MagazineGridAdapter(getActivity(), null);
		mGridview.setAdapter(adapter);
		// BOTH enables the pull-down and the pull-up gestures that the listener below handles.
		mGridview.setMode(PullToRefreshBase.Mode.BOTH);
		mGridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting to 1 makes onSuccess call setData, so earlier pages are dropped rather
				// than duplicated.
				index = 1;
				getDataFromNet();
			}

			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// modulePageInfo stays null until onSuccess parses page_info; until then pull-up asks
				// for page 1. The next page follows the last page that loaded, so a failed page is
				// asked again.
				if (modulePageInfo == null || modulePageInfo.getCurrent_page_num() < modulePageInfo.getTotal_page_num()) {
					// Example: with current_page_num 2 and total_page_num 5, index becomes 3 and
					// the reply is appended.
					index = modulePageInfo == null ? 1 : modulePageInfo.getCurrent_page_num() + 1;
					getDataFromNet();
				} else {
					
					// On the last page, such as 5 of 5, nothing is requested and the pull-up
					// indicator closes after 1000 ms.
					mGridview.postDelayed(new Runnable() {

						public void run() {
							mGridview.onRefreshComplete();
						}
					}, 1000);// 延迟1秒
				}
			}
		});

		
		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent();
				intent.setClass(getActivity(), MagazineDirectoryActivity.class);
				// rebuild the list on every click so entries are not duplicated
				columndetails.clear();
				// Walks every row in the adapter, so all pages appended so far are copied, not
				// only the rows on screen.
				for (int i = 0; i < adapter.getCount()	; i++) {
					  columndetail = new Columndetail();
					  columndetail.setItem_id(adapter.getItem(i).getMagazine_id());
					  columndetail.setItem_name(adapter.getItem(i).getMagazine_name());
					  columndetail.setLastest_id(adapter.getItem(i).getLastest_id());
					  columndetail.setLastest_image(adapter.getItem(i).getLastest_image());
					  columndetail.setLastest_volume(adapter.getItem(i).getLastest_volume());
					  
					  columndetails.add(columndetail);
								}
				
				// Goes in as a Serializable ArrayList, so Columndetail must also serialize for the
				// extra to be delivered.
				intent.putExtra("columndetails", columndetails);
				// The captured arguments bundle supplies the title; the rest of the extras
				// describe the clicked position.
				intent.putExtra("name", bundle.getString("name"));
				intent.putExtra("Lastest_image", adapter.getItem(position).getLastest_image());
				intent.putExtra("Item_name", adapter.getItem(position).getMagazine_name());
				intent.putExtra("Lastest_id", adapter.getItem(position).getLastest_id());
				intent.putExtra("Item_id", adapter.getItem(position).getMagazine_id());
				startActivity(intent);
			}
		});

		// Initial load with index still 1.
		getDataFromNet();
	}

	private void getDataFromNet() {

		// act selects the server operation; param carries JSON for user id, class id, page index
		// and a page size of 10.
		RequestParams params = new RequestParams();
		params.add("act", "magazine.class.items.get");
		params.add(
				"param",
				mGson.toJson(ParamsFactory.getMagazineClassResources(userId, classId,
						index, 10)));

		HttpClient.post("https://api.magazines.example/open_api/rest2.php", params,
				new TextHttpResponseHandler() {

					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						// Clears the refresh indicator on network failure; the next pull-up asks
						// for the failed page again.
						mGridview.onRefreshComplete();
					}

					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							JSONObject jsonObject = new JSONObject(responseString);
							// page_info is stored for the pull-up check; it changes even when
							// magazine_list is absent.
							modulePageInfo = mGson.fromJson(
									jsonObject.getJSONObject("result").getString(
											"page_info"),
									new TypeToken<ModulePageInfo>() {
									}.getType());
							mList = mGson.fromJson(
									jsonObject.getJSONObject("result").getString(
											"magazine_list"),
									new TypeToken<List<MagazineListInfo>>() {
									}.getType());
							Log.e("getNet", "----" + mList.size()+"---"+responseString);
							// index is read when the reply arrives, not when the request was sent.
							if (index == 1) {
								adapter.setData(mList);
							} else {
								adapter.addData(mList);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Also after a reply without page_info or magazine_list (a failure status).
						mGridview.onRefreshComplete();
					}
				});
	}

}
