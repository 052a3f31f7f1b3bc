/*
 * Shows the locally cached notifications ten at a time, newest first, in a list with swipe
 * buttons. Everything is read from and written to the "notification_cache" database that onCreate
 * opens and onDestroy closes. Opening the screen triggers a refresh, which loads the first page
 * and works out the page count; each load-more call then appends the next page until that count is
 * reached. Swiping a row offers deleting it or marking it read, and tapping a row opens it in
 * H5Activity and marks it read in the list.
 */
package com.cyrano.fhfx.person.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.cyrano.fhfx.activity.H5Activity;
import com.cyrano.fhfx.commen.PageInfo;
import com.cyrano.fhfx.person.adapter.NotificationAdapter;
import com.cyrano.fhfx.person.info.NotificationInfo;
import com.cyrano.fhfx.utils.Utils;
import com.cyrano.zgyzb.R;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.List;

/**
 * 消息中心
 */
public class NotificationActivity extends FragmentActivity implements
		CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

	/**
	 * Each row carries one NotificationInfo, and the swipe menu's button positions 0 and 1 are
	 * handled in initEvent.
	 */
	private SlideAndDragListView<NotificationInfo> mListView;
	private NotificationAdapter mAdapter;
	private TextView txt_attention_empty;

	private CanRefreshLayout refreshView;
	/**
	 * Tracks the current page and the total page count; it is created in loadData, reset by
	 * onRefresh and advanced by onLoadMore.
	 */
	private PageInfo mPageInfo;
	
    /**
     * Database handle shared by the refresh, load-more and swipe handlers for the whole life of
     * the activity.
     */
    private DbUtils mDbUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		
		// Must be opened before loadData starts the first refresh, since onRefresh queries it
		// straight away.
		mDbUtils = DbUtils.create(this, "notification_cache");
		
		initView();
		initEvent();

		loadData();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest one instead of the
		// one that first created the activity.
		setIntent(intent);
	}

	/** 初始化view */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initView() {
		mListView = (SlideAndDragListView<NotificationInfo>) findViewById(R.id.listview);
		txt_attention_empty = (TextView) findViewById(R.id.txt_attention_empty);
		
        Menu menu = new Menu(true, true, 0);
        
        MenuItem delete = new MenuItem.Builder().setWidth(Utils.dip2px(this, 92)).setText("删除")
                .setTextColor(Color.WHITE).setTextSize(17)
                .setDirection(MenuItem.DIRECTION_RIGHT)
                .setBackground(new ColorDrawable(getResources().getColor(R.color.rgbfc3d3a))).build();
        // Button 0 is delete; onMenuItemClick treats position 0 as a delete.
        menu.addItem(delete, 0);
        
        MenuItem mark = new MenuItem.Builder().setWidth(Utils.dip2px(this, 92)).setText("标记已读")
                .setTextColor(Color.WHITE).setTextSize(17)
                .setDirection(MenuItem.DIRECTION_RIGHT)
                .setBackground(new ColorDrawable(getResources().getColor(R.color.rgbfe9d00))).build();
        // Button 1 is mark-as-read; onMenuItemClick sends every position other than 0 down the
        // mark-read branch.
        menu.addItem(mark, 1);
        
        mListView.setMenu(menu);
		
		mAdapter = new NotificationAdapter(this);
		mListView.setAdapter(mAdapter);
		refreshView = (CanRefreshLayout) findViewById(R.id.refresh);
		
		// Both views stay hidden until the first refresh calls displayEmptyView, which shows one
		// of them depending on whether any rows loaded.
		mListView.setVisibility(View.GONE);
		txt_attention_empty.setVisibility(View.GONE);
	}
	
	private void initEvent() {
		mListView.setOnListItemClickListener(new SlideAndDragListView.OnListItemClickListener() {
            @Override
            public void onListItemClick(View v, int position) {
            	NotificationInfo info = mAdapter.getItem(position);
            	
            	startActivity(new Intent(NotificationActivity.this, H5Activity.class)
                		.putExtra("link", info.getMessage_url())
                		.putExtra("title", info.getMessage_name())
                		.putExtra("info", info));
            	
            	// Only the in-memory item changes here, so the list redraws the row as read
            	// straight away.
            	info.setRead(true);
            	mAdapter.notifyDataSetChanged();
            }
        });
		mListView.setOnMenuItemClickListener(new SlideAndDragListView.OnMenuItemClickListener() {
            @Override
            public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
                // The row must still be in the adapter; otherwise nothing happens and ITEM_NOTHING
                // is returned.
                if (itemPosition < mAdapter.getCount()) {
                	NotificationInfo info = mAdapter.getItem(itemPosition);
                    switch (buttonPosition) {
                        case 0:
                        	try {
								// The database row goes first and the adapter row only if that
								// succeeds, so a failed delete leaves the item on screen.
								mDbUtils.delete(info);
								mAdapter.remove(itemPosition);
							} catch (DbException e) {
								e.printStackTrace();
							}
                        	// Removing the last row swaps the list for the empty-state text.
                        	if (mAdapter.isEmpty()) {
								displayEmptyView(true);
							}
                            return Menu.ITEM_DELETE_FROM_BOTTOM_TO_TOP;
                        default:
                        	// An item that is already read just has its menu closed, with no
                        	// database or notification work.
                        	if (info.isRead()) {
                            	return Menu.ITEM_SCROLL_BACK;
							} else {
								info.setRead(true);
								//db
								try {
									// Only the "read" column is written, so the other stored
									// fields are left untouched.
									mDbUtils.update(info, "read");
									mAdapter.notifyDataSetChanged();
								} catch (DbException e) {
									e.printStackTrace();
								}
								//通知栏中对应的Notification标为已读
								NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
								// The item's id is also the id of its system notification, so this
								// removes the matching entry from the notification bar.
								manager.cancel(info.getId());
								
								return Menu.ITEM_SCROLL_BACK;
							}
                    }
                }
                // Positions past the end of the adapter fall through to here.
                return Menu.ITEM_NOTHING;
            }
        });
		
		refreshView.setOnRefreshListener(this);
		refreshView.setOnLoadMoreListener(this);
	}

	/** 加载数据 */
	private void loadData() {
		// Sets the header title, creates a fresh PageInfo, and then autoRefresh drives onRefresh
		// to load the first page.
		setTitle("消息中心");
		mPageInfo = new PageInfo();
		
		//下拉刷新
		refreshView.autoRefresh();
	}
	
	/** 显示EmptyView */
    private void displayEmptyView(boolean showEmptyView) {
		// true shows only the empty text and false shows only the list; the two views are never
		// visible together.
		mListView.setVisibility(showEmptyView ? View.GONE : View.VISIBLE);
		txt_attention_empty.setVisibility(showEmptyView ? View.VISIBLE : View.GONE);
	}

	private void setTitle(String title) {
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		if (txt_title != null) {
			txt_title.setText(title);
		}
	}

	

	/** 后退 */
	public void onBack(View view) {
		onBackPressed();
	}

	@Override
	public void onLoadMore() {
		// Once every page is loaded, the indicator is still stopped after a one-second delay so it
		// does not vanish at once.
		if (mPageInfo.getCurrent_page_num() >= mPageInfo.getTotal_page_num()) {
			mListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshView.loadMoreComplete();
				}
			}, 1000);
		} else {
			List<NotificationInfo> list = null;
			try {
				// The offset is the number of rows currently shown rather than page times ten;
				// swipe deletes remove rows from both the database and the adapter, so the next
				// query still starts right after the last shown row.
				list = mDbUtils.findAll(Selector.from(NotificationInfo.class).offset(mAdapter.getCount()).limit(10).orderBy("message_time",true));
			} catch (DbException e) {
				e.printStackTrace();
			}
			if (list != null) {
				mAdapter.addAll(list);
				// The page counter moves only when the query returned a list; after a database
				// error it stays put and the next pull tries the same page again.
				mPageInfo.setCurrent_page_num(mPageInfo.getCurrent_page_num() + 1);
			}
			displayEmptyView(mAdapter.getCount() > 0 ? false : true);
			refreshView.loadMoreComplete();
		}
	}
    
    @Override
	public void onRefresh() {
		List<NotificationInfo> list = null;
		try {
			// The first ten rows sorted by message_time in descending order, so the newest come
			// first.
			list = mDbUtils.findAll(Selector.from(NotificationInfo.class).offset(0).limit(10).orderBy("message_time",true));
			mPageInfo.setCurrent_page_num(1);
			// Ceiling division into pages of ten, for example 23 rows gives (23 + 9) / 10 = 3 and
			// 0 rows gives 0.
			mPageInfo.setTotal_page_num((int) (mDbUtils.count(Selector.from(NotificationInfo.class)) + 9) / 10);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// After a database error the list is null, so the adapter keeps whatever it showed before.
		if (list != null) {
			mAdapter.set(list);
		}
		displayEmptyView(mAdapter.getCount() > 0 ? false : true);
		refreshView.refreshComplete();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the handle opened in onCreate; no handler may use mDbUtils after this point.
		mDbUtils.close();
	}
	
}
