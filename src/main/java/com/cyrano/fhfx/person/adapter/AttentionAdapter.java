/*
 * List adapter for followed periodicals. It keeps an in-memory list, each change method refreshes
 * the attached list view, and getView recycles rows through a ViewHolder stored in the row's tag.
 * An item's id is simply its position.
 */
package com.cyrano.fhfx.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrano.fhfx.person.info.AttentionMagazineInfo;
import com.cyrano.fhfx.utils.MyImageLoader;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注（期刊）
 */
public class AttentionAdapter extends BaseAdapter {

	private Context mContext;
	private List<AttentionMagazineInfo> mList;

	public AttentionAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<AttentionMagazineInfo>();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public AttentionMagazineInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the caller's list object itself, not a copy, so later addAll and remove change that
	 * same list; it must not be null because getCount reads its size.
	 */
	public void set(List<AttentionMagazineInfo> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public void addAll(List<AttentionMagazineInfo> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * index is a list position; an out-of-range index throws IndexOutOfBoundsException before any
	 * refresh.
	 */
	public void remove(int index) {
		mList.remove(index);
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView img_cover;
		TextView txt_name, txt_volume, txt_description;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflated with the parent but not attached, as list rows require; the holder goes into
		// the tag so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_attention, parent, false);
			holder = new ViewHolder();
			holder.img_cover = (ImageView) convertView.findViewById(R.id.img_cover);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_volume = (TextView) convertView.findViewById(R.id.txt_volume);
			holder.txt_description = (TextView) convertView.findViewById(R.id.txt_description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AttentionMagazineInfo info = mList.get(position);
		// Requested on every bind, so a recycled row gets this item's cover and shows the
		// placeholder while it loads.
		MyImageLoader.loadBitmap(info.getCover_image(), holder.img_cover, mContext, R.drawable.article_image_default);
		holder.txt_name.setText(info.getResource_name());
		holder.txt_volume.setText(info.getItem_volume());
		holder.txt_description.setText(info.getDescription());
		return convertView;
	}
}
