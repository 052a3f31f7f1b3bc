/*
 * Feeds a list view of collected articles using four row layouts. getItemViewType picks a layout
 * for each article, getView inflates it once and keeps its widgets in a ViewHolder stored as the
 * view's tag, and bindDataByType fills the images, audio icon and text for that same type. All
 * methods share mList: set replaces it, addAll and remove change it, and the two update methods
 * patch support and comment counts or drop canceled articles, then refresh the view.
 */
package com.cyrano.fhfx.person.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrano.fhfx.commen.INotifyAdapter;
import com.cyrano.fhfx.person.info.CollectedArticleInfo;
import com.cyrano.fhfx.utils.MyImageLoader;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 收藏
 */
public class CollectionAdapter extends BaseAdapter implements INotifyAdapter {

	private Context mContext;
	/**
	 * getItemViewType must return a value from 0 to 3, so any style_type_id outside that range
	 * leaves getConvertViewByType with no layout.
	 */
	private final static int TYPE_COUNT = 4;

	private List<CollectedArticleInfo> mList;

	public CollectionAdapter(Context context) {
		super();
		this.mContext = context;
		mList = new ArrayList<CollectedArticleInfo>();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public CollectedArticleInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public int getItemViewType(int position) {
        // BaseAdapter's default of 0 stays the result for positions past the end of mList. For
        // example, app_display_image 1 with style 2 gives 0 (big image), and app_display_image 0
        // with style 3 gives 3.
        int type = super.getItemViewType(position);
        if (mList != null && position < mList.size()) {
            CollectedArticleInfo info = mList.get(position);
            if(info.getApp_display_image()==1){
                type = 0;
            }else{
                type = info.getStyle_type_id();
            }
        }
        return type;
    }

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	class ViewHolder {
		TextView txt_title;
		TextView txt_resource;
		TextView txt_introduction;
		TextView txt_date;

		ImageView img_1, img_2, img_3, img_read;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later addAll, remove and update calls change
	 * that same list.
	 */
	public void set(List<CollectedArticleInfo> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public void addAll(List<CollectedArticleInfo> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public List<CollectedArticleInfo> getItems() {
		return mList;
	}

	public void remove(int index) {
		mList.remove(index);
		notifyDataSetChanged();
	}

	/**
	 * Unlike the other mutators, this does not refresh the view, so the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void clear() {
		mList.clear();
	}

	/**
	 * convertview 复用方式 分为两步 1. 判断getView参数中的converview是否为null，如果null则根据position
	 * 获得类型type从而inflate生成converview
	 * 2.绑定数据，获取converview中相应的控件(holder),设置相关属性 3.给converview设置
	 * setTag(Object),然后该converview会被复用其他位置的视图
	 * 
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// 构造view
			holder = new ViewHolder();
			convertView = getConvertViewByType(getItemViewType(position), parent);
			initViewHolderByType(getItemViewType(position), holder, convertView);
			convertView.setTag(holder);
		} else {
			// The list view reuses views per item type, so this tag holds a holder built for the
			// same layout.
			holder = (ViewHolder) convertView.getTag();
		}
		bindData(holder, position);
		return convertView;
	}

	// 类型：0 大图，1 纯文字，2 单图，3 三图
	private void initViewHolderByType(int type, ViewHolder holder, View view) {
		// Case 3 falls through to case 2 so three-image rows also get img_1. Type 1 looks up no
		// images, type 3 gets no txt_date, and type 0 gets no txt_introduction, so those holder
		// fields stay null.
		switch (type) {
		case 3:
			holder.img_3 = (ImageView) view.findViewById(R.id.img_3);
			holder.img_2 = (ImageView) view.findViewById(R.id.img_2);
		case 0:
		case 2:
			holder.img_1 = (ImageView) view.findViewById(R.id.img_1);
			break;
		default:
			;
		}
		holder.img_read = (ImageView) view.findViewById(R.id.read_cannot_img);
		holder.txt_title = (TextView) view.findViewById(R.id.txt_title);
		holder.txt_resource = (TextView) view.findViewById(R.id.txt_resource);
		if (type != 3) {
			holder.txt_date = (TextView) view.findViewById(R.id.txt_date);
		}
		if (type != 0) {
			holder.txt_introduction = (TextView) view
					.findViewById(R.id.txt_intraduction);
		}
	}

	private View getConvertViewByType(int type, ViewGroup parent) {
		View view = null;
		switch (type) {

		case 0:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_article_big_image, parent, false);
			break;
		case 2:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_article_single_image, parent, false);
			break;
		case 3:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_article_three_image, parent, false);
			break;
		case 1:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_article_just_text, parent, false);
			break;
		default:
			;
		}
		return view;
	}

	private void bindData(ViewHolder holder, int position) {
		CollectedArticleInfo info = mList.get(position);
		bindDataByType(getItemViewType(position), holder, info);

	}

	private void bindDataByType(int type, ViewHolder holder,
			CollectedArticleInfo info) {
		// Case 3 loads the third and second images and then falls through to load the first. A
		// type-3 article therefore needs at least three entries in article_image_list, and a
		// type-2 article needs at least one.
		switch (type) {
		case 1:
			break;
		case 0:
			MyImageLoader.loadBitmap(info.getApp_display_image_path(),
					holder.img_1, mContext, R.drawable.article_image_default);
			break;
		case 3:
			MyImageLoader.loadBitmap(
					info.getArticle_image_list()[2].getArticle_image_path(),
					holder.img_3, mContext, R.drawable.article_image_default);
			MyImageLoader.loadBitmap(
					info.getArticle_image_list()[1].getArticle_image_path(),
					holder.img_2, mContext, R.drawable.article_image_default);
		case 2:
			MyImageLoader.loadBitmap(
					info.getArticle_image_list()[0].getArticle_image_path(),
					holder.img_1, mContext, R.drawable.article_image_default);
			break;
		default:
			;
		}

		// The audio icon shows only when has_audio is exactly "1"; null or any other value hides
		// it, which also resets a reused row.
		if (info.getHas_audio() != null) {
			if (info.getHas_audio().equals("1")) {
				holder.img_read.setVisibility(View.VISIBLE);
			} else {
				holder.img_read.setVisibility(View.GONE);
			}
		} else {
			holder.img_read.setVisibility(View.GONE);
		}

		holder.txt_title.setText(Html.fromHtml(info.getTitle()));
		setResourceTextByCategoryId();

		if (type != 3) {
			holder.txt_date.setText(info.getItem_volume());
			holder.txt_resource.setText(info.getItem_name());
		}
		if (type != 0) {
			// Full-width spaces and no-break spaces are stripped, and the result trimmed, before
			// the HTML is parsed.
			if (info.getIntroduction() != null) {
				holder.txt_introduction.setText(Html.fromHtml(info
						.getIntroduction().replaceAll("　", "")
						.replaceAll("\u00A0", "").trim()));
			}
		}
	}

	private void setResourceTextByCategoryId() {
	}

	public void update(ArrayList<Integer> supportedIds,
			ArrayList<Integer> canceledIds, HashMap<Integer, Integer> commentIds) {
		// Walks backwards so that removing index i shifts only items already visited. A match in
		// supportedIds raises the string count by one ("5" becomes "6"), a match in canceledIds
		// drops the article, and a matching key in commentIds replaces its comment count.
		for (int i = mList.size() - 1; i >= 0; i--) {
			CollectedArticleInfo article = mList.get(i);
			if (supportedIds != null && supportedIds.size() > 0) {
				for (int j = 0; j < supportedIds.size(); j++) {
					if (supportedIds.get(j).intValue() == article
							.getArticle_id()) {
						article.setArt_support_count(Integer.valueOf(article
								.getArt_support_count()) + 1 + "");
						break;
					}
				}
			}
			if (canceledIds != null && canceledIds.size() > 0) {
				for (int j = canceledIds.size() - 1; j >= 0; j--) {
					if (canceledIds.get(j).intValue() == article
							.getArticle_id()) {
						mList.remove(i);
						break;
					}
				}
			}
			// 同步评论数
			if (commentIds != null && !commentIds.isEmpty()) {
				Set<Map.Entry<Integer, Integer>> set = commentIds.entrySet();
				Iterator<Map.Entry<Integer, Integer>> iterator = set.iterator();
				while (iterator.hasNext()) {
					Map.Entry<Integer, Integer> entry = iterator.next();
					if (entry.getKey().intValue() == article.getArticle_id()) {
						article.setComments(""+ entry.getValue());
						break;
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public void update(int articleId, boolean isSupport, int comment_count) {
		for (int i = 0; i < mList.size(); i++) {
			CollectedArticleInfo aInfo = mList.get(i);
			if (articleId == Integer.valueOf(aInfo.getArticle_id())) {
				if (isSupport) {
					String supportCount = aInfo.getArt_support_count();
					aInfo.setArt_support_count("" + (Integer.valueOf(supportCount) + 1));
				}
				if(comment_count == -1){
					notifyDataSetChanged();
				}else{
					if(comment_count == -2){
						String comment_counts = aInfo.getComments();
						aInfo.setComments("" + (Integer.valueOf(comment_counts) + 1));
					}else{
						aInfo.setComments("" +comment_count);
					}
					notifyDataSetChanged();
				}
				break;
			}
		}
	}
}
