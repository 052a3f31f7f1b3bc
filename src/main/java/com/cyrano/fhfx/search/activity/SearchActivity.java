/*
 * Shows the search entry screen. It fetches hot keywords from the server and adds them as tappable
 * bubbles, lists stored search history, and starts SearchActivityContent with the chosen keyword.
 * History lives in the SharedPreferences file "search_history" under a key of the same name, as
 * one comma-joined string with the newest entry first. The field historylist is shared: the
 * adapter displays it, while the bubble click handler and SaveSearchHistory replace it with a
 * freshly read copy before writing back.
 */
package com.cyrano.fhfx.search.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyrano.fhfx.info.KeywordInfo;
import com.cyrano.fhfx.info.StatusInfo;
import com.cyrano.fhfx.info.params.Param;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.utils.HttpClient;
import com.cyrano.fhfx.view.SearchBubbleView;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends FragmentActivity implements OnClickListener {
	private ImageView search_back;
	private ImageView search_cancle;
	private EditText search_edittext;
	private TextView search_button;
	private ListView mlistview;
	/**
	 * The same constant names both the preferences file and the key inside it.
	 */
	public static final String SEARCH_HISTORY="search_history";
	private SearchAdapter adapter;
	private List<String> historylist;
	private ImageView img_clean;
	private LinearLayout search_module;
	private View ll_search;
	private List<KeywordInfo> keywordInfos = new ArrayList<KeywordInfo>();
	private SearchBubbleView searchBubbleView;
	private Gson gson;
	private StatusInfo statusInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);
		// The request is asynchronous, and bubbles are added only in its success callback, by
		// which point the content view is already set.
		getHotKeyword();
		initView();
		initEven();
		
		// The adapter must be created after initView, because its constructor sets ll_search
		// visibility and fills historylist, which getCount reads.
		adapter=new SearchAdapter();
		mlistview.setAdapter(adapter);		
	}

	private void initView() {
		search_back = (ImageView) findViewById(R.id.search_back);
		search_cancle = (ImageView) findViewById(R.id.search_cancle);
		search_edittext = (EditText) findViewById(R.id.search_edittext);
		search_button = (TextView) findViewById(R.id.search_button);
		img_clean=(ImageView) findViewById(R.id.img_clean);
		mlistview=(ListView) findViewById(R.id.mlistview);
		search_module=(LinearLayout) findViewById(R.id.search_module);
		ll_search=findViewById(R.id.ll_search);
		mlistview.setDivider(null);
	}

	private void initEven(){
		img_clean.setOnClickListener(this);
		search_back.setOnClickListener(this);
		search_cancle.setOnClickListener(this);
		search_button.setOnClickListener(this);
	}

	//网络请求的热搜关键字
	private void initChildViews() {
		searchBubbleView=(SearchBubbleView) findViewById(R.id.search_bubble);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// These margins are raw pixels, while setTextSize(15) below is in scaled pixels.
		lp.leftMargin = 15;
		lp.rightMargin = 15;
		lp.topMargin = 15;
		lp.bottomMargin = 15;
		System.out.println("ssss"+keywordInfos.size());
		for (int i = 0; i < keywordInfos.size(); i++) {
			final TextView view = new TextView(this);
			view.setText(keywordInfos.get(i).getKeywords());
			view.setTextColor(getResources().getColor(R.color.rgb656565));
			view.setTextSize(15);
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_search));
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a bubble fills the input, records the keyword in history the same
					// way SaveSearchHistory does, and then opens the results screen.
					search_edittext.setText(view.getText());
					if(view.getText().length()<1)return;		
					SharedPreferences sp=getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
					String longhistory=sp.getString(SEARCH_HISTORY, "");
					// Stored text "a,b," splits into [a, b] because String.split drops trailing
					// empty strings.
					String[] tmpHistory=longhistory.split(",");
					historylist=new ArrayList<String>(Arrays.asList(tmpHistory));
					if(historylist.size()>0){
						for(int i=0;i<historylist.size();i++){
							if(view.getText().equals(historylist.get(i))){
								historylist.remove(i);
								break;
							}
						}
						historylist.add(0,(String) view.getText());
						// This caps the list at eight. With eight stored entries and a new
						// keyword, the insert makes nine, and the oldest is dropped back to eight.
						// A keyword that is already present is removed first and reinserted at the
						// front, so the size stays the same.
						if(historylist.size()==9){
							historylist.remove(historylist.size()-1);
						}
					}
					if(historylist.size()>0){
						StringBuilder sb=new StringBuilder();
						for(int i=0;i<historylist.size();i++){
							sb.append(historylist.get(i)+",");
						}
						// Every entry, including the last, is followed by a comma, matching the
						// split on read.
						sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
					}else{
						sp.edit().putString(SEARCH_HISTORY,  view.getText()+",").commit();
					}	
					
					Intent intent_search=new Intent();
					intent_search.setClass(SearchActivity.this, SearchActivityContent.class);
					intent_search.putExtra("keyword", search_edittext.getText().toString());
					startActivity(intent_search);
					finish();
				}
			});
			searchBubbleView.addView(view, lp);
		}
	}

	@Override
	public void onClick(View v) {
		// All four clickable views share this handler and are told apart by view id.
		switch (v.getId()) {
		case R.id.search_back:
			finish();
			break;
		case R.id.search_button:
			if(search_edittext.getText().toString().isEmpty() && search_edittext.getText().toString().length()==0){
				// An empty input shows a toast and starts nothing.
				Toast.makeText(this, "输入框不能为空", Toast.LENGTH_SHORT).show();
			}else{
				
				Intent intent_search=new Intent();
				intent_search.setClass(SearchActivity.this, SearchActivityContent.class);
				intent_search.putExtra("keyword", search_edittext.getText().toString().trim());
				startActivity(intent_search);
				// SaveSearchHistory reads the input text itself, so it must run while the field
				// still holds the keyword.
				SaveSearchHistory();
				finish();
			}
			break;
		case R.id.search_cancle:
			search_edittext.setText(null);
			break;
		case R.id.img_clean:
			// Clearing hides the history section, empties the in-memory list the adapter shows,
			// refreshes the list, and then wipes the preferences file.
			ll_search.setVisibility(View.GONE);
			historylist.clear();
			adapter.notifyDataSetChanged();
			clean();
			break;
		default:
			break;
		}
	}

	// 热搜关键字网络请求
	private void getHotKeyword() {
		gson = new Gson();
		RequestParams params = new RequestParams();
		Param param = ParamsFactory.getHotKeyword();
		// The server expects an action name in "act" and a JSON-encoded parameter object in
		// "param".
		params.put("act", "module.get.hot.keywords");
		params.put("param", gson.toJson(param));
		HttpClient.post("https://api.reader.example/open_api/rest2.php", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						try {
							JSONObject jsonObject=new JSONObject(response);
							gson = new GsonBuilder().disableHtmlEscaping()
									.create();
							// The response nests status_info and keywords under "result". The
							// keyword list is replaced and bubbles are built only when status_code
							// is 100.
							statusInfo=gson.fromJson(jsonObject.getJSONObject("result").getString("status_info"), StatusInfo.class);
							if(statusInfo.getStatus_code()==100){
								keywordInfos.clear();
								List<KeywordInfo> keywords = gson.fromJson(jsonObject.getJSONObject("result").getString("keywords"),new TypeToken<List<KeywordInfo>>() {}.getType());
								keywordInfos.addAll(keywords);
								initChildViews();
							}
						} catch (JSONException e) {
							// A malformed response is only printed. Together with the empty
							// onFailure, this leaves the bubble area without keywords.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String response, Throwable throwable) {
						
					}
				});
	}
	/**
	 * Lists historylist. Each row's position serves as both its id and its index.
	 */
	class SearchAdapter extends BaseAdapter{
		public SearchAdapter(){
			initSearchHistory();
		}
		@Override
		public int getCount() {
			return historylist.size();
		}

		@Override
		public Object getItem(int position) {
			return historylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// A new row is inflated on every call, and convertView is not reused.
			View view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.layout_search_history, null);	
			TextView tv_history=(TextView) view.findViewById(R.id.tv_history);
			tv_history.setText(historylist.get(position));
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The click uses the position captured when the row was built, so it reads
					// whatever historylist holds at that index when tapped.
					search_edittext.setText(historylist.get(position));
					Intent intent_search=new Intent();
					intent_search.setClass(SearchActivity.this, SearchActivityContent.class);
					intent_search.putExtra("keyword", search_edittext.getText().toString().trim());
					startActivity(intent_search);
					finish();
					SaveSearchHistory();
				}
			});
			return view;
		}
		
		public void initSearchHistory(){
			
			SharedPreferences sp=getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
			String longhistory=sp.getString(SEARCH_HISTORY, "");
			// When nothing is stored, the list starts empty and the section becomes INVISIBLE,
			// which still keeps its layout space.
			if(longhistory.equals("")){
				historylist=new ArrayList<String>();
				ll_search.setVisibility(View.INVISIBLE);
			}else{
				ll_search.setVisibility(View.VISIBLE);	
				String[] hisArrays=longhistory.split(",");
				historylist=new ArrayList<String>(Arrays.asList(hisArrays));
			}
		}
	}
	private void SaveSearchHistory(){
		String history_content=search_edittext.getText().toString().trim();
		// Blank or all-space input leaves history unchanged.
		if(history_content.length()<1)return;		
		SharedPreferences sp=getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
		String longhistory=sp.getString(SEARCH_HISTORY, "");
		String[] tmpHistory=longhistory.split(",");
		historylist=new ArrayList<String>(Arrays.asList(tmpHistory));
		if(historylist.size()>0){
			for(int i=0;i<historylist.size();i++){
				if(history_content.equals(historylist.get(i))){
					historylist.remove(i);
					break;
				}
			}
			historylist.add(0,history_content);
			if(historylist.size()==9){
				historylist.remove(historylist.size()-1);
			}
		}
		if(historylist.size()>0){
			StringBuilder sb=new StringBuilder();
			for(int i=0;i<historylist.size();i++){
				sb.append(historylist.get(i)+",");
			}
			sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
		}else{
			// This branch writes the single term followed by a comma.
			sp.edit().putString(SEARCH_HISTORY,  history_content+",").commit();
		}				
	}
	
	public void clean(){
		SharedPreferences sp=getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
		// clear() removes every key in the "search_history" file, not just the history string.
		sp.edit().clear().commit();
	}
}
