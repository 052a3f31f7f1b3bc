/*
 * Personal-center menu screen that hosts HeaderFragment and routes each entry tap to its own
 * screen. The attention, collection and membership entries open the login screen instead when no
 * user is logged in. The notification icon is selected when unread notifications exist: onStart
 * counts unread rows in the "notification_cache" database, and a receiver for the
 * "new_notificaton" broadcast, registered in onCreate and unregistered in onDestroy, selects it
 * while the screen is alive. The discover, feature-section and membership entries are hidden
 * depending on PersonUtil flags and the activation permission.
 */
package com.cyrano.fhfx.person.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.cyrano.fhfx.person.fragment.HeaderFragment;
import com.cyrano.fhfx.person.info.NotificationInfo;
import com.cyrano.fhfx.utils.NewPermissionUtils;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.zgyzb.R;

/**
 * 个人中心
 */
public class PersonActivity extends FragmentActivity implements View.OnClickListener {

	private TextView txt_attention;//我的关注
	private TextView txt_collection;//我的收藏
	private TextView txt_download;//离线下载
	private TextView txt_vip;//会员激活
	private TextView txt_discover;//发现
	private TextView txt_section;//特色专区
	private TextView txt_newpaper_subscribe;//报纸订阅
	private TextView txt_suggestion_mine;//意见反馈
	private TextView txt_help;//帮助
	private TextView txt_settings;//设置
	private ImageView img_back;//返回
	private View match_line, wrap_line;//分割线
	private ImageView img_notification_center;

