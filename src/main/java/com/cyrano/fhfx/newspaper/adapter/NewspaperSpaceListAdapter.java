/*
 * Feeds a ListView of newspaper articles. Each NewspaperNewestListInfo's style_type_id picks one
 * of four row layouts: text only, one image, three images or one big image. getView inflates or
 * recycles a row through a ViewHolder, and setUpDataToView fills in the images, texts, audio
 * marker and title colour. The adapter keeps the list it is given and changes it in place through
 * add, setData, clean and update, most of which call notifyDataSetChanged. show_num is set
 * together with the data and is added to each row position when asking NewPermissionUtils whether
 * that row is readable.
 */
package com.cyrano.fhfx.newspaper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrano.fhfx.commen.INotifyAdapter;
import com.cyrano.fhfx.newspaper.bean.NewspaperNewestListImageInfo;
import com.cyrano.fhfx.newspaper.bean.NewspaperNewestListInfo;
import com.cyrano.fhfx.utils.MyImageLoader;
import com.cyrano.fhfx.utils.NewPermissionUtils;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing INotifyAdapter lets other screens push like and comment changes for one article
 * through update.
 */
public class NewspaperSpaceListAdapter extends BaseAdapter implements
		INotifyAdapter {

	private Bitmap bm;

	private Context context;

	private List<NewspaperNewestListInfo> mList;

	private LayoutInflater inflater;
	private boolean mPermission;

	private final String SUPPORT = "赞";
	private final String COMMENT = "评论";
	/**
	 * When true, a logged-in user sees every title in the readable colour, whatever the permission
	 * check would say.
	 */
	private boolean isHistory = false;
	/**
	 * Offset added to a row position for the read-permission check; every data method that sets it
	 * without a value passes -1.
	 */
	private int show_num;
	
	public boolean isHistory() {
		return isHistory;
	}

	public void setHistory(boolean isHistory) {
		this.isHistory = isHistory;
	}

	/**
	 * Keeps the given list itself rather than a copy, so the later add, clean and update calls
	 * change the caller's list.
	 */
	public NewspaperSpaceListAdapter(Context context,
			List<NewspaperNewestListInfo> list) {
		this.context = context;
		this.mList = list;
		this.inflater = LayoutInflater.from(context);
	}

	public NewspaperSpaceListAdapter(Context context) {
		this(context, new ArrayList<NewspaperNewestListInfo>());
	}

	public NewspaperSpaceListAdapter(Context context, boolean permission) {
		this(context, new ArrayList<NewspaperNewestListInfo>());
		this.mPermission = permission;

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Positions past the end fall back to the BaseAdapter default type instead of throwing.
		if (mList != null && position < mList.size()) {
			return mList.get(position).getStyle_type_id();
		}
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		// view types run from 0 to 4
		return 5;
	}

	@Override
	public NewspaperNewestListInfo getItem(int position) {
		return mList.get(position);
	}

	/**
	 * Returns the held list object itself, typed as ArrayList.
	 */
	public ArrayList<NewspaperNewestListInfo> getMagazineArticles() {
		return (ArrayList<NewspaperNewestListInfo>) mList;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The type is read before the recycling check because a recycled row is only reused for
		// the same type, and its holder must match the layout inflated here.
		int type = getItemViewType(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			switch (type) {
			// Types 0 and 1 share the text-only layout and fill no image fields in the holder.
			case 0:
			case 1:
				convertView = inflater.inflate(
						R.layout.item_magazine_just_text, parent, false);
				break;
			case 2:
				convertView = inflater.inflate(
						R.layout.item_magazine_single_image, parent, false);
				viewHolder.mImageView_1 = (ImageView) findViewById(convertView,
						R.id.layout_images);
				break;
			case 3:
				convertView = inflater.inflate(
						R.layout.item_magazine_three_image, parent, false);
				viewHolder.mImageView_1 = (ImageView) findViewById(convertView,
						R.id.img_1);
				viewHolder.mImageView_2 = (ImageView) findViewById(convertView,
						R.id.img_2);
				viewHolder.mImageView_3 = (ImageView) findViewById(convertView,
						R.id.img_3);

				break;
			case 4:
				convertView = inflater.inflate(R.layout.item_magazine_big_image,
						parent, false);
				viewHolder.mImageView_1 = (ImageView) findViewById(convertView,
						R.id.big_img);
				break;
			}
			// These ids are looked up in every layout, so each of the four row layouts has to
			// provide them.
			viewHolder.mImageViewRead = (ImageView) findViewById(convertView,
					R.id.read_cannot_img);

			viewHolder.mTextView_title = (TextView) findViewById(convertView,
					R.id.txt_title);
			viewHolder.mTextView_vicetitle = (TextView) findViewById(
					convertView, R.id.txt_vicetitle);
			viewHolder.mTextView_introdution = (TextView) findViewById(
					convertView, R.id.txt_introduction);
			viewHolder.mTextView_newspapaer_name = (TextView) findViewById(
					convertView, R.id.txt_newspager_name);
			viewHolder.mTextView_comment = (TextView) findViewById(convertView,
					R.id.txt_artcle_comment);
			viewHolder.mTextView_support = (TextView) findViewById(convertView,
					R.id.txt_artcle_support);
			viewHolder.mTextView_time = (TextView) findViewById(convertView,
					R.id.txt_artcle_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (mList.size() > position) {
			setUpDataToView(type, position, viewHolder);
		}

		return convertView;
	}

	class ViewHolder {
		TextView mTextView_title;
		TextView mTextView_vicetitle;
		TextView mTextView_introdution;
		TextView mTextView_newspapaer_name;
		TextView mTextView_support;
		TextView mTextView_comment;
		TextView mTextView_time;
		ImageView mImageView_1;
		ImageView mImageView_2;
		ImageView mImageView_3;
		ImageView mImageView_comment;
		ImageView mImageView_support;
		ImageView mImageViewRead;

	}

	/** 根据type给控件赋值 */
	private void setUpDataToView(int type, int position, ViewHolder viewHolder) {
		// Called on every bind, including for recycled rows, so every view it touches must be set
		// on both branches to avoid showing the previous article's values.
		NewspaperNewestListInfo mItemInfo = mList.get(position);
		List<NewspaperNewestListImageInfo> article_image_list = mItemInfo
				.getArticle_image_list();
		// Each image view gets the nth image path when the list has n entries, or the default
		// drawable otherwise. For example, a three-image row whose article has two images loads
		// img_1 and img_2 and resets img_3 to the default.
		switch (type) {
		case 1:
			break;
		case 2:
			if (article_image_list != null && article_image_list.size() >= 1) {
				MyImageLoader.loadBitmap(
						article_image_list.get(0).getArticle_image_path(),
						viewHolder.mImageView_1, context,
						R.drawable.article_image_default_smart);
			} else {
				viewHolder.mImageView_1
						.setImageResource(R.drawable.article_image_default_smart);
			}

			break;
		case 3:
			if (article_image_list != null && article_image_list.size() >= 1) {
				MyImageLoader.loadBitmap(
						article_image_list.get(0).getArticle_image_path(),
						viewHolder.mImageView_1, context,
						R.drawable.article_image_default_smart);
			} else {
				viewHolder.mImageView_1
						.setImageResource(R.drawable.article_image_default_smart);
			}
			if (article_image_list != null && article_image_list.size() >= 2) {
				MyImageLoader.loadBitmap(
						article_image_list.get(1).getArticle_image_path(),
						viewHolder.mImageView_2, context,
						R.drawable.article_image_default_smart);
			} else {
				viewHolder.mImageView_2
						.setImageResource(R.drawable.article_image_default_smart);
			}
			if (article_image_list != null && article_image_list.size() >= 3) {
				MyImageLoader.loadBitmap(
						article_image_list.get(2).getArticle_image_path(),
						viewHolder.mImageView_3, context,
						R.drawable.article_image_default_smart);
			} else {
				viewHolder.mImageView_3
						.setImageResource(R.drawable.article_image_default_smart);
			}
			break;
		case 4:
			if (article_image_list != null && article_image_list.size() >= 1) {
				MyImageLoader.loadBitmap(
						article_image_list.get(0).getArticle_image_path(),
						viewHolder.mImageView_1, context,
						R.drawable.article_image_default_smart);
			} else {
				viewHolder.mImageView_1
						.setImageResource(R.drawable.article_image_default_smart);
			}

			break;
		}
		// Title and vice title go through Html.fromHtml, so markup in them is rendered rather than
		// shown as tags.
		viewHolder.mTextView_title
				.setText(Html.fromHtml(mItemInfo.getTitle().toString()));
		// An empty or null vice title hides the view; VISIBLE is set again on the other branch
		// because a recycled row may have been hidden.
		if (TextUtils.isEmpty(mItemInfo.getVicetitle())) {
			viewHolder.mTextView_vicetitle.setVisibility(View.GONE);
		} else {
			viewHolder.mTextView_vicetitle.setVisibility(View.VISIBLE);
			viewHolder.mTextView_vicetitle.setText(Html.fromHtml(mItemInfo
					.getVicetitle()));
		}
		if (mItemInfo.getIntroduction() != null) {
			// Full-width spaces are removed first because trim only strips characters up to the
			// ASCII space.
			viewHolder.mTextView_introdution.setText(Html.fromHtml(mItemInfo
					.getIntroduction().replaceAll("　", "").trim()));
		}
		// has_audio equal to 1 shows the read icon; any other value hides it.
		if (mList.get(position).getHas_audio() == 1) {
			viewHolder.mImageViewRead.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mImageViewRead.setVisibility(View.GONE);
		}
		viewHolder.mTextView_newspapaer_name.setText(mItemInfo.getPage_name());
		// The count is followed by the word for comments, so a count of 5 shows as "5评论"; likes
		// work the same way with "赞".
		viewHolder.mTextView_comment.setText(new StringBuilder().append(
				mItemInfo.getComment_count()).append(COMMENT).toString());
		viewHolder.mTextView_support.setText(new StringBuilder().append(
				mItemInfo.getArt_support_count()).append(SUPPORT).toString());
		viewHolder.mTextView_time.setText(mItemInfo.getPub_date());

		// The readable colour needs a login plus either history mode or permission at index
		// show_num + position. For example, show_num 10 at position 3 checks index 13; otherwise
		// the title turns grey.
		if (PersonUtil.isLogin()
				&& (isHistory || NewPermissionUtils
						.hasCurrentSelfResourceReadPermission(show_num
								+ position))) {// 有权限
			viewHolder.mTextView_title.setTextColor(context.getResources()
					.getColorStateList(R.drawable.selector_chapter_name_textcolor));
		} else {
			viewHolder.mTextView_title.setTextColor(context.getResources()
					.getColor(R.color.rgb949494));
		}
	}

	private View findViewById(View convertView, int resId) {
		return convertView.findViewById(resId);
	}

	// 增加列表
	public void add(List<NewspaperNewestListInfo> articleList) {
		// Appends and resets show_num to -1.
		add(articleList, -1);
	}

	// 增加列表 增加参数：是否在添加列表之前清除已经存在的列表
	public void add(List<NewspaperNewestListInfo> articleList,
			boolean clear) {
		// With clear true the held list is emptied before appending; with false this behaves like
		// add(list).
		if (clear) {
			mList.clear();
		}
		add(articleList, -1);
	}

	/**
	 * Appends into the held list, replaces show_num for all rows and then redraws.
	 */
	public void add(List<NewspaperNewestListInfo> articleList,
			int show_num) {
		mList.addAll(articleList);
		this.show_num = show_num;
		notifyDataSetChanged();
	}

	// 设置数据
	public void setData(List<NewspaperNewestListInfo> articleList) {
		setData(articleList, -1);
		notifyDataSetChanged();
	}
	
	// 设置数据
	public void setData(List<NewspaperNewestListInfo> articleList,
			int show_num) {
		// Swaps in the caller's list object; the previous list is no longer read or changed.
		mList = articleList;
		this.show_num = show_num;
		notifyDataSetChanged();
	}

	// 获得数据
	public ArrayList<NewspaperNewestListInfo> getData() {
		return (ArrayList<NewspaperNewestListInfo>) mList;
	}

	// 清空列表
	public void clean() {
		// Does not redraw; the caller must call notifyDataSetChanged for the list view to reflect
		// it.
		mList.clear();
	}

	@Override
	public void update(int articleId, boolean isSupport, int commentCount) {

		// Linear search by magazine article id; only the first matching item is changed, because
		// of the breaks.
		for (int i = 0; i < mList.size(); i++) {
			NewspaperNewestListInfo item = mList.get(i);

			if (articleId == item
					.getMagazine_article_id()) {
				if (isSupport) {
					item.setArt_support_count(
							item.getArt_support_count() + 1);
				}
				// The comment count is coded: -1 leaves it unchanged, -2 adds one, and any other
				// value replaces it. For example, 7 becomes 8 with -2 and 12 with 12.
				if (commentCount == -1) {
					notifyDataSetChanged();
					break;
				}
				if (commentCount == -2) {
					item.setComment_count(
							item.getComment_count() + 1);
				} else {
					item.setComment_count(commentCount);
				}
				notifyDataSetChanged();
				break;
			}
		}
	}
}
