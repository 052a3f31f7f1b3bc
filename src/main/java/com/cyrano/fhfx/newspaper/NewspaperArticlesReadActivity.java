/*
 * Shows one article at a time from a list passed in the launching Intent, in a com.tencent.smtt
 * WebView that loads the bundled article.html and is filled through JavaScript. Around the article
 * sit a comment list, support, favourite and share controls, and optional audio. Which list
 * arrived is recorded in which, and position indexes into it. Paging changes position and rebuilds
 * the WebView through setWebView, then loadUrl. The page then calls loadArticleOnAndroid, which
 * fetches or reads the cache, and loadwebview pushes readData into the page. Counts are written
 * back to the download databases, and on back the removed favourite ids are returned.
 */
package com.cyrano.fhfx.newspaper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.cyrano.fhfx.commen.ActionResponse;
import com.cyrano.fhfx.commen.Callback;
import com.cyrano.fhfx.commen.PageInfo;
import com.cyrano.fhfx.dynamic.bean.DynamicListInfo;
import com.cyrano.fhfx.info.ArticleCommentInfo;
import com.cyrano.fhfx.info.DBSupportInfo;
import com.cyrano.fhfx.info.StatusInfo;
import com.cyrano.fhfx.magazine.info.MagazineArticleListInfo;
import com.cyrano.fhfx.magazine.info.MagazineArticlesReadInfo;
import com.cyrano.fhfx.newspaper.adapter.NewspaperCommentListAdapter;
import com.cyrano.fhfx.newspaper.api.NewspaperAction;
import com.cyrano.fhfx.newspaper.bean.FavoritesStatus;
import com.cyrano.fhfx.newspaper.bean.NewspaperNewestListInfo;
import com.cyrano.fhfx.newspaper.bean.NewspaperReadDataInfo;
import com.cyrano.fhfx.newspaper.bean.NewspaperReadInfo;
import com.cyrano.fhfx.newspaper.service.MusicService;
import com.cyrano.fhfx.person.info.CollectedArticleInfo;
import com.cyrano.fhfx.utils.NewPermissionUtils;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.utils.SettingsSharedPreferences;
import com.cyrano.fhfx.utils.Utils;
import com.cyrano.fhfx.view.CustomProgressDialog;
import com.cyrano.fhfx.view.NoSrcollListView;
import com.cyrano.fhfx.view.ViewUtils;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * HandlerLeak is suppressed because handler is an anonymous Handler subclass created per activity,
 * so it holds a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class NewspaperArticlesReadActivity extends FragmentActivity implements View.OnClickListener {
    private WebView webview_content;
    /**
     * Sent as the second argument of the page's loadData: "2" when night mode is saved on, "1"
     * otherwise; initSettings sets it and the night-mode toggle updates it.
     */
    private String visualModel = "1";
    private LinearLayout ll_parent;
    private PullToRefreshScrollView pullToRefreshScrollView;
    /**
     * Text-size level 1 to 4 as a string, sent as the third loadData argument; it comes from
     * settings and is replaced by the four size buttons.
     */
    private String fontsize;
    /**
     * Per-user database, named after the current user id, whose DBSupportInfo rows keyed by
     * article id mark articles this user already supported.
     */
    private DbUtils db;
    private boolean isBottom = false;
    /**
     * Decimal string id of the article at position; loadUrl recomputes it on every page change,
     * and comments, support, favourites, share links and support rows all use it.
     */
    private String article_id;
    /**
     * Title, author, content and article id sent to the page as JSON by loadwebview; built from
     * either the network reply or the cached row.
     */
    private NewspaperReadDataInfo readData;
    private String title;
    /**
     * Value of the "wherefrom" extra; "search" skips the free-article limit when paging forward
     * through magazine articles.
     */
    private String from;
    private RelativeLayout relativelayout_read, img_no_comment, layout_read_title;
    private ImageView img_back, img_textsize;
    private LinearLayout layout_read_interaction;
    private ImageView img_support_button;
    private ImageView img_collection_button;
    private ImageView img_share_button;
    private ImageView listen_default_canread;// 音乐播放
    private View view_sp;
    private TextView text_comment_button, read_support_num, txt_title;
    private TextView txt_page_down, txt_page_up, txt_empty_comments;
    private View ll_page_up, ll_page_down;
    private NoSrcollListView refresh_listview_comment;
    private NewspaperCommentListAdapter newspaperCommentListAdapter;

    protected CustomProgressDialog mProgressDialog;
    private int width_window, height_window;
    private PopupWindow mCommentPopupWindow;
    private PopupWindow mSettingPopupWindow;
    private AlertDialog alertDialog;

    private CheckedTextView read_night_mode;
    private SeekBar read_seekbar;
    private Button button_read_small, button_read_middle, button_read_big,
            button_read_supper;
    private EditText editText;
    private Button comment_submit;
    private SettingsSharedPreferences settings;
    private NewspaperAction newspaperAction;
    private Gson mGson;
    private PageInfo mPageInfo;
    private String comment_content;
    private String article_type;
    private DBSupportInfo supportInfo;
    private String share_content;
    private String share_image;
    private String articleTitle;
    /**
     * Index into whichever list which selects; the previous and next links move it by one and then
     * rebuild the WebView.
     */
    private int position;

    /**
     * Of the four lists below, initView checks them in the order newspaper, magazine, dynamic,
     * collected and takes the first non-null one, setting which to 0, 1, 2 or 3.
     */
    private ArrayList<NewspaperNewestListInfo> newspaperNewestListInfos;
    /**
     * Downloaded newspaper list row for the current article, kept so support and comment counts
     * can be written back with saveOrUpdate.
     */
    private NewspaperNewestListInfo readInfo;
    private List<MagazineArticleListInfo> mgazineArticleListInfos;
    /**
     * Downloaded magazine list row for the current article, also written back with new support and
     * comment counts when the magazine cache flags are set.
     */
    private MagazineArticleListInfo magazineArticleInfo;
    private ArrayList<DynamicListInfo> dynamicListInfos;
    /**
     * Offset added to position for the newspaper read-permission check; e.g. allItem 20 at
     * position 4 checks item 25 before moving to the next article.
     */
    private int allItem;
    /**
     * Device id appended to the survey address when a dynamic article of type "2" is opened.
     */
    private String Imei;
    private View rootView;
    /**
     * Source kind: 0 newspaper list, 1 magazine list, 2 dynamic list, 3 collected list; most
     * branches in this class switch on it.
     */
    private int which;
    /**
     * Category of a collected article; above 10 it goes through the dynamic endpoints for
     * comments, support, favourites and share link, otherwise through the article endpoints.
     */
    private int catygory;
    /**
     * Set after a comment is posted so the following comment reload broadcasts a refresh; every
     * reload outcome clears it again.
     */
    protected boolean isSubmit;
    final String S_WeiXin = "weixin";
    final String S_WeiXin_C = "weixin_circle";
    final String S_Sina = "sina";
    /**
     * isCache chooses the cache path in loadArticleOnAndroid; the kind-specific flags decide
     * whether support and comment counts are saved into readInfo or magazineArticleInfo.
     */
    private boolean isCache = false, isNewspaperCache = false,
            isMagazineCache = false, isCollectionNewsCache = false,
            isCollectionMagazineCache = false;
    // 数据库
    private DbUtils mdbUtils;
    /**
     * Text-size level read from settings when the setting popup is built, 1 for the smallest
     * button up to 4 for the largest.
     */
    private int textSize = 1;

    /**
     * Downloaded newspaper article rows matching article_id; loadCache reads element 0, so it must
     * be non-empty whenever isCache is true for newspaper or dynamic articles.
     */
    private List<NewspaperReadInfo> newsPaperCaches;

    /**
     * Downloaded magazine article rows matching article_id; loadCache reads element 0 of this list
     * when which is 1.
     */
    private List<MagazineArticlesReadInfo> magazineCaches;

    private ArrayList<CollectedArticleInfo> collectedArticleInfos;

    /**
     * Ids whose favourite was removed on this screen; re-favouriting removes the id again, and the
     * list is handed back to the caller as the "cancel" result.
     */
    private ArrayList<Integer> cancels = new ArrayList<Integer>();
    /**
     * Link used for the WEIXIN and WEIXIN_CIRCLE cards; shareClick rebuilds it, while the SINA
     * path puts the link into weiboShare text instead.
     */
    private String shareTargetUrl = "";
    private String weiboShare = "";
    private String share_title = "";
    // 音频
    private int type_net = -1;// 网络类型：0为wifi，1为移动网络，2为无网络
    /**
     * The play button moves 2 to 1 by pausing and 1 to 2 by playing; states 0 and 3 re-check the
     * network and go through handler.
     */
    private int listen_judge = 0;// 音频状态：0未播放，1暂停，2播放中，3出错
    /**
     * When equal to "permissionjudge", moving forward in a newspaper list needs self-resource read
     * permission for the next item.
     */
    private String permissionJudge;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; while null, a play request
     * binds the service and playback starts once it connects.
     */
    private MusicService musicService;
    /**
     * Message codes for handler: NETISWIFI and OK3G both start playback, NETIS3G first asks
     * whether to use mobile data.
     */
    private final int NETISWIFI = 15, NETIS3G = 16, OK3G = 17;
    /**
     * Newest page of the picked newspaper list already requested; it is incremented before each
     * loadPickedListData so the next page is appended.
     */
    private int currentPageNum = 1;
    private boolean isBind = false;
    private ServiceConnection conn = null;
    private Intent intent_music_service = null;
    /**
     * Runs audio steps on the main thread. For NETISWIFI and OK3G, an unbound service is bound
     * with BIND_AUTO_CREATE and plays from onServiceConnected; a bound one plays at once. NETIS3G
     * shows dialog type 1, whose confirm button posts OK3G.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NETISWIFI:
                    System.out.println("音频网络iswifi");
                    if (musicService == null) {
                        isBind = bindService(intent_music_service, conn,
                                Context.BIND_AUTO_CREATE);
                    } else {
                        musicService.play();
                        listen_default_canread.setImageResource(R.drawable.listen_pause);
                        listen_judge = 2;
                    }
                    break;
                case NETIS3G:
                    System.out.println("音频网络is3G");
                    showAlertDialog("提示", "当前不是无线网络，是否用流量继续播放", "否",
                            "是", 1);
                    break;
                case OK3G:
                    System.out.println("音频网络3gok");
                    if (musicService == null) {
                        isBind = bindService(intent_music_service, conn,
                                Context.BIND_AUTO_CREATE);
                    } else {
                        musicService.play();
                        listen_default_canread.setImageResource(R.drawable.listen_pause);
                        listen_judge = 2;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in rootView because the comment popup is placed at its bottom
        // edge.
        rootView = LayoutInflater.from(this).inflate(
                R.layout.activity_newspaper_article_read, null);
        setContentView(rootView);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        TelephonyManager telephonyManager = (TelephonyManager) this
                .getSystemService(TELEPHONY_SERVICE);
        // Device id read once for the survey address; getDeviceId needs the phone-state permission
        // on the platform.
        Imei = telephonyManager.getDeviceId();
        // initView must run before initEven because the listeners are attached to the views
        // initView looks up.
        initView();
        initEven();
        Log.i("xc","详情页");

    }

    private void initView() {
        mGson = new GsonBuilder().disableHtmlEscaping().create();
        mPageInfo = new PageInfo();
        newspaperAction = new NewspaperAction(this);
        // Window size is cached for the two popups: both take the full width, and the comment
        // popup takes 26.6% of the height.
        width_window = getWindowManager().getDefaultDisplay().getWidth();
        height_window = getWindowManager().getDefaultDisplay().getHeight();
        txt_title = (TextView) findViewById(R.id.txt_title);
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);

        // Settings are read before setWebView runs at the end of this method, so visualModel and
        // fontsize are ready when the page asks for data.
        initSettings();
        newspaperNewestListInfos = (ArrayList<NewspaperNewestListInfo>) getIntent()
                .getSerializableExtra("newspaperNewestListInfos");
        // The "position" extra must be present as an int; getExtras().get returns an Object that
        // is cast and unboxed here.
        position = (Integer) getIntent().getExtras().get("position");
        // 记录当前网络类型

        if (Utils.isWifi(this)) {
            // The network kind is sampled once here and read when the user accepts the audio
            // prompt; the play button samples it again on each press.
            type_net = 0;
        } else if (Utils.isNetworkAvailable(this)) {
            type_net = 1;
        } else {
            type_net = 2;
        }
        // 后台播放音频
        intent_music_service = new Intent(this, MusicService.class);
        // Connecting the service starts playback and shows the pause icon at once, so binding acts
        // as the play request.
        conn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                musicService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                musicService = ((MusicService.MyBinder) service).getService();
                if (musicService != null) {
                    musicService.play();
                }
                listen_default_canread.setImageResource(R.drawable.listen_pause);
                listen_judge = 2;
            }
        };
        listen_default_canread = (ImageView) findViewById(R.id.listen_default_canread);
        title = getIntent().getExtras().getString("title");
        txt_title.setText(title);
        from = getIntent().getStringExtra("wherefrom");
        permissionJudge = getIntent().getStringExtra("permissionjudge");
        mgazineArticleListInfos = (List<MagazineArticleListInfo>) getIntent()
                .getSerializableExtra("magazine_articles");
        dynamicListInfos = (ArrayList<DynamicListInfo>) getIntent()
                .getSerializableExtra("dynamicListInfos");
        collectedArticleInfos = (ArrayList<CollectedArticleInfo>) getIntent()
                .getSerializableExtra("collectedArticleInfos");
        allItem = (Integer) getIntent().getIntExtra("allItem", 0);

        // Newspaper list: audio, list paging and the download cache are all set up for the article
        // at position.
        if (newspaperNewestListInfos != null) {
            which = 0;
            // Articles with audio show the play button, hand the mp3 address to the service intent
            // and ask before playing; dialog type 0 acts on the right-hand button.
            if (newspaperNewestListInfos.get(position).getHas_audio() == 1) {
                listen_default_canread.setVisibility(View.VISIBLE);
                intent_music_service.putExtra("mp3_http_file",
                        newspaperNewestListInfos.get(position).getMp3_http_file());
                showAlertDialog("文章含有音频文件", "是否播放", "禁止", "同意", 0);
            }
            // Opening the article at index 9 fetches the next page of the picked list right away,
            // so forward paging can continue past it.
            if (position == 9) {
                currentPageNum = currentPageNum + 1;
                loadPickedListData();
            }
            // A downloaded copy in newspaper_download sets the cache flags, so
            // loadArticleOnAndroid reads it locally, and the matching list row is kept for count
            // write-back.
            mdbUtils = DbUtils.create(this, "newspaper_download");
            try {
                newsPaperCaches = mdbUtils.findAll(Selector
                        .from(NewspaperReadInfo.class)
                        .where(WhereBuilder.b(
                                "article_id",
                                "=",
                                Integer.valueOf(newspaperNewestListInfos.get(position)
                                        .getMagazine_article_id()))));
                if (newsPaperCaches != null && newsPaperCaches.size() > 0) {
                    isCache = true;
                    isNewspaperCache = true;
                    readInfo = mdbUtils.findFirst(Selector
                            .from(NewspaperNewestListInfo.class)
                            .where(WhereBuilder.b(
                                    "magazine_article_id",
                                    "=",
                                    Integer.valueOf(newspaperNewestListInfos.get(position)
                                            .getMagazine_article_id()))));
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else if (mgazineArticleListInfos != null) {
            which = 1;
            mdbUtils = DbUtils.create(this, "magazine_download");
            try {
                magazineCaches = mdbUtils
                        .findAll(Selector
                                .from(MagazineArticlesReadInfo.class)
                                .where(WhereBuilder
                                        .b("magazine_article_id",
                                                "=",
                                                Integer.valueOf(mgazineArticleListInfos.get(
                                                        position)
                                                        .getMagazine_article_id()))));
                if (magazineCaches != null && magazineCaches.size() > 0) {
                    isCache = true;
                    isMagazineCache = true;
                    magazineArticleInfo = mdbUtils
                            .findFirst(Selector
                                    .from(MagazineArticleListInfo.class)
                                    .where(WhereBuilder
                                            .b("magazine_article_id",
                                                    "=",
                                                    Integer.valueOf(mgazineArticleListInfos.get(
                                                            position)
                                                            .getMagazine_article_id()))));
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else if (dynamicListInfos != null) {
            which = 2;
            mdbUtils = DbUtils.create(this, "newspaper_download");
            try {
                newsPaperCaches = mdbUtils.findAll(Selector
                        .from(NewspaperReadInfo.class)
                        .where(WhereBuilder.b("article_id", "=", dynamicListInfos
                                .get(position).getArticle_id())));
                if (newsPaperCaches != null && newsPaperCaches.size() > 0) {
                    isCache = true;
                }
            } catch (DbException e) {
                e.printStackTrace();
            }

        } else if (collectedArticleInfos != null) {
            if (collectedArticleInfos.get(position).getHas_audio() != null&& collectedArticleInfos.get(position).getHas_audio().equals("1")) {
                listen_default_canread.setVisibility(View.VISIBLE);
                intent_music_service.putExtra("mp3_http_file",collectedArticleInfos.get(position).getMp3_http_file());
                showAlertDialog("文章含有音频文件", "是否播放", "禁止", "同意", 0);
            }
            mdbUtils = DbUtils.create(this, "magazine_download");
            try {
                magazineArticleInfo = mdbUtils.findFirst(Selector
                        .from(MagazineArticleListInfo.class)
                        .where(WhereBuilder.b("magazine_article_id", "=",
                                Integer.valueOf(collectedArticleInfos.get(position)
                                        .getArticle_id()))));
                if (magazineArticleInfo != null) {
                    isCollectionMagazineCache = true;
                } else {
                    mdbUtils = null;
                    mdbUtils = DbUtils.create(this, "newspaper_download");
                    readInfo = mdbUtils
                            .findFirst(Selector
                                    .from(NewspaperNewestListInfo.class)
                                    .where(WhereBuilder
                                            .b("magazine_article_id",
                                                    "=",
                                                    Integer.valueOf(collectedArticleInfos.get(
                                                            position)
                                                            .getArticle_id()))));
                    if (readInfo != null) {
                        isCollectionNewsCache = true;
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
            // which is set after the database lookups; the collected item's name replaces the
            // "title" extra in the title bar.
            which = 3;
            catygory = collectedArticleInfos.get(position).getCategory_id();
            txt_title.setText(collectedArticleInfos.get(position)
                    .getItem_name());

        }
        // Per-user database named by the current user id; the DBSupportInfo table is created if
        // needed before findById reads it below.
        db = DbUtils.create(this, PersonUtil.getCurrentUserId());
        try {
            db.createTableIfNotExist(DBSupportInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        // article_id is derived from the list item's id, so it is always the string form of that
        // number.
        if (which == 0) {
            article_id = newspaperNewestListInfos.get(position)
                    .getMagazine_article_id() + "";
        } else if (which == 1) {
            article_id = mgazineArticleListInfos.get(position)
                    .getMagazine_article_id() + "";
        } else if (which == 2) {
            article_id = dynamicListInfos.get(position).getArticle_id() + "";
        } else if (which == 3) {
            article_id = collectedArticleInfos.get(position).getArticle_id()
                    + "";
        }
        read_support_num = (TextView) findViewById(R.id.read_support_num);

        // The support count label gets the same red border that makeTextSizeStatus gives the
        // selected size button.
        read_support_num.setBackgroundResource(R.drawable.layout_border_setting_red);

        if (which == 0) {
            read_support_num.setText(newspaperNewestListInfos.get(position)
                    .getArt_support_count() + "");

        } else if (which == 1) {
            read_support_num.setText(mgazineArticleListInfos.get(position)
                    .getArt_support_count() + "");

        } else if (which == 2) {
            read_support_num.setText(dynamicListInfos.get(position)
                    .getSupport_count() + "");

        } else if (which == 3) {
            read_support_num.setText(collectedArticleInfos.get(position)
                    .getArt_support_count() + "");
        }

        relativelayout_read = (RelativeLayout) findViewById(R.id.relativelayout_read);
        layout_read_title = (RelativeLayout) findViewById(R.id.layout_read_title);
        img_back = (ImageView) findViewById(R.id.img_back);
        layout_read_interaction = (LinearLayout) findViewById(R.id.layout_read_interaction);
        img_textsize = (ImageView) findViewById(R.id.img_textsize);
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.layout_normal);
        // Mode.BOTH: pulling down reloads comment page 1 and pulling up loads the next comment
        // page.
        pullToRefreshScrollView.setMode(Mode.BOTH);
        txt_page_up = (TextView) findViewById(R.id.txt_page_up);
        txt_page_down = (TextView) findViewById(R.id.txt_page_down);
        ll_page_up = findViewById(R.id.ll_page_up);
        ll_page_down = findViewById(R.id.ll_page_down);
        refresh_listview_comment = (NoSrcollListView) findViewById(R.id.refresh_listview_comment);
        // The adapter starts without data; the comment loaders fill it with setData for page 1 and
        // addData for later pages.
        newspaperCommentListAdapter = new NewspaperCommentListAdapter(this,
                null);
        refresh_listview_comment.setAdapter(newspaperCommentListAdapter);
        img_no_comment = (RelativeLayout) findViewById(R.id.img_no_comment);
        txt_empty_comments = (TextView) findViewById(R.id.txt_empty_comments);
        text_comment_button = (TextView) findViewById(R.id.text_comment_button);
        img_support_button = (ImageView) findViewById(R.id.img_support_button);
        img_collection_button = (ImageView) findViewById(R.id.img_collection_button);
        img_share_button = (ImageView) findViewById(R.id.img_share_button);
        img_share_button.setVisibility(View.VISIBLE);
        view_sp = findViewById(R.id.view_sp);
        // setWebView needs all views above already looked up, since loadUrl sets the support label
        // and buttons.
        setWebView();
        try {
            // The supported state is read from the per-user row; with no row the button keeps its
            // layout default until loadUrl resets it.
            DBSupportInfo info = db.findById(DBSupportInfo.class, article_id);
            if (info != null) {
                img_support_button.setSelected(info.getStatus() == 1);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends every button click to onClick and connects pull-to-refresh to the comment loaders.
     */
    private void initEven() {
        img_back.setOnClickListener(this);
        img_textsize.setOnClickListener(this);
        txt_page_up.setOnClickListener(this);
        txt_page_down.setOnClickListener(this);
        text_comment_button.setOnClickListener(this);
        img_support_button.setOnClickListener(this);
        img_collection_button.setOnClickListener(this);
        img_share_button.setOnClickListener(this);
        listen_default_canread.setOnClickListener(this);
        pullToRefreshScrollView
                .setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

                    // Reloads comment page 1; dynamic articles and collected ones above category
                    // 10 use the dynamic endpoint. Without network the refresh is ended at once so
                    // the spinner does not hang.
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        boolean haveNet = Utils.isNetworkAvailable(NewspaperArticlesReadActivity.this);
                        if (haveNet) {
                            if (which == 2) {
                                GetArticleDataFromNet_dynamic(1);
                            } else if (which == 3) {
                                if (catygory > 10) {
                                    GetArticleDataFromNet_dynamic(1);
                                } else {
                                    getArticleComment(1);
                                }
                            } else {
                                getArticleComment(1);
                            }
                        } else {
                            ViewUtils.showImageToast(
                                    NewspaperArticlesReadActivity.this,
                                    "请检查网络", false);
                            pullToRefreshScrollView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        boolean haveNet = Utils
                                .isNetworkAvailable(NewspaperArticlesReadActivity.this);
                        if (haveNet) {
                            if (!isBottom) {
                                // The next page is requested only while current_page_num is below
                                // total_page_num; e.g. on page 2 of 3 it asks for page 3, on 3 of
                                // 3 it shows the no-more toast and ends the refresh.
                                if (mPageInfo != null
                                        && mPageInfo.getCurrent_page_num() < mPageInfo
                                        .getTotal_page_num()) {
                                    if (which == 2) {
                                        GetArticleDataFromNet_dynamic(mPageInfo.getCurrent_page_num() + 1);
                                    } else if (which == 3) {
                                        if (catygory > 10) {
                                            GetArticleDataFromNet_dynamic(mPageInfo.getCurrent_page_num() + 1);
                                        } else {
                                            getArticleComment(mPageInfo.getCurrent_page_num() + 1);
                                        }
                                    } else {
                                        getArticleComment(mPageInfo.getCurrent_page_num() + 1);
                                    }
                                } else {
                                    ViewUtils
                                            .showImageToast(
                                                    NewspaperArticlesReadActivity.this,
                                                    "已经没有更多", true);
                                    pullToRefreshScrollView.onRefreshComplete();
                                }
                            }
                        } else {
                            ViewUtils.showImageToast(
                                    NewspaperArticlesReadActivity.this,
                                    "请检查网络", false);
                            pullToRefreshScrollView.onRefreshComplete();
                        }

                    }
                });
    }

    /**
     * Creates a new WebView on every call and puts it at index 0 of ll_parent, which is how
     * paging, night mode and size changes re-render the article. JavaScript is on so the page can
     * call back in.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView() {
        webview_content = new WebView(this);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webview_content.setLayoutParams(params);
        // Index 0 of ll_parent holds the previous content view, the layout's own view on the first
        // call, so removing it first keeps exactly one article view.
        ll_parent.removeViewAt(0);
        ll_parent.addView(webview_content, 0);
        WebSettings webSettings = webview_content.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // JavaScriptIml is exposed to the page as the object named "android"; the page uses it to
        // ask for data and report its height.
        webview_content.addJavascriptInterface(new JavaScriptIml(), "android");
        loadUrl();

    }

    // 音频提示框
    private void showAlertDialog(String title, String message,
                                 String button_left, String button_right, final int dialogType) {
        // The left label goes on the positive button, which only dismisses; the right label goes
        // on the negative button, which carries the action for dialogType 0 or 1.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title)
                .setMessage(message)
                .setPositiveButton(button_left, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int button) {
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(button_right, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int button) {
                        // Type 0 is the first audio prompt: wifi plays, mobile data asks again
                        // with type 1, and no network sets the error icon and state 3.
                        if (dialogType == 0) {
                            System.out.println("音频网络类型"+type_net);
                            switch (type_net) {
                                case 0:
                                    System.out.println("张三wifi");

                                    Message msg0 = handler.obtainMessage();
                                    msg0.what = NETISWIFI;
                                    handler.sendMessage(msg0);

                                    break;
                                case 1:
                                    Message msg1 = handler.obtainMessage();
                                    msg1.what = NETIS3G;
                                    handler.sendMessage(msg1);

                                    break;

                                case 2:
                                    Toast.makeText(NewspaperArticlesReadActivity.this,"音频加载失败，请检查网络", 2000).show();
                                    listen_default_canread.setImageResource(R.drawable.listen_error);
                                    listen_judge = 3;
                                    break;

                                default:
                                    Toast.makeText(NewspaperArticlesReadActivity.this, "发生未知错误音频不能播放",
                                            2000).show();
                                    listen_default_canread.setImageResource(R.drawable.listen_error);
                                    listen_judge = 3;
                                    break;
                            }
                        }

                        // Type 1 is the mobile-data question; confirming posts OK3G, which plays
                        // just as the wifi path does.
                        if (dialogType == 1) {

                            Message msg = handler.obtainMessage();
                            msg.what = OK3G;
                            handler.sendMessage(msg);

                        }

                    }
                }).create();
        System.out.println("网络类型"+dialog.toString());
        dialog.show();
    }

    /**
     * Refreshes all state for the article at position: article_id, cache lookups, the comment
     * fetch, the page load, support button and count, and favourite state. Every call to
     * setWebView ends here.
     */
    private void loadUrl() {
        if (which == 0) {
            article_id = newspaperNewestListInfos.get(position)
                    .getMagazine_article_id() + "";
            try {
                // The lookups from initView are repeated because position may have changed;
                // isCache is recomputed so an uncached neighbour of a cached article is fetched
                // from the network.
                newsPaperCaches = mdbUtils.findAll(Selector
                        .from(NewspaperReadInfo.class)
                        .where(WhereBuilder.b("article_id", "=", article_id)));
                isCache = isNewspaperCache = newsPaperCaches != null && newsPaperCaches.size() > 0;
                readInfo = mdbUtils.findFirst(Selector.from(NewspaperNewestListInfo.class)
                        .where(WhereBuilder.b("magazine_article_id", "=", article_id)));
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else if (which == 1) {
            article_id = mgazineArticleListInfos.get(position).getMagazine_article_id()+ "";
            try {
                magazineCaches = mdbUtils.findAll(
                        Selector.from(MagazineArticlesReadInfo.class)
                                .where(WhereBuilder.b("magazine_article_id", "=", article_id)));
                isCache = isMagazineCache = magazineCaches != null && magazineCaches.size() > 0;
                magazineArticleInfo = mdbUtils.findFirst(Selector.from(MagazineArticleListInfo.class)
                        .where(WhereBuilder.b("magazine_article_id", "=", article_id)));
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else if (which == 2) {
            article_id = dynamicListInfos.get(position).getArticle_id() + "";
            try {
                newsPaperCaches = mdbUtils.findAll(Selector
                        .from(NewspaperReadInfo.class)
                        .where(WhereBuilder.b("article_id", "=", article_id)));
                isCache = newsPaperCaches != null && newsPaperCaches.size() > 0;
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else if (which == 3) {
            // Collected articles skip the cache lookup here, so their flags stay as initView left
            // them; only article_id and category follow position.
            article_id = collectedArticleInfos.get(position).getArticle_id()+ "";
            catygory = collectedArticleInfos.get(position).getCategory_id();
        }

        // The comment fetch starts here, before the page loads, using the same endpoint choice as
        // pull-down refresh.
        if (which == 2) {
            GetArticleDataFromNet_dynamic(1);
        } else if (which == 3 && (catygory > 10)) {
            GetArticleDataFromNet_dynamic(1);
        } else {
            getArticleComment(1);
        }

        // Session cookies are cleared before each load of the page.
        CookieSyncManager.createInstance(this); // 初始化Cookie
        CookieSyncManager.getInstance().startSync(); // 开始同步Cookie
        CookieManager.getInstance().removeSessionCookie(); // 移除Cookie

        // The page holds no article text; once loaded it calls loadArticleOnAndroid, and the
        // content arrives later through loadData.
        webview_content.loadUrl("file:///android_asset/article.html");

        // With no support row the button is deselected and re-enabled, because the previous
        // article may have left it selected and unclickable.
        try {
            DBSupportInfo info = db.findById(DBSupportInfo.class, article_id);
            if (info != null) {
                img_support_button.setSelected(info.getStatus() == 1);
            } else {
                img_support_button.setSelected(false);
                img_support_button.setClickable(true);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (which == 0) {
            read_support_num.setText(newspaperNewestListInfos.get(position)
                    .getArt_support_count() + "");
        } else if (which == 1) {
            read_support_num.setText(mgazineArticleListInfos.get(position)
                    .getArt_support_count() + "");
        } else if (which == 2) {
            read_support_num.setText(dynamicListInfos.get(position)
                    .getSupport_count() + "");
        } else if (which == 3) {
            read_support_num.setText(collectedArticleInfos.get(position)
                    .getArt_support_count() + "");
        }

        // Favourite state is requested only when logged in; otherwise the button keeps the
        // selection left from the previous article.
        if (PersonUtil.isLogin()) {
            if (which == 2) {
                isCollection_Dynamic();
            } else if (which == 3) {
                if (catygory > 10) {
                    isCollection_Dynamic();
                } else {
                    isCollection();
                }
            } else {
                isCollection();
            }
        }
    }

    /**
     * Handles every button on the screen and the comment submit button; most actions choose the
     * dynamic or article endpoint by which and catygory.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.img_textsize:
                // The content is dimmed while the settings popup is open; the popup's dismiss
                // listener restores full opacity.
                pullToRefreshScrollView.setAlpha(0.4f);
                layout_read_interaction.setAlpha(0.4f);
                view_sp.setAlpha(0.4f);
                // The settings popup is built once and shown again on later clicks.
                if (mSettingPopupWindow == null) {
                    showSettingPopupWindow(v);
                }
                // The popup drops down below the title bar, whatever view was clicked.
                mSettingPopupWindow.showAsDropDown(layout_read_title);

                break;
            case R.id.txt_page_up:
                // Paging back stops at index 0; loadwebview also hides the previous link there.
                if (position != 0) {
                    position = position - 1;
                    setWebView();
                }
                break;
            case R.id.txt_page_down:

                if (which == 0) {
                    // Two items before the end of the newspaper list the next list page is
                    // fetched; e.g. with 10 items, leaving position 8 asks for page 2.
                    if (position == newspaperNewestListInfos.size() - 2) {
                        currentPageNum = currentPageNum + 1;
                        loadPickedListData();
                    }
                    // With the permissionjudge flag, the next item's overall index allItem +
                    // position + 1 must be readable, otherwise an activation prompt appears and
                    // position stays put.
                    if ("permissionjudge".equals(permissionJudge)
                            && !NewPermissionUtils
                            .hasCurrentSelfResourceReadPermission(allItem
                                    + position + 1)) {
                        Utils.showMessageDialog(
                                NewspaperArticlesReadActivity.this,
                                "您还没有阅读权限，快去激活吧", "立即激活", 2);
                        return;
                    }
                    position = position + 1;
                    setWebView();

                } else if (which == 1) {

                    // Unless opened from search, moving past the free-article count requires login
                    // and read permission; e.g. with 3 free articles, leaving position 2 or later
                    // is checked for item position + 1.
                    if (!("search").equals(from)
                            && position >= (PersonUtil.appConfigInfo
                            .getFree_magazine_article_num() - 1)) {
                        if (PersonUtil.isLogin()) {
                            // One magazine id, compared as a string, is checked with the
                            // self-resource permission; every other magazine uses the magazine
                            // permission.
                            if (String
                                    .valueOf(
                                            mgazineArticleListInfos
                                                    .get(position)
                                                    .getMagazne_id()).equals(
                                            "31630")) {
                                if (!NewPermissionUtils
                                        .hasCurrentSelfResourceReadPermission(position + 1)) {
                                    Utils.showMessageDialog(
                                            NewspaperArticlesReadActivity.this,
                                            "您还没有阅读权限，快去激活吧", "立即激活", 2);
                                    return;
                                }
                            } else {
                                if (!NewPermissionUtils
                                        .hasMagazineResourceReadPermission(position + 1)) {
                                    Utils.showMessageDialog(
                                            NewspaperArticlesReadActivity.this,
                                            "您还没有阅读权限，快去激活吧", "立即激活", 2);
                                    return;
                                }
                            }
                        } else {
                            Utils.showMessageDialog(
                                    NewspaperArticlesReadActivity.this,
                                    "请先登录再阅读哦",
                                    "去登录", 1);
                            return;
                        }
                    }
                    // Position moves only while a next magazine article exists.
                    if (position < mgazineArticleListInfos.size() - 1) {
                        position = position + 1;
                        setWebView();
                    }
                } else if (which == 2) {
                    // Dynamic and collected lists advance directly; loadwebview hides the next
                    // link at the last item so it cannot be pressed there.
                    position = position + 1;
                    setWebView();
                } else if (which == 3) {
                    position = position + 1;
                    setWebView();
                }
                break;
            case R.id.listen_default_canread://音频播放按钮点击事件
                // State 0 and state 3 both re-sample the network and post the matching handler
                // message, so retrying after an error follows the first-play path.
                if (listen_judge == 0) {
                    if (Utils.isWifi(this)) {
                        type_net = 0;
                    } else if (Utils.isNetworkAvailable(this)) {
                        type_net = 1;
                    } else {
                        type_net = 2;
                    }
                    switch (type_net) {
                        case 0:
                            Message msg0 = handler.obtainMessage();
                            msg0.what = NETISWIFI;
                            handler.sendMessage(msg0);
                            break;
                        case 1:
                            Message msg1 = handler.obtainMessage();
                            msg1.what = NETIS3G;
                            handler.sendMessage(msg1);

                            break;

                        case 2:
                            Toast.makeText(NewspaperArticlesReadActivity.this, "音频加载失败，请检查网络", 2000).show();
                            listen_default_canread.setImageResource(R.drawable.listen_error);
                            listen_judge = 3;

                            break;
                        default:
                            Toast.makeText(NewspaperArticlesReadActivity.this, "发生未知错误音频不能播放", 2000).show();
                            listen_default_canread.setImageResource(R.drawable.listen_error);
                            listen_judge = 3;
                            break;
                    }
                } else if (listen_judge == 1) {
                    // Pause and resume call the already bound musicService, which exists in states
                    // 1 and 2 because those are only reached after playback started.
                    musicService.play();
                    listen_default_canread.setImageResource(R.drawable.listen_pause);
                    listen_judge = 2;
                } else if (listen_judge == 2) {
                    musicService.pause();
                    listen_default_canread.setImageResource(R.drawable.listen_play);
                    listen_judge = 1;
                } else if (listen_judge == 3) {
                    if (Utils.isWifi(this)) {
                        type_net = 0;
                    } else if (Utils.isNetworkAvailable(this)) {
                        type_net = 1;
                    } else {
                        type_net = 2;
                    }
                    switch (type_net) {
                        case 0:
                            Message msg0 = handler.obtainMessage();
                            msg0.what = NETISWIFI;
                            handler.sendMessage(msg0);
                            break;
                        case 1:
                            Message msg1 = handler.obtainMessage();
                            msg1.what = NETIS3G;
                            handler.sendMessage(msg1);
                            break;
                        case 2:
                            Toast.makeText(NewspaperArticlesReadActivity.this, "音频加载失败，请检查网络", 2000).show();
                            listen_default_canread.setImageResource(R.drawable.listen_error);
                            listen_judge = 3;
                            break;
                        default:
                            Toast.makeText(NewspaperArticlesReadActivity.this, "发生未知错误音频不能播放", 2000).show();
                            listen_default_canread.setImageResource(R.drawable.listen_error);
                            listen_judge = 3;
                            break;
                    }
                }
                break;

            case R.id.text_comment_button:
                // Without network the comment button does nothing and shows no message.
                if (Utils.isNetworkAvailable(NewspaperArticlesReadActivity.this)) {
                    if (PersonUtil.isLogin()) {

                        if (mCommentPopupWindow == null) {
                            showCommentPopupWindow(v);
                        }
                        editText.requestFocus();
                        // Posted so the keyboard request runs after the popup below is shown and
                        // editText is attached to a window.
                        editText.post(new Runnable() {
                            public void run() {
                                InputMethodManager inputManager = (InputMethodManager) editText
                                        .getContext().getSystemService(
                                                Context.INPUT_METHOD_SERVICE);
                                inputManager.showSoftInput(editText, 0);
                            }
                        });
                        // The popup sits at the bottom centre of rootView; its soft input mode
                        // resizes it above the keyboard.
                        mCommentPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                                0);
                    } else {
                        Utils.showMessageDialog(this,
                                "请先登录再评论哦",
                                "去登录", 1);
                    }
                }

                break;
            case R.id.img_support_button:
                if (Utils.isNetworkAvailable(NewspaperArticlesReadActivity.this)) {
                    // Support is sent only when not yet selected; the button is made unclickable
                    // until the reply, and the failure callbacks make it clickable again.
                    if (!img_support_button.isSelected()) {
                        img_support_button.setClickable(false);
                        if (which == 2) {
                            dynamicArticleSupport(article_id);
                        } else if (which == 3) {
                            if (catygory > 10) {
                                dynamicArticleSupport(article_id);
                            } else {
                                makeArticleSupport(article_id, "", "0", "1");
                            }
                        } else {
                            makeArticleSupport(article_id, "", "0", "1");
                        }
                    }
                }
                break;
            case R.id.img_collection_button:
                // A selected favourite button means the article is a favourite, so pressing it
                // removes the favourite; otherwise it adds one.
                if (PersonUtil.isLogin()) {

                    if (img_collection_button.isSelected()) {
                        if (which == 2) {
                            cancleCollection_dynamic();
                        } else if (which == 3) {
                            if (catygory > 10) {
                                cancleCollection_dynamic();
                            } else {
                                cancleCollection();
                            }
                        } else {
                            cancleCollection();
                        }
                    } else {
                        if (which == 2) {
                            System.out.println("收藏检测为动态");
                            collection_Dynamic();
                        } else if (which == 3) {
                            if (catygory > 10) {
                                System.out.println("收藏检测为动态");
                                collection_Dynamic();
                            } else {
                                System.out.println("收藏检测为普通");
                                collection(PersonUtil.getCurrentUserId());
                            }
                        } else {
                            System.out.println("收藏检测为普通");
                            collection(PersonUtil.getCurrentUserId());
                        }
                    }
                } else {
                    ViewUtils.showImageToast(NewspaperArticlesReadActivity.this, "您未登录", false);
                }
                break;
            case R.id.img_share_button:
                share();
                break;
            // Sends the text last captured by the TextWatcher, choosing the dynamic or article
            // endpoint like the other actions.
            case R.id.comment_submit:
                if (PersonUtil.isLogin()) {
                    if (which == 2) {
                        setNewspaperComment_dynamic(comment_content);
                    } else if (which == 3) {
                        if (catygory > 10) {
                            setNewspaperComment_dynamic(comment_content);
                        } else {
                            setNewspaperComment(comment_content);
                        }
                    } else {
                        setNewspaperComment(comment_content);
                    }
                    // The popup closes right away, before the server replies.
                    mCommentPopupWindow.dismiss();
                } else {
                    Utils.showMessageDialog(this,
                            "请先登录再评论哦",
                            "去登录", 1);
                }
                break;
        }
    }

    /**
     * Broadcasts FRAGMENT_REFRESH so list screens can update this article. A commentCount of -1
     * leaves out the "comment" extra; other values, such as the -2 sent after posting a comment,
     * are put in as they are.
     */
    private void notifyAllFragmentRefresh(int articleId, boolean isSupportCount, int commentCount) {
        Intent intent = new Intent("FRAGMENT_REFRESH");
        intent.putExtra("articleId", articleId);    //文章id
        intent.putExtra("supportCount", isSupportCount);    //是否点赞
        // Support callbacks pass -1, so their broadcasts carry only the id and the support flag.
        if (commentCount != -1) {
            intent.putExtra("comment", commentCount);
        }
        sendBroadcast(intent);
    }

    /**
     * Saves status 1 for article_id in the per-user database, which initView and loadUrl read to
     * show the support button selected; article_id must parse as an integer.
     */
    private void dbSupportSave() {
        supportInfo = new DBSupportInfo();
        supportInfo.setId(Integer.valueOf(article_id));
        supportInfo.setStatus(1);
        try {
            db.save(supportInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the HTML with Jsoup and returns the serialized body element, tags included; plain
     * text such as a title comes back wrapped in body tags. Null or empty input returns an empty
     * string.
     */
    protected String getContent(String content) {
        String text = "";
        if (!TextUtils.isEmpty(content)) {
            Document doc = Jsoup.parse(content);
            text = doc.body().toString();
        }
        return text;
    }

    /**
     * Reads the saved night mode and text size into visualModel and fontsize for the first
     * loadData call.
     */
    private void initSettings() {
        settings = new SettingsSharedPreferences(this);
        visualModel = settings.getNightMode() ? "2" : "1";
        fontsize = settings.getTextSize() + "";
    }

    private void share() {
        // The dialog is shown before its layout is set so the custom layout replaces the dialog's
        // own content; the option views can only be found after that.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.getWindow().setContentView(R.layout.share_dialog);
        alertDialog.setCanceledOnTouchOutside(true);
        ll_wechat = alertDialog.findViewById(R.id.ll_wechat);
        ll_wxcircle = alertDialog.findViewById(R.id.ll_wxcircle);
        ll_sina = alertDialog.findViewById(R.id.ll_sina);
        tv_cancle = alertDialog.findViewById(R.id.tv_cancle);
        ShareOnClickListener listener = new ShareOnClickListener();

        ll_sina.setOnClickListener(listener);
        ll_wechat.setOnClickListener(listener);
        ll_wxcircle.setOnClickListener(listener);
        tv_cancle.setOnClickListener(listener);
    }

    /**
     * Strips HTML from the share text and title, then builds the link: dynamic articles and
     * collected ones above category 10 use the sharenews path, the rest the sharearticle path,
     * with article_id inserted.
     */
    private void shareClick(SHARE_MEDIA shareType) {
        share_content = share_content == null ? "" : Html.fromHtml(share_content).toString();
        share_title = share_title == null ? "" : Html.fromHtml(share_title).toString();
        //获取应用程序名称
        PackageManager pm = getPackageManager();
        // The app's label heads the SINA text, followed by the title and the link on a new line.
        String appName = getApplicationInfo().loadLabel(pm).toString();
        if (shareType == SHARE_MEDIA.SINA) {
            if (which == 2) {
                weiboShare = "【" + appName + "】  " + share_title + "\r\n原文链接:  http://m.share.example/sharenews/article/article_id/" + article_id + "/app_key/YOUR_APP_KEY";
            } else if (which == 3 && (catygory > 10)) {
                weiboShare = "【" + appName + "】  " + share_title + "\r\n原文链接:  http://m.share.example/sharenews/article/article_id/" + article_id + "/app_key/YOUR_APP_KEY";
            } else {
                weiboShare = "【" + appName + "】  " + share_title + "\r\n原文链接:  http://m.share.example/sharearticle/article/article_id/" + article_id + "/app_key/YOUR_APP_KEY";
            }
        } else {
            if (which == 2) {
                shareTargetUrl = "http://m.share.example/sharenews/article/article_id/" + article_id + "/app_key/YOUR_APP_KEY";
            } else if (which == 3 && (catygory > 10)) {
                shareTargetUrl = "http://m.share.example/sharenews/article/article_id/" + article_id + "/app_key/YOUR_APP_KEY";
            } else {
                shareTargetUrl = "http://m.share.example/sharearticle/article/article_id/" + article_id + "/app_key/YOUR_APP_KEY";
            }
        }

        UMImage thumb;
        // The article's share image is used as thumbnail when present, otherwise the launcher
        // icon.
        if (!TextUtils.isEmpty(share_image)) {
            thumb = new UMImage(this, share_image);
        } else {
            thumb = new UMImage(this, R.drawable.ic_launcher);
        }

        UMWeb web = new UMWeb(shareTargetUrl);
        web.setThumb(thumb);
        web.setDescription(share_content);
        web.setTitle(share_title);

        // WEIXIN gets the web card plus text, WEIXIN_CIRCLE the card alone, and SINA the combined
        // text with the thumbnail image.
        switch (shareType) {
            case WEIXIN:
                new ShareAction(this).withMedia(web).withText(share_content).setPlatform(shareType)
                        .setCallback(shareListener).share();
                break;
            case WEIXIN_CIRCLE:
                new ShareAction(this).withMedia(web).setPlatform(shareType)
                        .setCallback(shareListener).share();
                break;
            case SINA:
                new ShareAction(this).withText(weiboShare).withMedia(thumb).setPlatform(shareType)
                        .setCallback(shareListener).share();
                break;
        }
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share SDK receives the result when the target app returns.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the share SDK's hold on this activity after it is destroyed.
        UMShareAPI.get(this).release();
    }

    /**
     * 分享点击监听
     */
    private class ShareOnClickListener implements View.OnClickListener {
        public ShareOnClickListener() {
            super();
        }

        @Override
        public void onClick(View v) {
            if (alertDialog.isShowing() && alertDialog != null) {
                alertDialog.dismiss();
            }
            switch (v.getId()) {
                case R.id.ll_sina:
                    shareClick(SHARE_MEDIA.SINA);
                    break;
                case R.id.ll_wechat:
                    shareClick(SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.ll_wxcircle:
                    shareClick(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The first button gets the red border and becomes unclickable; the other three get the plain
     * border and become clickable, so the current size cannot be chosen again.
     */
    private void makeTextSizeStatus(Button button_read_select,
                                    Button button_read_nonselect, Button button_read_nonselect2,
                                    Button button_read_nonselect3) {
        button_read_select
                .setBackgroundResource(R.drawable.layout_border_setting_red);
        button_read_select.setClickable(false);
        button_read_nonselect
                .setBackgroundResource(R.drawable.layout_border_setting);
        button_read_nonselect.setClickable(true);
        button_read_nonselect2
                .setBackgroundResource(R.drawable.layout_border_setting);
        button_read_nonselect2.setClickable(true);
        button_read_nonselect3
                .setBackgroundResource(R.drawable.layout_border_setting);
        button_read_nonselect3.setClickable(true);
    }

    private int intScreenBrightness;

    /**
     * Builds the settings popup once: brightness seek bar, night-mode toggle and four text sizes.
     * Each setting change rebuilds the WebView so the page reloads with the new values.
     */
    private void showSettingPopupWindow(View v) {
        try {
            // Automatic brightness is switched to manual so the values the seek bar writes take
            // effect; writing system settings needs the platform's write-settings permission.
            int mode = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        View view = LayoutInflater.from(this).inflate(
                R.layout.popupwindow_read_setting, null);
        read_night_mode = (CheckedTextView) view
                .findViewById(R.id.read_night_mode);
        read_night_mode.setChecked(settings.getNightMode());
        read_seekbar = (SeekBar) view.findViewById(R.id.read_seekbar);

        try {
            // 255 is used when the setting is missing, the top of the platform's 0 to 255
            // brightness scale.
            intScreenBrightness = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            intScreenBrightness = 255;
        }
        read_seekbar.setProgress(intScreenBrightness);
        button_read_small = (Button) view.findViewById(R.id.button_read_small);
        button_read_middle = (Button) view
                .findViewById(R.id.button_read_middle);
        button_read_big = (Button) view.findViewById(R.id.button_read_big);
        button_read_supper = (Button) view
                .findViewById(R.id.button_read_supper);

        // Levels 1 to 4 map to the small, middle, big and largest buttons; any other value leaves
        // all four unhighlighted.
        textSize = settings.getTextSize();
        fontsize = textSize + "";
        if (textSize == 1) {
            makeTextSizeStatus(button_read_small, button_read_middle,
                    button_read_big, button_read_supper);
        } else if (textSize == 2) {
            makeTextSizeStatus(button_read_middle, button_read_small,
                    button_read_big, button_read_supper);
        } else if (textSize == 3) {
            makeTextSizeStatus(button_read_big, button_read_middle,
                    button_read_small, button_read_supper);
        } else if (textSize == 4) {
            makeTextSizeStatus(button_read_supper, button_read_middle,
                    button_read_big, button_read_small);
        }
        // The listener is attached after setProgress above, so the initial value is not written
        // back to settings.
        read_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                setScreenBrightness(progress);
            }
        });
        read_night_mode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // CheckedTextView does not toggle itself on click, so it is toggled here, saved,
                // and the page rebuilt with the new visualModel.
                read_night_mode.toggle();
                settings.saveNightMode(read_night_mode.isChecked());
                visualModel = read_night_mode.isChecked() ? "2" : "1";
                setWebView();
            }

        });
        button_read_small.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each size button saves its level, moves the highlight and rebuilds the WebView
                // so loadData receives the new fontsize.
                settings.saveTextSize(1);
                makeTextSizeStatus(button_read_small, button_read_middle,
                        button_read_big, button_read_supper);
                fontsize = 1 + "";
                setWebView();
            }

        });
        button_read_middle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                settings.saveTextSize(2);
                makeTextSizeStatus(button_read_middle, button_read_small,
                        button_read_big, button_read_supper);
                fontsize = 2 + "";
                setWebView();
            }

        });
        button_read_big.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                settings.saveTextSize(3);
                makeTextSizeStatus(button_read_big, button_read_middle,
                        button_read_small, button_read_supper);
                fontsize = 3 + "";
                setWebView();
            }

        });
        button_read_supper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                settings.saveTextSize(4);
                makeTextSizeStatus(button_read_supper, button_read_middle,
                        button_read_big, button_read_small);
                fontsize = 4 + "";
                setWebView();
            }

        });
        // The popup spans the full window width and wraps its content in height.
        int w = (int) (width_window * 1.0);
        mSettingPopupWindow = new PopupWindow(view, w, LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set because a PopupWindow on older platform versions only
        // closes on outside touch or back when it has one.
        mSettingPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mSettingPopupWindow.setFocusable(true);
        mSettingPopupWindow.setOutsideTouchable(true);
        mSettingPopupWindow.setContentView(view);
        mSettingPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mSettingPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @SuppressLint("NewApi")
            @Override
            public void onDismiss() {
                pullToRefreshScrollView.setAlpha(1f);
                layout_read_interaction.setAlpha(1f);
                view_sp.setAlpha(1f);
            }
        });
    }

    private void setScreenBrightness(int brightness) {
        Settings.System.putInt(getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    private void showCommentPopupWindow(View v) {

        View view = LayoutInflater.from(this).inflate(
                R.layout.popupwindow_comment, null);
        editText = (EditText) view.findViewById(R.id.comment_edittext);
        comment_submit = (Button) view.findViewById(R.id.comment_submit);
        comment_submit.setOnClickListener(this);
        // comment_content holds the trimmed text that submit sends, and submit's selected state
        // shows whether that text is empty.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                comment_content = editText.getText().toString().trim();
                if (comment_content.length() > 0) {
                    comment_submit.setSelected(true);
                } else {
                    comment_submit.setSelected(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Dims the reading area while the comment popup is up; the dismiss listener restores it.
        relativelayout_read.setAlpha(0.4f);

        int w = (int) (width_window * 1.0);
        // The popup is 26.6% of the window height; e.g. a 1920 px window gives 510 px after the
        // cast truncates 510.72.
        int h = (int) (height_window * 0.266);

        mCommentPopupWindow = new PopupWindow(view, w, h, true);
        mCommentPopupWindow.setBackgroundDrawable(new PaintDrawable());
        mCommentPopupWindow.setFocusable(true);
        mCommentPopupWindow.setOutsideTouchable(true);

        mCommentPopupWindow.setContentView(view);

        // The keyboard starts hidden and the popup resizes when it appears; onClick then shows the
        // keyboard itself.
        mCommentPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mCommentPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mCommentPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @SuppressLint("NewApi")
            public void onDismiss() {
                relativelayout_read.setAlpha(1f);
                // When the input method is active on close it is toggled, which hides the keyboard
                // that onClick opened.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    /**
     * Requests page currentPageNum of the picked newspaper list for the current user; on failure
     * the server message is shown.
     */
    private void loadPickedListData() {
        newspaperAction.loadPickedListData(PersonUtil.getCurrentUserId(), currentPageNum,
                new Callback<ActionResponse<NewspaperNewestListInfo>>() {

                    @Override
                    public void onSuccess(ActionResponse<NewspaperNewestListInfo> object) {

                        ArrayList<NewspaperNewestListInfo> list = (ArrayList<NewspaperNewestListInfo>) object
                                .getList();
                        // The new items are appended only for newspaper lists, so later forward
                        // paging finds more articles.
                        if (which == 0) {
                            newspaperNewestListInfos.addAll(list);
                        }
                    }

                    @Override
                    public void onFailture(int code, String message) {
                        ViewUtils.showImageToast(
                                NewspaperArticlesReadActivity.this, message,
                                false);

                    }
                });

    }

    /**
     * Posts a comment on a regular article; status 100 means accepted.
     */
    private void setNewspaperComment(String comment_content) {
        newspaperAction.setNewspaperComment(comment_content, PersonUtil.getCurrentUserId(), article_id,
                new Callback<StatusInfo>() {

                    @Override
                    public void onSuccess(StatusInfo object) {
                        if (object.getStatus_code() == 100) {
                            ViewUtils.showImageToast(
                                    NewspaperArticlesReadActivity.this, "评论成功",
                                    true);
                            // isSubmit is set before reloading page 1 so the reload broadcasts the
                            // refresh for list screens.
                            isSubmit = true;
                            getArticleComment(1);
                        } else {
                            ViewUtils.showImageToast(
                                    NewspaperArticlesReadActivity.this, "评论失败",
                                    false);
                        }
                    }

                    @Override
                    public void onFailture(int code, String message) {
                        ViewUtils.showImageToast(
                                NewspaperArticlesReadActivity.this, message,
                                false);
                    }
                });
    }

    /**
     * Same flow as setNewspaperComment against the dynamic comment endpoint, reloading through
     * GetArticleDataFromNet_dynamic.
     */
    private void setNewspaperComment_dynamic(String comment_content) {
        newspaperAction.setNewspaperComment_dynamic(comment_content, PersonUtil.getCurrentUserId(), article_id,
                new Callback<StatusInfo>() {

                    @Override
                    public void onSuccess(StatusInfo object) {
                        if (object.getStatus_code() == 100) {
                            ViewUtils.showImageToast(
                                    NewspaperArticlesReadActivity.this, "评论成功",
                                    true);
                            isSubmit = true;
                            GetArticleDataFromNet_dynamic(1);

                        } else {
                            ViewUtils.showImageToast(
                                    NewspaperArticlesReadActivity.this, "评论失败",
                                    false);
                        }
                    }

                    @Override
                    public void onFailture(int code, String message) {
                        ViewUtils.showImageToast(
                                NewspaperArticlesReadActivity.this, message,
                                false);
                    }
                });
    }

    /**
     * The reply string is the new total support count and must parse as an integer. It updates the
     * in-memory list item, the per-user support row, the button, the label and any cached download
     * row, then broadcasts.
     */
    private void makeArticleSupport(final String magazine_article_id, String page_id,
                                    String is_pdf, String is_article) {
        Log.i("xc","点赞");
        newspaperAction.newsPaperArticleSupport(magazine_article_id, page_id, is_pdf, is_article,
                new Callback<String>() {
                    @Override
                    public void onSuccess(String art_support_count) {
                        // Only the newspaper, magazine and dynamic lists are updated here; a
                        // collected item keeps its stored count.
                        switch (which) {
                            case 0:
                                newspaperNewestListInfos.get(position).setArt_support_count(Integer.parseInt(art_support_count));
                                break;
                            case 1:
                                mgazineArticleListInfos.get(position).setArt_support_count(Integer.parseInt(art_support_count));
                                break;
                            case 2:
                                dynamicListInfos.get(position).setSupport_count(art_support_count);
                                break;
                        }
                        dbSupportSave();
                        img_support_button.setSelected(true);
                        read_support_num.setText(art_support_count);
                        // Downloaded copies are updated only when the cache flags show this
                        // article came from a download database, through mdbUtils pointing at that
                        // database.
                        if (isCollectionMagazineCache
                                || isMagazineCache) {
                            if (magazineArticleInfo != null) {
                                try {
                                    magazineArticleInfo.setArt_support_count(Integer.parseInt(art_support_count));
                                    mdbUtils.saveOrUpdate(magazineArticleInfo);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (isCollectionNewsCache
                                || isNewspaperCache) {
                            if (readInfo != null) {
                                try {
                                    readInfo.setArt_support_count(Integer.parseInt(art_support_count));
                                    mdbUtils.saveOrUpdate(readInfo);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        Log.i("xc", "详情页文章id："+magazine_article_id+",总点赞数"+art_support_count);
                        notifyAllFragmentRefresh(Integer.valueOf(magazine_article_id), true, -1);

                    }

                    @Override
                    public void onFailture(int code, String message) {
                        ViewUtils.showImageToast(NewspaperArticlesReadActivity.this, message, false);
                        img_support_button.setClickable(true);
                    }
                });
    }

    /**
     * 动态赞
     */
    private void dynamicArticleSupport(final String magazine_article_id) {
        // Supports a dynamic article; the new count is computed locally rather than taken from the
        // reply.
        newspaperAction.dynamicArticleSupport(magazine_article_id, PersonUtil.getCurrentUserId(),
                new Callback<String>() {
                    @Override
                    public void onSuccess(String art_support_count) {
                        String supportCount = "";
                        if (which == 3 && (catygory > 10)) {
                            supportCount = collectedArticleInfos.get(position).getArt_support_count();
                        } else {
                            supportCount = dynamicListInfos.get(position).getSupport_count();
                        }
                        // The stored count plus one becomes the new count; e.g. "7" becomes "8",
                        // written to the collected item for category above 10, otherwise to the
                        // dynamic item.
                        int count = Integer.valueOf(supportCount) + 1;
                        String countText = String.valueOf(count);
                        if (which == 3 && (catygory > 10)) {
                            collectedArticleInfos.get(position).setArt_support_count(countText);
                        } else {
                            dynamicListInfos.get(position).setSupport_count(countText);
                        }
                        dbSupportSave();
                        img_support_button.setSelected(true);
                        read_support_num.setText(countText);
                        Log.i("xc", "详情页文章id："+magazine_article_id+",总点赞数"+countText);
                        notifyAllFragmentRefresh(Integer.valueOf(magazine_article_id), true, -1);
                    }

                    @Override
                    public void onFailture(int code, String message) {
                        ViewUtils.showImageToast(NewspaperArticlesReadActivity.this, message, false);
                        img_support_button.setClickable(true);
                    }
                });
    }

    /**
     * Loads one page of comments for article_id. Message "100" carries a page, "204" means none;
     * every outcome ends the pull-to-refresh.
     */
    private void getArticleComment(final int pageNum) {
        newspaperAction.getArticleComment(article_id, pageNum, new Callback<ActionResponse<ArticleCommentInfo>>() {
            @Override
            public void onSuccess(ActionResponse<ArticleCommentInfo> object) {
                // Page 1 replaces the adapter data and later pages append; a null list leaves the
                // adapter as it was.
                if (object.getMessage().equals("100")) {
                    ArrayList<ArticleCommentInfo> list = (ArrayList<ArticleCommentInfo>) object.getList();
                    if (list != null) {
                        if (pageNum == 1) {
                            newspaperCommentListAdapter.setData(list);
                        } else {
                            newspaperCommentListAdapter.addData(list);
                        }
                    }

                    // mPageInfo drives the pull-up check for whether more pages exist.
                    mPageInfo = object.getPageInfo();
                    if (isSubmit) {
                        isSubmit = false;
                        if (object.getPageInfo() != null) {
                            notifyAllFragmentRefresh(Integer.valueOf(article_id), false, -2);
                        }
                    }
                    if (list != null && list.size() > 0) {
                        refresh_listview_comment.setVisibility(View.VISIBLE);
                        img_no_comment.setVisibility(View.GONE);
                        txt_empty_comments.setVisibility(View.GONE);
                    } else {
                        refresh_listview_comment.setVisibility(View.GONE);
                        img_no_comment.setVisibility(View.VISIBLE);
                        txt_empty_comments.setVisibility(View.VISIBLE);
                    }
                    // The count written to the download database is the size of the list in this
                    // reply.
                    int commentCount = list != null ? list.size() : 0;
                    if (isCollectionMagazineCache || isMagazineCache) {
                        if (magazineArticleInfo != null) {
                            magazineArticleInfo.setComments(commentCount);
                            try {
                                mdbUtils.saveOrUpdate(magazineArticleInfo);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (isCollectionNewsCache || isNewspaperCache) {
                        if (readInfo != null) {
                            readInfo.setComment_count(commentCount);
                            try {
                                mdbUtils.saveOrUpdate(readInfo);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (object.getMessage().equals("204")) {
                    refresh_listview_comment.setVisibility(View.GONE);
                    img_no_comment.setVisibility(View.VISIBLE);
                    txt_empty_comments.setVisibility(View.VISIBLE);
                    if (isSubmit) {
                        isSubmit = false;
                        notifyAllFragmentRefresh(Integer.valueOf(article_id), false, -2);
                    }
                }
                pullToRefreshScrollView.onRefreshComplete();
            }

            @Override
            public void onFailture(int code, String message) {
                ViewUtils.showImageToast(NewspaperArticlesReadActivity.this, message, false);
                pullToRefreshScrollView.onRefreshComplete();
                if (isSubmit) {
                    isSubmit = false;
                    notifyAllFragmentRefresh(Integer.valueOf(article_id), false, -2);
                }
            }
        });
    }

    /**
     * Same flow as getArticleComment against the dynamic comment endpoint, without writing counts
     * to the download databases.
     */
    private void GetArticleDataFromNet_dynamic(final int pageNum) {
        newspaperAction.GetArticleDataFromNet_dynamic(article_id, pageNum, new Callback<ActionResponse<ArticleCommentInfo>>() {
            @Override
            public void onSuccess(ActionResponse<ArticleCommentInfo> object) {
                // In this branch the reply's list is passed to the adapter and its size checked
                // directly.
                if (object.getMessage().equals("100")) {
                    ArrayList<ArticleCommentInfo> list = (ArrayList<ArticleCommentInfo>) object.getList();
                    mPageInfo = object.getPageInfo();
                    if (pageNum == 1) {
                        newspaperCommentListAdapter.setData(list);
                    } else {
                        newspaperCommentListAdapter.addData(list);
                    }
                    if (isSubmit) {
                        isSubmit = false;
                        if (object.getPageInfo() != null) {
                            notifyAllFragmentRefresh(Integer.valueOf(article_id), false, -2);
                        }
                    }
                    if (list.size() > 0) {
                        refresh_listview_comment.setVisibility(View.VISIBLE);
                        img_no_comment.setVisibility(View.GONE);
                        txt_empty_comments.setVisibility(View.GONE);
                    } else {
                        refresh_listview_comment.setVisibility(View.GONE);
                        img_no_comment.setVisibility(View.VISIBLE);
                        txt_empty_comments.setVisibility(View.VISIBLE);
                    }
                } else if (object.getMessage().equals("204")) {
                    refresh_listview_comment.setVisibility(View.GONE);
                    img_no_comment.setVisibility(View.VISIBLE);
                    txt_empty_comments.setVisibility(View.VISIBLE);
                    if (isSubmit) {
                        isSubmit = false;
                        notifyAllFragmentRefresh(Integer.valueOf(article_id), false, -2);
                    }
                }
                pullToRefreshScrollView.onRefreshComplete();
            }

            @Override
            public void onFailture(int code, String message) {
                ViewUtils.showImageToast(NewspaperArticlesReadActivity.this, message, false);
                pullToRefreshScrollView.onRefreshComplete();
                if (isSubmit) {
                    isSubmit = false;
                    notifyAllFragmentRefresh(Integer.valueOf(article_id), false, -2);
                }
            }
        });
    }

    /**
     * Removes a regular article from favourites; status 100 deselects the button.
     */
    private void cancleCollection() {
        newspaperAction.cancleCollection(PersonUtil.getCurrentUserId(), article_id,
                new Callback<StatusInfo>() {

                    @Override
                    public void onSuccess(StatusInfo object) {
                        if (object.getStatus_code() == 100) {
                            img_collection_button.setSelected(false);
                            ViewUtils.showImageToast(
                                    NewspaperArticlesReadActivity.this, "取消收藏成功",
                                    true);
                            // The id is recorded so the caller can drop the article from its
                            // favourites list after back is pressed.
                            cancels.add(Integer.valueOf(article_id));
                        } else {
                            ViewUtils.showImageToast(
                                    NewspaperArticlesReadActivity.this, "取消收藏失败",
                                    false);
                        }
                    }

                    @Override
                    public void onFailture(int code, String message) {
                        ViewUtils.showImageToast(
                                NewspaperArticlesReadActivity.this, message,
                                false);
                    }
                });

    }

    private void cancleCollection_dynamic() {
        newspaperAction.cancleCollection_dynamic(PersonUtil.getCurrentUserId(), article_id, new Callback<StatusInfo>() {
            @Override
            public void onSuccess(StatusInfo object) {
                if (object.getStatus_code() == 100) {
                    img_collection_button.setSelected(false);
                    ViewUtils.showImageToast(NewspaperArticlesReadActivity.this, "取消收藏成功", true);
                    cancels.add(Integer.valueOf(article_id));
                } else {
                    ViewUtils.showImageToast(NewspaperArticlesReadActivity.this, "取消收藏失败", false);
                }
            }

            @Override
            public void onFailture(int code, String message) {
                ViewUtils.showImageToast(NewspaperArticlesReadActivity.this, message, false);
            }
        });

    }

    /**
     * Adds a regular article to favourites for the current user read from PersonUtil; status 100
     * selects the button.
     */
    private void collection(String userid) {
        newspaperAction.collection(PersonUtil.getCurrentUserId(), article_id,
                new Callback<StatusInfo>() {

                    @Override
                    public void onSuccess(StatusInfo object) {
                        if (object.getStatus_code() == 100) {
                            img_collection_button.setSelected(true);
                            ViewUtils.showImageToast(
                                    NewspaperArticlesReadActivity.this, "收藏成功",
                                    true);
                            // Integer.valueOf makes remove match the id as an object, removing one
                            // equal entry, instead of treating it as an index.
                            cancels.remove(Integer.valueOf(article_id));
                        } else {
                            ViewUtils.showImageToast(
                                    NewspaperArticlesReadActivity.this, "收藏失败，请重试",
                                    false);
                        }
                    }

                    @Override
                    public void onFailture(int code, String message) {
                        ViewUtils.showImageToast(
                                NewspaperArticlesReadActivity.this, message,
                                false);
                    }
                });
    }

    private void collection_Dynamic() {
        newspaperAction.collection_Dynamic(PersonUtil.getCurrentUserId(), article_id, new Callback<StatusInfo>() {
            @Override
            public void onSuccess(StatusInfo object) {
                if (object.getStatus_code() == 100) {
                    img_collection_button.setSelected(true);
                    ViewUtils.showImageToast(NewspaperArticlesReadActivity.this, "收藏成功", true);
                    cancels.remove(Integer.valueOf(article_id));
                } else {
                    ViewUtils.showImageToast(NewspaperArticlesReadActivity.this, "收藏失败，请重试", false);
                }
            }

            @Override
            public void onFailture(int code, String message) {
                ViewUtils.showImageToast(NewspaperArticlesReadActivity.this, message, false);
            }
        });
    }

    /**
     * Asks the server whether article_id is a favourite; "1" selects the button, any other value
     * deselects it.
     */
    private void isCollection() {
        newspaperAction.isCollection(PersonUtil.getCurrentUserId(), article_id,
                new Callback<FavoritesStatus>() {

                    @Override
                    public void onSuccess(FavoritesStatus object) {
                        // getFavorites_status must be non-null in a successful reply, since equals
                        // is called on it.
                        img_collection_button.setSelected(object.getFavorites_status().equals("1"));
                    }

                    @Override
                    public void onFailture(int code, String message) {
                        ViewUtils.showImageToast(
                                NewspaperArticlesReadActivity.this, message,
                                false);
                    }
                });
    }

    /**
     * Dynamic version of isCollection; the reply itself is the status string, "1" meaning
     * favourite.
     */
    private void isCollection_Dynamic() {
        newspaperAction.isCollection_Dynamic(PersonUtil.getCurrentUserId(), article_id, new Callback<String>() {
            @Override
            public void onSuccess(String object) {
                img_collection_button.setSelected(object.equals("1"));
            }

            @Override
            public void onFailture(int code, String message) {
                ViewUtils.showImageToast(NewspaperArticlesReadActivity.this, message, false);
            }
        });
    }

    /**
     * Fetches the full article for which and catygory, fills the share fields and readData, and
     * then hands off to loadwebview.
     */
    private void getArticleDataFromNet() {
        if (which == 3) catygory = collectedArticleInfos.get(position).getCategory_id();
        newspaperAction.getArticleDataFromNet(which, catygory, PersonUtil.getCurrentUserId(),
                article_id, new Callback<NewspaperReadInfo>() {

                    @Override
                    public void onSuccess(final NewspaperReadInfo info) {

                        // Only dynamic articles record article_type, which decides below whether
                        // the article is a survey.
                        if (which != 2) {
                            share_content = info.getShare_content();
                        } else {
                            share_content = info.getShare_content();
                            article_type = info.getArticle_type();
                        }
                        share_image = info.getShare_image();
                        articleTitle = info.getTitle();
                        share_title = info.getShare_title();
                        readData = new NewspaperReadDataInfo();
                        readData.setContent(getContent(info.getContent()));
                        readData.setTitle(getContent(info.getTitle()));
                        // An author of null or "未知" becomes empty; collected articles get no
                        // author here.
                        if (which == 0) {
                            if (newspaperNewestListInfos.get(position)
                                    .getAuthor() != null) {
                                if (newspaperNewestListInfos.get(position).getAuthor().trim().equals("未知")) {
                                    readData.setAuthor("");
                                } else {
                                    readData.setAuthor(getContent(newspaperNewestListInfos.get(position).getAuthor() + ""));
                                }
                            } else {
                                readData.setAuthor("");
                            }
                        } else if (which == 1) {
                            if (mgazineArticleListInfos.get(position)
                                    .getAuthor() != null) {
                                if (mgazineArticleListInfos.get(position).getAuthor().trim().equals("未知")) {
                                    readData.setAuthor("");
                                } else {
                                    readData.setAuthor(getContent(mgazineArticleListInfos.get(position).getAuthor() + ""));
                                }
                            } else {
                                readData.setAuthor("");
                            }
                        } else if (which == 2) {
                            if (dynamicListInfos.get(position).getAuthor() != null) {
                                if (dynamicListInfos.get(position).getAuthor().trim().equals("未知")) {
                                    readData.setAuthor("");
                                } else {
                                    readData.setAuthor(getContent(dynamicListInfos.get(position).getAuthor() + ""));
                                }
                            } else {
                                readData.setAuthor("");
                            }
                        }

                        readData.setArticle_id(article_id);
                        if (which == 2) {
                            // Type "2" dynamic articles are surveys: the WebView navigates to the
                            // survey address with the device id appended, and the paging links are
                            // hidden.
                            if (article_type.equals("2")) {//动态问卷
                                webview_content.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        webview_content.loadUrl(info.getSurvey_url() + "imei/" + Imei);
                                        ll_page_up.setVisibility(View.GONE);
                                        ll_page_down.setVisibility(View.GONE);
                                    }
                                });
                            } else {
                                loadwebview();
                            }
                        } else {
                            loadwebview();
                        }
                    }

                    @Override
                    public void onFailture(int code, String message) {
                        dismissDialog();
                        ViewUtils.showImageToast(
                                NewspaperArticlesReadActivity.this, message,
                                false);
                    }

                });
    }

    /**
     * Pushes readData into the page, then fixes up the scroll position, paging links and progress
     * dialog.
     */
    private void loadwebview() {
        final int height = getWindowManager().getDefaultDisplay().getHeight();
        webview_content.post(new Runnable() {
            @Override
            public void run() {
                // Calls the page's loadData with the JSON, visual mode, font size and screen
                // height, e.g. loadData({...},1,2,1920).
                webview_content.loadUrl("javascript:loadData(" + mGson.toJson(readData) + "," + visualModel + "," + fontsize + "," + height + ")");
                // The 100 ms delay lets the page render before the scroll view is reset to the
                // top.
                webview_content.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshScrollView.getRefreshableView().scrollTo(0, 0);
                        if (which == 0) {
                            // The next link shows the title at position + 1 unless on the last
                            // item, the previous link the title at position - 1 unless on the
                            // first.
                            if (position >= newspaperNewestListInfos.size() - 1) {
                                ll_page_down.setVisibility(View.GONE);
                            } else {
                                ll_page_down.setVisibility(View.VISIBLE);
                                txt_page_down.setText("下一篇："
                                        + Html.fromHtml(newspaperNewestListInfos.get(position + 1).getTitle()));
                            }
                            if (position <= 0) {
                                ll_page_up.setVisibility(View.GONE);
                            } else {
                                ll_page_up.setVisibility(View.VISIBLE);
                                txt_page_up.setText("上一篇："
                                        + Html.fromHtml(newspaperNewestListInfos.get(position - 1).getTitle()));
                                txt_title.setText(newspaperNewestListInfos.get(position).getItem_name());
                            }
                        } else if (which == 1) {
                            if (position >= mgazineArticleListInfos.size() - 1) {
                                ll_page_down.setVisibility(View.GONE);
                            } else {
                                ll_page_down.setVisibility(View.VISIBLE);
                                txt_page_down.setText(
                                        "下一篇：" + Html.fromHtml(mgazineArticleListInfos.get(position + 1).getTitle()));
                                txt_title.setText(mgazineArticleListInfos.get(position).getItem_name());
                            }
                            if (position <= 0) {
                                ll_page_up.setVisibility(View.GONE);
                            } else {
                                ll_page_up.setVisibility(View.VISIBLE);
                                txt_page_up.setText("上一篇："
                                        + Html.fromHtml(mgazineArticleListInfos.get(position - 1).getTitle()));
                            }
                        } else if (which == 2) {
                            if (position >= dynamicListInfos.size() - 1) {
                                ll_page_down.setVisibility(View.GONE);
                            } else {
                                ll_page_down.setVisibility(View.VISIBLE);
                                txt_page_down.setText("下一篇："
                                        + Html.fromHtml(dynamicListInfos.get(position + 1).getTitle()));
                            }
                            if (position <= 0) {
                                ll_page_up.setVisibility(View.GONE);
                            } else {
                                ll_page_up.setVisibility(View.VISIBLE);
                                txt_page_up.setText("上一篇："
                                        + Html.fromHtml(dynamicListInfos.get(position - 1).getTitle()));
                            }
                        } else if (which == 3) {
                            if (position >= collectedArticleInfos.size() - 1) {
                                ll_page_down.setVisibility(View.GONE);
                            } else {
                                ll_page_down.setVisibility(View.VISIBLE);
                                txt_page_down.setText("下一篇："
                                        + Html.fromHtml(collectedArticleInfos.get(position + 1).getTitle()));
                            }
                            if (position <= 0) {
                                ll_page_up.setVisibility(View.GONE);
                            } else {
                                ll_page_up.setVisibility(View.VISIBLE);
                                txt_page_up.setText("上一篇："
                                        + Html.fromHtml(collectedArticleInfos.get(position - 1).getTitle()));
                            }
                        }
                        dismissDialog();
                    }
                }, 100);
            }
        });
    }

    /**
     * Fills share fields and readData from element 0 of the cache list: magazineCaches for which
     * 1, newsPaperCaches for every other kind, so that list must be non-empty.
     */
    private void loadCache() {
        String content, title, author;
        if (which == 1) {
            content = magazineCaches.get(0).getContent();
            title = magazineCaches.get(0).getTitle();
            author = magazineCaches.get(0).getAuthor();
            share_content = magazineCaches.get(0).getShare_content();
            share_title = magazineCaches.get(0).getShare_title();
            share_image = magazineCaches.get(0).getShare_image();
            articleTitle = magazineCaches.get(0).getTitle();
        } else {
            content = newsPaperCaches.get(0).getContent();
            title = newsPaperCaches.get(0).getTitle();
            author = newsPaperCaches.get(0).getAuthor();
            share_content = newsPaperCaches.get(0).getShare_content();
            share_title = newsPaperCaches.get(0).getShare_title();
            share_image = newsPaperCaches.get(0).getShare_image();
            articleTitle = newsPaperCaches.get(0).getTitle();
        }

        readData = new NewspaperReadDataInfo();
        readData.setContent(getContent(content));
        readData.setTitle(getContent(title));
        readData.setAuthor(getContent(author));
    }

    /**
     * 进度加载框
     */
    public void showDialog() {
        // Each call creates a new dialog; dismissDialog closes only the one held last.
        mProgressDialog = new CustomProgressDialog(this, null);
        mProgressDialog.show();
    }

    /**
     * 返回按钮处理逻辑
     */
    public void onBackPressed() {

        // cancels goes back as a Serializable ArrayList<Integer> under "cancel" before the
        // activity finishes.
        setResult(RESULT_OK, new Intent().putExtra("cancel", cancels));
        super.onBackPressed();
    }

    /**
     * 关闭加载状态框
     */
    public void dismissDialog() {
        // Safe to call when no dialog was shown yet, as on an early failure.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Methods called by article.html through the "android" object; they are invoked off the UI
     * thread, so each moves its work to the UI thread.
     */
    public class JavaScriptIml {
        /**
         * Shows the progress dialog and picks the source: network when online and uncached, cache
         * when cached even offline. When offline the dialog is closed and a toast shown, even
         * after a cache load.
         */
        @JavascriptInterface
        public void loadArticleOnAndroid() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialog();
                    if (Utils.isNetworkAvailable(getApplicationContext())
                            && !isCache) {
                        getArticleDataFromNet();
                    } else if (isCache) {
                        loadCache();
                        loadwebview();
                    }
                    if (!Utils.isNetworkAvailable(NewspaperArticlesReadActivity.this)) {
                        dismissDialog();
                        ViewUtils.showImageToast(
                                NewspaperArticlesReadActivity.this, "无网络，请检查网络连接",
                                false);
                    }
                }
            });
        }

        @JavascriptInterface
        public void openImage(String image, String[] mImageUrls) {
        }

        /**
         * The page reports its content height in CSS pixels; multiplying by density gives device
         * pixels, e.g. 1500 at density 3 sets 4500 px so the scroll view scrolls the whole
         * article.
         */
        @JavascriptInterface
        public void resize(final float height) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The width is the full screen width in pixels, not the parent's width.
                    webview_content.setLayoutParams(new LayoutParams(
                            getResources().getDisplayMetrics().widthPixels,
                            (int) (height
                                    * getResources().getDisplayMetrics().density)));

                }
            });

        }
    }

    /**
     * Option views of the share dialog, found again each time share builds it.
     */
    private View ll_wechat, ll_wxcircle, ll_sina, tv_cancle;
}
