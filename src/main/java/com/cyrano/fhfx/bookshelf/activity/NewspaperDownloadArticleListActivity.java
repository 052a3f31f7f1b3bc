/*
 * Shows the article list of one newspaper volume, passed in the intent as a SpaceInformationInfo.
 * A pull-down refresh, fired once automatically at start, loads articles from the network when the
 * "recomment" extra is true. Otherwise it loads them from the "newspaper_download" database,
 * attaching each article's image list. Tapping an article either asks the user to log in or
 * activate, when in recommended mode without read permission, or opens the reader with the whole
 * list and the tapped position. A broadcast receiver registered in initView and unregistered in
 * onDestroy writes the adapter data back to the database when it came from the cache.
 */
package com.cyrano.fhfx.bookshelf.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyrano.fhfx.commen.NotifyBroadcastReceicver;
import com.cyrano.fhfx.info.StatusInfo;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.newspaper.NewspaperArticlesReadActivity;
import com.cyrano.fhfx.newspaper.adapter.NewspaperNewestListAdapter;
import com.cyrano.fhfx.newspaper.bean.NewspaperNewestListImageInfo;
import com.cyrano.fhfx.newspaper.bean.NewspaperNewestListInfo;
import com.cyrano.fhfx.newspaper.bean.SpaceInformationInfo;
import com.cyrano.fhfx.person.activity.ActivitionAtivity;
import com.cyrano.fhfx.person.activity.LoginAndRegisterActivity;
import com.cyrano.fhfx.utils.HttpClient;
import com.cyrano.fhfx.utils.NewPermissionUtils;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.utils.Utils;
import com.cyrano.zgyzb.R;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewspaperDownloadArticleListActivity extends FragmentActivity implements CanRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener {

	private CanRefreshLayout refreshLayout;
	private ListView mListView;
	private NewspaperNewestListAdapter mAdapter;
	private DbUtils mDbUtils;
	/**
	 * Set true only after a non-null cache query; the receiver uses it so that network-loaded
	 * lists are not written into the download database.
	 */
	private boolean hasCache;
	private NotifyBroadcastReceicver mReceicver;
	private SpaceInformationInfo info;
	/**
	 * Copied from the intent on each refresh and also read by onItemClick to decide whether
	 * permission checks apply.
	 */
	private boolean recomment;
	private static final int REQUEST_ARTICLE_READ = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newspaper_download_article_list);
		mDbUtils = DbUtils.create(NewspaperDownloadArticleListActivity.this, "newspaper_download");
		getArgumentsFromIntent();
		// info must be read from the intent first, since setTitle and every later query use it.
		setTitle(info.getVolume());
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getArgumentsFromIntent() {
		info = (SpaceInformationInfo) getIntent().getSerializableExtra("newspaperInfo");
	}

	private void setTitle(String title) {
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		if (txt_title != null) {
			txt_title.setText(title);
		}
	}

	private void initView() {
		refreshLayout = (CanRefreshLayout) findViewById(R.id.refresh);
		mListView = (ListView) findViewById(R.id.can_content_view);
		mAdapter = new NewspaperNewestListAdapter(this);
		// After the base receiver handles the broadcast, the adapter's current data is saved back
		// only for cached lists.
		mReceicver = new NotifyBroadcastReceicver(mAdapter) {
			@Override
			public void onReceive(Context context, Intent intent) {
				super.onReceive(context, intent);
				if (hasCache) {
					try {
						mDbUtils.saveOrUpdateAll(mAdapter.getData());
					} catch (DbException e) {
						e.printStackTrace();
					}
				}

			}

		};
		registerReceiver(mReceicver, NotifyBroadcastReceicver.getIntentFilter());
		mListView.setAdapter(mAdapter);
		// Only pull-down refresh is used; the whole list arrives in one load.
		refreshLayout.setLoadMoreEnabled(false);
	}

	private void initEvent() {
		refreshLayout.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	private void initData() {
		// Starts a refresh programmatically, which reaches onRefresh through the listener set in
		// initEvent, so initEvent must run first.
		refreshLayout.autoRefresh();
	}

	@Override
	public void onRefresh() {
		recomment = getIntent().getBooleanExtra("recomment", false);
		if (getIntent() != null && recomment) {
			getArticleListFromNet(info);
		} else {
			try {
				// Cached articles are selected by the volume's item_id.
				List<NewspaperNewestListInfo> list = mDbUtils.findAll(Selector
						.from(NewspaperNewestListInfo.class).where(WhereBuilder.b("item_id", "=", info.getItem_id())));
				if (list != null) {
					hasCache = true;
					for (int i = 0; i < list.size(); i++) {
						NewspaperNewestListInfo article = list.get(i);
						// Each article costs one more query for its images by magazine_article_id,
						// so N articles take N+1 queries.
						article.setArticle_image_list(mDbUtils.findAll(Selector.from(NewspaperNewestListImageInfo.class).where(WhereBuilder.b("magazine_article_id","=",article.getMagazine_article_id()))));
					}
					mAdapter.setData(list);
					refreshLayout.refreshComplete();
				}else {
					// With no cache rows the spinner is stopped and the adapter keeps whatever it
					// already held.
					refreshLayout.refreshComplete();
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Permission is checked per list position and only in recommended mode; downloaded lists
		// always open directly.
		if(recomment && !NewPermissionUtils.hasCurrentSelfResourceReadPermission(position)){
			if (!PersonUtil.isLogin()) {
				Utils.showMessageDialog(this, "请先登录再阅读哦", "去登录", 1);
			} else if (recomment && !NewPermissionUtils.hasCurrentSelfResourceReadPermission(position)) {
				Utils.showMessageDialog(this, "您还没有阅读权限，快去激活吧", "立即激活", 2);
			}
		} else {
			Intent intent = new Intent(this, NewspaperArticlesReadActivity.class);
			// The full list goes to the reader so it can page between articles, starting at
			// position and titled with that article's page_name.
			intent.putExtra("newspaperNewestListInfos", (Serializable) mAdapter.getData());
			intent.putExtra("position", position);
			intent.putExtra("title", mAdapter.getData().get(position).getPage_name());
			if (recomment) {
				// Marker extra present only for recommended lists.
				intent.putExtra("permissionjudge", "permissionjudge");
			}
			startActivityForResult(intent, REQUEST_ARTICLE_READ);
		}

	}

	public void onBack(View v) {
		onBackPressed();
	}

	private void getArticleListFromNet(SpaceInformationInfo info) {
		// HTML escaping is off, so characters such as < > & = in the parameters are sent literally
		// instead of as unicode escapes.
		final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		RequestParams params = new RequestParams();
		params.put("act", "newspaper.latest.all.article");
		// The request body's "param" field is the JSON form of the parameters for this volume's
		// item_id.
		params.put("param", gson.toJson(ParamsFactory.getNewsPaperAllArticles(info.getItem_id())));
		HttpClient.post(this, "https://api.reader.example/open_api/rest2.php", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.i("下载报纸文章列表", responseString);
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					StatusInfo statusInfo = gson.fromJson(jsonObject.getJSONObject("result").getString("status_info"),
							StatusInfo.class);
					// The article list is parsed and shown only when result.status_info reports
					// code 100; any other code leaves the list and spinner unchanged.
					if (statusInfo.getStatus_code() == 100) {
						List<NewspaperNewestListInfo> list = gson.fromJson(jsonObject.getJSONObject("result")
								.getString("magazine_article_list"),
								new TypeToken<List<NewspaperNewestListInfo>>() {
								}.getType());
						mAdapter.setData(list);
						refreshLayout.refreshComplete();
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showMessageDialog(String message, String action, final int actionId) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window content is replaced; setting the layout earlier
		// would be overwritten when the AlertDialog builds its own content on show.
		alertDialog.show();
		alertDialog.getWindow().setContentView(R.layout.layout_dialog2);
		TextView txt_msg = (TextView) alertDialog.findViewById(R.id.txt_msg);
		txt_msg.setText(message);
		TextView btn_ensure = (TextView) alertDialog.findViewById(R.id.btn_ensure);
		btn_ensure.setText(action);
		View btn_cancel = alertDialog.findViewById(R.id.btn_cancel);

		btn_ensure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
				// actionId 1 opens login and registration, 2 opens activation, and any other value
				// only closes the dialog.
				switch (actionId) {
				case 1:
					startActivity(new Intent(NewspaperDownloadArticleListActivity.this,
							LoginAndRegisterActivity.class));
					break;
				case 2:
					startActivity(new Intent(NewspaperDownloadArticleListActivity.this, ActivitionAtivity.class));
					break;
				default:
					break;
				}
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in initView.
		if (mReceicver != null) {
			unregisterReceiver(mReceicver);
		}
	}
}
