/*
 * Lists magazine articles in four row layouts chosen per article: big image, text only, one image
 * or three images. getItemViewType derives the layout from each article's fields. getView inflates
 * and caches views per type. setUpDataToView fills in images, title, introduction, counts and
 * volume, and greys the title when the read-permission check fails. Rows come in through add or
 * setData. update, from INotifyAdapter, changes the support and comment counts of one article
 * found by its id.
 */
package com.cyrano.fhfx.magazine.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrano.fhfx.commen.INotifyAdapter;
import com.cyrano.fhfx.magazine.info.MagazineArticleListInfo;
import com.cyrano.fhfx.magazine.info.MagazineItemInfo;
import com.cyrano.fhfx.utils.MyImageLoader;
import com.cyrano.fhfx.utils.NewPermissionUtils;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.List;

public class MagazineArticlesListAdapter extends BaseAdapter implements INotifyAdapter {
	private Bitmap bm;
	private LayoutInflater inflater;
	private Context context;
	private List<MagazineArticleListInfo> mList;
	/**
	 * -1 shows every row. A positive value smaller than the list size limits the rows shown.
	 */
	private int show_num = -1;

	public MagazineArticlesListAdapter(Context context, List<MagazineArticleListInfo> mList, int show_num) {
		this.context = context;
		this.mList = mList;
		this.show_num = show_num;
		inflater = LayoutInflater.from(context);
	}
	
	private boolean mPermission;
	/**
	 * When true, titles of ordinary magazines keep the dark colour without the magazine permission
	 * check.
	 */
	private boolean search;

	public MagazineArticlesListAdapter(Context context) {
		this(context, new ArrayList<MagazineArticleListInfo>(), -1);
	}
	
	/**
	 * These two overloads differ only in argument order: (context, flag) sets mPermission, while
	 * (flag, context) sets search.
	 */
	public MagazineArticlesListAdapter(Context context,boolean mPermission) {
		this(context, new ArrayList<MagazineArticleListInfo>(), -1);
		this.mPermission=mPermission;
	}
	
	public MagazineArticlesListAdapter(boolean search,Context context) {
		this(context, new ArrayList<MagazineArticleListInfo>(), -1);
		this.search=search;
	}

	@Override
	public int getCount() {
		// Example: show_num 5 with 20 articles shows 5 rows. With 5 or fewer articles the whole
		// list is shown.
		return (show_num != -1 && show_num < mList.size()) ? show_num : mList.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The base value is kept for positions outside the list.
		int intType = super.getItemViewType(position);
		if (mList != null) {
			if (position < mList.size()) {
				MagazineArticleListInfo baseInfo = mList.get(position);
				// An article flagged for the display image always takes layout 0, whatever its
				// style. Otherwise style_type_id is used as is, and it must be 1, 2 or 3 to stay
				// within getViewTypeCount and the switch in getView.
				if(baseInfo.getApp_display_image() == 1)
					{intType = 0;}
				else
					{
					intType = baseInfo.getStyle_type_id();
					}
			}
		}
		return intType;
	}

	@Override
	public int getViewTypeCount() {
		// Four recycled view pools, for types 0 to 3.
		return 4;
	}

	@Override
	public MagazineArticleListInfo getItem(int position) {
		return mList.get(position);
	}

