/*
 * Lists downloaded newspaper issues from a local database in a grid and, while no download has
 * been recorded, shows a recommended first page of the newest issue fetched from a remote API
 * instead. onCreate opens the database and registers a receiver for paging and edit broadcasts,
 * and onStart calls initData, which auto-refreshes the layout so that onRefresh loads the data.
 * The "newspaper_picked" preference records whether a recommendation rather than real downloads is
 * on screen; it decides whether editing is offered and is passed to the article list. Edit
 * broadcasts switch the grid into multiple-choice mode, and deleting checked issues removes their
 * articles, read records, cached images and page rows.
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
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyrano.fhfx.bookshelf.activity.NewspaperDownloadArticleListActivity;
import com.cyrano.fhfx.bookshelf.adapter.NewspaperDownloadAdapter;
import com.cyrano.fhfx.info.StatusInfo;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.newspaper.bean.NewspaperNewestListInfo;
import com.cyrano.fhfx.newspaper.bean.NewspaperReadInfo;
import com.cyrano.fhfx.newspaper.bean.SpaceInformationInfo;
import com.cyrano.fhfx.utils.CacheUtils;
import com.cyrano.fhfx.utils.HttpClient;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.zgyzb.R;

import java.io.File;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewspaperDownloadFragment extends DownloadBaseFragment implements View.OnClickListener, CanRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	private DbUtils mDbUtils;
	private NewspaperDownloadAdapter mAdapter;
	private View layout_empty;
	private View scrollView;
	private TextView txt_bookshelf_empty;
	private TextView btn_go;
	private GridView mGridView;
	private SharedPreferences mPreferences;
	private CanRefreshLayout refreshLayout;
	private TextView txt_selectAll;
	private View choice_bar;
	private TextView txt_delete;
	private BroadcastReceiver receiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDbUtils = DbUtils.create(getActivity(), "newspaper_download");
		registerBroadcastReceiver();
		mPreferences = getActivity().getSharedPreferences("wzyk_fhfx", Context.MODE_PRIVATE);
	}

	private void registerBroadcastReceiver() {
		receiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// A "current" extra of 0 means this fragment's page is the active one; any other
				// value on a page change means the user left it, so choice mode is ended.
				switch (intent.getAction()) {
					case "onPaged":
						if (intent.getIntExtra("current", -1)==0) {
							// Editing is only offered for real downloads: an empty grid or a
							// recommendation is reported to the host as empty, which is why the
							// flag is checked as well as the adapter.
							if (mAdapter.isEmpty()||mPreferences.getBoolean("newspaper_picked", true)) {
								onChoiceModeChangedListener.onDataEmpty(0);
							} else {
								onChoiceModeChangedListener.onDataLoad(0);
							}
						} else {
							setOutOfChoiceMode();
						}
						break;
					case "onEditClicked":
						if (intent.getIntExtra("current", -1)==0) {
							setInChoiceMode();
						}
						break;
					case "onCancelClicked":
						setOutOfChoiceMode();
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
		getActivity().registerReceiver(receiver, filter);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_newspaper__download, container, false);
		initView(rootView);
		initEvent();
		return rootView;
	}
	@Override
	public void onStart() {
		super.onStart();
		// Refreshing in onStart rather than onCreate re-reads the database each time the fragment
		// becomes visible again, so downloads finished elsewhere appear.
		initData();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters with the same activity context that registered in onCreate, keeping
		// registration and removal paired over the fragment's lifetime.
		getActivity().unregisterReceiver(receiver);
	}
	
	private void initView(View rootView) {
		refreshLayout = (CanRefreshLayout) rootView.findViewById(R.id.refresh);
		refreshLayout.setLoadMoreEnabled(false);
		scrollView = rootView.findViewById(R.id.can_content_view);
		mGridView = (GridView) rootView.findViewById(R.id.gridview);
		layout_empty = rootView.findViewById(R.id.layout_empty_newspaper);
		txt_bookshelf_empty = (TextView) rootView.findViewById(R.id.txt_bookshelf_empty);
		btn_go = (TextView) rootView.findViewById(R.id.btn_go);
		mAdapter = new NewspaperDownloadAdapter(getActivity());
		mGridView.setAdapter(mAdapter);
		
		choice_bar = rootView.findViewById(R.id.choice_bar);
		txt_delete = (TextView) rootView.findViewById(R.id.txt_delete);
		txt_selectAll = (TextView) rootView.findViewById(R.id.txt_selectAll);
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
			onClickedListener.onButtonClicked(0);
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
		// Each checked id is cast to an int and used directly as the adapter position.
		long[] itemIds = mGridView.getCheckedItemIds();
		// Walking from the last id to the first removes higher positions first, so the lower
		// positions still to be handled keep their indices.
		for (int i = itemIds.length-1; i >=0; i--) {
			int position = (int) itemIds[i];
			SpaceInformationInfo itemInfo = mAdapter.getItem(position);
			
			try {
				// Cleanup runs from the inside out: read records and article rows of the issue
				// first, then its image folder, then every page row sharing the item_id, not only
				// the page 1 row shown in the grid.
				List<NewspaperNewestListInfo> list = mDbUtils.findAll(Selector.from(NewspaperNewestListInfo.class).where(
						WhereBuilder.b("item_id", "=", itemInfo.getItem_id())));
				
				for (int j = 0; j < list.size(); j++) {
					NewspaperNewestListInfo info = list.get(j);	
					mDbUtils.delete(NewspaperReadInfo.class, WhereBuilder.b("article_id", "=", Integer.valueOf(info.getMagazine_article_id())));
					mDbUtils.delete(info);	
				}	
				// For an item_id of 42 this gives the external storage root followed by
				// "/image/newspaper/42/".
				String dir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/image/newspaper/"+itemInfo.getItem_id()+"/";
				new CacheUtils(getActivity()).deleteDir(new File(dir));
				mDbUtils.delete(SpaceInformationInfo.class, WhereBuilder.b("item_id", "=", itemInfo.getItem_id()));
			} catch (DbException e) {
				e.printStackTrace();
			}
			
			
			mAdapter.remove(position);
		}
		// The grid is redrawn once after all removals, and leaving choice mode then updates the
		// empty view and the host.
		mAdapter.notifyDataSetChanged();
		setOutOfChoiceMode();
	}

	private void onSelectAllClicked() {
		// The label doubles as the state: "全选" means not everything is selected yet, so the click
		// selects all; any other label clears the selection.
		if (txt_selectAll.getText().toString().equals("全选")) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				mGridView.setItemChecked(i, true);
			}
			mAdapter.notifyDataSetChanged();
			// With 5 issues this checks all 5 and the button reads "删除所选(5)".
			txt_delete.setText("删除所选("+mGridView.getCheckedItemCount()+")");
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
		// In multiple-choice mode the grid toggles the clicked item before this callback, so the
		// counts read here already include the click; checking the third of 3 items switches the
		// label to "取消全选".
		if (mGridView.getChoiceMode()==GridView.CHOICE_MODE_MULTIPLE) {
			txt_selectAll.setText(mGridView.getCheckedItemCount()==mAdapter.getCount()?"取消全选":"全选");
			txt_delete.setText("删除所选("+mGridView.getCheckedItemCount()+")");
		} else {
			// The recommendation flag goes along so the article list can tell a recommended issue
			// from a downloaded one.
			startActivity(new Intent(getActivity(), NewspaperDownloadArticleListActivity.class)
						.putExtra("newspaperInfo", mAdapter.getItem(position)).putExtra("recomment", mPreferences.getBoolean("newspaper_picked", true)));
		}
	}
	
	private void initData() {
		
		txt_bookshelf_empty.setText("本报空空，等您填满");
		btn_go.setText("去本报看看");
		
		// autoRefresh drives onRefresh through the listener set in initEvent, so the actual
		// loading happens there.
		refreshLayout.autoRefresh();
	}
	
	private void showEmptyView(boolean empty) {
		layout_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
		mGridView.setVisibility(empty ? View.GONE : View.VISIBLE);
		Log.i("是否显示空视图", (layout_empty.getVisibility()==View.VISIBLE)+"");
		scrollView.setBackgroundColor(empty?Color.parseColor("#f2f2f2"):Color.WHITE);
	}

	@Override
	public void onRefresh() {
		try {
			// Only rows whose load_state is "-1" and whose page_number is "1" are read, so each
			// stored issue contributes one cell, its first page.
			List<SpaceInformationInfo> list = mDbUtils.findAll(Selector.from(SpaceInformationInfo.class).where(
					WhereBuilder.b("load_state", "=", "-1").and("page_number", "=", "1")));
			if (list!=null&&list.size()>0) {
				Log.i("下载报纸", list.toString());
				mAdapter.set(list);
				showEmptyView(false);
				mAdapter.setPicked(false);
				refreshLayout.refreshComplete();
				// Nothing in this class sets the flag back to true, so once downloads have been
				// shown, a later empty list leads to the empty view instead of a new
				// recommendation.
				mPreferences.edit().putBoolean("newspaper_picked", false).commit();
			} else {
				// Nothing downloaded yet: show the recommended latest issue until the user downloads one
				if (mPreferences.getBoolean("newspaper_picked", true)) {
					getRecommentNewspaper();
				} else {
					showEmptyView(true);
					refreshLayout.refreshComplete();
				}
				
			}
			// When the recommendation request was just started this runs before its reply arrives;
			// the flag is still true, so the host is told the data is empty.
			if (mAdapter.isEmpty()||mPreferences.getBoolean("newspaper_picked", true)) {
				onChoiceModeChangedListener.onDataEmpty(0);
			} else {
				onChoiceModeChangedListener.onDataLoad(0);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	protected void setInChoiceMode() {
		mAdapter.setMode(true);
		// Entering choice mode always starts from an empty selection, so the labels are reset to a
		// count of 0 and "全选".
		txt_delete.setText("删除所选(0)");
		txt_selectAll.setText("全选");
		mGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
		
		choice_bar.setVisibility(View.VISIBLE);
	}
	
	protected void setOutOfChoiceMode() {
		// Checks are cleared before the mode changes so no stale selection survives into the next
		// edit session.
		mGridView.clearChoices();
		mAdapter.setMode(false);
		mGridView.setChoiceMode(GridView.CHOICE_MODE_NONE);
		
		choice_bar.setVisibility(View.GONE);
		txt_delete.setText("删除所选(0)");
		txt_selectAll.setText("全选");

		if (onChoiceModeChangedListener!=null) {
			// With no items left the host is told the data is empty instead of only that choice
			// mode ended, e.g. after deleting the last issue.
			if (mAdapter.getCount()==0) {
				onChoiceModeChangedListener.onDataEmpty(0);
			} else {
				onChoiceModeChangedListener.onOutOfChoiceMode();
			}
		}
		if (mAdapter.getCount()==0) {
    		showEmptyView(true);
    	} else {
    		showEmptyView(false);
    	}
	}

	public void onBack(View v) {
		getActivity().onBackPressed();
	}
	private void getRecommentNewspaper() {
		final Gson gson = new GsonBuilder()
				.disableHtmlEscaping()
				.create();
		RequestParams params = new RequestParams();
		params.add("act", "newspaper.all.page.img");
		// The request parameters are built for the current user and sent as a JSON string;
		// disableHtmlEscaping keeps characters such as "=" and "<" literal instead of Unicode
		// escapes.
		params.add("param", gson.toJson(ParamsFactory.getNewsPaperParam(PersonUtil.getCurrentUserId())));
		// The handler is created on the main thread, and the library delivers its callbacks on
		// that thread's looper, so the views can be updated directly inside them.
		HttpClient.post("https://api.reader.example/open_api/rest2.php", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Log.i("最新一期版面数据", responseString);
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					
					// status_info arrives as a string holding JSON, so it is read as text and
					// parsed a second time by Gson.
					StatusInfo statusInfo = gson.fromJson(jsonObject.getJSONObject("result").getString("status_info"), StatusInfo.class);
					// Status 100 is treated as success; any other status, a malformed reply or an
					// issue without pages is handled as a failure: empty view, refresh completed.
					if (statusInfo.getStatus_code()==100) {
						List<SpaceInformationInfo> list = gson.fromJson(jsonObject.getJSONObject("result").getString("page_list_info")
								, new TypeToken<List<SpaceInformationInfo>>(){}.getType());
						if (list.isEmpty()) {
							// Calling onFailure directly reuses its path, showing the empty view
							// and completing the refresh.
							onFailure(statusCode, headers, responseString, null);
							return;
						}
						// Only the first page of the newest issue is shown as the recommendation.
						mAdapter.set(list.get(0));
						showEmptyView(false);
						// setPicked(true) marks the cell as a recommendation; the preference stays
						// true, so editing remains unavailable.
						mAdapter.setPicked(true);
						refreshLayout.refreshComplete();
					} else {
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
				showEmptyView(true);
				refreshLayout.refreshComplete();
			}
		});
	}

	

}
