/*
 * Shows the first results of a combined search in three sections: articles, magazines and listen
 * items. Each section has a button that passes the section number to a listener, so another view
 * can list all of that section's results. The constructor stores the three result lists and a list
 * of per-section page infos in the arguments. initView reads them, hides each section whose total
 * is zero, labels the others with their totals and fills the adapters. One item-click handler
 * serves all three views, and onStart switches between the empty and normal views.
 */
package com.cyrano.fhfx.search.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrano.fhfx.adapter.MagazineListAdapter;
import com.cyrano.fhfx.commen.BaseFragment;
import com.cyrano.fhfx.info.ModulePageInfo;
import com.cyrano.fhfx.listen.activity.ListenPlayerActivity;
import com.cyrano.fhfx.listen.adapter.ListenItemGridAdapter;
import com.cyrano.fhfx.listen.info.ListenItemInfo;
import com.cyrano.fhfx.magazine.activity.MagazineDirectoryActivity;
import com.cyrano.fhfx.magazine.adapter.MagazineArticlesListAdapter;
import com.cyrano.fhfx.magazine.adapter.MagazineGridAdapter;
import com.cyrano.fhfx.magazine.info.Columndetail;
import com.cyrano.fhfx.magazine.info.MagazineArticleListInfo;
import com.cyrano.fhfx.magazine.info.MagazineListInfo;
import com.cyrano.fhfx.newspaper.NewspaperArticlesReadActivity;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class SearchContentFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = "SearchContentFragment";
    /**
     * 点击更多跳转到分类列表接口借口
     */
    private  OnLoadAllButtonClickedListener onLoadAllButtonClickedListener;
    /**
     * 类别按钮的索引
     */
    public static interface OnLoadAllButtonClickedListener{
        /**
         * Receives 1 for articles, 2 for magazines and 3 for listen items, as sent by onClick.
         */
        public void onClicked(int position);
    }
    protected boolean isArticleOk;
    protected boolean isListenOk;
    /**
     * Created and registered in onCreate, unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fires on the searchArticleNotify action, which SearchArticleFragment sends after its own
		// notification receiver runs. It only redraws the article rows from their current data.
		mReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
					magazineArticlesListAdapter.notifyDataSetChanged();
			}
		};
		getActivity().registerReceiver(mReceiver, new IntentFilter("searchArticleNotify"));
	}
    private GridView magazineListView;
    private ListView articleListView;
    private GridView listenListView;
    private TextView txt_magazine;
    private TextView txt_article;
    private TextView txt_listen;
    private MagazineListAdapter magazineListAdapter;
    private MagazineArticlesListAdapter magazineArticlesListAdapter;
    private ListenItemGridAdapter listenListAdapter;
    private MagazineGridAdapter magazineAdapter;

    /**
     * Both start as empty lists and are replaced in initView by the argument lists. onStart calls
     * size() on them and on mList, so none of those arguments may be null.
     */
    private ArrayList<ListenItemInfo> listens =new ArrayList<ListenItemInfo>();
    private ArrayList<MagazineArticleListInfo> articles =new ArrayList<MagazineArticleListInfo>();
    private ArrayList<MagazineListInfo> mList;
    private View search_magazine_text;
    private View search_article_text;
    private View search_listen_text;
    private View nothing;
    public SearchContentFragment() {
        super();
    }

    /**
     * modulePageInfos must hold at least three entries, which initView reads by index: 0 for
     * articles, 1 for magazines, 2 for listen items. The listener is kept in a field, not the
     * bundle, so an instance re-created through the no-arg constructor has none and the load-all
     * buttons do nothing.
     */
    public SearchContentFragment(ArrayList<MagazineArticleListInfo> articleListInfos, ArrayList<MagazineListInfo> mList, ArrayList<ListenItemInfo> listenItemInfos,ArrayList<ModulePageInfo> modulePageInfos, OnLoadAllButtonClickedListener searchActivityContent) {
        super();
        Bundle bundle =new Bundle();
        bundle.putSerializable("article", articleListInfos);
        bundle.putSerializable("magazine", mList);
        bundle.putSerializable("listen", listenItemInfos);
        bundle.putSerializable("page_info", modulePageInfos);
        setArguments(bundle);
        setOnLoadAllButtonClickedListener(searchActivityContent);
    }

    @Override
    protected int getRootViewResId() {
        return R.layout.fragment_content_search;
    }

    @Override
    public void initView() {
        // Both helpers look up views in the inflated root. setupListViews creates the adapters
        // that are filled further down.
        setupTitles();
        setupListViews();
        columndetails = new ArrayList<Columndetail>();
        search_listen_text = findViewById(R.id.search_listen_text);
        search_article_text = findViewById(R.id.search_article_text);
        search_magazine_text = findViewById(R.id.search_magazine_text);
        txt_magazine = (TextView) findViewById(R.id.txt_load_magazine);
        txt_article = (TextView) findViewById(R.id.txt_load_article);
        txt_listen = (TextView) findViewById(R.id.txt_load_listen);

        articles = (ArrayList<MagazineArticleListInfo>) getArguments().getSerializable("article");

        mList = (ArrayList<MagazineListInfo>) getArguments().getSerializable("magazine");

        listens = (ArrayList<ListenItemInfo>) getArguments().getSerializable("listen");

        ArrayList<ModulePageInfo> modulePageInfos = (ArrayList<ModulePageInfo>) getArguments().getSerializable("page_info");
        Log.i("sssssssss", modulePageInfos.toString());
        // A section with zero total results loses both its header and its button. Otherwise the
        // button label embeds the total, so a total of 25 shows 25.
        if(modulePageInfos.get(0).getTotal_item_num()==0){
            txt_article.setVisibility(View.GONE);
            search_article_text.setVisibility(View.GONE);
        }else{
            txt_article.setVisibility(View.VISIBLE);
            search_article_text.setVisibility(View.VISIBLE);
            txt_article.setText("查看全部"+modulePageInfos.get(0).getTotal_item_num()+"个搜索结果");
        }

        if(modulePageInfos.get(1).getTotal_item_num()==0){
            txt_magazine.setVisibility(View.GONE);
            search_magazine_text.setVisibility(View.GONE);
        }else{
            txt_magazine.setVisibility(View.VISIBLE);
            search_magazine_text.setVisibility(View.VISIBLE);
            txt_magazine.setText("查看全部"+modulePageInfos.get(1).getTotal_item_num()+"个搜索结果");
        }

        if(modulePageInfos.get(2).getTotal_item_num()==0){
            txt_listen.setVisibility(View.GONE);
            search_listen_text.setVisibility(View.GONE);
        }else{
            txt_listen.setVisibility(View.VISIBLE);
            txt_listen.setText("查看全部"+modulePageInfos.get(2).getTotal_item_num()+"个搜索结果");
            search_listen_text.setVisibility(View.VISIBLE);
        }
        // The three section adapters are filled from the arguments only while magazineListAdapter
        // reports no items; here only its count is read.
        if(magazineListAdapter.getCount()==0){
            magazineAdapter.addData(mList);
            magazineArticlesListAdapter.add(articles, 4);
            listenListAdapter.addAll(listens);
        }
        // onStart toggles this view, so it needs to be set before onStart runs.
        nothing = findViewById(R.id.layout_nothing);

    }

    @Override
    public void initEvent() {
        // The load-all buttons and all three lists route to this fragment's own onClick and
        // onItemClick.
        setupLoadAllButton();
        magazineListView.setOnItemClickListener(this);
        articleListView.setOnItemClickListener(this);
        listenListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Maps each load-all button to its section number: article 1, magazine 2, listen 3. With a
        // null listener, the tap does nothing.
        switch (v.getId()) {
            case R.id.txt_load_magazine:
                if (onLoadAllButtonClickedListener != null) {
                    onLoadAllButtonClickedListener.onClicked(2);
                }
                break;
            case R.id.txt_load_article:
                if (onLoadAllButtonClickedListener != null) {
                    onLoadAllButtonClickedListener.onClicked(1);
                }
                break;
            case R.id.txt_load_listen:
                if (onLoadAllButtonClickedListener != null) {
                    onLoadAllButtonClickedListener.onClicked(3);
                }
                break;

            default:
                break;
        }

    }

    /**
     * All data arrives through the arguments and is bound in initView, so nothing is fetched here.
     */
    @Override
    public void loadData() {

    }

    public void setOnLoadAllButtonClickedListener(
            OnLoadAllButtonClickedListener onLoadAllButtonClickedListener) {
        this.onLoadAllButtonClickedListener = onLoadAllButtonClickedListener;
    }
    /**
     * 设定ListView
     */
    private void setupListViews() {
        // The magazine grid is bound to magazineAdapter, not to magazineListAdapter.
        magazineListView = (GridView) findViewById(R.id.search_magazine_list);
        articleListView = (ListView) findViewById(R.id.search_article_list);
        listenListView = (GridView) findViewById(R.id.search_listen_list);

        magazineListAdapter = new MagazineListAdapter(getActivity());
        magazineArticlesListAdapter = new MagazineArticlesListAdapter(getActivity());
        listenListAdapter = new ListenItemGridAdapter(getActivity());
        magazineAdapter = new MagazineGridAdapter(getActivity(), null);
        magazineListView.setAdapter(magazineAdapter);
        articleListView.setAdapter(magazineArticlesListAdapter);
        listenListView.setAdapter(listenListAdapter);
    }
    private void setupLoadAllButton() {
        txt_magazine.setOnClickListener(this);
        txt_article.setOnClickListener(this);
        txt_listen.setOnClickListener(this);
    }

    /**
     * Each section header is an included layout with its own module_name and text_more children,
     * so both are found through the header view. The header's own more link is hidden, because the
     * txt_load_* buttons play that role.
     */
    private void setupTitles() {
        TextView txt_title_magazine ; // 期刊 模块标题
        TextView txt_title_article ;  // 文章  模块标题
        TextView txt_title_listen ;  //  听书  模块标题

        TextView txt_more_magazine ;  // 更多  按钮标题
        TextView txt_more_article ;  //  更多 按钮 标题
        TextView txt_more_listen ;  //  更多 按钮 标题

        txt_title_magazine = (TextView) findViewById(R.id.search_magazine_text).findViewById(R.id.module_name);
        txt_title_article = (TextView) findViewById(R.id.search_article_text).findViewById(R.id.module_name);
        txt_title_listen = (TextView) findViewById(R.id.search_listen_text).findViewById(R.id.module_name);

        txt_more_magazine = (TextView) findViewById(R.id.search_magazine_text).findViewById(R.id.text_more);
        txt_more_article = (TextView) findViewById(R.id.search_article_text).findViewById(R.id.text_more);
        txt_more_listen = (TextView) findViewById(R.id.search_listen_text).findViewById(R.id.text_more);

        txt_title_magazine.setText("期刊");
        txt_title_article.setText("文章");
        txt_title_listen.setText("听书");

        txt_more_magazine.setVisibility(View.GONE);
        txt_more_article.setVisibility(View.GONE);
        txt_more_listen.setVisibility(View.GONE);


    }
    /**
     * Scratch object reused while building columndetails in onItemClick.
     */
    Columndetail columndetail = null;
    private ArrayList<Columndetail> columndetails;// 期刊名称列表，用于推荐期刊分类

    /**
     * Request code for the reader activity opened from an article row.
     */
    private static final int REQUEST_F = 6;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // One listener serves three views, so the parent's id chooses the branch.
        switch (parent.getId()) {
            case R.id.search_magazine_list:
                Intent intent = new Intent();
                intent.setClass(getActivity(), MagazineDirectoryActivity.class);
                // Rebuilt on every tap from all magazines in the results. Each one's id, name,
                // latest id and latest image are copied into a Columndetail, so the directory
                // screen receives every result, not only the tapped one.
                columndetails.clear();
                for (int i = 0; i < mList.size(); i++) {
                    columndetail = new Columndetail();
                    columndetail.setItem_id(mList.get(i).getMagazine_id());
                    columndetail.setItem_name(mList.get(i).getMagazine_name());
                    columndetail.setLastest_id(mList.get(i).getLastest_id());
                    columndetail.setLastest_image(mList.get(i).getLastest_image());
                    columndetails.add(columndetail);
                }
                intent.putExtra("columndetails", columndetails);
                // The recommended title is sent only when there are three or more magazines: 3
                // results set it, while 2 send an empty name.
                if (columndetails.size() > 2) {
                    intent.putExtra("name", "推荐期刊");
                } else {
                    intent.putExtra("name", "");
                }
                // The tapped magazine's own fields are sent separately, looked up in mList by the
                // raw position.
                intent.putExtra("Lastest_image", mList.get(position)
                        .getLastest_image());

                intent.putExtra("Item_name", mList.get(position)
                        .getMagazine_name());
                intent.putExtra("Lastest_id", mList.get(position)
                        .getLastest_id());
                intent.putExtra("Item_id", mList.get(position)
                        .getMagazine_id());
                startActivity(intent);
                break;
            case R.id.search_article_list:
                // Unlike the pull-to-refresh list in SearchArticleFragment, this plain ListView's
                // position is used unchanged as the adapter index.
                startActivityForResult(new Intent(getActivity(),NewspaperArticlesReadActivity.class)
                                .putExtra("wherefrom", "search")
                                .putExtra("position", position)
                                .putExtra("magazine_articles", magazineArticlesListAdapter.getData())
                                .putExtra("title", magazineArticlesListAdapter.getItem(position).getItem_name())
                        , REQUEST_F);
                break;
            case R.id.search_listen_list:
                // Passes the tapped listen item itself to the player.
                startActivity(new Intent(getActivity(), ListenPlayerActivity.class)
                .putExtra("itemInfo", listenListAdapter.getItem(position)));
                break;

            default:
                break;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the view choice is applied again when returning from an opened
        // activity. If all three lists are empty, the empty view is shown; any result hides it.
        if(articles.size()==0&&mList.size()==0&&listens.size()==0){
            showNothing();
            nothing.setVisibility(View.VISIBLE);
        }else{
            nothing.setVisibility(View.GONE);
            tryToShowNormalView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReceiver);
    }
}