	/**
	 * Registered in onCreate and unregistered in onDestroy; these two calls must stay paired on
	 * the same instance.
	 */
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_persson);

		// Puts the header fragment into the layout's placeholder container.
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.layout_to_replace_person,
				new HeaderFragment()).commit();

		// The receiver refers to img_notification_center, which initView assigns just after this
		// call.
		registerBroadcastReceiver();

		initView();
		initEvent();
	}

	/** 注册(动态注册)广播接收者 */
	private void registerBroadcastReceiver() {
		//广播接收者
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any matching broadcast counts as a new notification; the icon is only cleared
				// again by the next onStart count.
				img_notification_center.setSelected(true);
			}
		};
		//intent-filter
		IntentFilter intentFilter = new IntentFilter("new_notificaton");
		//注册
		registerReceiver(receiver, intentFilter);
	}

	/** 初始化view */
	private void initView() {
		txt_attention = (TextView) findViewById(R.id.txt_attention);
		txt_collection = (TextView) findViewById(R.id.txt_collection);
		txt_download = (TextView) findViewById(R.id.txt_download);
		txt_vip = (TextView) findViewById(R.id.txt_vip);
		txt_discover = (TextView) findViewById(R.id.txt_discover);
		txt_section = (TextView) findViewById(R.id.txt_section);
		txt_newpaper_subscribe = (TextView) findViewById(R.id.txt_newpaper_subscribe);
		txt_suggestion_mine = (TextView) findViewById(R.id.txt_suggestion_mine);
		txt_help = (TextView) findViewById(R.id.txt_help);
		txt_settings = (TextView) findViewById(R.id.txt_settings);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_notification_center = (ImageView) findViewById(R.id.img_notification_center);
		match_line = findViewById(R.id.match_line);
		wrap_line = findViewById(R.id.wrap_line);

		//根据权限显示会员激活入口
		txt_vip.setVisibility(NewPermissionUtils.checkValidActivationMethod() == NewPermissionUtils.ActicationMethod.NEITHER ? View.GONE : View.VISIBLE);
		//根据是否显示发现或特色隐藏入口
		txt_discover.setVisibility(PersonUtil.IS_FIND == 0 ? View.GONE : View.VISIBLE);
		// A flag value of 0 hides the entry; any other value shows it.
		txt_section.setVisibility(PersonUtil.IS_FEATURE == 0 ? View.GONE : View.VISIBLE);
		//根据条件隐藏分割线
		if (txt_discover.getVisibility() == View.GONE) {
			// Only the discover entry's visibility decides whether both separator lines are
			// hidden.
			wrap_line.setVisibility(View.GONE);
			match_line.setVisibility(View.GONE);
		}
	}

	/** 初始化事件 */
	private void initEvent() {
		txt_attention.setOnClickListener(this);
		txt_collection.setOnClickListener(this);
		txt_download.setOnClickListener(this);
		txt_vip.setOnClickListener(this);
		txt_discover.setOnClickListener(this);
		txt_section.setOnClickListener(this);
		txt_newpaper_subscribe.setOnClickListener(this);
		txt_suggestion_mine.setOnClickListener(this);
		txt_help.setOnClickListener(this);
		txt_settings.setOnClickListener(this);
		img_back.setOnClickListener(this);
		img_notification_center.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back: //返回
			onBackPressed();
			break;
		case R.id.img_notification_center: //消息通知
			startActivity(new Intent(PersonActivity.this, NotificationActivity.class));
			break;
		case R.id.txt_attention: //我的关注
			// Entries that need an account send logged-out users to LoginAndRegisterActivity
			// instead.
			if (PersonUtil.isLogin()) {
				startActivity(new Intent(PersonActivity.this, AttentionActivity.class));
			} else {
				startActivity(new Intent(PersonActivity.this, LoginAndRegisterActivity.class));
			}
			break;
		case R.id.txt_collection: //收藏
			if (PersonUtil.isLogin()) {
				startActivity(new Intent(PersonActivity.this, CollectionArticleActivity.class));
			} else {
				startActivity(new Intent(PersonActivity.this, LoginAndRegisterActivity.class));
			}
			break;
		case R.id.txt_download: //离线下载
			// Closes this screen and then sets the static PersonUtil.download flag; no screen is
			// started here.
			finish();
			PersonUtil.download = true;
			break;
		case R.id.txt_vip: //会员激活
			if (PersonUtil.isLogin()) {
				startActivity(new Intent(PersonActivity.this, ActivitionAtivity.class));
			} else {
				startActivity(new Intent(PersonActivity.this, LoginAndRegisterActivity.class));
			}
			break;
		case R.id.txt_discover: //发现
			startActivity(new Intent(PersonActivity.this, FoundActivity.class)
			.putExtra("link", "http://m.reader.example/feature/about/app_key/YOUR_APP_KEY/platform/1")
			.putExtra("title", "发现"));
			break;
		case R.id.txt_section: //特色专区
			startActivity(new Intent(PersonActivity.this, SectionActivity.class)
			.putExtra("link", "http://m.reader.example/feature/home/app_key/YOUR_APP_KEY/platform/1")
			.putExtra("title", "特色专区"));
			break;
		case R.id.txt_suggestion_mine: //意见反馈
			startActivity(new Intent(PersonActivity.this, SuggestionActivity.class));
			break;
		case R.id.txt_help: //帮助
			startActivity(
					new Intent(PersonActivity.this, HelpActivity.class)
					.putExtra("link", "http://m.reader.example/feature/help")
					.putExtra("title", "帮助"));
			break;
		case R.id.txt_settings: //设置
			startActivity(new Intent(PersonActivity.this, SettingsActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		//判断是否有未读通知
		try {
			// Runs on every onStart, so coming back from NotificationActivity re-checks the unread
			// state.
			DbUtils db = DbUtils.create(PersonActivity.this, "notification_cache");
			// Unread rows are stored with the read column as 0, so any count above zero selects
			// the icon.
			long count = db.count(Selector.from(NotificationInfo.class).where("read", "=", "0"));
			if (count > 0) {
				img_notification_center.setSelected(true);
			} else {
				img_notification_center.setSelected(false);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate.
		unregisterReceiver(receiver);//注销广播接收者
	}
}
