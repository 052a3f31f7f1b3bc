/*
 * Shows a questionnaire web page for one article. onCreate reads the article id and the device ID,
 * and asks the API for the article's info only if an id was passed and the network is available.
 * The network callbacks hand the outcome to a main-thread Handler as CANCLE or SUCCESS messages.
 * SUCCESS carries the survey URL, which the WebView then loads with the device ID appended.
 * JavaScript alerts from the page appear as native dialogs.
 */
package com.cyrano.fhfx.dynamic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyrano.fhfx.dynamic.bean.DynamicArticlesReadInfo;
import com.cyrano.fhfx.info.StatusInfo;
import com.cyrano.fhfx.info.params.Param;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.utils.HttpClient;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.utils.Utils;
import com.cyrano.fhfx.view.CustomProgressDialog;
import com.cyrano.zgyzb.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问卷调查
 */
public class QuestionnaireSurveyActivity extends FragmentActivity {
	private WebView webview_read_magazinedetails = null;
	private TextView txt_title;
	/**
	 * The initial value is overwritten with the survey URL from the SUCCESS message before any
	 * page is loaded.
	 */
	private String URL = "http://m.magazine.example/topic/survey/vote_id/5/imei/";
	private Gson gson = null;
	private CustomProgressDialog progressDialog = null;
	private StatusInfo statusInfo = null;
	private DynamicArticlesReadInfo articleReadInfo = null;
	/**
	 * Device ID read once in initView and appended to the loaded URL.
	 */
	private String IMEI;
	private TelephonyManager telephonyManager;

	/**
	 * Handler message codes: CANCLE shows a network error toast, and SUCCESS loads the URL carried
	 * in msg.obj.
	 */
	private final int CANCLE = 0;
	private final int SUCCESS = 1;
	private String articleId = null;

	public static final String QUESTION_KEY = "question_key";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionsurvey);
		initView();
		initEvent();
		boolean haveNet = Utils.isNetworkAvailable(this);
		System.out.println("magazineArticleId" + articleId);
		// With no article id or no network connection, nothing is requested and the WebView stays
		// empty.
		if (articleId != null && haveNet) {
			loadArticleReadInfo(articleId);

		}

	}

	private void initView() {
		progressDialog = new CustomProgressDialog(this, null);
		progressDialog.setCanceledOnTouchOutside(false);
		// Must be read here, because onCreate checks articleId right after initView returns.
		articleId = getIntent().getStringExtra("article_id");
		webview_read_magazinedetails = (WebView) findViewById(R.id.webview_read_magazinedetails);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("问卷调查");
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId may return null on devices without a telephony ID, and that null would then
		// be appended to the URL as is.
		IMEI = telephonyManager.getDeviceId();
		System.out.println("IMEI" + IMEI);
		gson = new Gson();
	}

	private void initEvent() {
		// 设置接收JS提示框的WebView
		webview_read_magazinedetails.setWebChromeClient(new WebChromeClient() {
			// 重写此方法拦截系统弹出框
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// Replaces the WebView's own alert with a dialog that has only an OK button and
				// shows the page's message.
				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
				builder.setTitle("提示").setMessage(message).setIcon(android.R.drawable.ic_dialog_info).setPositiveButton("确定", null);
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
						// Consumes every key, including back, so together with
						// setCancelable(false) only the OK button closes the dialog.
						return true;
					}
				});
				builder.setCancelable(false);
				AlertDialog dialog = builder.create();
				dialog.show();
				// Confirmed at once, so the page's script continues without waiting for the user
				// to press OK.
				result.confirm();
				// Returning true tells the WebView the alert was handled and suppresses its
				// default dialog.
				return true;
			}

		});
	}

	/**
	 * 获取内容详情
	 */
	private void loadArticleReadInfo(String articleId) {

		RequestParams params = new RequestParams();
		Param param = ParamsFactory.getNewsDetailsParam(PersonUtil.getCurrentUserId(), articleId);
		params.put("act", "newspaper.news.article.info");
		params.put("param", gson.toJson(param));
		System.out.println("文章流量" + gson.toJson(param));

		HttpUtils utils = new HttpUtils();
		utils.configCurrentHttpCacheExpiry(10 * 1000);
		HttpClient.post("https://api.magazine.example/open_api/rest2.php", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				System.out.println("错误");
				sendMyMessage(CANCLE);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(responseBody);
					System.out.println("文章" + jsonObject);

					// The field is replaced with a Gson that has HTML escaping disabled before the
					// status and article info are parsed.
					gson = new GsonBuilder().disableHtmlEscaping().create();
					statusInfo = gson.fromJson(jsonObject.getJSONObject("result").getString("status_info"), StatusInfo.class);
					// A status other than 100 and a JSONException both end in the same network
					// error toast.
					if (statusInfo.getStatus_code() != 100) {
						sendMyMessage(CANCLE);
					} else {
						articleReadInfo = gson.fromJson(jsonObject.getJSONObject("result").getString("newspaper_news_article_info"),
								new TypeToken<DynamicArticlesReadInfo>() {
								}.getType());
						// Only the survey URL is passed on; the parsed info stays in the
						// articleReadInfo field.
						sendMyMessage(SUCCESS, articleReadInfo.getSurvey_url());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					sendMyMessage(CANCLE);
				}
			}
		});
	}

	@SuppressWarnings("unused")
	private void cancelProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	@SuppressWarnings("unused")
	private void showProgressDialog() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CANCLE:
				Toast.makeText(QuestionnaireSurveyActivity.this, R.string.txt_network_error, Toast.LENGTH_SHORT).show();
				break;
			case SUCCESS:
				URL = (String) msg.obj;
				// A WebViewClient keeps link navigation inside this WebView, and JavaScript is
				// enabled only once a survey URL arrives.
				webview_read_magazinedetails.setWebViewClient(new WebViewClient());
				webview_read_magazinedetails.getSettings().setJavaScriptEnabled(true);
				// 加载需要显示的网页
				webview_read_magazinedetails.loadUrl(URL + "imei/" + IMEI);
				break;
			}
		}
	};

	private void sendMyMessage(int what) {
		Message msg;
		// obtainMessage takes a pooled Message that is already targeted at this handler.
		msg = handler.obtainMessage();
		msg.what = what;
		handler.sendMessage(msg);
	}

	private void sendMyMessage(int what, Object obj) {
		Message msg;
		msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * Public with a single View parameter so a layout click attribute can call it; it goes back
	 * just like the system back key.
	 */
	public void onBack(View v) {
		this.onBackPressed();
	}
}
