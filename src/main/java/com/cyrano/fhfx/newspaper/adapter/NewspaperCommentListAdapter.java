/*
 * Shows a list of article comments, one row per ArticleCommentInfo, with avatar, nickname, time
 * and content. The list starts from whatever the constructor receives, with null replaced by an
 * empty list. addData then grows it and setData swaps it, and each calls notifyDataSetChanged so
 * the attached list view redraws. getView inflates a row layout only when no recycled view is
 * passed, and keeps the looked-up child views in a ViewHolder stored as the view's tag.
 */
package com.cyrano.fhfx.newspaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrano.fhfx.info.ArticleCommentInfo;
import com.cyrano.fhfx.utils.MyImageLoader;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;

public class NewspaperCommentListAdapter extends BaseAdapter {
    private Context context;
	private ArrayList<ArticleCommentInfo> list;

    public NewspaperCommentListAdapter(Context context) {
    	this(context, new ArrayList<ArticleCommentInfo>());
    }
    
    public NewspaperCommentListAdapter(Context context,  ArrayList<ArticleCommentInfo> list) {
        this.context = context;
        // getBean turns a null argument into a new empty list, so getCount can call size without a
        // null check.
        this.list  = getBean(list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when items are inserted or reordered.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_list, parent, false);
			mHolder.comment_header_pic = (ImageView) convertView.findViewById(R.id.comment_header_pic);
			mHolder.txt_comment_nickname= (TextView) convertView.findViewById(R.id.txt_comment_nickname);
			mHolder.txt_comment_time = (TextView) convertView.findViewById(R.id.txt_comment_time);
			mHolder.txt_comment_content = (TextView) convertView.findViewById(R.id.txt_comment_content);
			// Storing the holder as the tag lets recycled rows skip the four findViewById lookups
			// on later calls.
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		ArticleCommentInfo articleCommentInfo = list.get(position);
		// MyImageLoader fetches the head picture into the row's image view, passing the
		// unlogged-in avatar drawable as the default image.
		MyImageLoader.loadBitmap(articleCommentInfo.getHeadpic(), mHolder.comment_header_pic, context, R.drawable.avatar_unlogin);
		mHolder.txt_comment_nickname.setText(articleCommentInfo.getNick_name());
		mHolder.txt_comment_time.setText(articleCommentInfo.getCreate_time());
		mHolder.txt_comment_content.setText(articleCommentInfo.getContent());
		return convertView;
    }

    //添加一个集合 刷新这个集合
	public void addData(ArrayList<ArticleCommentInfo> mList) {
		// Appends to the current list in place; the argument list itself is not kept.
		list.addAll(mList);
		notifyDataSetChanged();
	}
	
	//设置一个集合 刷新这个集合
	public void setData(ArrayList<ArticleCommentInfo> mList) {
		list = mList;
		notifyDataSetChanged();
	}
	
	//传入为null时返回空集合
	public ArrayList<ArticleCommentInfo> getBean(ArrayList<ArticleCommentInfo> mList) {
		if (mList == null) {
			return new ArrayList<ArticleCommentInfo>();
		} else {
			return mList;
		}
		
	}

	class ViewHolder {
        ImageView comment_header_pic;
        TextView txt_comment_nickname;
        TextView txt_comment_time;
        TextView txt_comment_content;
		}
    
}
