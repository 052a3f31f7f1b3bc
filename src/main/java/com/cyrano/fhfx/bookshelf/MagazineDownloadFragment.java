/*
 * Shows the magazines saved on the device as a grid, and falls back to a server list of
 * recommended magazines when nothing is saved. Refreshes read MagazineItemInfo rows from a local
 * xUtils database. A shared-preferences flag, "magazine_picked", records whether the grid is
 * showing saved items or recommendations. Broadcasts from the host screen move the grid into and
 * out of multi-select mode. In that mode, checked items are deleted from the database and their
 * cached image folder. After each refresh or mode change, the host listener is told whether this
 * tab (index 1) has data.
 */
package com.cyrano.fhfx.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyrano.fhfx.bookshelf.adapter.MagazineDownloadAdapter;
import com.cyrano.fhfx.info.StatusInfo;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.magazine.activity.MagazineDirectoryActivity;
import com.cyrano.fhfx.magazine.info.Columndetail;
import com.cyrano.fhfx.magazine.info.MagazineArticleListInfo;
import com.cyrano.fhfx.magazine.info.MagazineArticlesReadInfo;
import com.cyrano.fhfx.magazine.info.MagazineItemInfo;
import com.cyrano.fhfx.utils.CacheUtils;
import com.cyrano.fhfx.utils.HttpClient;
import com.cyrano.zgyzb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MagazineDownloadFragment extends DownloadBaseFragment implements
		View.OnClickListener, CanRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The database is opened before the receiver is registered, because broadcasts handled
		// there can reach code that uses the adapter and preferences.
		mDbUtils = DbUtils.create(getActivity(), "magazine_download");

		registerBroadcastReceiver();
		mPreferences = getActivity().getSharedPreferences("wzyk_fhfx",
				Context.MODE_PRIVATE);
	}

	private void registerBroadcastReceiver() {
		// Index 1 in the "current" extra is the tab this fragment answers to; broadcasts for other
		// tabs are ignored or just leave choice mode.
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				switch (intent.getAction()) {
				case "onCancelClicked":
					setOutOfChoiceMode();
					break;

				case "onEditClicked":
					int editedTab = intent.getIntExtra("current", -1);
					if (editedTab == 1) {

						setInChoiceMode();
					}
					break;

				case "onPaged":
					if (intent.getIntExtra("current", -1) == 1) {
						// The same test as at the end of onRefresh: editing is offered only when
						// saved items are shown, not recommendations. The preference defaults to
						// true, so before any save this reports empty.
						if (!mAdapter.isEmpty()
								&& !mPreferences.getBoolean(
										"magazine_picked", true)) {
							onChoiceModeChangedListener
									.onDataLoad(1);
						} else {
							onChoiceModeChangedListener
									.onDataEmpty(1);
						}
					} else {
						setOutOfChoiceMode();
					}
					break;

				default:
					break;
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction("onPaged");
		filter.addAction("onEditClicked");
		filter.addAction("onCancelClicked");
		// Registered here and unregistered in onDestroy; the pair must stay matched or the
		// receiver leaks or unregistering throws.
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_magazine__download, container, false);
		initView(rootView);
		initEvent();

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every onStart, so returning to the screen reloads the grid from the database.
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	private void initView(View rootView) {
		refreshLayout = (CanRefreshLayout) rootView
				.findViewById(R.id.refresh);
		refreshLayout.setLoadMoreEnabled(false);

		scrollView = rootView.findViewById(R.id.can_content_view);

		mGridView = (GridView) rootView.findViewById(R.id.gridview);
		layout_empty = rootView.findViewById(R.id.layout_empty_magazine);
		txt_bookshelf_empty = (TextView) rootView
				.findViewById(R.id.txt_bookshelf_empty);
		btn_go = (TextView) rootView.findViewById(R.id.btn_go);

		mAdapter = new MagazineDownloadAdapter(getActivity());
		mGridView.setAdapter(mAdapter);

		choice_bar = rootView.findViewById(R.id.choice_bar);
		txt_delete = (TextView) rootView.findViewById(R.id.txt_delete);
		txt_selectAll = (TextView) rootView.findViewById(R.id.txt_selectAll);
		columndetails = new ArrayList<Columndetail>();
	}

	private void initEvent() {
		btn_go.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		mGridView.setOnItemClickListener(this);
		txt_delete.setOnClickListener(this);
		txt_selectAll.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_go:
			onClickedListener.onButtonClicked(3);
			break;

		case R.id.txt_selectAll:
			onSelectAllClicked();
			break;
		case R.id.txt_delete:
			onDeleteClicked();
			break;

		default:
			break;
		}
	}

	private void onDeleteClicked() {

		// Each checked id is used directly as an adapter position. Walking from the last id down
		// removes higher positions first, so the lower positions still to be removed keep their
		// indexes.
		long[] items = mGridView.getCheckedItemIds();
		int position;
		MagazineItemInfo itemInfo;
		for (int i = items.length - 1; i >= 0; i--) {
			position = (int) items[i];
			itemInfo = mAdapter.getItem(position);

			try {
				// Removes children before the parent: read records for each article, then the
				// article rows, then the image folder, then the item row.
				List<MagazineArticleListInfo> list = mDbUtils
						.findAll(Selector
								.from(MagazineArticleListInfo.class)
								.where(WhereBuilder.b("item_id", "=",
										itemInfo.getItem_id())));
				MagazineArticleListInfo info;
				for (int j = 0; j < list.size(); j++) {
					info = list.get(j);
					mDbUtils.delete(MagazineArticlesReadInfo.class, WhereBuilder
							.b("magazine_article_id", "=",
									info.getMagazine_article_id()));
					mDbUtils.delete(info);
				}

				String dir = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
						.append("/image/magazine/").append(itemInfo.getItem_id()).append("/").toString();

				new CacheUtils(getActivity()).deleteDir(new File(dir));
				mDbUtils.delete(itemInfo);
			} catch (DbException e) {
				e.printStackTrace();
			}
			mAdapter.remove(position);
		}

		mAdapter.notifyDataSetChanged();

		setOutOfChoiceMode();
	}

	private void onSelectAllClicked() {
		// The button's own label holds the toggle state: the select-all label checks every cell,
		// and any other label clears them.
		if (txt_selectAll.getText().toString().equals("全选")) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				mGridView.setItemChecked(i, true);
			}
			mAdapter.notifyDataSetChanged();
			txt_delete.setText("删除所选(" + mGridView.getCheckedItemCount() + ")");
			txt_selectAll.setText("取消全选");
		} else {
			mGridView.clearChoices();
			txt_delete.setText("删除所选(0)");
			txt_selectAll.setText("全选");

			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In multiple-choice mode the GridView has already toggled the tapped cell before this
		// callback, so the counts read here include the tap.
		if (mGridView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
			boolean all_checked = mGridView.getCheckedItemCount() == mAdapter
					.getCount();
			txt_selectAll.setText(all_checked ? "取消全选" : "全选");
			txt_delete.setText("删除所选(" + mGridView.getCheckedItemCount() + ")");
		} else {
			MagazineItemInfo itemInfo = mAdapter.getItem(position);
			// Ids are passed as strings via + "". The list from the last server fetch goes along
			// too; it is empty if no fetch has run.
			startActivity(new Intent(getActivity(),
					 MagazineDirectoryActivity.class)
						.putExtra("Lastest_image", itemInfo.getImage())
						.putExtra("Item_name", itemInfo.getItem_name())
						.putExtra("Lastest_id", itemInfo.getItem_id() + "")
						.putExtra("Item_id", itemInfo.getMagazine_id() + "")
						.putExtra("columndetails", columndetails)
						.putExtra("name", ""));
		}
	}

	private void initData() {
		txt_bookshelf_empty.setText("期刊空空，等您填满");
		btn_go.setText("去期刊看看");
		// Starts the refresh layout's pull-to-refresh, which leads to onRefresh.
		refreshLayout.autoRefresh();
	}

	private void showEmptyView(boolean empty) {
		layout_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
		mGridView.setVisibility(empty ? View.GONE : View.VISIBLE);
		scrollView.setBackgroundColor(empty ? Color.parseColor("#f2f2f2")
				: Color.WHITE);
	}

	@Override
	public void onRefresh() {
		try {
			List<MagazineItemInfo> list = mDbUtils.findAll(Selector
					.from(MagazineItemInfo.class).where(WhereBuilder.b(
							"load_state", "=", "-1")));
			if (list != null && list.size() > 0) {
				mAdapter.set(list);
				showEmptyView(false);
				mAdapter.setPicked(false);
				mPreferences.edit().putBoolean("magazine_picked", false)
						.commit();

				// Only the database branches complete the refresh here; the network branch
				// completes it in the response callbacks.
				refreshLayout.refreshComplete();
			} else {
				if (mPreferences.getBoolean("magazine_picked", true)) {

					getMagazineList("82");
				} else {
					showEmptyView(true);
					refreshLayout.refreshComplete();
				}
			}
			// When a fetch was just started, this runs before the reply arrives, so it reports the
			// adapter as it was before the fetch.
			if (!mAdapter.isEmpty()
					&& !mPreferences.getBoolean("magazine_picked", true)) {
				onChoiceModeChangedListener
						.onDataLoad(1);
			} else {
				onChoiceModeChangedListener
						.onDataEmpty(1);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets both labels to a zero selection, because checks left from an earlier session are
	 * cleared when leaving this mode.
	 */
	protected void setInChoiceMode() {
		mAdapter.setMode(true);
		txt_delete.setText("删除所选(0)");
		txt_selectAll.setText("全选");
		mGridView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		choice_bar.setVisibility(View.VISIBLE);
	}

	protected void setOutOfChoiceMode() {
		mGridView.clearChoices();
		mAdapter.setMode(false);
		mGridView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		choice_bar.setVisibility(View.GONE);
		txt_delete.setText("删除所选(0)");
		txt_selectAll.setText("全选");
		// The listener may be null here, unlike in the receiver and onRefresh, which call it
		// without a check.
		if (onChoiceModeChangedListener != null) {
			if (mAdapter.getCount() == 0) {
				onChoiceModeChangedListener
						.onDataEmpty(1);
			} else {
				onChoiceModeChangedListener.onOutOfChoiceMode();
			}
		}
		// The empty view follows the adapter count, so deleting every item switches to the empty
		// layout.
		if (mAdapter.getCount() == 0) {
			showEmptyView(true);
		} else {
			showEmptyView(false);
		}
	}

	private GridView mGridView;
	private TextView txt_bookshelf_empty, txt_selectAll, txt_delete, btn_go;
	private View scrollView, layout_empty, choice_bar;
	private SharedPreferences mPreferences;
	private BroadcastReceiver receiver;
	private DbUtils mDbUtils;
	private MagazineDownloadAdapter mAdapter;
	private CanRefreshLayout refreshLayout;
	/**
	 * Filled only by getMagazineList, in the same order as the adapter list it builds, and sent
	 * whole with each item tap.
	 */
	private ArrayList<Columndetail> columndetails;// 专栏
	/**
	 * A scratch object reassigned for every JSON entry; it is kept only through the list above.
	 */
	private Columndetail columndetail;// 专栏

	public void getMagazineList(String mode_id) {

		final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		RequestParams params = new RequestParams();
		params.put("act", "magazine.push.list.get");
		// The request's "param" field is the Gson JSON of the parameter object. HTML escaping is
		// off, so characters such as < and = are sent unescaped.
		params.put("param", gson.toJson(ParamsFactory.getMagazineList(mode_id, "1")));

		HttpClient.post("https://api.magazine-service.example/open_api/rest2.php", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							Log.i("书架推荐期刊", responseString);
							JSONObject jsonObject = new JSONObject(responseString);

							StatusInfo statusInfo = gson.fromJson(jsonObject
									.getJSONObject("result").getString(
											"status_info"), StatusInfo.class);
							// Status 100 means success; any other code or a malformed reply is
							// handled as a failure: empty view, refresh completed.
							if (statusInfo.getStatus_code() == 100) {
								JSONArray jsonArray = jsonObject
										.getJSONObject("result")
										.getJSONObject("column_info")
										.getJSONArray("columndetail");
								List<MagazineItemInfo> list = new ArrayList<MagazineItemInfo>();
								columndetails.clear();
								int len = jsonArray.length();

								for (int i = 0; i < len; i++) {
									JSONObject itemJson = jsonArray
											.getJSONObject(i);
									MagazineItemInfo itemInfo = new MagazineItemInfo();
									itemInfo.setItem_id(itemJson
											.getInt("lastest_id"));
									itemInfo.setImage(itemJson
											.getString("lastest_image"));
									itemInfo.setVolume(itemJson
											.getString("lastest_volume"));
									itemInfo.setMagazine_id(itemJson
											.getInt("item_id"));
									itemInfo.setItem_name(itemJson
											.getString("item_name"));
									columndetail = new Columndetail();
									columndetail
											.setItem_id(itemJson.getInt(
													"item_id") + "");
									columndetail.setItem_name(itemJson
											.getString("item_name"));
									columndetail
											.setLastest_id(itemJson.getInt(
													"lastest_id") + "");
									columndetail.setLastest_image(itemJson
											.getString("lastest_image"));
									columndetails.add(columndetail);
									list.add(itemInfo);
								}

								mAdapter.set(list);
								// Only the adapter is marked as showing recommendations; the
								// preference flag is left as it was.
								mAdapter.setPicked(true);

								refreshLayout.refreshComplete();
								showEmptyView(false);
							} else {
								// Calls this handler's own onFailure override, so an unexpected
								// status ends like a network error.
								onFailure(statusCode, headers, responseString, null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							onFailure(statusCode, headers, responseString, e);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Every failure path ends the spinner and shows the empty layout, so a
						// failed fetch never leaves the refresh running.
						showEmptyView(true);
						refreshLayout.refreshComplete();
					}
				});

	}

	/**
	 * Passes a view-level back action to the host activity's back handling.
	 */
	public void onBack(View v) {
		getActivity().onBackPressed();
	}

}
