/*
 * Shows one magazine's directory: a header with cover, latest-volume and issue-count labels and
 * download and follow buttons, a list of articles, and a footer grid of related columns. Input
 * comes from the launching Intent's extras. initView reads them and calls updateLoadUI, which
 * looks for a saved item in the local "magazine_download" database. loadDataFromNet then fills the
 * list from that cache or asks the server. setUpDataToHeader fetches the item info and, on status
 * 100, chains into setUpDataToArticleList, so the network article request runs only after
 * magazineItemInfo is set, while the follow requests share the statusInfo field and the static
 * mGson.
 */
package com.cyrano.fhfx.magazine.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyrano.fhfx.commen.NotifyBroadcastReceicver;
import com.cyrano.fhfx.info.StatusInfo;
import com.cyrano.fhfx.info.params.Param;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.magazine.adapter.MagazineAdapter;
import com.cyrano.fhfx.magazine.adapter.MagazineArticlesListAdapter;
import com.cyrano.fhfx.magazine.down.MagazineDownloadService;
import com.cyrano.fhfx.magazine.info.CheckAttentionInfo;
import com.cyrano.fhfx.magazine.info.Columndetail;
import com.cyrano.fhfx.magazine.info.MagazineArticleListImageInfo;
import com.cyrano.fhfx.magazine.info.MagazineArticleListInfo;
import com.cyrano.fhfx.magazine.info.MagazineItemInfo;
import com.cyrano.fhfx.magazine.info.MagazineListInfo;
import com.cyrano.fhfx.newspaper.NewspaperArticlesReadActivity;
import com.cyrano.fhfx.utils.HttpClient;
import com.cyrano.fhfx.utils.MyImageLoader;
import com.cyrano.fhfx.utils.NewPermissionUtils;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.utils.Utils;
import com.cyrano.fhfx.view.GradViewScroll;
import com.cyrano.fhfx.view.ViewUtils;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * <p>Title:杂志期刊列表 </p>
 */
