/*
 * Shows a pull-to-refresh list of the newest newspaper articles below a banner header, loading
 * pages from a remote endpoint. Pulling down reloads the banner and page 1, replacing the list;
 * pulling up requests the page after the one recorded in modulePageInfo and appends it, until
 * getPageNum reports the last page through isBottom. Network callbacks post messages to mHandler,
 * which ends the refresh animation and, after a page-1 load, redraws the list. A broadcast
 * receiver tied to the adapter is registered in initView and unregistered in onDestroyView.
 * Tapping an article checks login and read permission before opening the reader with the whole
 * list and the chosen index.
 */
package com.cyrano.fhfx.newspaper;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyrano.fhfx.banner.BannerFragment;
import com.cyrano.fhfx.commen.NotifyBroadcastReceicver;
import com.cyrano.fhfx.info.ModulePageInfo;
import com.cyrano.fhfx.info.StatusInfo;
import com.cyrano.fhfx.info.params.Param;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.newspaper.adapter.NewspaperNewestListAdapter;
import com.cyrano.fhfx.newspaper.bean.NewspaperNewestListInfo;
import com.cyrano.fhfx.utils.HttpClient;
import com.cyrano.fhfx.utils.NewPermissionUtils;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.utils.Utils;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewspaperNewestFragment extends Fragment {
    protected static final int REQUEST_READ_ARTICLE = 1;
    /**
     * Paging state from the latest successful response; while null, a pull-up falls back to
     * requesting page 1.
     */
    private ModulePageInfo modulePageInfo;
    private boolean isVisibleToUser;
    private NewspaperNewestListAdapter newspaperNewestListAdapter;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    /**
     * Holds a copy of the last page-1 result, used only to compare its first item name with the
     * next page-1 result.
     */
    private ArrayList<NewspaperNewestListInfo> newspaperNewestListInfos;
    private Gson gson;
    private StatusInfo statusInfo;
    private BroadcastReceiver mReceiver;
    private BannerFragment adFragment;
    private FrameLayout fragment_content;
    private View headerView;
    /**
     * Message codes handled by mHandler; a malformed response and a pull-up at the bottom both
     * reuse UPREFRESHSUCCESS, since that case only ends the refresh.
     */
    private final int STATUSCODEFAILED = 1;
    private final int DOWNREFRESHSUCCESS = 11;
    private final int UPREFRESHSUCCESS = 12;
    private boolean isNews = false;
    /**
     * Set by getPageNum once the current page reaches the total, and cleared again by every page-1
     * load.
     */
    private boolean isBottom = false;
    private boolean isReceiverUpdate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_newspaper_newest_n,
                container, false);
        // Inflated without a parent so it can be attached as a list header in initView.
        headerView = inflater.inflate(R.layout.newspaper_newest_headerview, null);

        initView(rootView);
        initEven();
        return rootView;
    }

    private void initView(View rootView) {

        newspaperNewestListInfos = new ArrayList<NewspaperNewestListInfo>();
        newspaperNewestListAdapter = new NewspaperNewestListAdapter(getActivity());
        // The receiver wraps the adapter, so this registration must be matched by the unregister
        // call in onDestroyView.
        mReceiver = new NotifyBroadcastReceicver(newspaperNewestListAdapter);
        getActivity().registerReceiver(mReceiver,
                NotifyBroadcastReceicver.getIntentFilter());
        pullToRefreshListView = (PullToRefreshListView) rootView
                .findViewById(R.id.newspaper_newest_listview);
        listView = pullToRefreshListView.getRefreshableView();

        adFragment = new BannerFragment();
        adFragment
                .setOnDismissCallback(new BannerFragment.OnDismissCallback() {

                    // The header's first child hosts the banner, so the banner's callback shows or
                    // collapses that slot.
                    @Override
                    public void setVisibility(boolean visiable) {
                        ((ViewGroup) headerView).getChildAt(0).setVisibility(
                                visiable ? View.VISIBLE : View.GONE);
                    }
                });
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.fragment_content, adFragment);
        transaction.commit();
        adFragment.refresh("24", false);
        // The header goes in before setAdapter, which older ListView versions require; passing
        // false makes it unselectable.
        listView.addHeaderView(headerView, null, false);
        listView.setAdapter(newspaperNewestListAdapter);
        // BOTH enables the pull-down and pull-up handlers set up in initEven.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        loadPickedListData(61);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws on start so changes made to the adapter while the fragment was stopped, for
        // example by the receiver, become visible.
        newspaperNewestListAdapter.notifyDataSetChanged();
        if (adFragment != null)
            adFragment.startAutoPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adFragment != null)
            adFragment.stopAutoPlay();
    }

    private void initEven() {
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Without a network the refresh indicator is ended directly, otherwise it
                        // would keep spinning with no request to end it.
                        boolean haveNet = Utils
                                .isNetworkAvailable(getActivity());
                        if (haveNet) {
                            adFragment.refresh("24", false);
                            loadPickedListData(61);
                        } else {
                            pullToRefreshListView.onRefreshComplete();
                        }

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        boolean haveNet = Utils
                                .isNetworkAvailable(getActivity());
                        if (haveNet) {
                            // Once the last page has been reached no request is sent; the handler
                            // message only ends the refresh.
                            if (!isBottom)
                                loadPickedListData(62);
                            else
                                mHandler.sendEmptyMessage(UPREFRESHSUCCESS);
                        } else {
                            pullToRefreshListView.onRefreshComplete();
                        }
                    }
                });
        pullToRefreshListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (!PersonUtil.isLogin()) {
                            Utils.showMessageDialog(getActivity(), "请先登录再阅读哦", "去登录", 1);
                        } else if (!NewPermissionUtils.hasCurrentSelfResourceReadPermission(position - 2)) {
                            Utils.showMessageDialog(getActivity(), "您还没有阅读权限，快去激活吧", "立即激活", 2);
                        } else {
                            Intent intent = new Intent(getActivity(), NewspaperArticlesReadActivity.class);
                            // The reader receives the adapter's full data plus the index, so it
                            // can show the chosen article within the whole list.
                            intent.putExtra("newspaperNewestListInfos", newspaperNewestListAdapter.getData());
                            intent.putExtra("title", newspaperNewestListAdapter.getItem(position - 2).getItem_name());
                            intent.putExtra("permissionjudge", "permissionjudge");
                            intent.putExtra("position", position - 2);
                            NewspaperNewestFragment.this.startActivityForResult(intent, REQUEST_READ_ARTICLE);
                        }
                    }
                });
    }

    private void loadPickedListData(int state) {
        // A fresh Gson is created on each call because onSuccess replaces this field with a
        // differently configured instance.
        gson = new Gson();
        RequestParams params = new RequestParams();
        Param param = null;
        // State 61 always asks for page "1"; state 62 asks for the page from getPageNum, e.g.
        // current 2 of 5 gives "3", while current 3 of 3 sets isBottom and gives "0".
        switch (state) {
            case 61:
                param = ParamsFactory.getHybListInfo(PersonUtil.getCurrentUserId(), "10", "1");
                break;
            case 62:
                if (modulePageInfo != null) {
                    param = ParamsFactory.getHybListInfo(PersonUtil.getCurrentUserId(), "10", getPageNum() + "");
                } else {
                    param = ParamsFactory.getHybListInfo(PersonUtil.getCurrentUserId(), "10", "1");
                }
                break;
            default:
                break;
        }
        params.put("act", "newspaper.latest.all.article");
        params.put("param", gson.toJson(param));
        System.out.println("最新文章接口https://api.news.example/open_api/rest2.php?act=newspaper.latest.all.article&param=" + gson.toJson(param));
        HttpUtils httpUtilsNull = new HttpUtils();
        httpUtilsNull.configCurrentHttpCacheExpiry(10 * 1000);
        HttpClient.post("https://api.news.example/open_api/rest2.php", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                System.out.println("最新文章返回值" + responseBody);
                Message msg = mHandler.obtainMessage();

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseBody);
                    // The status is read first; any code other than 100 sends its message to the
                    // handler and skips the list parsing.
                    statusInfo = gson.fromJson(jsonObject.getJSONObject("result").getString("status_info"), StatusInfo.class);
                    gson = new GsonBuilder().disableHtmlEscaping().create();
                    if (statusInfo.getStatus_code() != 100) {
                        msg.what = STATUSCODEFAILED;
                        msg.obj = statusInfo.getStatus_message();
                        mHandler.sendMessage(msg);
                    } else {
                        // Stored here so the next pull-up can compute the following page number
                        // from it.
                        modulePageInfo = gson.fromJson(jsonObject.getJSONObject("result").getString("page_info"), new TypeToken<ModulePageInfo>() {
                        }.getType());
                        switch (state) {
                            case 61: {
                                ArrayList<NewspaperNewestListInfo> list_down = gson.fromJson(jsonObject.getJSONObject("result").getString("magazine_article_list"), new TypeToken<ArrayList<NewspaperNewestListInfo>>() {
                                }.getType());
                                // isNews becomes true only when both lists are non-empty and their
                                // first item names match; an empty old or new list leaves it
                                // false.
                                if (newspaperNewestListInfos.size() != 0 && !list_down.isEmpty()) {
                                    if (list_down.get(0).getItem_name()
                                            .equals(newspaperNewestListInfos.get(0).getItem_name())) {
                                        isNews = true;
                                    } else {
                                        isNews = false;
                                    }
                                } else {
                                    isNews = false;
                                }
                                // A page-1 result replaces everything: the copy is cleared, the
                                // bottom flag is reset so paging can resume, and the adapter
                                // receives the list with true.
                                newspaperNewestListInfos.clear();
                                isBottom = false;
                                newspaperNewestListInfos.addAll(list_down);
                                newspaperNewestListAdapter.add(list_down, true);
                                Message message = new Message();
                                message.what = DOWNREFRESHSUCCESS;
                                mHandler.sendMessage(message);
                            }
                            break;
                            case 62: {
                                ArrayList<NewspaperNewestListInfo> list_up = gson.fromJson(jsonObject.getJSONObject("result").getString("magazine_article_list"), new TypeToken<ArrayList<NewspaperNewestListInfo>>() {
                                }.getType());
                                // isBottom was set while building this request if the previous page was
                                // the last one; the items then returned are not appended.
                                if (!isBottom)
                                    newspaperNewestListAdapter.addData(list_up);
                                Message message = new Message();
                                message.what = UPREFRESHSUCCESS;
                                mHandler.sendMessage(message);
                            }
                            break;
                            default:
                                break;
                        }
                        // Reached only for a status of 100; the failure branch ends the refresh
                        // through the STATUSCODEFAILED message instead.
                        pullToRefreshListView.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    // A response missing the expected keys or not valid JSON leaves the list
                    // unchanged and only ends the refresh.
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(UPREFRESHSUCCESS);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                // A network failure likewise leaves the data as it was and just stops the refresh
                // indicator.
                pullToRefreshListView.onRefreshComplete();
            }
        });
    }

    // Next page to load; marks the list as finished and returns 0 once the last page is reached
    private int getPageNum() {
        // Requires modulePageInfo to be non-null; the caller checks this before calling.
        int currPage = modulePageInfo.getCurrent_page_num();
        int totalPage = modulePageInfo.getTotal_page_num();
        int pageNum;
        if (currPage >= totalPage) {
            isBottom = true;
            pageNum = 0;
            return pageNum;
        } else {
            pageNum = currPage + 1;
        }
        return pageNum;
    }

    /**
     * Created with the default constructor, so messages run on the thread that builds the
     * fragment, and views can be touched in handleMessage.
     */
    private final Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case STATUSCODEFAILED:
                    pullToRefreshListView.onRefreshComplete();
                    // The fragment may be detached by the time a delayed response arrives, so the
                    // toast is skipped when there is no activity.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), msg.obj.toString(), 1000).show();
                    break;
                case DOWNREFRESHSUCCESS:
                    newspaperNewestListAdapter.notifyDataSetChanged();
                    pullToRefreshListView.onRefreshComplete();
                    break;
                case UPREFRESHSUCCESS:
                    pullToRefreshListView.onRefreshComplete();
                    break;
                // Reloads page 1 the same way as a pull-down, but without refreshing the banner.
                case 333:
                    loadPickedListData(61);
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping queued messages keeps late responses from reaching views after they are
        // destroyed; unregistering pairs with the registration in initView.
        mHandler.removeCallbacksAndMessages(null);
        getActivity().unregisterReceiver(mReceiver);
    }
}
