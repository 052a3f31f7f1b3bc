/*
 * Lists the current user's collected articles, with pull-to-refresh, paged load-more,
 * swipe-to-delete and tap-to-read. onCreate registers a NotifyBroadcastReceicver built around the
 * adapter and builds one delete menu for each adapter view type. It then calls autoRefresh, which
 * leads to onRefresh loading page 1. Load-more appends the next page while mPageInfo, replaced on
 * each success, shows pages remain. Deleting sends one of two cancel requests, chosen by the
 * article's category id. Opening an article starts NewspaperArticlesReadActivity for a result
 * whose canceled ids are removed from the adapter, and onDestroy unregisters the receiver.
 */
package com.cyrano.fhfx.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.cyrano.fhfx.commen.ActionResponse;
import com.cyrano.fhfx.commen.Callback;
import com.cyrano.fhfx.commen.NotifyBroadcastReceicver;
import com.cyrano.fhfx.commen.PageInfo;
import com.cyrano.fhfx.newspaper.NewspaperArticlesReadActivity;
import com.cyrano.fhfx.newspaper.api.NewspaperAction;
import com.cyrano.fhfx.person.adapter.CollectionAdapter;
import com.cyrano.fhfx.person.api.PersonAction;
import com.cyrano.fhfx.person.info.CollectedArticleInfo;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.utils.Utils;
import com.cyrano.fhfx.view.ViewUtils;
import com.cyrano.zgyzb.R;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;
import java.util.List;

