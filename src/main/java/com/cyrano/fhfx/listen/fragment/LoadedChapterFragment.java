/*
 * Lists the chapters of one album that are stored in the local "listen_download" database with
 * download_state 1, and shows an empty-state image instead when there are none. Rows are loaded
 * once in initData. After that, a receiver registered in onCreate appends chapters as
 * "download_finish" broadcasts arrive for this album, marks the album as downloaded in the
 * database, keeps the playing chapter marked, and switches between list and image. Tapping a row
 * shares the adapter's list and the album through GlobalListenAction and starts MediaService at
 * that index, with no permission check.
 */
package com.cyrano.fhfx.listen.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.cyrano.fhfx.listen.adapter.ListenChapterAdapter;
import com.cyrano.fhfx.listen.info.ListenChapterInfo;
import com.cyrano.fhfx.listen.info.ListenItemInfo;
import com.cyrano.fhfx.listen.service.GlobalListenAction;
import com.cyrano.fhfx.listen.service.MediaService;
import com.cyrano.zgyzb.R;

import java.util.List;

/**
 *
 * @Description: 听MP3界面，已缓存专辑章节列表
 */
public class LoadedChapterFragment extends Fragment {
    private ListView mListView;
    private ListenItemInfo mListenItemInfo;
    private ListenChapterAdapter mAdapter;
    private BroadcastReceiver receiver;
    /**
     * Shown in place of the list whenever the adapter is empty; each update path toggles both
     * views together.
     */
    private ImageView img_empty;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBroadcastReceiver();

    }
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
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
            // Last chapter id sent to the adapter; -1 forces the next seek-bar broadcast to
            // reapply the marker.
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
                    case "update":
                        // An "update" broadcast only re-syncs visibility with the adapter's
                        // current row count.
                        if(mAdapter.getCount()>0){
                            mListView.setVisibility(View.VISIBLE);
                            img_empty.setVisibility(View.GONE);
                        }else{
                            mListView.setVisibility(View.GONE);
                            img_empty.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "PLAYING_OFF":
                        mAdapter.changeByChapterId(-1);
                        break;
                    case "PLAYING_ON":
                        mAdapter.changeByChapterId(GlobalListenAction.listenChapterInfos.get(GlobalListenAction.position).getChapter_id());
                        break;
                    case "download_finish":
                        ListenChapterInfo loaded_chapter = (ListenChapterInfo) intent.getSerializableExtra("info");
                        // Downloads of other albums are ignored, but the visibility check below
                        // still runs for them.
                        if (loaded_chapter.getItem_id()==mListenItemInfo.getItem_id()){
                            mAdapter.add(loaded_chapter);
                            // The first finished chapter flips the album's download flag from 0 to
                            // 1 and saves the album. A database error is only printed, and the
                            // chapter stays in the list.
                            if(mListenItemInfo.getDowndload()==0){
                                mListenItemInfo.setDowndload(1);
                                try {
                                    DbUtils.create(getActivity(),"listen_download")
                                            .saveOrUpdate(mListenItemInfo);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Cleared because a row was added, so the next seek-bar broadcast
                            // marks the playing chapter again even if its id has not changed.
                            chapterId = -1;
                        }
                        if(mAdapter.getCount()>0){
                            mListView.setVisibility(View.VISIBLE);
                            img_empty.setVisibility(View.GONE);
                        }else{
                            mListView.setVisibility(View.GONE);
                            img_empty.setVisibility(View.VISIBLE);
                        }
                        break;
                }

            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_SEEKBAR");
        intentFilter.addAction("PLAYING_OFF");
        intentFilter.addAction("PLAYING_ON");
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
        // The two-argument constructor distinguishes this adapter from the one on the all-chapters
        // screen.
        mAdapter = new ListenChapterAdapter(getActivity(),true);
        mAdapter.setListenItemInfo(mListenItemInfo);
        mListView.setAdapter(mAdapter);
        img_empty = (ImageView) rootView.findViewById(R.id.img_empty_download);
    }
    private void initEvent(){
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same hand-off as the all-chapters screen: the shared list becomes the downloaded
                // chapters, so the service's position indexes into them.
                GlobalListenAction.listenChapterInfos = mAdapter.getData();
                GlobalListenAction.listenItemInfo = mListenItemInfo;
                getActivity().startService(new Intent(getActivity(), MediaService.class)
                        .putExtra("position", position)
                        .putExtra("itemId", mListenItemInfo.getItem_id()));
            }
        });
    }
    /**
     * 显示数据库内已下载的章节列表
     */
    private void initData() {
        // 查找数据库
        try {
            // Selects this album's chapters whose download_state equals "1"; the album id and the
            // state are both matched as query values.
            List<ListenChapterInfo> list = DbUtils.create(getActivity(),"listen_download").findAll(

                    Selector.from(ListenChapterInfo.class).
                            where(WhereBuilder.b("item_id","=",mListenItemInfo.getItem_id() ).and("download_state","=","1")));

            // A null or empty result shows the empty image. For example, an album with 3 stored
            // chapters shows the list with 3 rows.
            if (list!=null && list.size()>0) {
                mAdapter.addAll(list);
                mListView.setVisibility(View.VISIBLE);
                img_empty.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.GONE);
                img_empty.setVisibility(View.VISIBLE);
            }
        } catch (DbException e1) {
            // On a database error neither view's visibility is set, so the layout's defaults
            // remain.
            e1.printStackTrace();
        }

    }

}
