/*
 * Lists the magazines the current user follows, with pull-to-refresh, paged load-more,
 * swipe-to-unfollow and tap-to-open. Each onResume rebuilds the views, listeners, a fresh PageInfo
 * and PersonAction, then autoRefresh leads to onRefresh, which loads page 1 and replaces the
 * adapter rows. onLoadMore requests the page after mPageInfo's current one and appends it,
 * stopping with a toast once the current page reaches the total. Only successful responses replace
 * mPageInfo, so paging follows the last page loaded. Tapping a row turns the adapter rows into
 * Columndetail entries and passes them, with the tapped row, to MagazineDirectoryActivity.
 */
package com.cyrano.fhfx.person.activity;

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
import com.cyrano.fhfx.commen.PageInfo;
import com.cyrano.fhfx.magazine.activity.MagazineDirectoryActivity;
import com.cyrano.fhfx.magazine.info.Columndetail;
import com.cyrano.fhfx.person.adapter.AttentionAdapter;
import com.cyrano.fhfx.person.api.PersonAction;
import com.cyrano.fhfx.person.info.AttentionMagazineInfo;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.utils.Utils;
import com.cyrano.fhfx.view.ViewUtils;
import com.cyrano.zgyzb.R;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;

public class AttentionActivity extends FragmentActivity implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {
    private SlideAndDragListView<AttentionMagazineInfo> mListView;
    private AttentionAdapter mAdapter;
    private PersonAction mPersonAction;
    private PageInfo mPageInfo;
    private TextView txt_attention_empty;
    private CanRefreshLayout refreshView;
    private ArrayList<Columndetail> columndetails;
    /**
     * Scratch reference reused while the row click handler builds columndetails.
     */
    Columndetail columndetail = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
        initEvent();
        loadData();
    }

    private void initView() {
        mListView = (SlideAndDragListView) findViewById(R.id.listview);
        txt_attention_empty = (TextView) findViewById(R.id.txt_attention_empty);
        // One right-side swipe menu with a single button at index 0, which the menu click handler
        // treats as unfollow.
        Menu menu = new Menu(true, true, 0);
        menu.addItem(new MenuItem.Builder()
                .setWidth(Utils.dip2px(this, 109))
                .setText("取消关注")
                .setTextColor(Color.WHITE)
                .setTextSize(17)
                .setDirection(MenuItem.DIRECTION_RIGHT)
                .setBackground(new ColorDrawable(getResources().getColor(R.color.rgbfd3d3a)))
                .build(), 0);
        mListView.setMenu(menu);
        mAdapter = new AttentionAdapter(this);
        mListView.setAdapter(mAdapter);
        refreshView = (CanRefreshLayout) findViewById(R.id.refresh);
        refreshView.setOnRefreshListener(this);
        refreshView.setOnLoadMoreListener(this);
        // Starts empty here; the row click handler appends to it.
        columndetails = new ArrayList<>();
    }

    private void initEvent() {
        mListView.setOnListItemClickListener(new SlideAndDragListView.OnListItemClickListener() {

            @Override
            public void onListItemClick(View view, int position) {
                AttentionMagazineInfo magazineInfo = mAdapter.getItem(position);
                // Each adapter row becomes a Columndetail: the row's resource id and name become
                // the item id and name, and its item id and cover become the latest id and image.
                // The ids are turned into strings with + "".
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    columndetail = new Columndetail();
                    columndetail.setItem_id(mAdapter.getItem(i).getResource_id() + "");
                    columndetail.setItem_name(mAdapter.getItem(i).getResource_name());
                    columndetail.setLastest_id(mAdapter.getItem(i).getItem_id() + "");
                    columndetail.setLastest_image(mAdapter.getItem(i).getCover_image());
                    columndetails.add(columndetail);
                }
                // The extras for the tapped row use the same field mapping as the list entries
                // above.
                Intent intent = new Intent(AttentionActivity.this, MagazineDirectoryActivity.class);
                intent.putExtra("Lastest_image", magazineInfo.getCover_image());
                intent.putExtra("Lastest_id", magazineInfo.getItem_id() + "");
                intent.putExtra("Item_id", magazineInfo.getResource_id() + "");
                intent.putExtra("Item_name", magazineInfo.getResource_name());
                // For example, when columndetails holds three entries the name extra is "推荐期刊";
                // with two or fewer it is an empty string.
                if (columndetails.size() > 2) {
                    intent.putExtra("name", "推荐期刊");
                } else {
                    intent.putExtra("name", "");
                }
                intent.putExtra("columndetails", columndetails);
                startActivity(intent);

            }
        });
        mListView.setOnMenuItemClickListener(new SlideAndDragListView.OnMenuItemClickListener() {
            @Override
            public int onMenuItemClick(View v, final int itemPosition, int buttonPosition, int direction) {
                // Button 0 is the only menu item added in initView. The row is removed only after
                // the server confirms, and itemPosition is final so the callback can read it.
                switch (buttonPosition) {
                    case 0:
                        mPersonAction.doCancelAttention(PersonUtil.getCurrentUserId(), mAdapter.getItem(itemPosition).getResource_id(), new Callback<Void>() {
                            @Override
                            public void onSuccess(Void object) {
                                mAdapter.remove(itemPosition);
                                // Removing the last followed magazine switches to the empty page.
                                if (mAdapter.isEmpty()) {
                                    displayEmptyView(true);
                                }
                            }

                            @Override
                            public void onFailture(int code, String message) {
                                // On failure the row stays in the list and only a toast is shown.
                                ViewUtils.showImageToast(AttentionActivity.this, "取消关注失败", false);
                            }
                        });
                        break;
                    default:
                        break;
                }
                return 0;
            }
        });
    }

    /**
     * The list and the empty text both stay hidden until the first refresh result decides which to
     * show. The fresh PageInfo keeps its defaults until a response replaces it.
     */
    private void loadData() {
        setTitle("关注");
        mPageInfo = new PageInfo();
        mPersonAction = new PersonAction();
        mListView.setVisibility(View.GONE);
        txt_attention_empty.setVisibility(View.GONE);
        refreshView.autoRefresh();
    }

    private void displayEmptyView(boolean display) {
        mListView.setVisibility(display ? View.GONE : View.VISIBLE);
        txt_attention_empty.setVisibility(display ? View.VISIBLE : View.GONE);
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
        // Example: after page 3 of 3 the check is 3 >= 3, so no request is sent. The load-more
        // indicator is then closed after one second through postDelayed on the list.
        if (mPageInfo.getCurrent_page_num() >= mPageInfo.getTotal_page_num()) {
            Toast.makeText(this, "已经没有更多", Toast.LENGTH_SHORT).show();
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.loadMoreComplete();
                }
            }, 1000);
        } else {
            // Requests current + 1, e.g. page 2 after page 1. A failure leaves mPageInfo
            // unchanged, so the next pull asks for the same page again.
            mPersonAction.doGetAttention(PersonUtil.getCurrentUserId(), mPageInfo.getCurrent_page_num() + 1, new Callback<ActionResponse<AttentionMagazineInfo>>() {
                @Override
                public void onSuccess(ActionResponse<AttentionMagazineInfo> response) {
                    mAdapter.addAll(response.getList());
                    mPageInfo = response.getPageInfo();
                    refreshView.loadMoreComplete();
                }

                @Override
                public void onFailture(int code, String message) {
                    ViewUtils.showImageToast(AttentionActivity.this, message, false);
                    refreshView.loadMoreComplete();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Always asks for page 1. On success the rows and paging state are replaced and the list
        // is shown.
        mPersonAction.doGetAttention(PersonUtil.getCurrentUserId(), 1, new Callback<ActionResponse<AttentionMagazineInfo>>() {
            @Override
            public void onSuccess(ActionResponse<AttentionMagazineInfo> response) {
                mAdapter.set(response.getList());
                mPageInfo = response.getPageInfo();
                refreshView.refreshComplete();
                displayEmptyView(false);
            }

            @Override
            public void onFailture(int code, String message) {
                if (code == 105) {
                    //显示没有关注的空页面
                    displayEmptyView(true);
                    refreshView.refreshComplete();
                    return;
                }
                // Failure codes other than 105 only toast the server message and leave whatever is
                // on screen.
                ViewUtils.showImageToast(AttentionActivity.this, message, false);
                refreshView.refreshComplete();
            }
        });
    }


}
