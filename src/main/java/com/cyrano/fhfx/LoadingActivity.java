/*
 * Runs the launch screen: onCreate starts the X5 web core and fires off app-config loading, push
 * setup, auto-login and image-loader setup without waiting on them, then takes one of three routes
 * to MainActivity. On the first launch a four-page guide is shown and its last page leads on;
 * otherwise, with a network, opening ads are fetched and shown in turn for their stay times, and
 * without one the screen just waits. The ad chain alternates between the main thread, where
 * mHandler displays each image, and adTimer's thread, which decides when to advance; adClickFlag
 * stops the chain once an ad is tapped.
 */
package com.cyrano.fhfx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.smtt.sdk.QbSdk;
import com.cyrano.fhfx.banner.ArticleReadActivity;
import com.cyrano.fhfx.commen.ActionResponse;
import com.cyrano.fhfx.commen.Callback;
import com.cyrano.fhfx.info.OpenAppAdInfo;
import com.cyrano.fhfx.info.StatusInfo;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.person.api.PersonAction;
import com.cyrano.fhfx.person.info.AppBaseInfo;
import com.cyrano.fhfx.person.info.AppConfigInfo;
import com.cyrano.fhfx.person.info.AppSelfResoureConfigInfo;
import com.cyrano.fhfx.person.info.CountInfo;
import com.cyrano.fhfx.utils.CacheUtils;
import com.cyrano.fhfx.utils.HttpClient;
import com.cyrano.fhfx.utils.PersonSharedPreferences;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.utils.SettingsSharedPreferences;
import com.cyrano.fhfx.utils.Utils;
import com.cyrano.zgyzb.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动界面,进行应用初始化
 *
 *
 */
public class LoadingActivity extends FragmentActivity {

    /**
     * Serves as both the splash view and the ad view: ads are drawn into it, it carries the ad
     * click listener, and seekToMainActivityDelay posts its delayed task through it.
     */
    private ImageView img_loading_1;

    /**
     * Created in onCreate, so it posts onto the main thread; show relies on this because show is
     * also called from adTimer's background thread.
     */
    private Handler mHandler;

    /**
     * Copied from SettingsSharedPreferences in onCreate; the stored flag is cleared right after it
     * is read, so the guide pages appear on one launch only.
     */
    private boolean isFirst = false; // 判断是否是第一次登陆
    private ViewPager show_once; // 引导页视图
    private int[] shows; // 引导页图片资源
    private ImageView[] images; // 引导页图片组
    /**
     * One timer serves the whole ad sequence; every delay call schedules onto it, so its tasks run
     * one after another on a single background thread.
     */
    private Timer adTimer  = new Timer();


    /**
     * Stays 0 until an ad is tapped, then becomes 1; the pending task in delay checks it and, once
     * it is 1, neither shows the next ad nor opens MainActivity, leaving navigation to the tap.
     */
    private int adClickFlag = 0;//广告被点击的标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        // X5 setup callback; it only logs whether the core loaded, and nothing else on this screen
        // waits for it.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean x5Loaded) {
                // x5內核初始化完成的回调
                Log.d("app", " onViewInitFinished is " + x5Loaded);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
//x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);



        img_loading_1 = (ImageView) findViewById(R.id.img_loading_1);
        img_loading_1.setScaleType(ScaleType.FIT_XY);

        mHandler = new Handler();

        // These four calls only start work: the config and login requests answer later through
        // callbacks, so the navigation chosen below does not wait for their results.
        getAppConfig();
        initJPush();
        autoLogin();
        initImageLoader();
//      判断是否是第一次登陆
        SettingsSharedPreferences share = new SettingsSharedPreferences(this);
        isFirst = share.getIsfirst();
        if (isFirst) {
            // The flag is cleared before the guide is built, so even if the user leaves mid-guide
            // the next launch goes straight to the ad path.
            share.setIsfirst(false);
            show_once = (ViewPager) findViewById(R.id.show_once);
            show_once.setVisibility(View.VISIBLE);
//          设置引导页图片资源
            shows = new int[] { R.drawable.show1, R.drawable.show2,
                    R.drawable.show3, R.drawable.show4 };
//          初始化图片组
            images = new ImageView[shows.length];
            // Each page is a plain ImageView with its drawable as background; the array index is
            // also the page position Myadapter uses.
            for (int i = 0; i < shows.length; i++) {
                ImageView image = new ImageView(LoadingActivity.this);
                images[i] = image;
                image.setBackgroundResource(shows[i]);

//              进入MainActivity
                if (i == 3) {
                    // Only the page at index 3 gets a click listener; index 3 is the last page
                    // only while shows holds exactly four drawables. Tapping it opens MainActivity
                    // and finishes this screen.
                    images[3].setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(LoadingActivity.this,
                                    MainActivity.class));
                            finish();
                        }
                    });
                }
            }
