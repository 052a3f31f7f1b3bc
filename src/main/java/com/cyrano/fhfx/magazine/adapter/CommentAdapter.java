/*
 * Binds comments to list rows, each showing avatar, nickname, text and like count through a
 * ViewHolder kept in the row's tag. The list is either a new empty one or the one passed in.
 * addAll appends and sets a display cap, while set swaps the list and keeps the cap. getCount
 * shows no more rows than the cap while the cap is not -1.
 */
package com.cyrano.fhfx.magazine.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrano.fhfx.magazine.info.CommentInfo;
import com.cyrano.fhfx.utils.MyImageLoader;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论适配器
 */
public class CommentAdapter extends BaseAdapter {
	private List<CommentInfo> mList;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * -1 means no cap; only addAll changes it.
	 */
	private int show_num = -1;

	public CommentAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		mList = new ArrayList<CommentInfo>();
	}

	public CommentAdapter(Context context, List<CommentInfo> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// The caller's list is kept, not copied, so a later addAll grows that same list.
		this.mList = list;
	}

	/**
	 * 改变ListView的显示个数
	 */
	@Override
	public int getCount() {
		// With 25 comments, a cap of 3 gives 3 rows and a cap of 30 gives all 25.
		if (show_num != -1 && show_num < mList.size()) {
			return show_num;
		} else {
			return mList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_comment_read, parent,
					false);
			holder = new ViewHolder();
			holder.img_avatar = (ImageView) convertView
					.findViewById(R.id.img_avatar_comment);// 头像
			holder.txt_nickname = (TextView) convertView
					.findViewById(R.id.txt_nickname_comment);// 昵称
			holder.txt_comment = (TextView) convertView
					.findViewById(R.id.txt_comment_);// 评论
			holder.txt_support = (TextView) convertView
					.findViewById(R.id.txt_support_comment);// 赞
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs for new and recycled rows alike, so a recycled row's old texts and image are
		// replaced.
		setupData(holder, position);
		return convertView;
	}

	private void setupData(ViewHolder holder, int position) {
		CommentInfo commentInfo = mList.get(position);
		Log.e("评论", "info = " + commentInfo.toString());
		MyImageLoader
				.loadBitmap(commentInfo.getHeadpic(), holder.img_avatar, context);
		holder.txt_nickname.setText(commentInfo.getNick_name());
		holder.txt_comment.setText(commentInfo.getContent());
		// Concatenating with "" hands setText text, whatever type points has, so a number is never
		// taken as a resource id.
		holder.txt_support.setText(commentInfo.getPoints() + "");
	}

	class ViewHolder {
		ImageView img_avatar;
		TextView txt_nickname;
		TextView txt_comment;
		TextView txt_support;
	}

	public void addAll(List<CommentInfo> list, int show_num) {
		mList.addAll(list);
		this.show_num = show_num;
		notifyDataSetChanged();
	}

	public void set(List<CommentInfo> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

}
