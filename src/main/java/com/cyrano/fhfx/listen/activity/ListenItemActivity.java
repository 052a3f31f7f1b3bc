/*
 * Shows one audio category as a grid of items, fetched from ListenAction page by page.
 * Pull-to-refresh reloads page 1 and replaces the grid, while load-more appends the next page.
 * mPageInfo holds the paging state and is replaced after each successful fetch. With no network,
 * an error layout replaces the grid, and tapping it retries. While GlobalListenAction.isPlaying is
 * set, onStart also shows a MediaContrallerFragment in view_to_replace.
 */
package com.cyrano.fhfx.listen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.cyrano.fhfx.commen.ActionResponse;
import com.cyrano.fhfx.commen.Callback;
import com.cyrano.fhfx.commen.PageInfo;
import com.cyrano.fhfx.listen.adapter.ListenItemGridAdapter;
import com.cyrano.fhfx.listen.api.ListenAction;
import com.cyrano.fhfx.listen.fragment.MediaContrallerFragment;
import com.cyrano.fhfx.listen.info.ListenClassInfo;
import com.cyrano.fhfx.listen.info.ListenItemInfo;
import com.cyrano.fhfx.listen.service.GlobalListenAction;
import com.cyrano.fhfx.utils.Utils;
import com.cyrano.zgyzb.R;

/**
 * 音频专辑页面
 */
public class ListenItemActivity extends FragmentActivity implements CanRefreshLayout.OnRefreshListener,
        CanRefreshLayout.OnLoadMoreListener, View.OnClickListener {

    private CanRefreshLayout refreshLayout;
    private GridView mGridView;
    private View layout_network_error;

    private ListenItemGridAdapter mAdapter;
    private ListenClassInfo mListenClassInfo;
    private ListenAction mListenAction;

    /**
     * Created fresh in initData, then replaced by the response's page info on every successful
     * refresh or load-more; onLoadMore compares its current and total page numbers.
     */
    private PageInfo mPageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_item);

        // Order matters: the intent extra must be read before initView, because setTitle uses the
        // class name, and listeners are set in initEvent before initData can start a refresh.
        getArguementsFromIntent();
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs on every return to this page, and replace rather than add keeps a single
        // controller fragment in the container; commitAllowingStateLoss avoids the exception a
        // plain commit throws after state is saved.
        if (GlobalListenAction.isPlaying) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit);
            ft.replace(R.id.view_to_replace, new MediaContrallerFragment()).commitAllowingStateLoss();
        }
    }

    //接收页面传过来的参数
    private void getArguementsFromIntent() {
        // Precondition: the "classInfo" extra must be present, since toString below and later
        // getClass_id calls dereference it.
        mListenClassInfo = (ListenClassInfo) getIntent().getSerializableExtra("classInfo");

        Log.i("从Intent获取的分类信息", mListenClassInfo.toString());
    }

    private void initView() {
        setTitle(mListenClassInfo.getClass_name());

        layout_network_error = findViewById(R.id.layout_network_error);
        refreshLayout = (CanRefreshLayout) findViewById(R.id.refresh);
        mGridView = (GridView) findViewById(R.id.gridview);

        mAdapter = new ListenItemGridAdapter(this);
        mGridView.setAdapter(mAdapter);
    }

    private void initEvent() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        layout_network_error.setOnClickListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item goes under the "itemInfo" key, which ListenPlayerActivity reads
                // back.
                startActivity(new Intent(ListenItemActivity.this, ListenPlayerActivity.class)
                        .putExtra("itemInfo", mAdapter.getItem(position)));
            }
        });
    }

    private void initData() {
        // Both views start hidden, so neither shows until the network check or the first refresh
        // result picks one.
        mGridView.setVisibility(View.GONE);
        layout_network_error.setVisibility(View.GONE);

        mListenAction = new ListenAction(this);
        mPageInfo = new PageInfo();

        // With a network, autoRefresh starts the first load; without one, the error layout shows
        // at once and no request is sent until the user taps it.
        if (Utils.isNetworkAvailable(this)) {
            refreshLayout.autoRefresh();
        } else {
            showNetworkErrorLayout(true);
        }
    }

    /**
     * Exactly one of the two views is visible: true shows the error layout and hides the grid,
     * false does the reverse.
     */
    private void showNetworkErrorLayout(boolean isError) {
        mGridView.setVisibility(isError ? View.GONE : View.VISIBLE);
        layout_network_error.setVisibility(isError ? View.VISIBLE : View.GONE);
    }

    private void setTitle(String title) {
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        // The null check lets the page work with a layout that has no txt_title view.
        if (txt_title != null) {
            txt_title.setText(title);
        }
    }

    @SuppressWarnings("unused")
    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onLoadMore() {
        // Example: current page 3 of 3 gives the toast and no request; current page 2 of 3
        // requests page 3.
        if (mPageInfo.getCurrent_page_num() >= mPageInfo.getTotal_page_num()) {
            Toast.makeText(ListenItemActivity.this, "已经没有更多", Toast.LENGTH_SHORT).show();
            // The load-more footer is closed after 1000 ms instead of at once.
            mGridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.loadMoreComplete();
                }
            }, 1000);
        } else {
            mListenAction.doGetListenClassItemList(mListenClassInfo.getClass_id(),
                    mPageInfo.getCurrent_page_num() + 1,
                    new Callback<ActionResponse<ListenItemInfo>>() {
                        @Override
                        public void onSuccess(ActionResponse<ListenItemInfo> object) {
                            // Items are appended, and the new page info makes the next load-more
                            // ask for the following page.
                            mAdapter.addAll(object.getList());
                            mPageInfo = object.getPageInfo();
                            refreshLayout.loadMoreComplete();
                        }

                        @Override
                        public void onFailture(int code, String message) {
                            // On failure mPageInfo is untouched, so the next load-more asks for
                            // the same page again.
                            Toast.makeText(ListenItemActivity.this, message, Toast.LENGTH_SHORT).show();
                            refreshLayout.loadMoreComplete();
                        }
                    });
        }
    }

    @Override
    public void onRefresh() {
        // Always requests page 1; on success set replaces every item, and on any failure the error
        // layout hides the grid, even if items were loaded before.
        mListenAction.doGetListenClassItemList(mListenClassInfo.getClass_id(), 1,
                new Callback<ActionResponse<ListenItemInfo>>() {
                    @Override
                    public void onSuccess(ActionResponse<ListenItemInfo> object) {
                        mAdapter.set(object.getList());
                        mPageInfo = object.getPageInfo();
                        showNetworkErrorLayout(false);
                        refreshLayout.refreshComplete();
                    }

                    @Override
                    public void onFailture(int code, String message) {
                        showNetworkErrorLayout(true);
                        refreshLayout.refreshComplete();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The error layout is the only view given this listener, so any click here is a retry.
        refreshLayout.autoRefresh();
    }
}