//          设置Adapter
            show_once.setAdapter(new Myadapter());
        } else {
//      如果网络可用，则显示广告
            if (Utils.isNetworkAvailable(this)) {
                // Ads are only requested when a network is available; getAd opens MainActivity
                // itself on its failure and empty branches, immediately on a failed request and
                // after the delay otherwise.
                getAd();
            } else {
                //延迟并进入主界面
                seekToMainActivityDelay();
            }
        }
    }


    //设定handler的延时毫秒
    private static final long HANDLER_DELAY_MS = 2500;

    private void initJPush() {
        // Uses the application context rather than the activity; debug mode is switched on
        // unconditionally.
        JPushInterface.init(getApplicationContext());
        JPushInterface.setDebugMode(true);
    }

    private void seekToMainActivityDelay() {
        // Posting through the view runs the task on the main thread after HANDLER_DELAY_MS, 2500
        // ms; finish removes this screen from the back stack so Back from MainActivity does not
        // return here.
        img_loading_1.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(LoadingActivity.this,MainActivity.class));
                finish();
            }
        },HANDLER_DELAY_MS);
    }

    private void autoLogin() {
        final PersonSharedPreferences psp = new PersonSharedPreferences(
                this);
        final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The device ID goes to both the registration request and the login request.
        final String imei = telephonyManager.getDeviceId();
        final CountInfo userInfo = psp.getUserInfo();
        final String userName = userInfo.getUserName();
        // password is a field, not a local, because the shared login callback below reads it when
        // the reply arrives, and the registration path replaces it with the new account's password
        // before logging in.
        password = userInfo.getPassword();
        final PersonAction personAction = new PersonAction();
        // One callback serves both login paths: on success it copies the password into the
        // returned account, because the saved copy is what the next launch reads back for login,
        // stores it, and publishes it through PersonUtil's static login_state and countInfo.
        // Failures are ignored, so those statics keep their earlier values.
        final Callback<CountInfo> callback = new Callback<CountInfo>() {
            @Override
            public void onSuccess(CountInfo tObject) {
                tObject.setPassword(password);
                psp.saveUserInfo(tObject);
                PersonUtil.login_state = true;
                PersonUtil.countInfo = tObject;
                Log.i("", "countInfo=" + tObject);
            }

            @Override
            public void onFailture(int statusCode, String strMsg) {
            }
        };
        // With no stored user name the device is first auto-registered, and a login follows only
        // when the reply carries a non-empty user name; otherwise the stored name and password are
        // used directly. The fourth doLogin argument differs between the paths: 2500 after
        // registration, 12500 for a stored account.
        if (TextUtils.isEmpty(userName)) {
            personAction.doAutdoRegister(imei, null, new Callback<ActionResponse<CountInfo>>() {
                @Override
                public void onSuccess(ActionResponse<CountInfo> actionResponse) {
                    final CountInfo countInfo = actionResponse.getObj();
                    final String userName = countInfo.getUserName();
                    if (!TextUtils.isEmpty(userName)) {
                        password = countInfo.getPassword();
                        personAction.doLogin(userName, password, imei, 2500, callback);
                    }
                }
                @Override
                public void onFailture(int statusCode, String strMsg) {
                }
            });
        } else {
            personAction.doLogin(userName, password, imei, 12500, callback);
        }
    }

    /**
     * Shared between autoLogin and its callbacks; see autoLogin.
     */
    String password = null;

    /**
     * Posts the config request and, only when result.status_info carries status code 100, replaces
     * PersonUtil's three static config objects from the matching fields of result. Request
     * failures and other codes leave those statics as they were; a missing field raises
     * JSONException, which is only printed, and any objects assigned before that point stay
     * assigned.
     */
    public void getAppConfig() {
        final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        RequestParams params = new RequestParams();
        params.add("act", "module.app.config.get");
        params.add("param", ParamsFactory.getAppConfig());
        HttpClient.post("https://api.service.example/open_api/rest2.php", params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        Log.i("", responseString);
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    responseString);
                            JSONObject jsonObjectItem = jsonObject
                                    .getJSONObject("result");
                            StatusInfo statusInfo = gson.fromJson(
                                    jsonObjectItem.getString("status_info"),
                                    StatusInfo.class);
                            if (statusInfo.getStatus_code() == 100) {

                                PersonUtil.appBaseInfo = gson.fromJson(
                                        jsonObjectItem.getString("app_base_info"),
                                        AppBaseInfo.class);
                                PersonUtil.appConfigInfo = gson.fromJson(
                                        jsonObjectItem.getString("app_config_info"),
                                        AppConfigInfo.class);
                                PersonUtil.appSelfResourceConfigInfo = gson.fromJson(
                                        jsonObjectItem.getString("app_self_resource_config_info"),
                                        AppSelfResoureConfigInfo.class);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initImageLoader() {
        // One eighth of the maximum heap, in bytes; for example a 256 MB limit gives 32 MB for
        // decoded images, while the disk cache has no size limit and lives in the directory
        // CacheUtils provides.
        int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheSize(memoryCacheSize)
                .diskCache(new UnlimitedDiskCache(new CacheUtils(this).getImageCacheFile()))
                .build();
        ImageLoader.getInstance().init(configuration);
    }

    /**
     * Requests the opening-ad list for this screen class, then either starts the ad chain at index
     * 0 or falls back to MainActivity. A failed request opens MainActivity at once, while a status
     * other than 100, a null or empty list, or a JSONException goes through the 2500 ms delay.
     */
    private void getAd() {
        // HTML escaping is off so that toJson below writes characters such as = and < literally
        // rather than as unicode escapes in the param value.
        final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        int displayStandard = getDisplayStandard();
        Log.i("", "displayStandard:" + displayStandard);
        RequestParams params = new RequestParams();
        params.add("act", "module.app.ad.list2");
        params.add("param", gson.toJson(ParamsFactory
                .getOpenAppAd(displayStandard)));
        Log.i("", "https://api.service.example/open_api/rest2.php" + "?" + params.toString());
        HttpClient.post("https://api.service.example/open_api/rest2.php", params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        startActivity(new Intent(LoadingActivity.this, MainActivity.class));
                        LoadingActivity.this.finish();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        Log.i("", responseString);
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    responseString);
                            JSONObject jsonObjectItem = jsonObject
                                    .getJSONObject("result");
                            StatusInfo statusInfo = gson.fromJson(
                                    jsonObjectItem.getString("status_info"),
                                    StatusInfo.class);
                            if (statusInfo.getStatus_code() == 100) {
                                List<OpenAppAdInfo> adList = gson
                                        .fromJson(
                                                jsonObjectItem.getString("ad_list"),
                                                new TypeToken<List<OpenAppAdInfo>>() {
                                                }.getType());
                                // Both a null and an empty list take the delayed path, so show is
                                // only ever started on a list with at least one ad.
                                if (adList != null && adList.size() > 0) {
                                    show(adList, 0);
                                } else {
                                    //延迟并进入主界面
                                    seekToMainActivityDelay();
                                }
                            } else {
                                //延迟并进入主界面
                                seekToMainActivityDelay();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            //延迟并进入主界面
                            seekToMainActivityDelay();
                        }

                    }
                });
    }

    /**
     * Displays ads[index] in img_loading_1 and, whether the image loads or fails, hands off to
     * delay, which shows the next ad or opens MainActivity. index must be a valid position, since
     * ads.get throws otherwise; getAd starts at 0 on a non-empty list and delay calls back only
     * with index + 1 below ads.size().
     */
    public void show(final List<OpenAppAdInfo> ads, final int index) {
        final OpenAppAdInfo openAppAdInfo = ads.get(index);
        Log.i("", openAppAdInfo.toString());
        ImageLoader.getInstance().init(
                ImageLoaderConfiguration.createDefault(getApplicationContext()));
        // Display goes through mHandler because show is reached both from the main thread and from
        // adTimer's thread, and the image view may only be touched on the main thread.
        mHandler.post(new Runnable() {
            public void run() {
                ImageLoader.getInstance().displayImage(
                        openAppAdInfo.getAd_url(), img_loading_1,
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                                        View view, FailReason failReason) {
                                // A failed image still waits out its stay time before the chain
                                // moves on, so a failed ad takes as long as a shown one.
                                delay(ads, index, openAppAdInfo);

                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap bitmap) {

                                // The listener is attached only once the image has loaded, and it
                                // replaces any listener set for an earlier ad.
                                img_loading_1
                                        .setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Only ad type 1 with category type 10 reacts: it
                                                // sets adClickFlag so the waiting timer task stops
                                                // the chain, then opens ArticleReadActivity with
                                                // extra witch = 10 and the ad path as articleId. Any
                                                // other type or category leaves the tap without
                                                // effect, and the chain keeps running.
                                                switch (openAppAdInfo.getAd_type()) {
                                                    case 1 :
                                                        if (openAppAdInfo.getAd_category_type() == 10) {
                                                            adClickFlag = 1;
                                                            System.out.println("flag--"+adClickFlag);
                                                            startActivity(new Intent(LoadingActivity.this,ArticleReadActivity.class).putExtra("witch",10)
                                                                    .putExtra("articleId",openAppAdInfo.getAd_path()));
                                                            finish();
                                                        }
                                                        break;
                                                }
                                            }
                                        });
                                delay(ads, index, openAppAdInfo);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }

                            // Schedules the next step on adTimer after the ad's stay time minus
                            // one second, floored at zero: a stay_time of 3 gives 2000 ms, and 0
                            // or 1 gives 0. The scheduled task runs on the timer's thread, which
                            // is why show posts its work through mHandler.
                            protected void delay(final List<OpenAppAdInfo> ads, final int index, final OpenAppAdInfo openAppAdInfo) {
                                adTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Example with three ads: index 0 and 1 lead to show(ads,
                                        // 1) and show(ads, 2); at index 2, nextIndex 3 is not
                                        // below size 3, so MainActivity opens. If adClickFlag is 1
                                        // nothing happens, because the tap has already navigated
                                        // away.
                                        int nextIndex = index;
                                        if (adClickFlag != 1){
                                            nextIndex++;
                                            if (nextIndex < ads.size()) {
                                                show(ads, nextIndex);
                                            } else {
                                                    startActivity(new Intent(LoadingActivity.this, MainActivity.class));
                                                    LoadingActivity.this.finish();
                                            }
                                        }

                                    }
                                }, Math.max(openAppAdInfo.getStay_time() * 1000 - 1000, 0));
                            }
                        });
            }
        });
    }

