/*
 * Shows every chapter of one listening album, passed in the "itemInfo" argument, and keeps the row
 * of the chapter now playing marked. The chapter list is fetched once through ListenAction into
 * ListenChapterAdapter. A broadcast receiver registered in onCreate then moves the marker and
 * applies download-state changes as broadcasts arrive. Tapping a row checks login and permission,
 * copies the adapter's list and the album into the static GlobalListenAction fields, and starts
 * MediaService with the row index, so the receiver's later lookups read that same shared list.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrano.fhfx.commen.ActionResponse;
import com.cyrano.fhfx.commen.Callback;
import com.cyrano.fhfx.listen.adapter.ListenChapterAdapter;
import com.cyrano.fhfx.listen.api.ListenAction;
import com.cyrano.fhfx.listen.info.ListenChapterInfo;
import com.cyrano.fhfx.listen.info.ListenItemInfo;
import com.cyrano.fhfx.listen.service.GlobalListenAction;
import com.cyrano.fhfx.listen.service.MediaService;
import com.cyrano.fhfx.utils.NewPermissionUtils;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.view.ViewUtils;
import com.cyrano.zgyzb.R;

/**
 *
 * @Description: 听MP3界面，章节所有专辑的章节信息
 */
public class AllChapterFragment extends Fragment {
    /**
     * Shows the chapter total once the list has loaded, for example "共12章" for twelve chapters.
     */
    private TextView txt_chapter_num;
    private ListView mListView;
    /**
     * Album whose chapters are listed, read from the "itemInfo" argument; its item id drives both
     * the fetch and the service start.
     */
    private ListenItemInfo mListenItemInfo;
    private ListenChapterAdapter mAdapter;
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so it lives as long as the
     * fragment instance, not each of its views.
     */
    private BroadcastReceiver receiver;
    private ListenAction mListenAction;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBroadcastReceiver();

    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_all_chapter,container, false);
        // Read before initView because the adapter is handed this album as soon as it is built.
        mListenItemInfo = (ListenItemInfo) getArguments().getSerializable("itemInfo");
        initView(rootView);
        initEvent();
        // Must follow initView, because onRefresh reads mAdapter and writes txt_chapter_num.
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
            // Last chapter id the marker was moved to; it starts at -1, so the first seek-bar
            // broadcast always applies.
            private int chapterId = -1,currentId;
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    // Seek-bar broadcasts repeat while one chapter plays; comparing with the
                    // cached id means the adapter is only told when the playing chapter changes.
                    case "UPDATE_SEEKBAR":
                        currentId = GlobalListenAction.listenChapterInfos.get(GlobalListenAction.position).getChapter_id();
                        if (chapterId!=currentId) {
                            chapterId = currentId;
                            mAdapter.changeByChapterId(currentId);
                        }
                        break;
                    case "PLAYING_OFF":
                        // When playback stops the marker is moved with -1, the same value
                        // onRefresh uses when nothing is playing.
                        mAdapter.changeByChapterId(-1);
                        break;
                    case "PLAYING_ON":
                        mAdapter.changeByChapterId(GlobalListenAction.listenChapterInfos.get(GlobalListenAction.position).getChapter_id());
                        break;
                    case "update":
                        // The "info" extra carries the chapter whose download state changed, and
                        // it is handed to the adapter to update.
                        mAdapter.updateDownloadState((ListenChapterInfo) intent.getSerializableExtra("info"));
                        break;
                }

            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_SEEKBAR");
        intentFilter.addAction("PLAYING_OFF");
        intentFilter.addAction("PLAYING_ON");
        intentFilter.addAction("update");
        // The overload that takes RECEIVER_NOT_EXPORTED exists from Android 13 and keeps
        // broadcasts from other apps out; older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, intentFilter);
        }

    }
    private void initView(View rootView) {
        txt_chapter_num = (TextView) rootView.findViewById(R.id.txt_chapter_num);
        mListView = (ListView) rootView.findViewById(R.id.can_content_view);
        mAdapter = new ListenChapterAdapter(getActivity());
        mAdapter.setListenItemInfo(mListenItemInfo);
        mListView.setAdapter(mAdapter);
    }
    private void initEvent(){
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row that the permission check refuses is not played. A user who is not logged
                // in gets a login prompt. A logged-in user who still lacks permission gets an
                // activation prompt.
                if(!NewPermissionUtils.hasListenResourceReadPermission(position)) {
                    if (!PersonUtil.isLogin()) {
                        ViewUtils.showImageToast(getActivity(),"您没有登录，快去登录吧", false);
                        return;
                    }else{
                        if(!NewPermissionUtils.hasListenResourceReadPermission(position)) {
                            ViewUtils.showImageToast(getActivity(),"您没有权限，快去激活账号吧", false);
                            return;
                        }
                    }
                }

                // Published before the service starts, so the receivers' lookups by
                // GlobalListenAction.position index into this adapter's list.
                GlobalListenAction.listenChapterInfos = mAdapter.getData();
                GlobalListenAction.listenItemInfo = mListenItemInfo;
                getActivity().startService(new Intent(getActivity(), MediaService.class)
                        .putExtra("position", position)
                        .putExtra("itemId", mListenItemInfo.getItem_id()));
            }
        });
    }
    private void initData() {
        mListenAction = new ListenAction(getActivity());
        onRefresh();
    }
    /**
     * If rows are already loaded, only the marker is refreshed from the shared playback state; an
     * empty adapter triggers the network fetch instead.
     */
    public void onRefresh(){
        if (!mAdapter.isEmpty()) {
            if(GlobalListenAction.isPlaying){
                mAdapter.changeByChapterId(GlobalListenAction.listenChapterInfos.get(GlobalListenAction.position).getChapter_id());
            }else{
                mAdapter.changeByChapterId(-1);
            }
        } else {

            mListenAction.doGetListenChapterList(mListenItemInfo.getItem_id(),
                    mListenItemInfo.getItem_name(), 1,
                    new Callback<ActionResponse<ListenChapterInfo>>() {
                        @Override
                        public void onSuccess(
                                ActionResponse<ListenChapterInfo> object) {
                            mAdapter.set(object.getList());
                            txt_chapter_num.setText("共"+mAdapter.getCount()+"章");
                            // If a playback session already holds a non-empty shared list, that
                            // list is kept and the marker is set only while playing. Otherwise
                            // this album's chapters, id and info become the shared playback state.
                            if(GlobalListenAction.isStart && GlobalListenAction.listenChapterInfos!=null && GlobalListenAction.listenChapterInfos.size()>0){
                                if(GlobalListenAction.isPlaying){
                                    mAdapter.changeByChapterId(GlobalListenAction.listenChapterInfos.get(GlobalListenAction.position).getChapter_id());
                                }

                            }else{
                                GlobalListenAction.listenChapterInfos = object.getList();
                                GlobalListenAction.itemId = mListenItemInfo.getItem_id();
                                GlobalListenAction.listenItemInfo = mListenItemInfo;

                            }
                        }

                        @Override
                        public void onFailture(int errorCode, String msg) {
                            // After the user has left the screen the fragment is detached and no
                            // toast is shown.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

        }
    }
}
