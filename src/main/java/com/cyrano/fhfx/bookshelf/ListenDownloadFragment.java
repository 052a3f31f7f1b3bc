/*
 * Lists downloaded audiobooks from a local xUtils database in a grid. When nothing is downloaded,
 * it shows a remote hot list instead. onStart hides both views and starts an automatic refresh on
 * the refresh layout, whose listener is onRefresh, and onRefresh fills the adapter. The host
 * activity sends "onPaged", "onEditClicked" and "onCancelClicked" broadcasts, which switch a
 * multi-choice mode on and off; in that mode checked items can be deleted, which removes their
 * chapter files and resets their database rows. The adapter's picked flag records that the grid
 * shows hot-list items rather than downloads. Tab index 2 identifies this fragment in every
 * choice-mode listener call.
 */
package com.cyrano.fhfx.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.cyrano.fhfx.bookshelf.activity.ListenDwonloadChapterActivity;
import com.cyrano.fhfx.bookshelf.adapter.ListenDownloadAdapter;
import com.cyrano.fhfx.commen.ActionResponse;
import com.cyrano.fhfx.commen.Callback;
import com.cyrano.fhfx.listen.activity.ListenPlayerActivity;
import com.cyrano.fhfx.listen.api.ListenAction;
import com.cyrano.fhfx.listen.info.ListenChapterInfo;
import com.cyrano.fhfx.listen.info.ListenItemInfo;
import com.cyrano.fhfx.view.ViewUtils;
import com.cyrano.zgyzb.R;

import java.io.File;
import java.util.List;