//获取当前设备屏幕分辨率标准
    private int getDisplayStandard() {
        // Maps the display size in pixels to a class from 1 to 4 that is sent with the ad request;
        // both sides must fall in one band, e.g. 480x800 gives 2, 720x1280 gives 3 and 1080x1920
        // gives 4. Sizes that match no band keep the default 3: a landscape 1920x1080 fails the
        // top band because y is below 1920, and 300x900 fails class 1 because y is not below 800.
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);
        int x = outSize.x;
        int y = outSize.y;
        int displayStandardType = 3;
        Log.i("", "outSize:" + x + "," + y);
        if (x < 480 && y < 800) {
            displayStandardType = 1;
        }else if (x >= 480 && y >= 800 && x < 720 && y < 1280) {
            displayStandardType = 2;
           } else if (x >= 720 && y >= 1280 && x < 1080 && y < 1920) {
            displayStandardType = 3;
            }  else if (x >= 1080 && y >= 1920) {
            displayStandardType = 4;
        }
        return displayStandardType;
    }

    /**
     * 引导页适配器
     *
     *
     */
    class Myadapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The guide has exactly images.length pages, so positions run from 0 to length - 1 and
            // the modulo below never changes them.
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is all that is needed here.
            return view == object;
        }

        /**
         * Removes the page view when ViewPager drops it; the view stays in images, so returning to
         * that page adds the same instance again.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(images[position % images.length]);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Adds the page view at child index 0 and returns it as its key; an exception from
            // addView is swallowed and the same view is still returned.
            try {
                ((ViewPager) container).addView(images[position % images.length], 0);
                return images[position % images.length];
            } catch (Exception e) {
            }
            return images[position % images.length];
        }
    }
}
