/*
 * Shows a magazine's past issues grouped by year. onCreate runs initView before
 * getMagazineHistory, because the request uses the magazine_id that initView reads from the Intent
 * extras. A successful reply's history_item_list becomes the list's data through a new
 * HistoryAdapter, with the first year opened. A failed request leaves the list as it was and shows
 * no message.
 */
package com.cyrano.fhfx.magazine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.magazine.adapter.HistoryAdapter;
import com.cyrano.fhfx.magazine.info.HistoryItemList;
import com.cyrano.fhfx.utils.HttpClient;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MagazineHistoryActivity extends Activity{
	
	private PullToRefreshListView mlistview;
	
	protected static Gson mGson =  new GsonBuilder().disableHtmlEscaping().create();
	
	private TextView txt_title;
	private ArrayList<HistoryItemList> historyItemList;
	private HistoryAdapter adapter;
	private String magazine_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_magazine_history);
		
		initView();
		getMagazineHistory();
	}

	private void initView() {
			txt_title = (TextView) findViewById(R.id.txt_title);
			// The launching Intent must carry extras; title and magazine_id are both read from
			// them.
			txt_title.setText(getIntent().getExtras().getString("title"));
			
			magazine_id = getIntent().getExtras().getString("magazine_id");
			
			mlistview = (PullToRefreshListView) findViewById(R.id.mlistview);
			
	}
	
	/**
	 * 往期推荐
	 */
	private void getMagazineHistory(){
		RequestParams reqParams = new RequestParams();
		reqParams.put("act", "magazine.history.items.year.get");
		
		reqParams.add("param", mGson.toJson(ParamsFactory
				.getMagazineHistory(magazine_id)));
		HttpClient.post("https://api.reader.example/open_api/rest2.php" , reqParams,
				new TextHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							JSONObject jsonObject = new JSONObject(responseString);
							
						
								// Gson builds an ArrayList for a List type by default, which is
								// what lets the result go into the ArrayList field.
								historyItemList = mGson.fromJson(jsonObject.getJSONObject("result").getString("history_item_list"), new TypeToken<List<HistoryItemList>>(){}.getType());
								 // 默认展开第一年
								 if (!historyItemList.isEmpty()) {
									 historyItemList.get(0).setIsOpen(1);
								 }
								 // Each successful reply sets a new adapter over the freshly
								 // parsed list.
								 adapter = new HistoryAdapter(MagazineHistoryActivity.this, historyItemList);
								 mlistview.setAdapter(adapter);
							
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					
					// Failures are ignored: no message, and the list keeps whatever it showed.
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						
					}
				});
			
	}
	
	public void onBack(View view) {
		onBackPressed();
	}
	
}