public class ListenDownloadFragment extends DownloadBaseFragment implements
		View.OnClickListener, CanRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
	private View layout_empty;
	private TextView txt_bookshelf_empty, btn_go;

	private GridView mGridView;
	private CanRefreshLayout refreshLayout;
	private ListenDownloadAdapter mAdapter;
	private DbUtils mDbUtils;

	private TextView txt_selectAll, txt_delete;
	private View choice_bar;
	private View scrollView;
	private SharedPreferences mPreferences;
	private BroadcastReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "listen_download" database holds both the ListenItemInfo and ListenChapterInfo rows
		// that onRefresh and onDeleteClicked query.
		mDbUtils = DbUtils.create(getActivity(), "listen_download");
		// The receiver is registered here and unregistered in onDestroy, so it lives for the whole
		// fragment lifetime, not just while its view exists.
		registerBroadcastReceiver();
		mPreferences = getActivity().getSharedPreferences("wzyk_fhfx",
				Context.MODE_PRIVATE);
	}

	private void registerBroadcastReceiver() {
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				switch (intent.getAction()) {
				case "onPaged":
					// A missing "current" extra defaults to -1, which counts as another tab and
					// leaves choice mode.
					int current = intent.getIntExtra("current",
							-1);
					// A page switch to this tab reports empty when the list is empty or shows the
					// hot list, so edit is offered only for real downloads. Switching to any other
					// tab leaves choice mode.
					if (current == 2) {
						if (mAdapter.isEmpty()
								|| mAdapter.isPicked()) {
							onChoiceModeChangedListener
									.onDataEmpty(2);
						} else {
							onChoiceModeChangedListener
									.onDataLoad(2);
						}
					} else {
						setOutOfChoiceMode();
					}
					break;
				case "onEditClicked":
					int editedTab = intent.getIntExtra(
							"current", -1);
					// Edit enters choice mode only when the broadcast names this fragment's tab.
					if (editedTab == 2) {
						setInChoiceMode();
					}
					break;
				case "onCancelClicked":
					setOutOfChoiceMode();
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
		View v = inflater.inflate(R.layout.fragment_listen__download,
				container, false);
		initView(v);
		initEvent();
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// This runs on every start, so coming back from the chapter or player screen reloads the
		// list from the database.
		layout_empty.setVisibility(View.GONE);
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	private void initView(View v) {
		refreshLayout = (CanRefreshLayout) v.findViewById(R.id.refresh);
		// Only pull-to-refresh is used, because onRefresh always loads the whole list at once.
		refreshLayout.setLoadMoreEnabled(false);
		scrollView = v.findViewById(R.id.can_content_view);
		mGridView = (GridView) v.findViewById(R.id.gridview);
		layout_empty = v.findViewById(R.id.layout_empty_listen);
		txt_bookshelf_empty = (TextView) v
				.findViewById(R.id.txt_bookshelf_empty);
		btn_go = (TextView) v.findViewById(R.id.btn_go);

		mAdapter = new ListenDownloadAdapter(getActivity());
		mGridView.setAdapter(mAdapter);

		choice_bar = v.findViewById(R.id.choice_bar);
		txt_delete = (TextView) v.findViewById(R.id.txt_delete);
		txt_selectAll = (TextView) v.findViewById(R.id.txt_selectAll);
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
			onClickedListener
					.onButtonClicked(4);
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
		// Each checked id is cast to an int and used as an adapter index, so this depends on the
		// adapter's ids matching positions. Walking from the end keeps earlier indices valid while
		// removing: with positions 1 and 3 checked, removing 3 and then 1 hits both items, but
		// removing 1 first would shift the old item 3 to index 2 and remove the item that sat at
		// 4.
		long[] items = mGridView.getCheckedItemIds();
		for (int i = items.length - 1; i >= 0; i--) {
			int index = (int) items[i];
			ListenItemInfo itemInfo = mAdapter.getItem(index);
			try {
				// Only chapters of this item with download_state "1" are reset.
				List<ListenChapterInfo> listenChapterInfos = mDbUtils.findAll(Selector.from(ListenChapterInfo.class).where(WhereBuilder.b("item_id", "=",itemInfo.getItem_id()).and("download_state", "=", "1")));
				for (int j = 0; j < listenChapterInfos.size(); j++) {
					ListenChapterInfo info = listenChapterInfos.get(j);
					if(info!=null){
						File file = new File(info.getFile_path());
						if (file.exists()) {
							file.delete();
							// The path is cleared only when the file existed, but the state is set
							// to 2 and the progress to 0 in every case.
							info.setFile_path(null);
						}
						info.setDownload_state(2);
						info.setProgress(0);
					}
				}
				mDbUtils.saveOrUpdateAll(listenChapterInfos);
				itemInfo.setDowndload(0);
				// Setting downdload to 0 keeps onRefresh's downdload = 1 query from returning this
				// item.
				mDbUtils.saveOrUpdate(itemInfo);
			} catch (DbException e) {
				e.printStackTrace();
			}
			// This runs even after a DbException, so the item leaves the grid while its row may
			// keep downdload 1 and show again on the next refresh.
			mAdapter.remove(index);
		}
		mAdapter.notifyDataSetChanged();
		// Leaving choice mode also switches to the empty view if the last item was deleted.
		setOutOfChoiceMode();
	}

	private void onSelectAllClicked() {
		// The button's own label holds the select-all state; setInChoiceMode, setOutOfChoiceMode
		// and onItemClick keep it in step.
		if (txt_selectAll.getText().toString().equals("全选")) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				mGridView.setItemChecked(i, true);
			}
			mAdapter.notifyDataSetChanged();
			// The count is read after checking every row, so 5 items give "删除所选(5)".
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
		// In multiple-choice mode the GridView has already toggled the clicked row before this
		// callback, so the counts include it. For example, with 3 of 3 checked the button offers
		// "取消全选".
		if (mGridView.getChoiceMode() == GridView.CHOICE_MODE_MULTIPLE) {
			txt_selectAll
					.setText(mGridView.getCheckedItemCount() == mAdapter
							.getCount() ? "取消全选" : "全选");
			txt_delete.setText("删除所选(" + mGridView.getCheckedItemCount() + ")");
		} else {
			// Hot-list items open the player directly, while downloaded items open their chapter
			// list.
			if (mAdapter.isPicked()) {
				startActivity(new Intent(getActivity(),
						ListenPlayerActivity.class).putExtra("itemInfo",
						mAdapter.getItem(position)));
			} else {
				startActivity(new Intent(getActivity(),
						ListenDwonloadChapterActivity.class).putExtra(
						"itemInfo", mAdapter.getItem(position)));
			}
		}
	}

	private void initData() {
		txt_bookshelf_empty.setText("听书空空，等您填满");
		btn_go.setText("去听书看看");
		layout_empty.setVisibility(View.GONE);
		// Both views stay hidden until onRefresh or its callback decides between the list and the
		// empty view.
		mGridView.setVisibility(View.GONE);
		refreshLayout.autoRefresh();
	}

	private void showEmptyView(boolean empty) {
		layout_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
		mGridView.setVisibility(empty ? View.GONE : View.VISIBLE);
		// The background turns grey behind the empty view and white behind the grid.
		scrollView.setBackgroundColor(empty ? Color.parseColor("#f2f2f2")
				: Color.WHITE);
	}

	@Override
	public void onRefresh() {
		try {
			List<ListenItemInfo> list = mDbUtils.findAll(Selector.from(
					ListenItemInfo.class).where(
					WhereBuilder.b("downdload", "=", "1")));
			// A null or empty result falls through to the hot-list branch.
			if (list != null && list.size() > 0) {
				onChoiceModeChangedListener
						.onDataLoad(2);
				mAdapter.set(list);
				showEmptyView(false);
				// picked false marks the grid as real downloads, which enables editing and chapter
				// navigation.
				mAdapter.setPicked(false);
				refreshLayout.refreshComplete();
			} else {
				onChoiceModeChangedListener
						.onDataEmpty(2);
				// Nothing downloaded: show the recommended hot list instead, if enabled
				if (mPreferences.getBoolean("listen_picked", true)) {
					// The request is asynchronous and asks for page 1, and each callback path ends
					// the refresh animation itself.
					new ListenAction(getActivity()).doGetHotListenList(1, new Callback<ActionResponse<ListenItemInfo>>() {

						@Override
						public void onSuccess(
								ActionResponse<ListenItemInfo> object) {
							// An empty hot list shows the empty view.
							if (object.getList() != null
									&& object.getList().size() > 0) {
								mAdapter.set(object.getList());
								// The adapter now holds hot items, which the onPaged handler
								// treats as empty, so edit is not offered.
								mAdapter.setPicked(true);
								showEmptyView(false);
								refreshLayout.refreshComplete();
							} else {
								refreshLayout.refreshComplete();
								showEmptyView(true);
							}
						}

						@Override
						public void onFailture(int errorCode, String errorMsg) {
							// This callback may arrive after the fragment is detached, when
							// getActivity() returns null and no toast is shown.
							if (getActivity() != null) {
								ViewUtils.showImageToast(getActivity(), errorMsg,
										false);
							}
							showEmptyView(true);
							refreshLayout.refreshComplete();
						}
					});
				} else {
					refreshLayout.refreshComplete();
					showEmptyView(true);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	protected void setInChoiceMode() {
		mAdapter.setMode(true);
		// Counters and labels are reset so a new selection starts at zero.
		txt_delete.setText("删除所选(0)");
		txt_selectAll.setText("全选");
		mGridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		choice_bar.setVisibility(View.VISIBLE);
	}

	protected void setOutOfChoiceMode() {
		// Checks are cleared before the mode changes, so no stale selection carries over into the
		// next choice mode.
		mGridView.clearChoices();
		mAdapter.setMode(false);
		mGridView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		choice_bar.setVisibility(View.GONE);
		txt_delete.setText("删除所选(0)");
		txt_selectAll.setText("全选");
		if (onChoiceModeChangedListener != null) {
			// An empty adapter tells the host that this tab has no data; otherwise the host only
			// learns that choice mode ended.
			if (mAdapter.getCount() == 0) {
				onChoiceModeChangedListener
						.onDataEmpty(2);
			} else {
				onChoiceModeChangedListener.onOutOfChoiceMode();
			}
		}
		// The empty view is resynced here because a deletion may have emptied the grid.
		if (mAdapter.getCount() == 0) {
			showEmptyView(true);
		} else {
			showEmptyView(false);
		}
	}
}