public class MagazineDirectoryActivity extends Activity implements View.OnClickListener{
	private ListView mlistview;
	private MagazineArticlesListAdapter mAdapter;
	/**
	 * Request code passed to startActivityForResult when the article reader is opened from a list
	 * row.
	 */
	private static final int REQUEST_READ = 5;
	private ImageView img_history;
	private StatusInfo statusInfo;
	private DbUtils mDbUtils;
	private List<MagazineArticleListInfo> magazine_article_list;
	private TextView tv_newest;
	private TextView tv_total;
	private NotifyBroadcastReceicver mNotifyReceicver;
	private BroadcastReceiver receiver;
	private String Item_name;
	/**
	 * Static, so every instance shares it; addMagazineAttention and cancleMagazineAttention
	 * replace it, and cancleMagazineAttention swaps in a plain Gson before serializing its
	 * parameters.
	 */
	protected static Gson mGson = new GsonBuilder().disableHtmlEscaping()
																									.create();
	private TextView tv_down;
	private ImageView img_magazine_conver;
	private TextView tv_attention;
	private TextView txt_title;
	private String Lastest_image;
	private String Lastest_id;
	private String Item_id;
	/**
	 * Filled either from the database in updateLoadUI or from the server in setUpDataToHeader; the
	 * download button, the follow button and the download_ok receiver all read it.
	 */
	private MagazineItemInfo magazineItemInfo;
	private ArrayList<MagazineListInfo> mList;
	/**
	 * True only when a saved item row exists with load state -1; it decides whether
	 * loadDataFromNet reads the database first.
	 */
	private boolean hasCache;
	/**
	 * Kept in step with the follow icon by the check, add and cancel callbacks; onClick uses it to
	 * choose between adding and cancelling.
	 */
	private boolean isAttention;
	private View footView;
	private ArrayList<Columndetail> columndetails;
	private MagazineAdapter footAdapter;
	private int Category_id;
	private GradViewScroll gv_comment;
	private TextView module_name;
	private String user_id;
	private String name;
	/**
	 * When true and a cache exists, loadDataFromNet shows only cached data and sends no header or
	 * article requests.
	 */
	private boolean isBook=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_magazinedirectory);
		initView();
	}
	/**
	 *初始化控件 
	 */
	private void initView(){
		// The user id is read once here; the follow requests built later reuse this value.
		user_id = PersonUtil.getCurrentUserId();
		txt_title = (TextView)findViewById(R.id.txt_title);
		mlistview = (ListView)findViewById(R.id.mlistview);
		img_history = (ImageView) findViewById(R.id.img_history);
		img_history.setOnClickListener(this);
		// Inflated without a parent and attached below with isSelectable false, so the header
		// takes list position 0 and each article row is offset by one.
		View headView = LayoutInflater.from(this).inflate(
				R.layout.header_magazine_directory, null);
		img_magazine_conver = (ImageView) headView
				.findViewById(R.id.img_magazine_conver);
		tv_down = (TextView) headView.findViewById(R.id.tv_down);
		tv_down.setOnClickListener(this);
		tv_attention = (TextView) headView.findViewById(R.id.tv_attention);
		tv_attention.setOnClickListener(this);
		tv_newest = (TextView) headView.findViewById(R.id.tv_newest);
		tv_total = (TextView) headView.findViewById(R.id.tv_total);
		
		// This is the same database that updateLoadUI and loadDataFromNet read and that the
		// download branch of onClick writes to.
		mDbUtils = DbUtils.create(MagazineDirectoryActivity.this, "magazine_download");		
		mAdapter = new MagazineArticlesListAdapter(this);
		//广播接收者
		mNotifyReceicver = new NotifyBroadcastReceicver(mAdapter);
		//注册
		registerReceiver(mNotifyReceicver, NotifyBroadcastReceicver.getIntentFilter());
		// Without extras no data is loaded. The footer relaunch below supplies the same keys
		// except isBook, so a relaunched screen always reads isBook as false through the default.
		if (getIntent().getExtras()!=null) {
			Lastest_image = getIntent().getExtras().getString("Lastest_image");
			Item_name = getIntent().getExtras().getString("Item_name");
			Lastest_id = getIntent().getExtras().getString("Lastest_id");
			Item_id = getIntent().getExtras().getString("Item_id");
			MyImageLoader.loadBitmap(Lastest_image, img_magazine_conver, MagazineDirectoryActivity.this, R.drawable.default_img);
			columndetails =(ArrayList<Columndetail>) getIntent().getSerializableExtra("columndetails");
			isBook= getIntent().getExtras().getBoolean("isBook",false);
			name = getIntent().getExtras().getString("name");
			txt_title.setText(Item_name);
			// Must run before loadDataFromNet, because it sets hasCache, which picks the cache
			// path or the network path.
			updateLoadUI();
			loadDataFromNet();
		}
		//广播
		receiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// The itemId extra defaults to 0 when absent; only a broadcast for the item shown
				// here switches the icon to the downloaded state.
				if (magazineItemInfo != null && intent.getIntExtra("itemId", 0) == magazineItemInfo
						.getItem_id()) {
					tv_down.setBackgroundResource(R.drawable.downt);
				}
			}
		};
		registerReceiver(receiver, new IntentFilter("download_ok"));
		mlistview.addHeaderView(headView, null, false);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The permission check is chosen by the magazine id of adapter item 1, not the
				// tapped row, compared as text. On a match the history-self check with -1 is used;
				// otherwise the row's article index is checked.
				if("31630".equals(mAdapter.getItem(1).getMagazne_id()+"")){
					//查看权限
					boolean hasRight = NewPermissionUtils
							.hasHistorySelfResourceReadPermission(-1);
					// On a failed check, a logged-out user gets the login dialog (type 1) and a
					// logged-in user the activation dialog (type 2); both return before the reader
					// opens.
					if (!hasRight) {
						if (!PersonUtil.isLogin()) {
							Utils.showMessageDialog(
									MagazineDirectoryActivity.this, "请先登录再阅读哦",
									"去登录", 1);
							return;
						} else if ((!NewPermissionUtils
								.hasHistorySelfResourceReadPermission(-1))) {
							Utils.showMessageDialog(
									MagazineDirectoryActivity.this,
									"您还没有阅读权限，快去激活吧", "立即激活", 2);
							return;
						}
					}
					
				}else{
					//查看权限
					boolean hasRight = NewPermissionUtils
							.hasMagazineResourceReadPermission(position - 1);
					if (!hasRight) {
						if (!PersonUtil.isLogin()) {
							Utils.showMessageDialog(
									MagazineDirectoryActivity.this, "请先登录再阅读哦",
									"去登录", 1);
							return;
						} else if ((!NewPermissionUtils
								.hasMagazineResourceReadPermission( position - 1))) {
							Utils.showMessageDialog(
									MagazineDirectoryActivity.this,
									"您还没有阅读权限，快去激活吧", "立即激活", 2);
							return;
						}
					}
				}
				
				// The reader receives the whole article list plus the tapped index, so it can move
				// between articles without another request.
				startActivityForResult(
						new Intent(MagazineDirectoryActivity.this,
								NewspaperArticlesReadActivity.class).putExtra(
								"position", position - 1).putExtra("title",
								Item_name).putExtra("magazine_articles",
								mAdapter.getMagazineArticles()), MagazineDirectoryActivity.REQUEST_READ);
			}
		});
		mlistview.setAdapter(mAdapter);
		// Logged-out users skip the check, so the follow icon keeps its layout default until they
		// log in.
		if(PersonUtil.isLogin()){
			checkMagazineAttention();
		}
		// Kept hidden until the article list request finishes; both its success and failure
		// callbacks make it visible.
		footView = getLayoutInflater().inflate(R.layout.magazine_footview, null);
		footView.setVisibility(View.GONE);
		module_name=(TextView)footView.findViewById(R.id.module_name);
		footView.findViewById(R.id.text_more).setVisibility(View.GONE);
		gv_comment = (GradViewScroll) footView.findViewById(R.id.gv_comment);
		 footAdapter = new MagazineAdapter(this,null, 3);
		 // The related columns appear in a new random order each time. The shuffled list is also
		 // the one passed on when a footer item is tapped.
		 Collections.shuffle(columndetails);
		gv_comment.setAdapter(footAdapter);
		footAdapter.setData(columndetails);
		// The footer is attached only for a non-empty name; a null name also passes this test.
		if(!"".equals(name)){
			module_name.setText(name);
		mlistview.addFooterView(footView,null,false);
		}
		// One Intent is reused for every footer click; each click overwrites its extras before
		// launching, and finish replaces this screen with the new one.
		final Intent intent =new Intent(this,MagazineDirectoryActivity.class);
		gv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent.putExtra("name", name);
				intent.putExtra("columndetails", columndetails);
				// position indexes columndetails, the same shuffled list handed to footAdapter, so
				// the tapped cell maps to its column.
				intent.putExtra("Lastest_image", columndetails.get(position).getLastest_image());
				intent.putExtra("Item_name", columndetails.get(position).getItem_name());
				intent.putExtra("Lastest_id", columndetails.get(position).getLastest_id());
				intent.putExtra("Item_id", columndetails.get(position).getItem_id());
				startActivity(intent);
				finish();
			}
		});
	}
	
	/**
	 * 更新加载UI
	 */
	private void updateLoadUI() {
		try {
			// The lookup uses Lastest_id, the latest issue's id, not Item_id, so the cache
			// reflects only the newest issue.
			magazineItemInfo = mDbUtils.findFirst(Selector.from(
					MagazineItemInfo.class).where
					(WhereBuilder.b("item_id", "=", Lastest_id)));
			if (magazineItemInfo!= null) {
				// -1 表示已下载完成
				if (magazineItemInfo.getLoad_state() == -1) {
					hasCache = true;
					tv_down.setBackgroundResource(R.drawable.downt);
					tv_down.setClickable(false);
				} else {
					// Any other load state counts as a download in progress; the button is made
					// unclickable in both branches, so a saved item cannot be downloaded again
					// from here.
					tv_down.setBackgroundResource(R.drawable.downing);
					tv_down.setClickable(false);
				}
				tv_newest.setText("最新:" + magazineItemInfo.getVolume());
				Log.i("下载", magazineItemInfo + "");
			} else {
				// No saved row means loadDataFromNet goes straight to the network.
				hasCache = false;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 加载数据
	 */
	private void loadDataFromNet() {
		if (hasCache) {
			try {
				// Articles and their images are stored in separate tables. Each article's image
				// list is loaded by its magazine_article_id and attached before the adapter sees
				// it, which costs one query per article.
				List<MagazineArticleListInfo> magazineArticlesList = mDbUtils
						.findAll(Selector.from(MagazineArticleListInfo.class)
						.where(WhereBuilder.b("item_id", "=", Lastest_id)));
				for (int i = 0; i < magazineArticlesList.size(); i++) {
					MagazineArticleListInfo articleInfo = magazineArticlesList.get(i);
					List<MagazineArticleListImageInfo> images = mDbUtils
							.findAll(Selector.from(MagazineArticleListImageInfo.class)
									.where("magazine_article_id",
											"=",
											articleInfo.getMagazine_article_id()));
					articleInfo.setArticle_image_list(images);
				}
				// The issue count comes from the first article, since every article row carries
				// total_num.
				tv_total.setText("共" + magazineArticlesList.get(0).getTotal_num() + "期");

				mAdapter.setData(magazineArticlesList);
				// For non-book items the cached list is shown first, and the network requests then
				// replace it through mAdapter.setData.
				if(!isBook){
					setUpDataToHeader();
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		} else {
			setUpDataToHeader();
		}

	}
	/**
	 * 请求头内容
	 */
	protected void setUpDataToHeader() {
		// 网络请求时
		RequestParams params = new RequestParams();
		// The server picks the operation from "act"; "param" carries the request object serialized
		// to JSON.
		params.add("act", "magazine.item.info.get");
		params.add("param", mGson.toJson(ParamsFactory.getMagaizneInfo(Lastest_id)));
		
		System.out.println("MAGAZINE_ITEM_INFO_GET"+params.toString());
		
		HttpClient.post("https://api.periodical.example/open_api/rest2.php", params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				try {
					// 获取数据集
					System.out.println("MAGAZINE_ITEM_INFO_GET"+responseBody);

					JSONObject jsonObject = new JSONObject(responseBody);
					// status_info arrives as a nested JSON string, so it is read with getString
					// and parsed again by Gson.
					statusInfo = mGson.fromJson(jsonObject.getJSONObject("result")
							.getString("status_info"), StatusInfo.class);
					// 判断返回状态码
					if (statusInfo.getStatus_code() == 100) {
						// 成功时
						magazineItemInfo = mGson.fromJson(jsonObject
								.getJSONObject("result")
								.getString("magazine_item_info"), MagazineItemInfo.class);
						// Category_id is assigned here from the item's class id.
						Category_id = magazineItemInfo.getClass_id();
						// The article request is sent only after a successful item-info response,
						// because its success path reads magazineItemInfo's volume.
						setUpDataToArticleList();
					} else {
						// Any status other than 100 marks the latest volume as unknown and shows
						// the server's message.
						tv_newest.setText("未知");
						Toast.makeText(MagazineDirectoryActivity.this, statusInfo.getStatus_message().toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// On a network failure the header and list keep whatever the cache path already
			// showed.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {

			}
		});
	}
	/**
	 * 请求文章列表内容
	 */
	private void setUpDataToArticleList() {
			
		RequestParams params = new RequestParams();
		params.add("act", "magazine.item.article.list");
		params.add("param", mGson.toJson(ParamsFactory.getMagazineArticlesListparamInfo(Lastest_id)));
		
		HttpClient.post("https://api.periodical.example/open_api/rest2.php", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
					System.out.println("magazine_list_info.getContent()2"+responseBody);	
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						// A TypeToken is needed because Gson cannot infer the element type of a
						// generic List at runtime.
						magazine_article_list = mGson.fromJson(jsonObject.getJSONObject("result").
								getString("magazine_article_list"), new TypeToken<List<MagazineArticleListInfo>>() {}.getType());
						// An empty list leaves the adapter unchanged and only shows a toast.
						if (magazine_article_list.size()>0) {
							tv_total.setText("共" + magazine_article_list.get(0).getTotal_num() + "期");
							tv_newest.setText("最新:" + magazineItemInfo.getVolume());
							mAdapter.setData(magazine_article_list);
						} else {
							Toast.makeText(MagazineDirectoryActivity.this, "文章无内容", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Runs after the try block, so the footer appears even if the JSON could not
					// be parsed.
					footView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {

				footView.setVisibility(View.VISIBLE);

				ViewUtils.showImageToast(MagazineDirectoryActivity.this, "网络连接异常", false);
			}
		});

	}
	
	/**
	 * 增加专辑关注
	 */
	private void addMagazineAttention() {
		
		RequestParams params = new RequestParams();
		// The subscription parameters are built from the current user and the magazine id of the
		// loaded item.
		Param param = ParamsFactory.getMagazineSubscribe(user_id, "s", "2", magazineItemInfo.getMagazine_id()+"", "1");
		params.put("act", "member.user.subscribe.add");
		params.put("param", mGson.toJson(param));
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		System.out.println(mGson.toJson(param));
		HttpClient.post("https://api.periodical.example/open_api/rest2.php", params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				tv_attention.setClickable(true);
				try {
					JSONObject jsonObject = new JSONObject(responseBody);
					mGson = new GsonBuilder().disableHtmlEscaping().create();
					statusInfo = mGson.fromJson(jsonObject.getJSONObject("result").getString("status_info"), StatusInfo.class);
					// On status 100 the icon and isAttention flip together, so the next tap on the
					// follow button sends a cancel request.
					if (statusInfo.getStatus_code() == 100) {
						tv_attention.setBackgroundResource(R.drawable.attentiont);
						ViewUtils.showImageToast(MagazineDirectoryActivity.this,"关注成功", true);
						isAttention = true;
					} else {
						ViewUtils.showImageToast(MagazineDirectoryActivity.this,"关注失败", false);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
				
			}
		});
	}
	/**
	 * 取消专辑关注
	 */
	private void cancleMagazineAttention() {

		mGson = new Gson();
		RequestParams params = new RequestParams();
		// Cancelling needs only the user id and the magazine id.
		Param param = ParamsFactory.getCancleSubscribe(user_id, magazineItemInfo.getMagazine_id()+"");
		params.put("act", "member.user.subscribe.cancle");
		params.put("param", mGson.toJson(param));
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		HttpClient.post("https://api.periodical.example/open_api/rest2.php", params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				tv_attention.setClickable(true);
				try {
					JSONObject jsonObject = new JSONObject(responseBody);
					mGson = new GsonBuilder().disableHtmlEscaping().create();
					statusInfo = mGson.fromJson(jsonObject.getJSONObject("result").getString("status_info"), StatusInfo.class);
					// On status 100 the icon goes back to unfollowed and isAttention is cleared,
					// so the next tap follows again.
					if (statusInfo.getStatus_code() == 100) {
						tv_attention.setBackgroundResource(R.drawable.attentionf);
						isAttention = false;
						ViewUtils.showImageToast(MagazineDirectoryActivity.this, "取消关注成功", true);
					} else {
						ViewUtils.showImageToast(MagazineDirectoryActivity.this, "取消失败", false);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
				
			}
		});

	}

	/**
	 * 专辑检查关注
	 */
	private  void checkMagazineAttention() {
		//网络请求时
		RequestParams params = new RequestParams();
		params.add("act", "member.user.check.subscribe");
		// The check is keyed by Item_id, while add and cancel use the magazine id from
		// magazineItemInfo.
		params.add("param", mGson.toJson(ParamsFactory.getMagazineSubscribeCheck(user_id, Item_id)));
		
		HttpClient.post("https://api.periodical.example/open_api/rest2.php", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				tv_attention.setClickable(true);
				try {
					JSONObject jsonObject = new JSONObject(responseBody);
					statusInfo = mGson.fromJson(jsonObject.getJSONObject("result")
							.getString("status_info"), StatusInfo.class);
					
					//判断返回状态码
					if (statusInfo.getStatus_code() == 100) {
						CheckAttentionInfo subscribeStatus = mGson.fromJson(jsonObject.getJSONObject("result")
								.getString("user_subscribe_resource_status"), new TypeToken<CheckAttentionInfo>() {}.getType());
						// "0" clears the flag without touching the icon, "1" sets both, and any
						// other value leaves the state unchanged.
						if (subscribeStatus.getResource_subscribe_status().equals("0")) {
							isAttention = false;
						} else if(subscribeStatus.getResource_subscribe_status().equals("1")){
							isAttention = true;
							tv_attention.setBackgroundResource(R.drawable.attentiont);
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
				//失败时
				System.out.println("responseBodyaaa"+responseBody);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_history:
			// The history screen receives Item_id as its magazine_id, and this screen finishes.
			Intent intent = new Intent(MagazineDirectoryActivity.this, MagazineHistoryActivity.class);
			intent.putExtra("magazine_id", Item_id);
			intent.putExtra("title", Item_name);
			startActivity(intent);
			finish();
			break;
		case R.id.tv_attention:
			// Follow taps are ignored until item info has been loaded from the database or the
			// server, because both requests need its magazine id.
			if (magazineItemInfo == null) {
				return;
			}
			if (PersonUtil.isLogin()) {
				// The request sent depends on the last known follow state.
				if (isAttention) {
					cancleMagazineAttention();
				} else {
					addMagazineAttention();
				}
			}else{
				Utils.showMessageDialog(MagazineDirectoryActivity.this, "请先登录再关注哦", "去登录", 1);
			}
			break;
		case R.id.tv_down:
			// Downloading requires login and the newspaper permission; each failure shows a
			// different dialog.
			if (PersonUtil.isLogin()) {
				if(PersonUtil.hasNewspaperPermission()){
					tv_down.setBackgroundResource(R.drawable.downing);
					tv_down.setClickable(false);
					ArrayList<MagazineArticleListInfo> magazine_articles = mAdapter.getData();
					if (magazine_articles == null || magazine_articles.size() == 0) {
						// 内容为空时不下载
					} else {
						if (magazineItemInfo != null) {
							try {
								// The item row is saved first so that updateLoadUI can find it on
								// a later visit; the read-back by item id is used only for
								// logging.
								mDbUtils.saveOrUpdate(magazineItemInfo);
								//查询保存的数据
								MagazineItemInfo findById = mDbUtils.findById(MagazineItemInfo.class,magazineItemInfo.getItem_id());
								Log.i("保存",findById.toString());
							} catch (DbException e) {
								e.printStackTrace();
							}
							// The service receives the current adapter list and item info as
							// extras. The receiver registered in initView reacts to download_ok
							// broadcasts that carry this item's id.
							startService(new Intent(MagazineDirectoryActivity.this,MagazineDownloadService.class)
									.putExtra("magazine_article_list", mAdapter.getData()).putExtra("magazineItemInfo", magazineItemInfo));
						}
					}
				}else{
					Utils.showMessageDialog(MagazineDirectoryActivity.this, "您还没有下载权限，快去激活吧", "立即激活", 2);
				}
				
			} else {
				Utils.showMessageDialog(MagazineDirectoryActivity.this, "请先登录再下载哦", "去登录", 1);
			}
			break;

		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {

		// Both receivers were registered in initView and are unregistered here.
		super.onDestroy();
		if (receiver !=null) {
			unregisterReceiver(receiver);
		}
		if (mNotifyReceicver != null) {
			unregisterReceiver(mNotifyReceicver);
		}
	}
	@Override
	protected void onStart() {
		
		super.onStart();
	}
	/**
	 * onBackPressed normally finishes the activity, but the follow check is still sent afterwards,
	 * and its callback updates tv_attention.
	 */
	public void onBack(View view){
		onBackPressed();
		checkMagazineAttention();
	}

	
}
