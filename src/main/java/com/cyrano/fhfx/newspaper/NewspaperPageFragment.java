/*
 * Shows one newspaper issue page by page: a header with the page image, title, download and like
 * buttons, and below it the list of articles on the current page. onCreateView builds the views,
 * wires the listeners and starts a refresh. The first refresh fetches the issue's page list into
 * mPageInfos, and every later refresh reloads the header and articles for the page at index.
 * index, allItem and pageCounts change together when the user turns pages. Downloads and likes are
 * recorded in local xUtils databases, and broadcasts from the download service update the download
 * icon.
 */
package com.cyrano.fhfx.newspaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrano.fhfx.commen.NotifyBroadcastReceicver;
import com.cyrano.fhfx.info.StatusInfo;
import com.cyrano.fhfx.info.params.Param;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.newspaper.adapter.NewspaperSpaceListAdapter;
import com.cyrano.fhfx.newspaper.bean.NewspaperNewestListInfo;
import com.cyrano.fhfx.newspaper.bean.SpaceInformationInfo;
import com.cyrano.fhfx.newspaper.bean.SupportResourceInfo;
import com.cyrano.fhfx.newspaper.download.NewspaperDownloadService;
import com.cyrano.fhfx.person.activity.ActivitionAtivity;
import com.cyrano.fhfx.person.activity.LoginAndRegisterActivity;
import com.cyrano.fhfx.person.activity.SettingsActivity;
import com.cyrano.fhfx.utils.HttpClient;
import com.cyrano.fhfx.utils.NewPermissionUtils;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.utils.SettingsSharedPreferences;
import com.cyrano.fhfx.utils.Utils;
import com.cyrano.fhfx.view.ViewUtils;
import com.cyrano.zgyzb.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewspaperPageFragment extends Fragment implements CanRefreshLayout.OnRefreshListener, View.OnClickListener {
	/**
	 * Position of the shown page in mPageInfos; checkIndex keeps it inside the list.
	 */
	private int index;// 当前版面下标
	private TextView txt_title;
	private ListView mListView;
	private View txt_turn_up;
	private View txt_turn_down;
	private ImageView img_download;
	private ImageView img_support;
	private NewspaperSpaceListAdapter mAdapter;
	/**
	 * Article counts recorded by turnDown, one appended per step forward; entry i is read back as
	 * page i's count when turnUp returns to page i.
	 */
	private List<Integer> pageCounts = new ArrayList<Integer>();
	private List<SpaceInformationInfo> mPageInfos;
	private Gson mGson;
	private View layout_network_error;
	private View layout_contraller;
	private BroadcastReceiver receiver;
	private ImageView img_page;
	private DbUtils mDbUtils;
	private CanRefreshLayout refreshLayout;
	private boolean isReceiverUpdate;
	/**
	 * Number of articles on all pages before the current one, e.g. 5 after turning down from a
	 * first page with 5 articles; it offsets list positions into issue-wide article numbers.
	 */
	private int allItem;
	private DbUtils mSupportDbUtils;
	protected static final int CODE_PAGE = 101;
	/**
	 * Taken from the "itemId" argument; when non-empty the fragment shows a past issue, which
	 * changes the page-list request, the permission checks and the adapter's history mode.
	 */
	private String historyItemID;
	/**
	 * Request code for the article reader, matched in onActivityResult.
	 */
	protected static final int REQUEST_READ_ARTICLE = 0;
	private boolean isVisibleToUser;// 当前fragment是否可见

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 注册广播接收器
		super.onCreate(savedInstanceState);

		// Registered before the views exist; the receiver acts only once mPageInfos is loaded, and
		// by then the header views have been created.
		register();
		if (getArguments() != null) {
			historyItemID = getArguments().getString("itemId");
		}

	}

	private void register() {
		receiver = new BroadcastReceiver() {
			// Makes repeated failure broadcasts for one download show a single toast; a success
			// broadcast re-arms it.
			boolean once = true;

			@Override
			public void onReceive(Context context, Intent intent) {
				// 只处理当前报纸的广播
				if (mPageInfos != null && mPageInfos.get(index).getItem_id().equals(intent.getStringExtra("itemId"))) {
					// Any handled action other than the success one, including download_error and
					// FRAGMENT_REFRESH, takes the failure branch.
					if (intent.getAction().equals("newspaper_download_ok")) {
						once = true;
						img_download.clearAnimation();
						// On success the icon stays unclickable, as doDownload left it, so a
						// finished issue cannot be downloaded again from here.
						img_download.setImageResource(R.drawable.download_loaded);

						ViewUtils.showImageToast(getActivity(), "下载成功，可在书架中查看", true);
					} else {
						// 错的广播收到一次即可
						if (once) {
							once = false;
							img_download.clearAnimation();
							img_download.setImageResource(R.drawable.download_unload);
							// After a failure the icon becomes clickable again so the user can
							// retry.
							img_download.setClickable(true);
							ViewUtils.showImageToast(getActivity(), "下载失败，请重试", false);
						}

					}

				}
			}
		};
		IntentFilter filter = new IntentFilter("newspaper_download_ok");
		filter.addAction("download_error");
		filter.addAction("FRAGMENT_REFRESH");
		// Registered on the host activity, so onDestroy must unregister it through the same
		// activity.
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are set up first, then listeners that need them, and last initData, whose
		// autoRefresh calls onRefresh, which uses the adapter and the header views.
		View rootView = inflater.inflate(R.layout.fragment_newspaper_page, container, false);
		// 初始化
		initView(rootView);
		// 初始化事件
		initEvent();
		// 初始化数据
		initData();

		return rootView;

	}

	@Override
	public void onStart() {

		super.onStart();
		// 点赞库按当前用户：创建视图后用户可能已登录或切换
		mSupportDbUtils = DbUtils.create(getActivity(), "supportNewspaper" + PersonUtil.getCurrentUserId());
		mAdapter.notifyDataSetChanged();
		// mPageInfos is null until the page list has arrived, so there is no page to look up yet.
		if (PersonUtil.isLogin() && mPageInfos != null) {
			try {
				SupportResourceInfo resourceInfo = mSupportDbUtils.findById(SupportResourceInfo.class, mPageInfos.get(
						index).getPage_id());
				// A stored record for the page id means the user already liked it; the selected
				// state is what checkBeforeSupport reads.
				img_support.setSelected(resourceInfo != null);
			} catch (DbException e) {
				e.printStackTrace();
			}
		} else {
			img_support.setSelected(false);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

	}

	private void initView(View rootView) {
		refreshLayout = (CanRefreshLayout) rootView.findViewById(R.id.refresh);
		layout_contraller = rootView.findViewById(R.id.layout_contraller);
		layout_network_error = rootView.findViewById(R.id.layout_network_error);
		mListView = (ListView) rootView.findViewById(R.id.can_content_view);
		txt_turn_up = rootView.findViewById(R.id.txt_turn_up);
		txt_turn_down = rootView.findViewById(R.id.txt_turn_down);

		/** ***********************************************头部控件************************* */
		// 找到listview的头部
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_newspaper_page_header, null);
		// 版面信息
		txt_title = (TextView) headerView.findViewById(R.id.txt_title);
		txt_title.setSelected(true);// 文字滚动
		// 下载
		img_download = (ImageView) headerView.findViewById(R.id.img_download);
		// 点赞
		img_support = (ImageView) headerView.findViewById(R.id.img_support);
		// 当前版面图片
		img_page = (ImageView) headerView.findViewById(R.id.img_page);

		// 添加头部
		mListView.addHeaderView(headerView, null, false);
		// 设置空布局
		mListView.setEmptyView(layout_network_error);
		// 适配器
		mAdapter = new NewspaperSpaceListAdapter(getActivity());
		// In history mode the adapter is told it is showing a past issue.
		mAdapter.setHistory(!TextUtils.isEmpty(historyItemID));
		// Wraps the adapter so broadcasts can update it; registered on the activity and
		// unregistered in onDestroy.
		mBroadcastReceicver = new NotifyBroadcastReceicver(mAdapter);
		getActivity().registerReceiver(mBroadcastReceicver, NotifyBroadcastReceicver.getIntentFilter());

		mListView.setAdapter(mAdapter);
		// Holds the SpaceInformationInfo records keyed by page id that doDownload saves and
		// updateLoadUI queries.
		mDbUtils = DbUtils.create(getActivity(), "newspaper_download");
		// 数据库操作
		if (mSupportDbUtils == null)
			mSupportDbUtils = DbUtils.create(getActivity(), "supportNewspaper" + PersonUtil.getCurrentUserId());
		// Only pull-to-refresh is used; the page list is never extended by loading more.
		refreshLayout.setLoadMoreEnabled(false);

	}

	private void initEvent() {
		// 刷新监听
		refreshLayout.setOnRefreshListener(this);

		// 文章点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Login is checked first; the read permission is checked only for the current
				// issue, using the issue-wide article number, e.g. allItem 5 and position 1 give 5
				// + 1 - 1 = 5.
				if (!PersonUtil.isLogin())
					Utils.showMessageDialog(getActivity(), "请先登录再阅读哦", "去登录", 1);
				else if (TextUtils.isEmpty(historyItemID) && !NewPermissionUtils.hasCurrentSelfResourceReadPermission(allItem + position - 1))
					Utils.showMessageDialog(getActivity(), "您还没有阅读权限，快去激活吧", "立即激活", 2);
				else {
					// 跳到版面文章
					Intent intent = new Intent(getActivity(), NewspaperArticlesReadActivity.class);
					// Converts the list position into the adapter index by skipping the header.
					intent.putExtra("position", position - 1);
					// The permission extras and the offset are sent only for the current issue, so
					// the reader can repeat the same check for the articles it pages through.
					if (TextUtils.isEmpty(historyItemID)) {
						intent.putExtra("permissionjudge", "permissionjudge");
						intent.putExtra("wherefrom", "newspaperpage");
						intent.putExtra("allItem", allItem);
					}
					intent.putExtra("newspaperNewestListInfos", mAdapter.getData());
					// The title comes from the first page, so the same value is used whatever page
					// is shown.
					intent.putExtra("title", mPageInfos.get(0).getItem_name());
					// Started for a result so onActivityResult can pass on what was liked while
					// reading.
					startActivityForResult(intent, REQUEST_READ_ARTICLE);
				}
			}
		});
		// 翻阅事件
		txt_turn_up.setOnClickListener(this);
		txt_turn_down.setOnClickListener(this);
		// 下载事件
		img_download.setOnClickListener(this);
		// 点赞事件
		img_support.setOnClickListener(this);

		// 点击重新加载
		layout_network_error.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txt_turn_up:
				// 第一版
				if (index == 0)
					ViewUtils.showImageToast(getActivity(), "已经是第一版", false);
				else
					// 翻到上一版
					turnUp();
				break;
			case R.id.txt_turn_down:
				// 最后一版
				if (index == mPageInfos.size() - 1)
					ViewUtils.showImageToast(getActivity(), "已经是最后一版", false);
				else
					// 翻到下一版
					turnDown();
				break;
			case R.id.img_download:
				if (checkBeforeDownload())
					doDownload();
				break;
			case R.id.layout_network_error:
				// autoRefresh calls onRefresh, which fetches the page list again if it never
				// loaded.
				refreshLayout.autoRefresh();
				break;

			case R.id.img_support:
				if (checkBeforeSupport())
					doSupport();
				break;
		}
	}

	/**
	 * onClick blocks this at index 0, so checkIndex does not wrap here; the count of the page
	 * being returned to is taken off allItem before the refresh reloads it.
	 */
	private void turnUp() {
		index--;
		index = checkIndex(index);
		allItem -= pageCounts.get(index);
		refreshLayout.autoRefresh();
		// Scrolls back to the header for the new page.
		mListView.setSelection(0);
	}

	private void turnDown() {
		// Records the current page's article count before moving on, e.g. 5 articles on page 0
		// gives pageCounts [5] and allItem 5 on page 1.
		pageCounts.add(mAdapter.getCount());
		index++;
		index = checkIndex(index);
		allItem += mAdapter.getCount();
		refreshLayout.autoRefresh();
		mListView.setSelection(0);
	}

	/**
	 * Returns true only for a logged-in user who has not yet liked this page; otherwise it shows a
	 * login dialog or a toast.
	 */
	private boolean checkBeforeSupport() {

		boolean flag = false;
		if (!PersonUtil.isLogin())
			showMessageDialog("请先登录再点赞哦", "去登录", 1);
		else if (img_support.isSelected())
			ViewUtils.showImageToast(getActivity(), "您已赞过", false);
		else
			flag = true;
		return flag;
	}

	/**
	 * Checks run in order: login, download permission for the current or past issue, network, then
	 * Wi-Fi or the setting that allows mobile data; when mobile data is not allowed it opens the
	 * settings prompt and returns false.
	 */
	private boolean checkBeforeDownload() {
		boolean flag = false;
		if (!PersonUtil.isLogin())
			showMessageDialog("请先登录再下载哦", "去登录", 1);
		else if (TextUtils.isEmpty(historyItemID) && !NewPermissionUtils.hasCurrentSelfResourceDonwloadPermission(-1))
			showMessageDialog("您还没有下载权限，快去激活吧", "立即激活", 2);
		else if (!TextUtils.isEmpty(historyItemID) && !NewPermissionUtils.hasHistorySelfResourceDonwloadPermission(-1))
			showMessageDialog("您还没有下载权限，快去激活吧", "立即激活", 2);
		else if (!Utils.isNetworkAvailable(getActivity()))
			ViewUtils.showImageToast(getActivity(), "网络异常，请检查网络", false);
		else if (Utils.isWifi(getActivity()) || new SettingsSharedPreferences(getActivity()).get2G_3G_4G())
			flag = true;
		else
			// 提示
			showMessageDialog();

		return flag;
	}

	/**
	 * Spinning animation created on first use and shared by doDownload and updateLoadUI.
	 */
	private Animation mAnimation;
	private NotifyBroadcastReceicver mBroadcastReceicver;

	private void doDownload() {
		// 转圈动画
		if (mAnimation == null) {
			mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
			mAnimation.setInterpolator(new LinearInterpolator());
		}

		// 吐司正在下载
		ViewUtils.showImageToast(getActivity(), "正在下载", true);
		img_download.setImageResource(R.drawable.download_network_wait);
		Log.i("旋转动画", "旋转");
		img_download.startAnimation(mAnimation);
		// The icon is disabled until a success or failure broadcast arrives, so a download cannot
		// be started twice.
		img_download.setClickable(false);

		// 标记所有版面为下载中
		try {
			// 批量等待下载page
			for (int i = 0; i < mPageInfos.size(); i++)
				mPageInfos.get(i).setLoad_state(1);

			// 批量添加数据库 保存到数据库
			mDbUtils.saveOrUpdateAll(mPageInfos);

			// Reads back the current page's saved record to log it.
			Log.i("报纸保存", mDbUtils.findById(SpaceInformationInfo.class, mPageInfos.get(index).getPage_id())
					.toString());
		} catch (DbException e) {
			e.printStackTrace();
		}

		// 下载
		getActivity().startService(
				new Intent(getActivity(), NewspaperDownloadService.class).putExtra("spaceInformationInfos",
						(ArrayList<SpaceInformationInfo>) mPageInfos));
	}

	/**
	 * Posts a like for the current page; on status 100 the returned record is saved in the
	 * per-user database, which onStart and refreshHeader look up by page id. Other status codes
	 * change nothing.
	 */
	private void doSupport() {
		String page_id = mPageInfos.get(index).getPage_id();
		RequestParams params = new RequestParams();
		params.add("act", "newspaper.support");
		params.add("param", ParamsFactory.getNewspaperSupport(page_id));

		// mGson is created in getPageInfos; a like can only be sent after the page list loaded, so
		// it is set by then.
		HttpClient.post("https://api.service.example/open_api/rest2.php", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.i("版面点赞返回数据", responseString);
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					StatusInfo statusInfo = mGson.fromJson(
							jsonObject.getJSONObject("result").getString("status_info"), StatusInfo.class);
					// 点赞成功
					if (statusInfo.getStatus_code() == 100) {
						SupportResourceInfo resourceInfo = mGson.fromJson(
								jsonObject.getJSONObject("result").getString("support_resource_info"),
								SupportResourceInfo.class);

						img_support.setSelected(true);
						try {
							mSupportDbUtils.saveOrUpdate(resourceInfo);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ViewUtils.showImageToast(getActivity(), "网络异常，请重试", false);
			}
		});

	}

	/**
	 * The list, controls and error layout stay hidden until the first result; with no network the
	 * error view is shown without sending a request.
	 */
	private void initData() {
		// 隐藏异常布局
		layout_network_error.setVisibility(View.GONE);
		// 隐藏控制布局
		layout_contraller.setVisibility(View.GONE);
		// 隐藏列表
		mListView.setVisibility(View.GONE);

		if (!Utils.isNetworkAvailable(getActivity()))
			// 显示网络异常布局
			showNetworkErrorView(true);
		else
			// 获得所有版面信息包括版面中文章信息
			refreshLayout.autoRefresh();
	}

	/**
	 * 显示网络异常 或者其他异常
	 * 
	 * @param exception
	 */
	private void showNetworkErrorView(boolean exception) {
		// 显示异常
		layout_network_error.setVisibility(exception ? View.VISIBLE : View.GONE);
		// 控制布局
		layout_contraller.setVisibility(exception ? View.GONE : View.VISIBLE);
		// 列表
		mListView.setVisibility(exception ? View.GONE : View.VISIBLE);
	}

	/**
	 * 检查版面下标是否越界
	 * 
	 * @param index
	 * @return
	 */
	private int checkIndex(int index) {
		// 避免空指针
		if (mPageInfos == null)
			index = 0;
		else if (index < 0)
			index = mPageInfos.size() - 1;
		else if (index == mPageInfos.size())
			index = 0;
		return index;
	}

	@Override
	public void onRefresh() {
		// The first refresh loads the page list, which then loads the header and articles itself;
		// later refreshes reload only the page at index.
		if (mPageInfos == null)
			getPageInfos();
		else {
			refreshHeader();
			refreshAdapter();
		}
	}

	/**
	 * 刷新头部
	 */
	private void refreshHeader() {
		// 取出单一版面
		SpaceInformationInfo spaceInformationInfo = mPageInfos.get(index);
		// 版面图片
		ImageLoader.getInstance().displayImage(spaceInformationInfo.getCover_img(), img_page);
		// 版面名
		String volume = spaceInformationInfo.getVolume();// 第*期
		// The volume must contain "第": the part from it onwards is kept, e.g. a volume ending
		// "第12期" shows as "第12期".
		txt_title.setText(spaceInformationInfo.getPub_date() + " " + volume.substring(volume.indexOf("第")) + " "
				+ spaceInformationInfo.getPage_name());

		// 下载状态
		updateLoadUI(mPageInfos.get(0));

		// 查询该报纸是否已经点赞
		if (PersonUtil.isLogin()) {
			try {
				SupportResourceInfo resourceInfo = mSupportDbUtils.findById(SupportResourceInfo.class,
						spaceInformationInfo.getPage_id());
				img_support.setSelected(resourceInfo != null);
			} catch (DbException e) {
				e.printStackTrace();
			}

		} else
			img_support.setSelected(false);

	}

	/**
	 * 刷新适配器
	 */
	private void refreshAdapter() {
		// Requests the articles of the current page; the article response ends the refresh.
		SpaceInformationInfo spaceInformationInfo = mPageInfos.get(index);
		// 获取版面文章
		getArticlesFromNet(spaceInformationInfo.getItem_id(), spaceInformationInfo.getPage_id());
	}

	/**
	 * 获取版面信息
	 */
	private void getPageInfos() {
		// Created here on the first load and reused by every later request and parse.
		mGson = new GsonBuilder().disableHtmlEscaping().create();
		RequestParams requestParams = new RequestParams();

		// 参数
		Param param;
		// A past issue is requested by its item id; otherwise the current issue for the user.
		if (TextUtils.isEmpty(historyItemID))
			param = ParamsFactory.getNewsPaperParam(PersonUtil.getCurrentUserId());
		else
			param = ParamsFactory.getNewsHistoryPaperParam(PersonUtil.getCurrentUserId(), historyItemID);
		requestParams.put("act", "newspaper.all.page.img");
		requestParams.put("param", mGson.toJson(param));

		HttpClient.post("https://api.service.example/open_api/rest2.php", requestParams, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.i("版面信息", responseString);
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					StatusInfo statusInfo = mGson.fromJson(
							jsonObject.getJSONObject("result").getString("status_info"), StatusInfo.class);
					if (statusInfo.getStatus_code() == 100) {
						Type type = new TypeToken<List<SpaceInformationInfo>>() {
						}.getType();
						// Replacing mPageInfos here is what lets later refreshes skip this request
						// and lets the receiver start handling broadcasts.
						mPageInfos = mGson.fromJson(jsonObject.getJSONObject("result").getString("page_list_info"),
								type);

						// 更新 头部信息
						refreshHeader();
						// 刷新适配器
						refreshAdapter();

						// 隐藏异常布局
						showNetworkErrorView(false);
					} else {
						// 显示异常
						showNetworkErrorView(true);
						// 刷新完成
						refreshLayout.refreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// 显示异常
				showNetworkErrorView(true);
				// 刷新完成
				refreshLayout.refreshComplete();
				ViewUtils.showImageToast(getActivity(), "网络异常，请重试", false);
			}
		});

	}

	private void getArticlesFromNet(String item_id, String page_id) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("act", "newspaper.layout.article.list");
		// The user id here comes from the activity-based overload of getCurrentUserId.
		requestParams.put("param", mGson.toJson(ParamsFactory.getZgbxbLayoutListInfo(
				PersonUtil.getCurrentUserId(getActivity()), item_id, page_id)));

		HttpClient.post("https://api.service.example/open_api/rest2.php", requestParams, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.i("版面文章", responseString);

				try {
					JSONObject jsonObject = new JSONObject(responseString);
					StatusInfo statusInfo = mGson.fromJson(
							jsonObject.getJSONObject("result").getString("status_info"), StatusInfo.class);
					if (statusInfo.getStatus_code() == 100 || getActivity() == null) {
						List<NewspaperNewestListInfo> articles = mGson.fromJson((jsonObject.getJSONObject("result")
								.getString("newspaper_article_list")),
								new TypeToken<List<NewspaperNewestListInfo>>() {
								}.getType());

						// 更新adapter
						mAdapter.setData(articles, allItem);
						mListView.setSelection(0);
						refreshLayout.refreshComplete();
						// 隐藏异常布局
						showNetworkErrorView(false);
					} else {
						refreshLayout.refreshComplete();
						// A non-100 status keeps the old list and shows the server's status
						// message.
						ViewUtils.showImageToast(getActivity(), statusInfo.getStatus_message(), false);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

				// 显示异常
				showNetworkErrorView(true);
				// 刷新完成
				refreshLayout.refreshComplete();
			}
		});

	}

	/**
	 * 加载当前版面的下载图标状态
	 * 
	 * @param spaceInformationInfo
	 */
	private void updateLoadUI(SpaceInformationInfo spaceInformationInfo) {
		// 根据数据库是否有信息，有信息则说明等待或下载成功，无信息则说明未下载

		SpaceInformationInfo storedPageInfo = null;
		try {
			// The record for the current page decides the icon: none means never downloaded, state
			// -1 counts as finished, state 1 as waiting or downloading, and any other state as not
			// downloaded.
			storedPageInfo = mDbUtils.findById(SpaceInformationInfo.class, mPageInfos.get(index).getPage_id());
		} catch (DbException e) {
			e.printStackTrace();
		}
		// 未下载 img_download img_download动画
		if (storedPageInfo == null) {
			img_download.setImageResource(R.drawable.download_unload);
			img_download.setClickable(true);
			img_download.clearAnimation();
		} else if (storedPageInfo.getLoad_state() == -1) {
			img_download.setImageResource(R.drawable.download_loaded);
			img_download.setClickable(false);
			img_download.clearAnimation();
		} else if (storedPageInfo.getLoad_state() == 1) {
			// 转圈动画
			if (mAnimation == null && getActivity() != null) {
				mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
				mAnimation.setInterpolator(new LinearInterpolator());
			}

			img_download.setImageResource(R.drawable.download_network_wait);
			Log.i("旋转动画", "旋转");
			img_download.startAnimation(mAnimation);
			img_download.setClickable(false);

		} else {
			img_download.setImageResource(R.drawable.download_unload);
			img_download.setClickable(true);
			img_download.clearAnimation();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 注销广播接收器
		if (receiver != null) {
			// Unregistered from the same activity both receivers were registered on.
			getActivity().unregisterReceiver(receiver);
		}
		if (mBroadcastReceicver != null)
			getActivity().unregisterReceiver(mBroadcastReceicver);
	}

	/**
	 * The dialog is shown first and then its window content is replaced with a custom layout, so
	 * the text and buttons are looked up afterwards. Type 1 opens login, type 2 opens activation,
	 * and any other type only closes the dialog.
	 */
	private void showMessageDialog(String showMsg, String buttonMsg, final int type) {
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(R.layout.layout_dialog2);
		TextView txt_msg = (TextView) alertDialog.findViewById(R.id.txt_msg);
		txt_msg.setText(showMsg);
		TextView btn_ensure = (TextView) alertDialog.findViewById(R.id.btn_ensure);
		btn_ensure.setText(buttonMsg);
		View btn_cancel = alertDialog.findViewById(R.id.btn_cancel);
		btn_ensure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				switch (type) {
					case 1:
						// 跳到登陆
						startActivity(new Intent(getActivity(), LoginAndRegisterActivity.class));
						break;
					case 2:
						startActivity(new Intent(getActivity(), ActivitionAtivity.class));
						break;
				}

			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Prompt shown when only mobile data is available and downloading over it is not allowed;
	 * confirming opens SettingsActivity.
	 */
	private void showMessageDialog() {
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(R.layout.layout_dialog);
		TextView txt_msg = (TextView) alertDialog.findViewById(R.id.txt_msg);
		TextView txt_msg1 = (TextView) alertDialog.findViewById(R.id.txt_msg1);
		txt_msg.setText("为保护您的流量，需要打开开关才");
		txt_msg1.setText("能在2G/3G/4G网络下进行下载");
		View btn_ensure = alertDialog.findViewById(R.id.btn_ensure);
		View btn_cancel = alertDialog.findViewById(R.id.btn_cancel);
		btn_ensure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				startActivity(new Intent(getActivity(), SettingsActivity.class));

			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A successful return from the reader forwards the liked ids in an "updateAll" broadcast,
		// using the same "supporedIds" key that was read.
		if (requestCode == REQUEST_READ_ARTICLE && resultCode == Activity.RESULT_OK) {
			ArrayList<Integer> supportedIds = data.getIntegerArrayListExtra("supporedIds");
			HashMap comments = (HashMap) data.getSerializableExtra("comments");

			getActivity().sendBroadcast(new Intent("updateAll").putExtra("supporedIds", supportedIds));

		}
	}

}
