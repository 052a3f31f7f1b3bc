/*
 * Shows one column of magazines in a pull-to-refresh grid, loading pages from a REST endpoint with
 * the column id and title taken from the launching Intent. Pulling down reloads page 1. Pulling up
 * asks for the page after the last one loaded, or shows a toast once the saved page info says the
 * last page is reached. Each status-100 reply is parsed with Gson into items and page info: page 1
 * replaces the adapter data and the all list, and later pages are appended to both, so all keeps
 * the grid's order. Tapping a cell opens MagazineDirectoryActivity with the whole list and that
 * cell's fields.
 */
package com.cyrano.fhfx.magazine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyrano.fhfx.info.ModulePageInfo;
import com.cyrano.fhfx.info.StatusInfo;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.magazine.adapter.MagazineAdapter;
import com.cyrano.fhfx.magazine.info.Columndetail;
import com.cyrano.fhfx.utils.HttpClient;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门推荐
 */

public class MagazineGrid extends Activity {
	private static final String TAG = "MagazineGrid";
	protected static Gson mGson =  new GsonBuilder().disableHtmlEscaping().create();
	private PullToRefreshGridView mGridView;
	private ArrayList<Columndetail> infos;
	private MagazineAdapter adapter;

	private boolean isBottom;
	/**
	 * Page number sent by getMagazineList; onSuccess reads it to choose between replacing (1) and
	 * appending (any other page).
	 */
	private int index = 1;
	private String column_id;
	private TextView txt_title;
	/**
	 * Page info from the last status-100 reply; while it is null, a pull-up asks for page 1.
	 */
	private ModulePageInfo modulePageInfo;
	/**
	 * Items in grid order; the item-click handler indexes it by grid position, so it has to change
	 * together with the adapter.
	 */
	private ArrayList<Columndetail> all;
	private String Item_id;
	private String Lastest_image;
	private String Lastest_id;
	private String Item_name;
	private TextView tv_name;
	Message msg = new Message();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_magazine);
		initView();
	}

	// 初始化view
	private void initView() {
		all = new ArrayList<Columndetail>();
		mGridView = (PullToRefreshGridView) findViewById(R.id.mgridview);
		mGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// 下拉刷新，重新获取数据

				index = 1;
				// Setting index to 1 first makes onSuccess replace the grid rather than append to
				// it.
				getMagazineList(column_id);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// 上拉加载更多
				if (modulePageInfo != null && modulePageInfo.getCurrent_page_num() >= modulePageInfo
						.getTotal_page_num()) {
						// At the last page nothing is fetched; the toast and the closing of the
						// pull indicator both run 1000 ms later.
						mGridView.postDelayed(
								new Runnable() {
									@Override
									public void run() {										
										Toast.makeText(MagazineGrid.this, "已经是全部数据", Toast.LENGTH_SHORT)
												.show();
										mGridView.onRefreshComplete();

									}

								}, 1000);
				} else {
					
					// The next page follows the last page that loaded, so a failed page is asked
					// again; with none loaded yet that is page 1.
					index = modulePageInfo == null ? 1 : modulePageInfo.getCurrent_page_num() + 1;
					getMagazineList(column_id);

				}
			}
		});

		// Without extras, column_id stays null, the request goes out with it, and the two header
		// texts stay as the layout has them.
		if (getIntent().getExtras() != null) {
			column_id = getIntent().getExtras().getString("column_id");
			txt_title = (TextView) findViewById(R.id.txt_title);

			txt_title.setText(getIntent().getExtras().getString("title") + "");
			tv_name = (TextView) findViewById(R.id.tv_name);
			if (column_id.equals("81")) {
				System.out.println("ppppp最新杂志");
				tv_name.setText("最新杂志，新鲜上架");
			} else if (column_id.equals("80")) {
				System.out.println("ppppp五星名刊");
				tv_name.setText("五星名刊");
			} else {
				System.out.println("ppppp热门推荐");
				tv_name.setText("热门推荐");
			}
			
		}
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(MagazineGrid.this,
						MagazineDirectoryActivity.class);
				intent.putExtra("name", getIntent().getExtras().getString(
						"title"));
				// The list is put as a Serializable extra, so its elements must serialize when the
				// Intent is sent; the four single-item extras come from the same position.
				intent.putExtra("columndetails", all);

				intent.putExtra("Lastest_image", all.get(position)
						.getLastest_image());

				intent.putExtra("Item_name", all.get(position).getItem_name());

				intent.putExtra("Lastest_id", all.get(position).getLastest_id());

				intent.putExtra("Item_id", all.get(position).getItem_id());
				startActivity(intent);
			}

		});

		adapter = new MagazineAdapter(MagazineGrid.this, null, -1);
		mGridView.setAdapter(adapter);

		getMagazineList(column_id);

	}

	//获取热门推荐等数据
	/**
	 * 
	 * @param column_id
	 *            细分Id
	 */
	public void getMagazineList(String column_id) {
		RequestParams reqParams = new RequestParams();
		// A form post: act names the call, and param holds the Gson JSON of the column id and the
		// page number, with the page sent as a string.
		reqParams.put("act", "magazine.push.list.get");
		reqParams.put("param", mGson.toJson(ParamsFactory
				.getMagazineList(column_id, index+"")));
		HttpClient.post("https://api.reader.example/open_api/rest2.php", reqParams,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {

						try {
							JSONObject jsonObject = new JSONObject(responseString);
							StatusInfo staInfo = mGson.fromJson(jsonObject
									.getJSONObject("result").getString(
											"status_info"), StatusInfo.class);
							// Only status 100 changes the grid; any other code is told and leaves
							// it unchanged.
							if (staInfo.getStatus_code() == 100) {
								infos = mGson
										.fromJson(
												jsonObject.getJSONObject("result")
														.getJSONObject(
																"column_info")
														.getString(
																"columndetail"),
												new TypeToken<ArrayList<Columndetail>>() {
												}.getType());

								modulePageInfo = mGson
										.fromJson(
												jsonObject.getJSONObject("result")
														.getString("page_info"),
												new TypeToken<ModulePageInfo>() {
												}.getType());

								getPageNum();

								// Page 1 replaces and later pages append, in the adapter and in
								// all alike; for example, pages 1 and 2 of 10 items give 20 cells,
								// and a pull-down brings them back to the 10 of page 1.
								if (index == 1) {
									adapter.setData(infos);
									all.clear();
									all.addAll(infos);
								} else {

									adapter.addData(infos);
									all.addAll(infos);
								}
							} else {
								Toast.makeText(MagazineGrid.this, staInfo.getStatus_message(), Toast.LENGTH_SHORT).show();
							}


						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Placed after the catch, this closes the pull indicator for a parsed
						// reply, a non-100 status and malformed JSON alike.
						mGridView.onRefreshComplete();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						System.out.println("arg2" + responseString);
						// index is left as it was; the next pull-up recomputes it from
						// modulePageInfo.
						Toast.makeText(MagazineGrid.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
						mGridView.onRefreshComplete();
					}

				});

	}

	/**
	 * Gives the page after the current one, or 0 with isBottom set once the current page reaches
	 * the total: current 2 of 5 gives 3, and current 5 of 5 gives 0.
	 */
	private int getPageNum() {
		int cpn = modulePageInfo.getCurrent_page_num();
		int tpn = modulePageInfo.getTotal_page_num();

		if (cpn >= tpn) {
			isBottom = true;
			return 0;
		}
		return ++cpn;
	}

	public void onBack(View view) {
		onBackPressed();
	}

}
