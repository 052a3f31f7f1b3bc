/*
 * Shows a paged banner of ads, chosen by the "which" argument, at the top of a first-level page.
 * initview asks one of three ad lists from the server. When the status code is 100 and the list is
 * not empty, the fallback banner is hidden, the pager gets an AdvertisingAdapter and, for two or
 * more ads, indicator dots are added. A background thread then posts a message every 5 seconds,
 * and the handler moves the pager one page on. The page listener and the handler share index,
 * which records the current pager position.
 */
package com.cyrano.fhfx.magazine.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyrano.fhfx.info.StatusInfo;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.magazine.adapter.AdvertisingAdapter;
import com.cyrano.fhfx.magazine.info.Appadlist;
import com.cyrano.fhfx.utils.HttpClient;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告一级页面
 */
public class AdvertisementFragment extends Fragment {

    private ViewPager viewpager;
    /**
     * One dot view per ad. The array is sized on every successful response, but filled only when
     * there are two or more ads.
     */
    private ImageView[] tipImage;
    private ViewGroup group;
    /**
     * Holds one entry per ad; its size drives the dot count, the modulo in onPageSelected and the
     * starting page.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    /**
     * Made once in initview; getAdImageSet adds this instance to imageViews for each ad.
     */
    private ImageView imageView;
    private BitmapUtils bitmapUtils;
    /**
     * Pager position, set by onPageSelected and moved one step at a time by the handler.
     */
    private int index;// 广告轮播图片序号
    private ArrayList<Appadlist> adList;
    private Gson gson;
    private ImageView banner;//没广告展示的本地图
    private final int HANDLE_AD_VIEWPAGER = 0;
    private int which = 0;// 0 从报纸进入，1 期刊


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ad, null);
        initview(view);
        return view;
    }


    private void initview(View view) {
        // 获取从上一个界面传过来的来源信息，0 从报纸进入，其他 从期刊 动态 进入
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments, which stays 0 and the newspaper list is fetched; any value other
            // than 0 or 1 fetches the dynamic list.
            which = bundle.getInt("which");
        }
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        group = (ViewGroup) view.findViewById(R.id.viewgroup);
        imageView = new ImageView(getActivity());
        // Loads images from URLs into views for getAdImageSet.
        bitmapUtils = new BitmapUtils(getActivity());
        banner = (ImageView) view.findViewById(R.id.banner);

        // 判断展现什么类型的广告
        if (which == 0) {
            getAd_Newspaper();
        } else if (which == 1) {
            getAd_Magazine();
        } else {
            getAd_Dynamic();
        }
        // Set before any response arrives, so the jump in addPoint already updates index and the
        // dots.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                index = position;
                // The pager is positioned at large indexes for looping, so the position is reduced
                // modulo the ad count. For example, with 3 ads, page 301 selects dot 1. Dots
                // exist only for two or more ads (see addPoint).
                if (imageViews.size() > 1) {
                    setBack(position % imageViews.size());
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    /**
     * Expects tipImage to be filled, which addPoint does for two or more ads.
     */
    private void setBack(int select) {
        // Loops over one dot per ad and marks only the position given by select.
        for (int i = 0; i < tipImage.length; i++) {
            if (i == select) {
                tipImage[i].setBackgroundResource(R.drawable.dianh);
            } else {
                tipImage[i].setBackgroundResource(R.drawable.dianb);
            }
        }
    }

    /**
     * 返回一级页面设置的数据接口(报纸)
     */
    public void getAd_Newspaper() {
        // The callbacks below use this Gson instance, so it must be set before the request is
        // sent.
        gson = new Gson();
        RequestParams params = new RequestParams();
        params.put("act", "module.app.index.position.ad.list");
        params.put("param", ParamsFactory.getAdIndexParam_Newspaper());
        System.out.println("广告报纸接口" + "https://api.reader-service.example/open_api/rest2.php" + "?act=module.app.index.position.ad.list" + "&param=" + ParamsFactory.getAdIndexParam_Newspaper());
        // The failure callback is empty, so the local banner stays visible after a failed request.
        HttpClient.post("https://api.reader-service.example/open_api/rest2.php", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    System.out.println("广告报纸返回值" + responseString);
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject result = jsonObject.getJSONObject("result");
                    StatusInfo staInfo = gson.fromJson(result.getString("status_info"), StatusInfo.class);
                    // Only status code 100 replaces adList; for any other code adList keeps its
                    // earlier value, which is null at first, leaving the banner shown.
                    if (staInfo.getStatus_code() == 100) {
                        adList = gson.fromJson(
                                result.getString("app_ad_list"),
                                new TypeToken<ArrayList<Appadlist>>() {
                                }.getType());
                    }
                    if (adList != null && adList.size() > 0) {
                        banner.setVisibility(View.GONE);
                        // Must run before addPoint, which counts imageViews to make the dots.
                        getAdImageSet(adList);
                        AdvertisingAdapter adapter = new AdvertisingAdapter(getActivity(),
                                adList);
                        viewpager.setAdapter(adapter);
                        // Allocated even for a single ad, but its slots are left null because
                        // addPoint runs only for two or more.
                        tipImage = new ImageView[adList.size()];
                        if (adList.size() > 1) {
                            addPoint();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });


    }

    /**
     * 返回一级页面设置的数据接口（期刊）
     */
    public void getAd_Magazine() {
        // Same flow as getAd_Newspaper, but the request uses the magazine parameter.
        gson = new Gson();
        RequestParams params = new RequestParams();
        params.put("act", "module.app.index.position.ad.list");
        params.put("param", ParamsFactory.getAdIndexParam_Magazine());
        System.out.println("广告期刊接口" + "https://api.reader-service.example/open_api/rest2.php" + "?act=module.app.index.position.ad.list" + "&param=" + ParamsFactory.getAdIndexParam_Magazine());
        HttpClient.post("https://api.reader-service.example/open_api/rest2.php", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    System.out.println("广告期刊返回值" + responseString);
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject result = jsonObject.getJSONObject("result");
                    StatusInfo staInfo = gson.fromJson(result.getString("status_info"), StatusInfo.class);
                    if (staInfo.getStatus_code() == 100) {
                        adList = gson.fromJson(
                                result.getString("app_ad_list"),
                                new TypeToken<ArrayList<Appadlist>>() {
                                }.getType());
                    }
                    if (adList != null && adList.size() > 0) {
                        banner.setVisibility(View.GONE);
                        getAdImageSet(adList);

                        AdvertisingAdapter adapter = new AdvertisingAdapter(getActivity(),
                                adList);
                        viewpager.setAdapter(adapter);
                        tipImage = new ImageView[adList.size()];
                        if (adList.size() > 1) {
                            addPoint();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * 将一级页面返回的展示图地址写入集合
     *
     * @param advertisingListInfo
     */
    private void getAdImageSet(List<Appadlist> advertisingListInfo) {

        // Cleared first so the list size matches the newest ad list.
        imageViews.clear();
        for (int i = 0; i < advertisingListInfo.size(); i++) {
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.add(imageView);
        }

        for (int i = 0; i < advertisingListInfo.size(); i++) {
            // Starts loading each ad's resource path into the view at the same index.
            bitmapUtils.display(imageViews.get(i), advertisingListInfo.get(i).getAd_resource_path());
        }
    }

    /**
     * 小点
     */
    private void addPoint() {
        // Neither dots nor the starting page are set for a single ad; the thread start below is
        // reached either way.
        if (imageViews.size() > 1) {
            for (int i = 0; i < imageViews.size(); i++) {
                ImageView dot = new ImageView(getActivity());
                // Each dot is 10 by 10 pixels, with 5 pixels of margin added on each side below.
                dot.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
                tipImage[i] = dot;
                if (i == 0) {
                    dot.setBackgroundResource(R.drawable.dianb);
                } else {
                    dot.setBackgroundResource(R.drawable.dianh);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                layoutParams.leftMargin = 5;
                layoutParams.rightMargin = 5;
                group.addView(dot, layoutParams);
            }
            // 设置当前页面
            viewpager.setCurrentItem(imageViews.size() * 100);
        }

        // Thread.start throws IllegalThreadStateException if called a second time on the same
        // thread, so a view made again keeps the carousel started for the first one.
        if (thread.getState() == Thread.State.NEW) {
            // addPoint is called only for two or more ads, so a single ad never starts the
            // carousel.
            thread.start();
        }
    }


    /**
     * Created with the fragment and started at most once by addPoint.
     */
    Thread thread = new Thread(new Runnable() {

        @Override
        public void run() {
            // Posts a page change every 5 seconds until onDestroy interrupts the thread.
            while (true) {
                try {
                    Thread.sleep(5000);
                    // The message goes to the handler, which changes the page; the view is not
                    // touched from this thread.
                    Message handlerMsg = handler.obtainMessage(HANDLE_AD_VIEWPAGER);
                    handler.sendMessage(handlerMsg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    });

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_AD_VIEWPAGER:
                    // Steps from the last selected page. For example, with 3 ads after the jump to
                    // page 300, one tick selects page 301.
                    index++;
                    viewpager.setCurrentItem(index);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the carousel and drops a page change it has already posted.
        thread.interrupt();
        // Removes a page-change message that is still waiting, so the pager is not moved after the
        // fragment is destroyed.
        handler.removeMessages(HANDLE_AD_VIEWPAGER);
    }


    /**
     * 返回一级页面设置的数据接口（动态）
     */
    private void getAd_Dynamic() {
        // Unlike the other two lists, this request uses the act module.app.ad.position.ad.list and
        // the dynamic parameter.
        gson = new Gson();
        RequestParams params = new RequestParams();
        params.put("act", "module.app.ad.position.ad.list");
        params.put("param", ParamsFactory.getAdIndexParam_Dynaimc());
        System.out.println("广告动态接口" + "https://api.reader-service.example/open_api/rest2.php" + "?act=module.app.ad.position.ad.list" + "&param=" + ParamsFactory.getAdIndexParam_Dynaimc());
        HttpClient.post("https://api.reader-service.example/open_api/rest2.php", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    System.out.println("广告动态返回值" + responseString);
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject result = jsonObject.getJSONObject("result");
                    StatusInfo staInfo = gson.fromJson(result.getString("status_info"), StatusInfo.class);
                    // Only status code 100 replaces adList, as in the other two requests.
                    if (staInfo.getStatus_code() == 100) {
                        adList = gson.fromJson(
                                result.getString("app_ad_list"),
                                new TypeToken<ArrayList<Appadlist>>() {
                                }.getType());
                    }

                    if (adList != null && adList.size() > 0) {
                        banner.setVisibility(View.GONE);
                        // Rebuilds imageViews before the adapter and the dots use the ad count.
                        getAdImageSet(adList);
                        AdvertisingAdapter adapter = new AdvertisingAdapter(getActivity(),
                                adList);
                        viewpager.setAdapter(adapter);
                        tipImage = new ImageView[adList.size()];
                        if (adList.size() > 1) {
                            addPoint();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });


    }
}
