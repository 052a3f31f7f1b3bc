/*
 * Shows one article in a WebView and lets the user share it. onCreate reads the article id and
 * "witch" from the intent, sets up the views, then calls autoRefresh, which runs the refresh
 * listener that fetches the article through NewspaperAction. On success, the share fields are
 * stored and a bundled HTML page is loaded. That page calls back over the JavaScript bridge to
 * loadArticleOnAndroid, which pushes the article into the page as JSON. Sharing opens a dialog
 * whose buttons choose a platform, and shareClick builds a link for it from the article id and
 * witch.
 */
package com.cyrano.fhfx.banner;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.cyrano.fhfx.MainActivity;
import com.cyrano.fhfx.commen.Callback;
import com.cyrano.fhfx.newspaper.api.NewspaperAction;
import com.cyrano.fhfx.newspaper.bean.NewspaperReadInfo;
import com.cyrano.fhfx.person.jpush.JPushReceiver;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.view.ViewUtils;
import com.cyrano.zgyzb.R;

public class ArticleReadActivity extends FragmentActivity{

	private WebView mWebView;
	private String mArticleId;
	private CanRefreshLayout refreshLayout;
	private NewspaperReadInfo articleReadInfo;
	protected Gson mGson;
	/**
	 * Screen height in pixels, set in initData and passed as the last argument of the page's
	 * loadData call.
	 */
	int height;
	private NewspaperAction mNewspaperAction;
	private ImageView shareImageView;
	private AlertDialog alertDialog;
	private String shareTargetUrl = "";
	private String weiboShare="";
	private String article_type;
	private String share_title="";
	private String share_content="";
	private String Imei;
	private String share_image;
	private View ll_wechat,ll_wxcircle,ll_sina,tv_cancle;
	/**
	 * Comes from the intent extra, defaulting to 0. It is passed to the article request, and a
	 * value of 2 selects the sharenews link path while any other value selects sharearticle.
	 */
	private int witch;
	private String articleTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);
		// Extras must be read before initData, because autoRefresh starts the fetch that uses
		// mArticleId and witch. initView must run before initEvent, which attaches listeners to
		// the views it finds.
		getExtraFromIntent(getIntent());
		initView();
		initEvent();
		initData();
	}

	private void getExtraFromIntent(Intent intent) {
		if (intent != null) {
			mArticleId = intent.getStringExtra("articleId");
			witch = intent.getIntExtra("witch", 0);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		View textView = findViewById(R.id.txt_title);
		if (textView != null) {
			textView.setVisibility(View.GONE);
		}
		shareImageView=(ImageView) findViewById(R.id.img_share);
		refreshLayout = (CanRefreshLayout) findViewById(R.id.refresh);
		refreshLayout.setLoadMoreEnabled(false);
		mWebView = (WebView) findViewById(R.id.can_content_view);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setBlockNetworkImage(false);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		// The asset page reaches JavaScriptIml under the name "android"; without it, the page
		// could never request the article data.
		mWebView.addJavascriptInterface(new JavaScriptIml(), "android");
	}

	private void initEvent() {
		shareImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share();
			}
		});
		refreshLayout.setOnRefreshListener(new CanRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Fetches only while nothing has loaded yet. After a successful load, a pull just
				// ends the spinner, and the article is not requested again.
				if (articleReadInfo==null) {
					getDataFromNet();
				}
				else {
					refreshLayout.refreshComplete();
				}
			}
		});
	}

	private void initData() {
		// HTML escaping is off so characters such as < and & stay literal in the JSON spliced into
		// the javascript: URL.
		mGson = new GsonBuilder().disableHtmlEscaping().create();
		height = getResources().getDisplayMetrics().heightPixels;
		mNewspaperAction = new NewspaperAction(this);
		// Triggers onRefresh and so the first fetch; mNewspaperAction has to exist before this
		// line.
		refreshLayout.autoRefresh();
	}

	protected void getDataFromNet() {
		System.out.println("广告打印"+witch);
		mNewspaperAction.getArticleDataFromNet(witch,1,PersonUtil.getCurrentUserId(),mArticleId,new Callback<NewspaperReadInfo>() {

			@Override
			public void onSuccess(NewspaperReadInfo info) {
				articleReadInfo = info;
				share_image = articleReadInfo.getShare_image();
				System.out.println("分享图片"+share_image);
				share_content=  articleReadInfo.getShare_content();
				share_title= articleReadInfo.getShare_title();
				// The page is loaded only after articleReadInfo is set, because the page pulls
				// that object through loadArticleOnAndroid once it runs.
				mWebView.loadUrl("file:///android_asset/article.html");
				refreshLayout.refreshComplete();
			}

			@Override
			public void onFailture(int code, String message) {
				// articleReadInfo stays null on failure, so the next pull-to-refresh retries the
				// request.
				ViewUtils.showImageToast(ArticleReadActivity.this, message, false);
				refreshLayout.refreshComplete();
			}
		});
	}

	/**
	 * Runs onBackPressed first, then may start the app's launch intent, and in every case then
	 * starts MainActivity and finishes.
	 */
	public void onBack(View v) {
		this.onBackPressed();
		// When the app is no longer running, its launch intent is started first.
		if (!JPushReceiver.isRunningApp(ArticleReadActivity.this, "com.cyrano.zgyzb")) {
			System.out.println("推送时app已退");
		Intent i = getPackageManager().getLaunchIntentForPackage("com.cyrano.zgyzb");  
		if (i != null) {
	    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);  
	    startActivity(i);  
		}
		}
		// Reached whether or not the launch intent was started, so MainActivity is opened on top
		// of it.
		startActivity(new Intent(ArticleReadActivity.this,MainActivity.class));
		ArticleReadActivity.this.finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key starts MainActivity and finishes this activity; other keys keep their
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(ArticleReadActivity.this,MainActivity.class));
			ArticleReadActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void share() {
		// A new dialog is built on each tap and replaces the field, so ShareOnClickListener
		// dismisses the most recent one.
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.share_dialog);
		alertDialog.setCanceledOnTouchOutside(true);//点击边缘可关闭
		ll_wechat=alertDialog.findViewById(R.id.ll_wechat);
		ll_wxcircle=alertDialog.findViewById(R.id.ll_wxcircle);
		ll_sina=alertDialog.findViewById(R.id.ll_sina);
		tv_cancle=alertDialog.findViewById(R.id.tv_cancle);
        ShareOnClickListener listener = new ShareOnClickListener();
        ll_sina.setOnClickListener(listener);
        ll_wechat.setOnClickListener(listener);
        ll_wxcircle.setOnClickListener(listener);
        tv_cancle.setOnClickListener(listener);
	}
	private class ShareOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The dialog is dismissed before dispatch. The cancel view falls to the default
			// branch, so for it the dismissal is the whole effect.
			if (alertDialog.isShowing()&&alertDialog!=null) {
				alertDialog.dismiss();
			}
		      switch (v.getId()) {
		      case R.id.ll_wechat:
		    	  shareClick(SHARE_MEDIA.WEIXIN);
		    	  break;
		      case R.id.ll_wxcircle:
		    	  shareClick(SHARE_MEDIA.WEIXIN_CIRCLE);
		    	  break;
		      case R.id.ll_sina:
		    	  shareClick(SHARE_MEDIA.SINA);
		    	  break;

		      default:
		    	  break;
		      }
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
    private void shareClick(SHARE_MEDIA share_media){
		// fromHtml strips markup for plain-text share targets; the result is written back into the
		// field, so each later share converts already-plain text again. Both start empty, so a share
		// before the article loads sends the link alone; a null share_content or share_title from the
		// server would fail here.
		share_content = Html.fromHtml(share_content).toString();
		share_title = Html.fromHtml(share_title).toString();
		PackageManager pm = getPackageManager();
		String appName = getApplicationInfo().loadLabel(pm).toString();
		// Sina receives a text post with the link embedded in weiboShare. The other platforms
		// receive a web card built from shareTargetUrl, which keeps the value from any earlier
		// non-Sina share.
		if(share_media == SHARE_MEDIA.SINA){
			if(witch == 2){
				weiboShare = "【"+appName+"】  "+share_title+"\r\n原文链接:  http://m.share.example/sharenews/article/article_id/"+mArticleId+"/app_key/YOUR_APP_KEY";
			}else{
				weiboShare = "【"+appName+"】  "+share_title+"\r\n原文链接:  http://m.share.example/sharearticle/article/article_id/"+mArticleId+"/app_key/YOUR_APP_KEY";
			}
		}else {
			if(witch == 2){
				shareTargetUrl= "http://m.share.example/sharenews/article/article_id/"+mArticleId+"/app_key/YOUR_APP_KEY";
			}else{
				shareTargetUrl= "http://m.share.example/sharearticle/article/article_id/"+mArticleId+"/app_key/YOUR_APP_KEY";
			}
		}
		UMImage image;
		// share_image comes from the server response; when it is null or empty, the launcher icon
		// is used as the thumbnail.
		if (!TextUtils.isEmpty(share_image)) {
			image = new UMImage(this,share_image);//网络图片
		}else{
			image = new UMImage(this, R.drawable.ic_launcher);
		}
		// The web card is built for every platform, but only the two WeChat branches below use it.
		UMWeb web = new UMWeb(shareTargetUrl);
		web.setThumb(image);  //缩略图
		web.setDescription(share_content);//描述
		web.setTitle(share_title);
		switch (share_media) {
		case SINA:
			new ShareAction(ArticleReadActivity.this)
			.withText(weiboShare)
			.withMedia(image)
			.setPlatform(share_media)
			.setCallback(shareListener)
			.share();
			break;
		case WEIXIN:
			new ShareAction(ArticleReadActivity.this).withMedia(web)
			.withText(share_content)
			.setPlatform(share_media)
			.setCallback(shareListener)
			.share();
			break;
		case WEIXIN_CIRCLE:
			new ShareAction(ArticleReadActivity.this).withMedia(web)
			.setPlatform(share_media)
			.setCallback(shareListener)
			.share();
			break;
		default:
			break;
		}
    }
    
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the activity result to the share SDK so that the platform's result reaches
		// shareListener.
		UMShareAPI.get(ArticleReadActivity.this).onActivityResult( requestCode, resultCode, data);
	}
    
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the share SDK's hold on this activity once it is destroyed.
		UMShareAPI.get(this).release();
	}


	public class JavaScriptIml {
		@JavascriptInterface
		public void resize(final float height) {
		}
		
		@JavascriptInterface
		public void loadArticleOnAndroid() {
			// JavascriptInterface methods run on a WebView background thread, while WebView calls
			// belong on the UI thread, so the load is posted there.
			ArticleReadActivity.this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					// With a screen height of 1920 pixels, this becomes
					// javascript:loadData({...},1,16,1920). If the page calls in before any
					// article has loaded, Gson serialises the null field as null.
					mWebView.loadUrl("javascript:loadData("+mGson.toJson(articleReadInfo) +",1,16,"+height+")");
				}
			});
		}
	
		@JavascriptInterface
		public void openImage(final String url,final String[] imageUrls){		}
	}
}