	public ArrayList<MagazineArticleListInfo> getMagazineArticles() {
		return (ArrayList<MagazineArticleListInfo>) mList;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The type is computed once and used both to pick the layout and to fill it, so a recycled
	 * view always matches the data shape it was built for.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);

		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			switch (type) {

			case 0:// 大图
				// Passing parent with false keeps the XML layout params without attaching the row.
				convertView = inflater.inflate(R.layout.item_magazine_big_image, parent, false);
				viewHolder.mImageView_1 = (ImageView) findViewById(convertView, R.id.big_img);

				break;
			case 1:// 只有文字
				convertView = inflater.inflate(R.layout.item_magazine_just_text, parent, false);
				break;
			case 2: {// 单图
				convertView = inflater.inflate(R.layout.item_magazine_single_image, parent, false);
				viewHolder.mImageView_1 = (ImageView) findViewById(convertView, R.id.layout_images);
			}
				break;
			case 3: {// 三图
				convertView = inflater.inflate(R.layout.item_magazine_three_image, parent, false);
				viewHolder.mImageView_1 = (ImageView) findViewById(convertView, R.id.img_1);
				viewHolder.mImageView_2 = (ImageView) findViewById(convertView, R.id.img_2);
				viewHolder.mImageView_3 = (ImageView) findViewById(convertView, R.id.img_3);
			}
				break;
			}
			// These shared views are looked up after the type-specific ones, whichever layout was
			// inflated.
			viewHolder.mTextView_title = (TextView) findViewById(convertView, R.id.txt_title);
			viewHolder.mTextView_introdution = (TextView) findViewById(convertView, R.id.txt_introduction);
			viewHolder.mTextView_newspapaer_name = (TextView) findViewById(convertView, R.id.txt_newspager_name);
			viewHolder.mTextView_comment = (TextView) findViewById(convertView, R.id.txt_artcle_comment);
			viewHolder.mTextView_support = (TextView) findViewById(convertView, R.id.txt_artcle_support);
			viewHolder.txt_vicetitle = (TextView) findViewById(convertView, R.id.txt_vicetitle);
			viewHolder.txt_artcle_time = (TextView) findViewById(convertView, R.id.txt_artcle_time);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The subtitle is hidden on every bind, recycled rows included.
		viewHolder.txt_vicetitle.setVisibility(View.GONE);
		// Binding is skipped for any position beyond the list.
		if (mList.size() > position) {
			setUpDataToView(type, position, viewHolder);
		}

