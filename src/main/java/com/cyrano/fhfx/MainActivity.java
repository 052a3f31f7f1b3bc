/*
 * Hosts the app's tabbed main screen: a radio group picks which fragment fills one container, and
 * a title bar holds an avatar, a search icon and an edit/cancel toggle. onCreate registers a
 * receiver for new notifications and posts a request for feature flags. When the network is up it
 * also posts a version check. It then binds the views and shows the first tab. Bookshelf fragments
 * report page, choice-mode and data state through listener callbacks, which update the shared page
 * index and the edit button. Back must be pressed twice within two seconds to exit, and a final
 * destroy resets shared listening state and ends the process.
 */
package com.cyrano.fhfx;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.cyrano.fhfx.bookshelf.DownloadBaseFragment;
import com.cyrano.fhfx.fragment.BookshelfFragment;
import com.cyrano.fhfx.fragment.DynamicFragment;
import com.cyrano.fhfx.fragment.ListenFragment;
import com.cyrano.fhfx.fragment.MagazineFragment;
import com.cyrano.fhfx.fragment.NewspaperFragment;
import com.cyrano.fhfx.info.VersionInfo;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.listen.service.GlobalListenAction;
import com.cyrano.fhfx.listen.service.ListenDownloadService;
import com.cyrano.fhfx.magazine.down.MagazineDownloadService;
import com.cyrano.fhfx.newspaper.download.NewspaperDownloadService;
import com.cyrano.fhfx.person.activity.PersonActivity;
import com.cyrano.fhfx.person.info.App_centre_info;
import com.cyrano.fhfx.person.info.NotificationInfo;
import com.cyrano.fhfx.search.activity.SearchActivity;
import com.cyrano.fhfx.utils.Global;
import com.cyrano.fhfx.utils.HttpClient;
import com.cyrano.fhfx.utils.MyImageLoader;
import com.cyrano.fhfx.utils.PersonSharedPreferences;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.utils.Utils;
import com.cyrano.fhfx.view.ViewUtils;
import com.cyrano.zgyzb.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener,
		DownloadBaseFragment.OnChoiceModeChangedListener, DownloadBaseFragment.OnEmptyButtonClickedListener,
		BookshelfFragment.OnPageChangedListener {

	private static final String TAG = "MainActivity";
	/**
	 * Shared between back presses and cleared by a timer thread; true means one press was already
	 * seen within the last two seconds.
	 */
	private static Boolean isExit = false;

	private RadioGroup mRadioGroup;
	private ImageView img_avatar;
	private TextView txt_title;
	private ImageView point_new;
	private ImageView img_search;
	private TextView txt_edit;

	/**
	 * Index of the bookshelf page the edit button acts on; reset to 0 on every tab switch and
	 * compared in onDataEmpty and onDataLoad.
	 */
	private int current;

	/**
	 * Filled by the version-check response and kept so onResume can show the update dialog again.
	 */
	private VersionInfo versionInfo;
	private AlertDialog updateDialog;
	private Gson gson = new Gson();
	/**
	 * Installed versionName parsed as a float, compared with the server's version number.
	 */
	private float version_num;

	private BroadcastReceiver receiver;
	public FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Registered before the views are bound and unregistered in onDestroy.
		registerBroadcastReceiver();
		PersonShow();
		loadData();
		initView();
		initEvent();
	}

	private void registerBroadcastReceiver() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any "new_notificaton" broadcast shows the dot; onStart recomputes it from the
				// database.
				point_new.setVisibility(View.VISIBLE);
			}
		};

		registerReceiver(receiver, new IntentFilter("new_notificaton"));
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		img_avatar = (ImageView) findViewById(R.id.img_avatar);
		txt_title = (TextView) findViewById(R.id.txt_title);
		point_new = (ImageView) findViewById(R.id.point_new);
		img_search = (ImageView) findViewById(R.id.img_search);
		txt_edit = (TextView) findViewById(R.id.txt_edit);
	}

	/**
	 * 初始化Event
	 */
	private void initEvent() {
		// Shows the first tab directly, because the checked-change listener is only attached
		// below.
		changeFocusFragmentById(R.id.btn_1);
		img_avatar.setOnClickListener(this);
		img_search.setOnClickListener(this);
		txt_edit.setOnClickListener(this);
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						changeFocusFragmentById(checkedId);
					}
				});
	}

	/**
	 * 事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_avatar:
			startActivity(new Intent(this, PersonActivity.class));
			break;
		case R.id.img_search:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.txt_edit:
			// The mode is chosen by the label text: "编辑" enters edit mode and sends the current
			// page index so the matching page reacts, otherwise it cancels.
			if (txt_edit.getText().toString().equals("编辑")) {
				txt_edit.setText("取消");
				sendBroadcast(new Intent("onEditClicked").putExtra("current",current));
			} else {
				txt_edit.setText("编辑");
				sendBroadcast(new Intent("onCancelClicked"));
			}
			break;
		default:
			break;
		}
	}

	private void loadData() {
		// Without a network only a toast is shown; the version check is skipped and not retried.
		if (Utils.isNetworkAvailable(this)) {
			getModuleAppVersion();
		} else {
			ViewUtils.showImageToast(this, "网络不给力，请重试", false);
		}
	}

	/**
	 * onStart
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Hidden on every start; it becomes visible again only through onDataLoad for the current
		// page.
		txt_edit.setVisibility(View.GONE);
		setPointNewVisiblity();
		if (PersonUtil.isLogin()) {
			MyImageLoader.loadBitmap(PersonUtil.countInfo.getAvatar(),
					img_avatar, MainActivity.this,
					R.drawable.avatar_login_default);
		} else {
			img_avatar.setImageResource(R.drawable.avatar_default_null);
		}
		// A set download flag switches to the bookshelf, the third radio child, and is cleared so
		// the jump happens once.
		if (PersonUtil.download) {
			changeFocusFragmentById(R.id.btn_3);
			((RadioButton) mRadioGroup.getChildAt(2)).setChecked(true);
			PersonUtil.download = false;
		}
	}

	/**
	 * onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// Shows the update only when no dialog is visible, reusing an existing dialog; versions
		// compare as floats, e.g. server "1.3" against installed 1.2 shows it.
		if (updateDialog == null || !updateDialog.isShowing()) {
			if (versionInfo != null
					&& Float.valueOf(versionInfo.getVersion_num()) > version_num) {
				if (updateDialog == null) {
					updateDialog = Utils.showUpdateDialog(this, versionInfo);
				} else {
					updateDialog.show();
				}
			}
		}
	}

	/**
	 * 友盟页面统计
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * 页面切换
	 * 
	 * @param checkedId
	 */
	protected void changeFocusFragmentById(int checkedId) {
		// Only the bookshelf tab hides search; changeRightAction also resets the page index and
		// edit label.
		changeRightAction(checkedId == R.id.btn_3);
		switch (checkedId) {
		case R.id.btn_1:
			setTitle(getString(R.string.app_name));
			// Every switch builds a new fragment that replaces whatever is in the container, so
			// the previous tab's state is not kept.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.layout_to_replace, new NewspaperFragment())
					.commit();
			break;
		case R.id.btn_2:
			setTitle("行业动态");
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.layout_to_replace, new DynamicFragment())
					.commit();
			break;
		case R.id.btn_3:
			setTitle("书架");
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.layout_to_replace, new BookshelfFragment())
					.commit();
			break;
		case R.id.btn_4:
			setTitle("期刊");
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.layout_to_replace, new MagazineFragment())
					.commit();
			break;
		case R.id.btn_5:
			setTitle("听书");
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.layout_to_replace, new ListenFragment())
					.commit();
			break;

		default:
			break;
		}
	}

	private void setPointNewVisiblity() {
		try {
			// Counts cached notifications whose read column equals "0"; one or more shows the dot,
			// and on a DbException visibility is left unchanged.
			point_new.setVisibility(DbUtils.create(this, "notification_cache")
					.count(Selector.from(NotificationInfo.class).where("read",
							"=", "0")) > 0 ? View.VISIBLE : View.GONE);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置title
	 * 
	 * @param title
	 */
	private void setTitle(String title) {
		if (title != null) {
			txt_title.setText(title);
		}
	}

	/**
	 * 切换右侧导航
	 * 
	 * @param edit
	 */
	private void changeRightAction(boolean edit) {
		// Leaves the edit button hidden and labelled "编辑" until a fragment reports loaded data.
		current = 0;
		txt_edit.setText("编辑");
		txt_edit.setVisibility(View.GONE);
		img_search.setVisibility(edit ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onButtonClicked(int index) {
		// Maps an empty page's button index to a radio child; only 0, 3 and 4 are handled.
		// Checking the button fires the checked-change listener, which swaps the fragment.
		switch (index) {
		case 0:
			((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
			break;
		case 3:
			((RadioButton) mRadioGroup.getChildAt(3)).setChecked(true);
			break;
		case 4:
			((RadioButton) mRadioGroup.getChildAt(4)).setChecked(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageChanged(int current) {
		// Stores the new page and resets the label, since choice mode does not carry over to
		// another page.
		this.current = current;
		onOutOfChoiceMode();
	}

	@Override
	public void onInChoiceMode() {
		txt_edit.setText("取消");
	}

	@Override
	public void onOutOfChoiceMode() {
		txt_edit.setText("编辑");
	}

	@Override
	public void onDataEmpty(int current) {
		// Reports from other pages are ignored, e.g. page 1 going empty while page 0 is shown
		// leaves the button visible.
		if (this.current == current) {
			txt_edit.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDataLoad(int current) {
		if (this.current == current) {
			txt_edit.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		exitBy2Click();
	}

	/**
	 * 双击退出函数
	 */
	private void exitBy2Click() {
		// The first press sets the flag and starts a 2000 ms timer that clears it; a second press
		// inside that window stops listen downloads, broadcasts "stop" and finishes.
		if (!isExit) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
		} else {
			startService(new Intent(this, ListenDownloadService.class).setAction("stopAll"));
		    sendBroadcast(new Intent("stop"));
			finish();
		}

	}
	@Override
	protected void onRestart() {
		Log.i("xc","mainActivity onRestart");
		super.onRestart();
	}
	/**
	 * 退出系统调用
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("退出系统调用", "onDestroy()");
		unregisterReceiver(receiver);
		// A configuration change recreates the activity, so it returns before the exit-only
		// cleanup below.
		if (isChangingConfigurations()) {
			return; // 配置变化时重建界面，不退出
		}
		PersonSharedPreferences personSharedPreferences = new PersonSharedPreferences(
				this);
		// The auto-login preference mirrors whether a user is logged in at exit.
		if (PersonUtil.isLogin()) {
			personSharedPreferences.saveAutoLogin(true);
		} else {
			personSharedPreferences.saveAutoLogin(false);
		}
		// Clears the static listening state so the next launch starts with nothing playing.
		GlobalListenAction.listenChapterInfos = null;
		GlobalListenAction.listenItemInfo = null;
		GlobalListenAction.isPlaying = false;
		GlobalListenAction.isStart = false;
		GlobalListenAction.itemId = 0;

		stopService(new Intent(this, NewspaperDownloadService.class));
		stopService(new Intent(this, MagazineDownloadService.class));

		// Brings the home screen forward before System.exit ends the process, including any
		// services still running in it.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		MobclickAgent.onProfileSignOff(); // 友盟登出统计
		System.exit(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The upper 16 bits of the request code carry the fragment index plus one
		FragmentManager fm = getSupportFragmentManager();
		// Example: requestCode 0x20005 gives 2, which becomes fragment index 1, and that fragment
		// receives code 5.
		int index = requestCode >> 16;
		// A code with no upper bits belongs to the activity itself and is not passed to any
		// fragment.
		if (index != 0) {
			index--;
			// An index outside the fragment list is logged and the result dropped.
			if (fm.getFragments() == null || index < 0 || index >= fm.getFragments().size()) {
				Log.w(TAG, "Activity result fragment index out of range: 0x"
						+ Integer.toHexString(requestCode));
				return;
			}
			Fragment frag = fm.getFragments().get(index);
			if (frag == null) {
				Log.w(TAG,
						"Activity result no fragment exists for index: 0x"
								+ Integer.toHexString(requestCode));
			} else {
				handleResult(frag, requestCode, resultCode, data);
			}
			return;
		}
	}

	private void handleResult(Fragment frag, int requestCode, int resultCode,
			Intent data) {
		// Passes only the lower 16 bits, then recurses depth-first into each non-null child
		// fragment so nested fragments also receive the result.
		frag.onActivityResult(requestCode & 0xffff, resultCode, data);
		List<Fragment> frags = frag.getChildFragmentManager().getFragments();
		if (frags != null) {
			for (Fragment f : frags) {
				if (f != null)
					handleResult(f, requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Returns the package versionName, or "" if the package cannot be found.
	 */
	private String getAppVersion() {
		PackageManager pm = getPackageManager();
		try {
			PackageInfo packinfo = pm.getPackageInfo(getPackageName(), 0);
			return packinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	private void getModuleAppVersion() {
		System.out.println("版本比较");
		// versionName must parse as a float, e.g. "1.2" gives 1.2f.
		version_num = Float.valueOf(getAppVersion());// 获取版本号
		RequestParams params = new RequestParams();
		gson = new Gson();
		params.put("act", "module.app.version.get");
		// The version is sent as the float's string form, e.g. "1.2".
		params.put("param", gson.toJson(ParamsFactory
				.getModuleAppVersion(String.valueOf(version_num))));
		HttpClient.post("https://api.publisher.example/open_api/rest2.php", params, new TextHttpResponseHandler() {

			// Failure is ignored; versionInfo stays null, so onResume shows no dialog.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				gson = new GsonBuilder().disableHtmlEscaping().create();
				versionInfo = gson.fromJson(responseString, VersionInfo.class);
				// Shows the dialog at once and keeps it in updateDialog so onResume does not open
				// a second one.
				if (Float.valueOf(versionInfo.getVersion_num()) > version_num) {
					updateDialog = Utils.showUpdateDialog(MainActivity.this,
							versionInfo);
				}

			}
		});
	}
	private void PersonShow() {
		RequestParams params = new RequestParams();
		// Feature flags come from the same endpoint as the version check, under a different act
		// value.
		params.put("act", Global.MODULE_APP_CENTRE_SHOW);
		params.put("param", ParamsFactory.getAppConfig());
		HttpClient.post("https://api.publisher.example/open_api/rest2.php", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							JSONObject jsonObject = new JSONObject(responseString);
							// Reads result.app_centre_info as a string and parses it into the info
							// object; a JSON error leaves the three static flags unchanged.
							App_centre_info info = gson.fromJson(jsonObject.getJSONObject("result").getString("app_centre_info"), new TypeToken<App_centre_info>() {}.getType());
							// These static flags are written only here, on a successful response.
							PersonUtil.IS_FEATURE = info.getIs_feature();
							PersonUtil.IS_ABOUT = info.getIs_about();
							PersonUtil.IS_FIND = info.getIs_find();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
					}
				});
	}
}
