/*
 * Shows a swipeable strip of ad images fetched from the server, opens the matching screen when one
 * is tapped, and can turn pages on a timer. refresh posts the request, and both the success and
 * failure paths end in showAds. showAds reports to the dismiss callback whether any ads exist and
 * rebuilds the pager adapter from adList. onCreateView also calls showAds, so ads loaded before
 * the view exists appear once it is built. The dynamic flag stored by refresh is read later by
 * open when an article ad is tapped.
 */
package com.cyrano.fhfx.banner;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyrano.fhfx.AdvertisingWebviewActivity;
import com.cyrano.fhfx.info.StatusInfo;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.magazine.activity.MagazineDirectoryActivity;
import com.cyrano.fhfx.magazine.info.Appadlist;
import com.cyrano.fhfx.magazine.info.Columndetail;
import com.cyrano.fhfx.utils.HttpClient;
import com.cyrano.fhfx.utils.MyImageLoader;
import com.cyrano.zgyzb.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告轮播：refresh 取某广告位的广告；没有广告时通过 OnDismissCallback 隐藏所在的头部
 */
public class BannerFragment extends Fragment {
	/**
	 * Delay in milliseconds, used for the first post in startAutoPlay and for every repost in the
	 * timer.
	 */
	private static final int AUTO_PLAY_DELAY = 5000;
	private ViewPager viewPager;
	/**
	 * The network callback, the pager adapter and the timer all share this list; it is cleared at
	 * the start of each successful response.
	 */
	private List<Appadlist> adList = new ArrayList<Appadlist>();
	private boolean dynamic;
	private OnDismissCallback onDismissCallback;
	private Handler handler = new Handler();
	/**
	 * Moves one page forward and wraps to the first. For example, with 3 ads, page 2 goes to
	 * (2+1)%3 = 0. With zero or one ad it does not move but still reposts itself, so the loop
	 * keeps running until stopAutoPlay.
	 */
	private Runnable autoPlay = new Runnable() {
		@Override
		public void run() {
			if (viewPager != null && adList.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adList.size());
			}
			handler.postDelayed(this, AUTO_PLAY_DELAY);
		}
	};

	/**
	 * Receives true when at least one ad is loaded and false when the list is empty.
	 */
	public interface OnDismissCallback {
		void setVisibility(boolean visiable);
	}

	public void setOnDismissCallback(OnDismissCallback onDismissCallback) {
		this.onDismissCallback = onDismissCallback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout root is the ViewPager itself, so it is both the returned view and the paging
		// widget.
		viewPager = (ViewPager) inflater.inflate(R.layout.fragment_banner, container, false);
		showAds();
		return viewPager;
	}

	/**
	 * dynamic 为 true 时取行业动态广告位，否则取首页广告位（"24" 报纸，其他期刊）
	 */
	public void refresh(String positionId, boolean dynamic) {
		this.dynamic = dynamic;
		RequestParams params = new RequestParams();
		params.put("act", dynamic ? "module.app.ad.position.ad.list" : "module.app.index.position.ad.list");
		// Any position other than "24" gets the magazine parameters.
		params.put("param", dynamic ? ParamsFactory.getAdIndexParam_Dynaimc()
				: "24".equals(positionId) ? ParamsFactory.getAdIndexParam_Newspaper()
						: ParamsFactory.getAdIndexParam_Magazine());
		HttpClient.post("https://api.reader-service.example/open_api/rest2.php", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// On a network failure the current list is kept and shown again.
				showAds();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Gson gson = new Gson();
				// Cleared before parsing, so a non-success status, a JSON error or a null list
				// leaves the banner empty rather than showing old ads.
				adList.clear();
				try {
					JSONObject result = new JSONObject(responseString).getJSONObject("result");
					StatusInfo statusInfo = gson.fromJson(result.getString("status_info"), StatusInfo.class);
					// Any other status code leaves the list empty.
					if (statusInfo.getStatus_code() == 100) {
						List<Appadlist> list = gson.fromJson(result.getString("app_ad_list"),
								new TypeToken<List<Appadlist>>() {
								}.getType());
						if (list != null) {
							adList.addAll(list);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				showAds();
			}
		});
	}

	/**
	 * Removes any pending tick before posting, so repeated calls keep a single timer instead of
	 * stacking several.
	 */
	public void startAutoPlay() {
		handler.removeCallbacks(autoPlay);
		handler.postDelayed(autoPlay, AUTO_PLAY_DELAY);
	}

	public void stopAutoPlay() {
		handler.removeCallbacks(autoPlay);
	}

	/**
	 * Sets a new adapter instead of notifying the old one, so the pager starts again at the first
	 * page after each load.
	 */
	private void showAds() {
		if (onDismissCallback != null) {
			onDismissCallback.setVisibility(!adList.isEmpty());
		}
		if (viewPager != null) {
			viewPager.setAdapter(new AdPagerAdapter());
		}
	}

	/**
	 * ad_type 2 为网页；ad_type 1 且 ad_category_type 1 为文章，ad_index_url 为文章 id；ad_category_type 2 为期刊，ad_index_url 为 "itemId##latestId"
	 */
	private void open(Appadlist ad) {
		// Ads matching none of the three cases do nothing when tapped.
		if ("2".equals(ad.getAd_type())) {
			startActivity(new Intent(getActivity(), AdvertisingWebviewActivity.class)
					.putExtra(AdvertisingWebviewActivity.ADVERTISING_URL, ad.getAd_index_url()));
		} else if ("1".equals(ad.getAd_type()) && "1".equals(ad.getAd_category_type())) {
			// "witch" is 2 for the dynamic position and 10 otherwise.
			startActivity(new Intent(getActivity(), ArticleReadActivity.class).putExtra("witch", dynamic ? 2 : 10)
					.putExtra("articleId", ad.getAd_index_url()));
		} else if ("1".equals(ad.getAd_type()) && "2".equals(ad.getAd_category_type())) {
			// For example, "12##34" gives item id "12" and latest id "34".
			String[] ids = ad.getAd_index_url().split("##");
			// Passes an empty name and an empty column list along with the ids.
			startActivity(new Intent(getActivity(), MagazineDirectoryActivity.class).putExtra("Item_id", ids[0])
					.putExtra("Lastest_id", ids[1]).putExtra("Item_name", ad.getAd_index_name())
					.putExtra("Lastest_image", ad.getAd_resource_path()).putExtra("name", "")
					.putExtra("columndetails", new ArrayList<Columndetail>()));
		}
	}

	/**
	 * Creates a new full-size ImageView for each page as it is instantiated. The view itself is
	 * the page key, which is why isViewFromObject compares by identity and destroyItem removes the
	 * object as a view.
	 */
	private class AdPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return adList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final Appadlist ad = adList.get(position);
			ImageView imageView = new ImageView(container.getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			MyImageLoader.loadBitmap(ad.getAd_resource_path(), imageView, container.getContext());
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					open(ad);
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