		return convertView;
	}

	/**
	 * Binds one row. The type must equal the layout the holder was built for, or the image fields
	 * it uses are not set.
	 */
	private void setUpDataToView(int type, int position, ViewHolder viewHolder) {
		MagazineArticleListInfo articleInfo = mList.get(position);
		Log.i("信息", articleInfo.toString());
		switch (type) {
		case 0:// 大图
			MyImageLoader.loadBitmap(articleInfo.getApp_display_image_path(), viewHolder.mImageView_1, context,
					R.drawable.article_image_default);
			break;
		case 1:// 只有文字
			break;
		case 2:// 单图
			// Single-image rows read the first entry of the article's image list, and three-image
			// rows read the first three. Articles of style 2 or 3 need at least that many images.
			Log.i("信息", articleInfo.getArticle_image_list().toString());
			MyImageLoader.loadBitmap(articleInfo.getArticle_image_list().get(0).getArticle_image_path(),
					viewHolder.mImageView_1, context, R.drawable.default_img);
			break;
		case 3:// 三图
		{
			MyImageLoader.loadBitmap(articleInfo.getArticle_image_list().get(0).getArticle_image_path(),
					viewHolder.mImageView_1, context, R.drawable.default_img);
			MyImageLoader.loadBitmap(articleInfo.getArticle_image_list().get(1).getArticle_image_path(),
					viewHolder.mImageView_2, context, R.drawable.default_img);
			MyImageLoader.loadBitmap(articleInfo.getArticle_image_list().get(2).getArticle_image_path(),
					viewHolder.mImageView_3, context, R.drawable.default_img);}
			break;
		}

		// Titles may carry HTML markup, so they go through Html.fromHtml.
		viewHolder.mTextView_title.setText(Html.fromHtml(articleInfo.getTitle()));
		if(articleInfo.getIntroduction() != null){
			// Full-width spaces are stripped before HTML parsing; a null introduction clears the
			// text a recycled view still shows.
			viewHolder.mTextView_introdution.setText(Html.fromHtml(articleInfo.getIntroduction().replaceAll("　", "").trim()));
		}else{
			viewHolder.mTextView_introdution.setText("");
		}
		// Counts are shown as the number followed by a Chinese suffix.
		viewHolder.mTextView_comment.setText(articleInfo.getComments() + "评论");
		viewHolder.mTextView_support.setText(articleInfo.getArt_support_count() + "赞");
		viewHolder.txt_artcle_time.setText(articleInfo.getItem_volume());
		// 无阅读权限时标题置灰
		if("31630".equals(articleInfo.getMagazne_id()+"")){
			if(!NewPermissionUtils.hasHistorySelfResourceReadPermission(-1)){
				viewHolder.mTextView_title.setTextColor(Color.parseColor("#949494"));
			}else{
				viewHolder.mTextView_title.setTextColor(Color.parseColor("#393939"));
			}
		}else{
			// Search results always keep the dark title colour.
			if( !search &&!NewPermissionUtils.hasMagazineResourceReadPermission(position) ){
				viewHolder.mTextView_title.setTextColor(Color.parseColor("#949494"));
			}else{
				viewHolder.mTextView_title.setTextColor(Color.parseColor("#393939"));
			}
		}
		
	}

	class ViewHolder {
		ImageView mImageView_1;
		ImageView mImageView_2;
		ImageView mImageView_3;
		ImageView mImageView_comment;
		ImageView mImageView_support;
		TextView mTextView_title;
		TextView mTextView_introdution;
		TextView mTextView_newspapaer_name;
		TextView mTextView_comment;
		TextView mTextView_support;
		TextView txt_vicetitle;
		TextView txt_artcle_time;
	}

	/**
	 * Short helper for View.findViewById on a row.
	 */
	private View findViewById(View convertView, int resId) {
		return convertView.findViewById(resId);
	}

	/**
	 * Appends and also resets show_num to -1, which removes any row limit.
	 */
	public void add(List<MagazineArticleListInfo> magazineArticleList) {
		this.add(magazineArticleList, -1);
	}

	/**
	 * A pull-down refresh clears the old rows first, so the new page replaces the list rather than
	 * extending it.
	 */
	public void add(List<MagazineArticleListInfo> magazineArticleList, boolean is_pull_down) {
		if (is_pull_down)
			mList.clear();

		this.add(magazineArticleList, -1);
	}

	public void add(List<MagazineArticleListInfo> magazineArticleList, int show_num) {
		mList.addAll(magazineArticleList);
		// Each append overwrites the row limit with the value passed in.
		this.show_num = show_num;
		notifyDataSetChanged();
	}

	/**
	 * The given list is kept by reference. getData and getMagazineArticles cast it back to
	 * ArrayList, so an ArrayList is expected here.
	 */
	public void setData(List<MagazineArticleListInfo> magazineArticleList) {
		this.mList = magazineArticleList;
		notifyDataSetChanged();
	}

	public void setData(List<MagazineArticleListInfo> magazineArticleList, int show_num) {
		this.mList = magazineArticleList;
		this.show_num = show_num;
		notifyDataSetChanged();
	}

	/**
	 * Copies the item name from itemInfo onto every article before showing them.
	 */
	public void setData(List<MagazineArticleListInfo> magazineArticleList, MagazineItemInfo itemInfo) {
		this.mList = magazineArticleList;
		for (int i = 0; i < mList.size(); i++) {
			System.out.println("m.getItem_name()" + itemInfo.getItem_name());
			mList.get(i).setItem_name(itemInfo.getItem_name());
		}
		notifyDataSetChanged();
	}

	public ArrayList<MagazineArticleListInfo> getData() {
		return (ArrayList<MagazineArticleListInfo>) mList;
	}

	/**
	 * Clears without notifying, so the view changes only on the next notify.
	 */
	public void clean() {
		this.mList.clear();
	}

	/**
	 * Finds the first article whose parsed id equals id. support true adds one like. comment -1
	 * leaves comments unchanged, -2 adds one, and any other value becomes the new count. Example:
	 * with 7 comments, -2 gives 8 and 12 gives 12.
	 */
	@Override
	public void update(int id, boolean support, int comment) {
		for (int i = 0; i < mList.size(); i++) {
			MagazineArticleListInfo info = mList.get(i);
			if (id == Integer.valueOf(info.getMagazine_article_id())) {
				if (support)
					info.setArt_support_count(info.getArt_support_count() + 1);

				if (comment == -1) {
					notifyDataSetChanged();
				} else {
					if (comment == -2) {
						info.setComments(info.getComments() + 1);
					} else {
						info.setComments(comment);
					}
					notifyDataSetChanged();
				}
				break;
			}
		}
	}
}
