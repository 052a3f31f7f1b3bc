/*
 * Lists the chapters of one listen item whose download_state is 1 in the "listen_download"
 * database, numbered in display order. Swiping a row reveals a delete button that removes the
 * chapter's file, marks the chapter as state 2 and drops it from both lists. When the last chapter
 * goes, the item's download flag is reset to 0. Tapping a row publishes the chapter list and item
 * through GlobalListenAction's static fields, then starts MediaService with the tapped position.
 */
package com.cyrano.fhfx.bookshelf.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.cyrano.fhfx.listen.info.ListenChapterInfo;
import com.cyrano.fhfx.listen.info.ListenItemInfo;
import com.cyrano.fhfx.listen.service.GlobalListenAction;
import com.cyrano.fhfx.listen.service.MediaService;
import com.cyrano.fhfx.utils.Utils;
import com.cyrano.zgyzb.R;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListenDwonloadChapterActivity extends FragmentActivity implements SlideAndDragListView.OnMenuItemClickListener,SlideAndDragListView.OnListItemClickListener{

	private SlideAndDragListView<ListenChapterInfo> mListView;
	/**
	 * Display strings kept index-aligned with listenChapterInfos, so one position addresses the
	 * same chapter in both lists.
	 */
	private List<String> names;
	private ArrayAdapter<String> mAdapter;
	private DbUtils dbUtils;
	private List<ListenChapterInfo> listenChapterInfos;
	private ListenItemInfo mListenItemInfo;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listen_downlaod_chapter);
		// Must run before initData, which reads mListenItemInfo for the title and the query.
		getArgumentsFromIntent();
		initView();
		initEvent();
		initData();
	}

	private void getArgumentsFromIntent() {
		mListenItemInfo = (ListenItemInfo) getIntent().getSerializableExtra("itemInfo");
	}

	private void initView(){
		dbUtils = DbUtils.create(this,"listen_download");
		mListView = (SlideAndDragListView<ListenChapterInfo>) findViewById(R.id.listView);
		// 创建
		Menu menu = new Menu(true, true, 0);

		// One right-side swipe button, 49dp wide after conversion to pixels, sits at menu index 0.
		menu.addItem(new MenuItem.Builder().setText("删除").setTextColor(Color.WHITE).setTextSize(17).setWidth(Utils.dip2px(this, 49f))
				.setBackground(new ColorDrawable(getResources().getColor(R.color.rgbfd3d3a))).setDirection(MenuItem.DIRECTION_RIGHT).build(), 0);
		// 为ListView设置Menu
		mListView.setMenu(menu);
		
		mAdapter = new ArrayAdapter<String>(ListenDwonloadChapterActivity.this, android.R.layout.simple_list_item_1);
		mListView.setAdapter(mAdapter);
	}
	
	private void initEvent() {
		mListView.setOnListItemClickListener(this);
		mListView.setOnMenuItemClickListener(this);
	}

	private void initData() {
		setTitle(mListenItemInfo.getItem_name());
		try {
			// Only chapters of this item with download_state "1" are listed; deleted chapters get
			// state 2 and drop out of later queries.
			listenChapterInfos = dbUtils.findAll(Selector.from(ListenChapterInfo.class).where(WhereBuilder.b("item_id", "=", mListenItemInfo.getItem_id()+"")).and("download_state", "=", "1"));
			if(listenChapterInfos != null){
				names = new ArrayList<String>();
				for(int i = 0 ;i<listenChapterInfos.size();i++){
					// Numbering is 1-based, so index 0 with chapter name "Intro" shows as
					// "1.Intro".
					names.add(i+1+"."+listenChapterInfos.get(i).getChapter_name());
				}
				mAdapter.clear();
				mAdapter.addAll(names);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void setTitle(String title) {
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(title);
	}
	public void onBack(View v) {
		onBackPressed();
	}

	@Override
	public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
		try {
			// itemPosition indexes both listenChapterInfos and names, which stay aligned because
			// every removal below hits both at the same index.
			ListenChapterInfo listenChapterInfo = listenChapterInfos.get(itemPosition);
			String file_path = listenChapterInfo.getFile_path();
			if(!TextUtils.isEmpty(file_path)){
				File file = new File(file_path);
				if(file.exists()){
					file.delete();
					// The path is cleared only when a file was actually deleted; a missing file
					// leaves the stored path as it was.
					listenChapterInfo.setFile_path(null);
				}
			}
			listenChapterInfo.setDownload_state(2);
			dbUtils.saveOrUpdate(listenChapterInfo);
			listenChapterInfos.remove(itemPosition);
			// The adapter removes the row by string value, so names must still hold that entry
			// here and is trimmed only afterwards.
			mAdapter.remove(names.get(itemPosition));
			mAdapter.notifyDataSetChanged();
			names.remove(itemPosition);
			// Once no downloaded chapter remains, the parent item is saved with its download flag
			// at 0.
			if(listenChapterInfos.isEmpty()){
				mListenItemInfo.setDowndload(0);
				dbUtils.saveOrUpdate(mListenItemInfo);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Tells the list view to animate the row out after the data has already been removed.
		return Menu.ITEM_DELETE_FROM_BOTTOM_TO_TOP;
	}

	@Override
	public void onListItemClick(View v, int position) {
		// The service receives only the position and item id, so it relies on these static fields
		// to find the same list the position refers to.
		GlobalListenAction.listenChapterInfos = listenChapterInfos;
		GlobalListenAction.listenItemInfo = mListenItemInfo;
		startService(new Intent(this, MediaService.class).putExtra("position", position).putExtra("itemId", mListenItemInfo.getItem_id()));
	}
}
