package com.cyrano.fhfx.magazine.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.cyrano.fhfx.AdvertisingWebviewActivity;
import com.cyrano.fhfx.magazine.activity.MagazineDirectoryActivity;
import com.cyrano.fhfx.magazine.info.Appadlist;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播广告图片适配器
 */
public class AdvertisingAdapter extends PagerAdapter {

	/**
	 * Static, so all instances share one list: the list given to the latest constructor, which the
	 * click handler reads.
	 */
	public static List<Appadlist> advertisingListInfos = null;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private ImageView imageView;
	private BitmapUtils bitmapUtils;
	private Context context;

	public AdvertisingAdapter(Context context, List<Appadlist> advertisingListInfo) {
		this.context = context;
		advertisingListInfos = advertisingListInfo;
		getAdImageSet(advertisingListInfo);
	}

	@Override
	public int getCount() {
		// A near-unbounded page count makes the pager appear to loop; every real index is position
		// modulo the number of ads. With no ads there is no page.
		return imageViews.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		// The same ImageView is reused for many positions, so adding it can fail when it is
		// already attached; the exception is swallowed and the view stays where it is.
		try {
			((ViewPager) container).addView(
					imageViews.get(position % imageViews.size()), 0);
		} catch (Exception e) {
		}

		imageViews.get(position % imageViews.size()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 页数无限循环，需取模得到广告下标
				int index = position % advertisingListInfos.size();
				
				// ad_type 1 is an in-app jump and 2 opens a web page; a non-numeric value throws
				// NumberFormatException on click.
				switch (Integer.parseInt(advertisingListInfos.get(index).getAd_type())) {
				case 1://应用内部跳转
					String category_type = advertisingListInfos.get(index).getAd_category_type();

					switch (Integer.parseInt(category_type)) {
					case 2://某一期杂志
						goMagazine(advertisingListInfos.get(index).getAd_index_url(), advertisingListInfos.get(index).getAd_index_name(), advertisingListInfos.get(index).getAd_resource_path());
						break;

					default:
						break;
					}
					
					
					break;
					case 2://应用外部跳转
					Intent intent = new Intent(context, AdvertisingWebviewActivity.class);
					intent.putExtra("ADVERTISING_URL", advertisingListInfos.get(index).getAd_index_url());
					context.startActivity(intent);
					break;
					default:
					break;
				}
				
			}
			});
		return imageViews.get(position % imageViews.size());
	}

	/**
	 * Views are kept rather than removed, because each ImageView is shared by every position that
	 * maps to it.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
	/**
	 * 往期/期刊
	 */
	private void goMagazine(String adIndexUrl, String name,String image_url){
		// The target is encoded as "itemId##latestId", for example "12##345"; a string without
		// "##" throws ArrayIndexOutOfBoundsException.
		String[] ids = adIndexUrl.split("##");
		Intent intent = new Intent(context,MagazineDirectoryActivity.class);
		intent.putExtra("Lastest_image", image_url);
		intent.putExtra("Item_name", name);
		intent.putExtra("Lastest_id", ids[1]);
		intent.putExtra("Item_id", ids[0]);
		context.startActivity(intent);
	
	}
	/**
	 * Builds one ImageView per ad and starts loading its image; an empty list leaves imageViews
	 * empty, and getCount then gives no page.
	 */
	private void getAdImageSet(List<Appadlist> advertisingListInfo) {
		int i;
		imageViews.clear();
		for (i = 0; i < advertisingListInfo.size(); i++) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViews.add(imageView);
		}

		for (i = 0; i < advertisingListInfo.size(); i++) {
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(imageViews.get(i), advertisingListInfo.get(i)
					.getAd_resource_path());
		}
	}

}
