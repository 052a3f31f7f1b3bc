/*
 * Runs one keyword search against three server lists (articles, magazines, audio) and shows the
 * results on a four-page ViewPager kept in step with a RadioGroup of tabs. The search button
 * clears the old page info, saves the keyword to a history string in SharedPreferences, shows a
 * dialog and calls loadData, which nulls the result lists and fires three asynchronous POST
 * requests. Each response handler stores its list and page info, sets its own ready flag and calls
 * tryToShowNormalView. That method acts only once all three flags are set, then fills null results
 * with empty defaults and rebuilds the fragments and adapter.
 */
package com.cyrano.fhfx.search.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyrano.fhfx.activity.BaseActivity;
import com.cyrano.fhfx.adapter.FragmentViewPagerAdapter;
import com.cyrano.fhfx.info.ModulePageInfo;
import com.cyrano.fhfx.info.StatusInfo;
import com.cyrano.fhfx.info.params.Param;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.listen.info.ListenItemInfo;
import com.cyrano.fhfx.magazine.info.MagazineArticleListInfo;
import com.cyrano.fhfx.magazine.info.MagazineListInfo;
import com.cyrano.fhfx.search.fragment.SearchArticleFragment;
import com.cyrano.fhfx.search.fragment.SearchContentFragment;
import com.cyrano.fhfx.search.fragment.SearchListenFragment;
import com.cyrano.fhfx.search.fragment.SearchMagazineFragment;
import com.cyrano.fhfx.utils.HttpClient;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.utils.Utils;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivityContent extends BaseActivity implements View.OnClickListener,SearchContentFragment.OnLoadAllButtonClickedListener{

	private ImageView search_back;
	private ImageView search_cancle;
	private EditText search_edittext;
	private String keyword;// 搜索关键字
	private TextView search_button;
	/**
	 * False until the first set of fragments is built; once true, each later build first removes
	 * the previous fragments from the fragment manager.
	 */
	private boolean isSearch;

	/**
	 * Shared by the three response handlers, so it holds whichever status was parsed most
	 * recently.
	 */
	private StatusInfo statusInfo;// 接口返回成功代码

	private RadioGroup mRadioGroup;
	private ViewPager mViewPager;
	private ArrayList<Fragment> list;
	private FragmentViewPagerAdapter adapter;
	private String currentUserId;

	/**
	 * getSearchContent nulls these lists before each search; a response handler or
	 * tryToShowNormalView's defaults replace them.
	 */
	private ArrayList<MagazineArticleListInfo> searchMagazineArticleListInfos  = new ArrayList<MagazineArticleListInfo>();
	private ArrayList<MagazineListInfo> searchMagazineListInfos;
	private ArrayList<ListenItemInfo> searchAudioListInfos = new ArrayList<ListenItemInfo>();
	protected String TAG = "SearchActivityContent";

	/**
	 * Stay null until a successful response arrives; the search button resets them so a failed
	 * module does not reuse the previous search's paging.
	 */
	private ModulePageInfo articleModulePageInfo;
	private ModulePageInfo magazineModulePageInfo;
	private ModulePageInfo listenModulePageInfo;

	/**
	 * One flag per request; tryToShowNormalView waits for all three and clears them again.
	 */
	protected boolean isArticleOk;
	private boolean isMagazineOk;
	private boolean isListenOk;
	/**
	 * Used as the preferences file name, and the same text is used as the key inside it.
	 */
	public static final String SEARCH_HISTORY = "search_history";
	private List<String> historylist;
	@Override
	protected int getContentViewId() {
		return R.layout.activity_search_content;
	}

	@Override
	protected void initView() {
		currentUserId = PersonUtil.getCurrentUserId(this);
		
		Intent bundleIntent = getIntent();
		// initView can run again from getSearchContent, and this check keeps the keyword the user
		// typed instead of rereading the intent extra.
		if(keyword == null){
			keyword = bundleIntent.getStringExtra("keyword");
		}

		search_back = (ImageView) findViewById(R.id.search_back);
		search_cancle = (ImageView) findViewById(R.id.search_cancle);
		search_edittext = (EditText) findViewById(R.id.search_edittext);
		search_edittext.setText(keyword);

		search_button = (TextView) findViewById(R.id.search_button);
		search_button.setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.viewpager_search);
		mRadioGroup = (RadioGroup) normalView.findViewById(R.id.radiogroupb);

		// A fresh fragment list is created each time initView runs.
		list = new ArrayList<Fragment>();

	}

	@Override
	protected void initEvent() {
		search_back.setOnClickListener(this);
		search_cancle.setOnClickListener(this);
		search_button.setOnClickListener(this);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page i is linked to RadioGroup child i, so only the tab at the selected position
				// stays checked.
				for (int i = 0; i < adapter.getCount(); i++) {
					RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(i);
					if (radioButton != null) {
						if (position == i) {
							radioButton.setChecked(true);
						} else {
							Log.i(TAG, i+"");
							radioButton.setChecked(false);
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The four tab ids map to pages 0 to 3, in the same order the fragments are added
				// in tryToShowNormalView.
				switch (checkedId) {
				case R.id.ra_btOne:
					RadioButton radioButton_one = (RadioButton) mRadioGroup.findViewById(R.id.ra_btOne);
					radioButton_one.setChecked(true);
					mViewPager.setCurrentItem(0);
					break;
				case R.id.ra_btTwo:
					RadioButton radioButton_two = (RadioButton) mRadioGroup.findViewById(R.id.ra_btTwo);
					radioButton_two.setChecked(true);
					mViewPager.setCurrentItem(1);
					break;
				case R.id.ra_btThree:
					RadioButton radioButton_three = (RadioButton) mRadioGroup.findViewById(R.id.ra_btThree);
					radioButton_three.setChecked(true);
					mViewPager.setCurrentItem(2);
					break;
				case R.id.ra_btFour:
					RadioButton radioButton_four = (RadioButton) mRadioGroup.findViewById(R.id.ra_btFour);
					radioButton_four.setChecked(true);
					mViewPager.setCurrentItem(3);
					break;
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back:
			finish();
			
			break;
		case R.id.search_cancle:
			search_edittext.setText(null);
			break;
		case R.id.search_button:
			// With no network, only the error view is shown and no request is sent.
			if (!Utils.isNetworkAvailable(this)) {
				showErrorView();
			} else {
				articleModulePageInfo = null;
				magazineModulePageInfo = null;
				listenModulePageInfo = null;
				// The keyword is taken untrimmed for the requests, while SaveSearchHistory trims
				// its own copy.
				keyword = search_edittext.getText().toString();
				SaveSearchHistory();
				this.showDialog() ;
				loadData() ;
			}
			break;
		}
	}

	@Override
	protected void loadData() {
		getSearchContent(keyword);
	}

	@Override
	public void tryToShowNormalView() {
		// Each response calls this method, and only the last of the three gets past this check.
		// For example, if the article and magazine replies arrive first, both return here, and the
		// listen reply triggers the build. The flags are then reset so the next search waits for
		// all three again.
		if (isArticleOk && isMagazineOk && isListenOk) {
			isArticleOk = false;
			isMagazineOk = false;
			isListenOk = false;

			// A module that failed or returned a non-success status is shown with an empty list
			// and a blank ModulePageInfo rather than null.
			if(searchMagazineArticleListInfos == null){
				searchMagazineArticleListInfos = new ArrayList<MagazineArticleListInfo>();
			}
			if(articleModulePageInfo == null){
				articleModulePageInfo = new ModulePageInfo();
			}

			if(searchMagazineListInfos == null){
				searchMagazineListInfos = new ArrayList<MagazineListInfo>();
			}
			if(magazineModulePageInfo == null){
				magazineModulePageInfo = new ModulePageInfo();
			}
			
			if(searchAudioListInfos == null){
				searchAudioListInfos = new ArrayList<ListenItemInfo>();
			} 
			if(listenModulePageInfo == null){
				listenModulePageInfo = new ModulePageInfo();
			}
			
			// Page info is listed in the order article, magazine, listen, matching the three
			// result lists passed to SearchContentFragment.
			ArrayList<ModulePageInfo> modulePageInfos = new ArrayList<ModulePageInfo>();
			modulePageInfos.add(articleModulePageInfo);
			modulePageInfos.add(magazineModulePageInfo);
			modulePageInfos.add(listenModulePageInfo);
			
			if (isSearch) {
				list = new ArrayList<Fragment>();
				adapter.removeFragmentsList(getSupportFragmentManager());
			} 
			// Page order is combined results (0), articles (1), magazines (2) and audio (3).
			list.add(new SearchContentFragment(searchMagazineArticleListInfos, searchMagazineListInfos,
					searchAudioListInfos,modulePageInfos,this));
			list.add(new SearchArticleFragment(keyword, searchMagazineArticleListInfos, articleModulePageInfo));
			list.add(new SearchMagazineFragment(keyword, searchMagazineListInfos,magazineModulePageInfo));
			list.add(new SearchListenFragment(keyword, searchAudioListInfos,listenModulePageInfo));
			
			adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), list);
			adapter.notifyDataSetChanged();
			mViewPager.setAdapter(adapter);
			
			// After each rebuild the first tab is checked, which moves the pager to the combined
			// page through the tab listener.
			RadioButton radioButton_index = (RadioButton) mRadioGroup.getChildAt(0);
			radioButton_index.setChecked(true);
			
			isSearch = true;
			
			super.tryToShowNormalView();
		} 
	}

	@Override
	public void onClicked(int i) {
		mViewPager.setCurrentItem(i);
	}

	/**
	 * The lists are nulled so results from the previous search are not shown if a request fails.
	 */
	private void getSearchContent(final String keyword) {
		searchMagazineListInfos = null;
		searchAudioListInfos = null;
		searchMagazineArticleListInfos = null ;
		// The adapter is still null before the first results are built, so initView runs again and
		// re-finds the views.
		if(adapter == null){
			initView();
		}

		mViewPager.setCurrentItem(0);

		// The three requests run at the same time, and their responses can arrive in any order.
		getSearchArticle();
		getSearchMagazine();
		getSearchListen();

	}

	private void getSearchArticle() {
		RequestParams params = new RequestParams();
		Param param = ParamsFactory.getSearchArticleList(currentUserId, keyword,"1","10","1");
		// "act" names the server operation, and "param" carries the Param object encoded as JSON
		// by Gson.
		params.put("act", "magazine.article.search.list");
		params.put("param", mGson.toJson(param));

		HttpClient.post(SearchActivityContent.this, "https://api.reading-service.example/open_api/rest2.php", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String respondBody) {
				Log.i(TAG + "搜索文章结果", respondBody);
				try {
					JSONObject jsonObject = new JSONObject(respondBody);
						statusInfo = mGson.fromJson(jsonObject.getJSONObject("result").getString("status_info"),StatusInfo.class);
						System.out.println("sousuo  art"+statusInfo.getStatus_code());

					// Status code 100 is treated as success. Any other code gives an empty list
					// and leaves the page info null until tryToShowNormalView fills in a default.
					if (statusInfo.getStatus_code() == 100) {
						searchMagazineArticleListInfos = mGson.fromJson(jsonObject.getJSONObject("result").getString("magazine_article_list"), new TypeToken<List<MagazineArticleListInfo>>() {
						}.getType());
						articleModulePageInfo = mGson.fromJson(jsonObject.getJSONObject("result").getString("page_info"),ModulePageInfo.class);
					} else {
						searchMagazineArticleListInfos = new ArrayList<MagazineArticleListInfo>();
					}

					// The flag is set only after parsing succeeds. If a JSONException is thrown,
					// this response never calls tryToShowNormalView.
					isArticleOk = true;
					tryToShowNormalView();

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A failed request still counts as done, so the other modules' results can be
				// shown.
				isArticleOk = true;
				tryToShowNormalView();
			}
		});
	}

	private void getSearchMagazine() {
		RequestParams params = new RequestParams();
		Param param = ParamsFactory.getSearchMagazineList(currentUserId,keyword,"0","1","10") ;
		params.put("act", "magazine.item.search.list");
		params.put("param", mGson.toJson(param));

		HttpClient.post(SearchActivityContent.this, "https://api.reading-service.example/open_api/rest2.php", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String respondBody) {
				Log.i(TAG + "搜索期刊结果", respondBody);
				try {
					JSONObject jsonObject = new JSONObject(respondBody);
					
					Log.i(TAG, respondBody);
						statusInfo = mGson.fromJson(jsonObject.getJSONObject("result").getString("status_info"),StatusInfo.class);
					

					// Same success rule as the article request, with results read from
					// "magazine_list".
					if (statusInfo.getStatus_code() == 100) {
						searchMagazineListInfos = mGson.fromJson(jsonObject.getJSONObject("result").getString("magazine_list"), new TypeToken<List<MagazineListInfo>>() {
						}.getType());
						magazineModulePageInfo = mGson.fromJson(jsonObject.getJSONObject("result").getString("page_info"),ModulePageInfo.class);
					} else {
						searchMagazineListInfos = new ArrayList<MagazineListInfo>();
					}

					isMagazineOk = true;
					tryToShowNormalView();

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				isMagazineOk = true;
				tryToShowNormalView();
			}
		});
	}

	private void getSearchListen() {
		RequestParams params = new RequestParams();
		Param param = ParamsFactory.getSearchAudioList(currentUserId,keyword,"1","10") ;
		params.put("act", "audio.item.search.list");
		params.put("param", mGson.toJson(param));

		HttpClient.post(SearchActivityContent.this, "https://api.reading-service.example/open_api/rest2.php", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String respondBody) {
				Log.i(TAG + "搜索听书结果", respondBody);
				try {
					JSONObject jsonObject = new JSONObject(respondBody);
						statusInfo = mGson.fromJson(jsonObject.getJSONObject("result").getString("status_info"),StatusInfo.class);
					

					// Unlike the other two handlers, a non-success code here leaves the audio list
					// null, and tryToShowNormalView replaces it with an empty list.
					if (statusInfo.getStatus_code() == 100) {
						searchAudioListInfos = mGson.fromJson(jsonObject.getJSONObject("result").getString("audio_list"), new TypeToken<List<ListenItemInfo>>() {
						}.getType());
						listenModulePageInfo = mGson.fromJson(jsonObject.getJSONObject("result").getString("page_info"),ModulePageInfo.class);
					}
					// As with the other handlers, a JSONException skips this flag.
					isListenOk = true;
					tryToShowNormalView();

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				isListenOk = true;
				tryToShowNormalView();
			}
		});
	}

	/**
	 * A message whose what is 0x65 calls tryToShowNormalView again. Any other value is ignored.
	 */
	private Handler mhandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0x65:
				tryToShowNormalView();
			}
		};
	};
	
	/**
	 * The history is stored as one comma-joined string, newest first. A repeated keyword is moved
	 * to the front instead of being stored twice.
	 */
	private void SaveSearchHistory() {
		// 保存搜索的数据
		String history = search_edittext.getText().toString().trim();
		// Input that is blank after trimming is not saved.
		if (history.length() >= 1) {
			SharedPreferences sp = this.getSharedPreferences(SEARCH_HISTORY,
					MODE_PRIVATE);
			String longhistory = sp.getString("search_history", "");
			// split drops trailing empty strings, so a stored "a,b," gives the two entries a and
			// b.
			String[] tmpHistory = longhistory.split(",");
			historylist = new ArrayList<String>(Arrays.asList(tmpHistory));
			if (historylist != null && historylist.size() > 0) {
				// Only the first matching entry is removed before the keyword is reinserted at
				// index 0. For example, stored "a,b," and a search for b gives [b, a], which is
				// saved as "b,a,".
				for (int i = 0; i < historylist.size(); i++) {
					if (history.equals(historylist.get(i))) {
						historylist.remove(i);
						break;
					}
				}
				historylist.add(0, history);
				// If the insert makes the list nine entries long, the oldest (last) entry is
				// dropped, leaving eight.
				if (historylist.size() == 9) {
					historylist.remove(historylist.size() - 1);
				}
			}
			if (historylist.size() > 0) {
				// Every entry is written with a trailing comma, which the split above discards on
				// the next read.
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < historylist.size(); i++) {
					sb.append(historylist.get(i) + ",");
				}
				sp.edit()
						.putString("search_history", sb.toString()).commit();
			} else {
				sp.edit().putString("search_history", history + ",").commit();
			}
		}
	}
}
