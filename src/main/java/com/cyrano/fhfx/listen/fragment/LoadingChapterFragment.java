/*
 * Lists, grouped by album, the chapters whose download_state in the "listen_download" database is
 * above 2. initData finds the distinct album ids that have such chapters. It then builds one flat
 * adapter list of marker entries followed by each album's chapters ordered by chapter_id, plus a
 * map from album id to those chapters. initData is rerun on every "download_finish" broadcast, so
 * the list is rebuilt from the database each time. The receiver registered in onCreate also
 * forwards download-state updates to the adapter and moves the playing marker; rows here have no
 * click handler.
 */
package com.cyrano.fhfx.listen.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.cyrano.fhfx.listen.adapter.ListenChapterAdapter;
import com.cyrano.fhfx.listen.info.ListenChapterInfo;
import com.cyrano.fhfx.listen.info.ListenItemInfo;
import com.cyrano.fhfx.listen.service.GlobalListenAction;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 下载列表
 */
public class LoadingChapterFragment extends Fragment {
    private ListView mListView;
    private ListenItemInfo mListenItemInfo;
    private ListenChapterAdapter mAdapter;
    private BroadcastReceiver receiver;
    private ImageView img_empty;
    /**
     * Recreated on each initData call, including each rerun from the receiver.
     */
    private DbUtils mDbUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBroadcastReceiver();

    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
        // Reuses the downloaded-chapters layout, so it relies on the same listview and
        // img_empty_download ids.
        View rootView = inflater.inflate(R.layout.fragment_loaded_chapter,container, false);
        mListenItemInfo = (ListenItemInfo) getArguments().getSerializable("itemInfo");
        initView(rootView);
        initEvent();
        initData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    private void registerBroadcastReceiver() {
        receiver = new BroadcastReceiver() {
            private int chapterId = -1,currentId;
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "UPDATE_SEEKBAR":
                        currentId = GlobalListenAction.listenChapterInfos.get(GlobalListenAction.position).getChapter_id();
                        if (chapterId!= currentId) {
                            chapterId = currentId;
                            mAdapter.changeByChapterId(currentId);
                        }
                        break;
                    case "PLAYING_OFF":
                        // Unlike the other lists, stopping resets the cache, so the same chapter
                        // is marked again when the seek-bar broadcasts resume.
                        chapterId = -1;
                        mAdapter.changeByChapterId(-1);
                        break;
                    case "update":
                        mAdapter.updateDownloadState((ListenChapterInfo) intent.getSerializableExtra("info"));
                        break;
                    case "download_finish":
                        // Rebuilds the whole list from the database rather than removing a single
                        // row.
                        initData();
                        break;
                }

            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_SEEKBAR");
        intentFilter.addAction("PLAYING_OFF");
        intentFilter.addAction("download_finish");
        intentFilter.addAction("update");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, intentFilter);
        }

    }
    private void initView(View rootView) {
        mListView = (ListView) rootView.findViewById(R.id.listview);
        // The integer argument picks this adapter variant over the boolean one used for downloaded
        // chapters.
        mAdapter = new ListenChapterAdapter(getActivity(),1);
        mAdapter.setListenItemInfo(mListenItemInfo);
        mListView.setAdapter(mAdapter);
        img_empty = (ImageView) rootView.findViewById(R.id.img_empty_download);
    }
    private void initEvent(){
    }


    /**
     * 显示数据库内下载中的章节列表（按item_id分组）
     */
    private void initData() {
        // 查找数据库

        try {
            mDbUtils = DbUtils.create(getActivity(), "listen_download");
            //查找下载中章节所属的item_id（去重）
            List<DbModel> itemIdRows = mDbUtils.findDbModelAll(
                    Selector.from(ListenChapterInfo.class).select("distinct item_id").where(WhereBuilder.b("download_state", ">", "2")));

            //查找某itemId下填充下载队列的章节信息
            HashMap<Integer,List<ListenChapterInfo>> map = new HashMap<Integer, List<ListenChapterInfo>>();
            // Stays null when no album qualifies; the adapter is then left as it was and only the
            // views switch.
            List<ListenChapterInfo> list = null;
            if (itemIdRows!=null && itemIdRows.size()>0) {
                int itemId;
                list = new ArrayList<ListenChapterInfo>();
                for (int i = 0; i < itemIdRows.size(); i++) {

                    itemId = itemIdRows.get(i).getInt("item_id");
                    // Each album group starts with two marker entries, built with 1 and 2, ahead
                    // of its chapters.
                    list.add(new ListenChapterInfo(1));
                    list.add(new ListenChapterInfo(2));
                    //查找某itemId下填充下载队列的章节信息
                    List<ListenChapterInfo> chapters = mDbUtils.findAll(Selector.from(ListenChapterInfo.class).where(WhereBuilder
                            .b("download_state", ">", "2")
                            .and("item_id", "=", itemId + "")).orderBy("chapter_id"));
                    list.addAll(chapters);
                    // The map holds only the chapters of each album, without the markers, keyed by
                    // album id.
                    map.put(itemId,chapters);
                }
                // Drops the leading marker built with 1. For example, album A with 3 chapters and
                // album B with 2 give [1,2,a1,a2,a3,1,2,b1,b2], which becomes 8 entries starting
                // with the marker built with 2.
                list.remove(0);
                Log.i("最终数据",list.toString());

                // set replaces the adapter's rows, so repeated reruns do not pile up entries.
                mAdapter.set(list);
                mAdapter.setMap(map);

                mListView.setVisibility(View.VISIBLE);
                img_empty.setVisibility(View.GONE);
            }else{

                mListView.setVisibility(View.GONE);
                img_empty.setVisibility(View.VISIBLE);
            }
        } catch (DbException e1) {
            e1.printStackTrace();
        }

    }
}
