/*
 * List adapter for pushed messages. It keeps an in-memory list, refreshes the view after each
 * change, and recycles rows through a tagged ViewHolder. The unread dot is shown or hidden from
 * each item's read flag.
 */
package com.cyrano.fhfx.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrano.fhfx.person.info.NotificationInfo;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心，未读消息显示红点
 */
public class NotificationAdapter extends BaseAdapter {

	private Context mContext;
	private List<NotificationInfo> mList;

	public NotificationAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<NotificationInfo>();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public NotificationInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Adopts the caller's list object rather than copying it; it must not be null.
	 */
	public void set(List<NotificationInfo> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public void addAll(List<NotificationInfo> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * An out-of-range index throws before any refresh happens.
	 */
	public void remove(int index) {
		mList.remove(index);
		notifyDataSetChanged();
	}

	class ViewHolder {
		View img_unread;
		TextView txt_name, txt_content, txt_time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflated without attaching to the parent; the tagged holder lets recycled rows skip the
		// view lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notification, parent, false);
			holder = new ViewHolder();
			holder.img_unread = convertView.findViewById(R.id.img_unread);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NotificationInfo info = mList.get(position);
		// INVISIBLE rather than GONE keeps the dot's space, so read and unread rows stay aligned.
		holder.img_unread.setVisibility(info.isRead() ? View.INVISIBLE : View.VISIBLE);
		holder.txt_name.setText(info.getMessage_name());
		holder.txt_content.setText(info.getMessage_content());
		holder.txt_time.setText(info.getMessage_time());
		return convertView;
	}
}