public class CollectionArticleActivity extends FragmentActivity implements CanRefreshLayout.OnRefreshListener,
        CanRefreshLayout.OnLoadMoreListener {

    private SlideAndDragListView<CollectedArticleInfo> mListView;
    private PersonAction mPersonAction;
    private PageInfo mPageInfo;
    private CollectionAdapter mAdapter;
    private TextView txt_collection_empty;
    private CanRefreshLayout refreshView;
    private NewspaperAction newspaperAction;
    /**
     * Set only by a successful, non-empty refresh, and null until then; row taps send it to the
     * reader.
     */
    private ArrayList<CollectedArticleInfo> collectedArticleInfos;
    /**
     * Request code that onActivityResult matches to recognise returns from the article reader.
     */
    private static final int REQUEST_READ_ARTICLE = 8;
    private NotifyBroadcastReceicver mBroadcastReceicver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        mListView = (SlideAndDragListView) findViewById(R.id.listview);
        txt_collection_empty = (TextView) findViewById(R.id.txt_collection_empty);
        mAdapter = new CollectionAdapter(CollectionArticleActivity.this);
        //注册收藏状态的广播
        mBroadcastReceicver=new NotifyBroadcastReceicver(mAdapter);
        // Paired with unregisterReceiver in onDestroy. The receiver is given the adapter when it
        // is built.
        registerReceiver(mBroadcastReceicver,NotifyBroadcastReceicver.getIntentFilter());
        List<Menu> menus = new ArrayList<>();
        // One menu for each i below getViewTypeCount(), each with the same delete button at index
        // 0, so rows of every view type can be swiped.
        for (int i = 0; i < mAdapter.getViewTypeCount(); i++) {
            Menu menu = new Menu(true, true, i);

            menu.addItem(new MenuItem.Builder()
                    .setWidth(Utils.dip2px(this, 60))
                    .setBackground(new ColorDrawable(getResources().getColor(R.color.rgbfd3d3a)))
                    .setDirection(MenuItem.DIRECTION_RIGHT)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setTextSize(17)
                    .build());
            menus.add(menu);
        }

        mListView.setMenu(menus);
        mListView.setAdapter(mAdapter);
        refreshView = (CanRefreshLayout) findViewById(R.id.refresh);
        refreshView.setOnRefreshListener(this);
        refreshView.setOnLoadMoreListener(this);
    }

    private void initEvent() {
        mListView.setOnMenuItemClickListener(new SlideAndDragListView.OnMenuItemClickListener() {
            @Override
            public int onMenuItemClick(View v, final int itemPosition, int buttonPosition, int direction) {
                switch (buttonPosition) {
                    case 0:
                        // Read before the request so the branch can check its category and article
                        // id.
                        final CollectedArticleInfo item = mAdapter.getItem(itemPosition);
                        //当取消的是动态文章收藏的时候，调用这个请求
                        if (item.getCategory_id() > 10) {
                            // Example: category id 11 goes to the dynamic request here, while 10
                            // or below goes to the column request in the else branch. Either way
                            // the row is removed only on success.
                            mPersonAction.doCancelArticleCollection_dynamic(PersonUtil.getCurrentUserId(), item.getArticle_id(), new Callback<Void>() {
                                @Override
                                public void onSuccess(Void object) {
                                    mAdapter.remove(itemPosition);
                                    // Deleting the last row switches to the empty page.
                                    if (mAdapter.getCount() == 0) {
                                        displayEmptyView(true);
                                    }
                                }

                                @Override
                                public void onFailture(int code, String message) {
                                    // On failure the row stays and the server's message is shown.
                                    ViewUtils.showImageToast(CollectionArticleActivity.this, message, false);
                                }
                            });
                        }else {
                            //如果取消的时候栏目的文章收藏，调用这个方法
                            mPersonAction.doCancelArticleCollection(PersonUtil.getCurrentUserId(), item.getArticle_id(), new Callback<Void>() {
                                @Override
                                public void onSuccess(Void object) {
                                    mAdapter.remove(itemPosition);
                                    if (mAdapter.getCount() == 0) {
                                        displayEmptyView(true);
                                    }
                                }

                                @Override
                                public void onFailture(int code, String message) {
                                    ViewUtils.showImageToast(CollectionArticleActivity.this, message, false);
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
                return 0;
            }
        });
        mListView.setOnListItemClickListener(new SlideAndDragListView.OnListItemClickListener() {
            @Override
            public void onListItemClick(View view, int position) {

                Intent intent = new Intent(CollectionArticleActivity.this, NewspaperArticlesReadActivity.class);
                // Passes the list kept from the last refresh. It is the adapter's own list (set()
                // keeps it), so rows added by load-more or removed since are in it, and the tapped
                // position indexes into it.
                intent.putExtra("collectedArticleInfos", collectedArticleInfos);
                // The tapped row index goes along with the list so the reader can start at that
                // entry.
                intent.putExtra("position", position);
                // Started for a result so that onActivityResult can drop the articles canceled
                // while reading.
                startActivityForResult(intent, REQUEST_READ_ARTICLE);

            }
        });
    }

    private void initData() {
        setTitle("收藏");
        mPageInfo = new PageInfo();
        mPersonAction = new PersonAction();
        mListView.setVisibility(View.GONE);
        txt_collection_empty.setVisibility(View.GONE);
        // The list and the empty text stay hidden until the first refresh decides; autoRefresh
        // leads to onRefresh.
        refreshView.autoRefresh();
    }

    private void displayEmptyView(boolean display) {
        mListView.setVisibility(display ? View.GONE : View.VISIBLE);
        txt_collection_empty.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    private void setTitle(String title) {
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        if (txt_title != null) {
            txt_title.setText(title);
        }
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onLoadMore() {
        // Example: with current page 2 of 2 the check is 2 >= 2, so no request is sent, and the
        // indicator closes one second later through postDelayed.
        if (mPageInfo.getCurrent_page_num() >= mPageInfo.getTotal_page_num()) {
            Toast.makeText(this, "已经没有更多", Toast.LENGTH_SHORT).show();
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.loadMoreComplete();
                }
            }, 1000);
        } else {
            // Requests current + 1 and appends the result. mPageInfo moves forward only on
            // success.
            mPersonAction.doGetCollection(PersonUtil.getCurrentUserId(), mPageInfo.getCurrent_page_num() + 1, new Callback<ActionResponse<CollectedArticleInfo>>() {
                @Override
                public void onSuccess(ActionResponse<CollectedArticleInfo> response) {
                    mAdapter.addAll(response.getList());
                    mPageInfo = response.getPageInfo();
                    refreshView.loadMoreComplete();
                }

                @Override
                public void onFailture(int code, String message) {
                    // A failed load-more keeps the rows already loaded; the empty page shows only
                    // when there are none.
                    displayEmptyView(mAdapter.getCount() == 0);
                    refreshView.loadMoreComplete();
                }

            });
        }
    }

    @Override
    public void onRefresh() {
        mPersonAction.doGetCollection(PersonUtil.getCurrentUserId(), 1, new Callback<ActionResponse<CollectedArticleInfo>>() {
            @Override
            public void onSuccess(ActionResponse<CollectedArticleInfo> response) {

                // A null or empty first page shows the empty view and returns early, so mPageInfo
                // and collectedArticleInfos are not updated.
                if (response.getList() == null || response.getList().size() == 0) {
                    displayEmptyView(true);
                    refreshView.refreshComplete();
                    return;
                }
                mAdapter.set(response.getList());
                mPageInfo = response.getPageInfo();
                displayEmptyView(false);
                refreshView.refreshComplete();
                // The cast throws ClassCastException unless getList() returned an ArrayList. The
                // kept list is what row taps send to the reader.
                collectedArticleInfos = (ArrayList<CollectedArticleInfo>) response.getList();
            }

            @Override
            public void onFailture(int code, String message) {
                // Every refresh failure shows the empty page, with no message, whatever the error
                // code.
                displayEmptyView(true);
                refreshView.refreshComplete();
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a RESULT_OK return from the reader; data is expected to carry the "cancel"
        // id list.
        if (requestCode == REQUEST_READ_ARTICLE && resultCode == Activity.RESULT_OK) {
            //将取消收藏的文章从列表中删除
            ArrayList<Integer> canceledIds = data.getIntegerArrayListExtra("cancel");
            // Only the canceled ids are passed to update. Afterwards the empty page shows if no
            // rows remain.
            mAdapter.update(null, canceledIds, null);

            displayEmptyView(mAdapter.getCount() == 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initView so it does not outlive the activity.
        if(mBroadcastReceicver!=null){
            unregisterReceiver(mBroadcastReceicver);
        }

    }
}
