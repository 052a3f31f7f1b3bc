/*
 * Shows audio items in an adapter view, one inflated row per item with its cover, name, the
 * img_recomment image and a check box. set, addAll and add change the data and refresh the view,
 * and setMode and setPicked change the flags that bind reads for every row.
 */
package com.cyrano.fhfx.bookshelf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrano.fhfx.listen.info.ListenItemInfo;
import com.cyrano.fhfx.utils.MyImageLoader;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.List;

public class ListenDownloadAdapter extends BaseAdapter {
	
	private List<ListenItemInfo> mList ;
	private Context mContext ;
	/**
	 * When true, every bound row shows its check box; when false the box is GONE and takes no
	 * space.
	 */
	private boolean isInMultiChoiceMode;
	/**
	 * One flag for all rows: when true, each row shows its img_recomment image.
	 */
	private boolean picked;
	

	public ListenDownloadAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<ListenItemInfo>();
		isInMultiChoiceMode = false;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ListenItemInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setMode(boolean isInMultiChoiceMode){
		this.isInMultiChoiceMode = isInMultiChoiceMode;
		notifyDataSetChanged();
	}
	
	public void setPicked(boolean picked){
		// Stores the flag without refreshing, so rows show the change only the next time they are
		// bound.
		this.picked = picked;
	}
	
	public boolean isPicked(){
		return this.picked;
	}
	
	public void set(List<ListenItemInfo> list){
		// Keeps the caller's list object, so addAll, add and remove then change that same list; a
		// null list makes getCount throw.
		mList = list;
		notifyDataSetChanged();
	}
	
	public void addAll(List<ListenItemInfo> list){
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	public void add(ListenItemInfo item){
		mList.add(item);
		notifyDataSetChanged();
	}
	
	public void remove(int position){
		// Does not refresh; the caller must call notifyDataSetChanged before the view reads the
		// shorter list.
		mList.remove(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row view stores its holder as the tag and a recycled one reads it back, so
		// findViewById runs once per row view.
		if(convertView == null ){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_listen_download, parent, false);
			holder = new ViewHolder();
			holder.img_conver = (ImageView) convertView.findViewById(R.id.img_conver);
			holder.img_recomment= (ImageView) convertView.findViewById(R.id.img_recomment);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		bind(holder, position);
		return convertView;
	}
	
	private void bind(ViewHolder holder ,int position){
		ListenItemInfo item = mList.get(position);
		MyImageLoader.loadBitmap(item.getCover_image(), holder.img_conver, mContext, R.drawable.magazine_conver_default);
		holder.txt_name.setText(item.getItem_name());
		holder.img_recomment.setVisibility(picked ? View.VISIBLE : View.GONE);
		holder.checkBox.setVisibility(isInMultiChoiceMode? View.VISIBLE : View.GONE);
	}
	
	class ViewHolder{
		ImageView img_conver;
		ImageView img_recomment;
		TextView txt_name;
		CheckBox checkBox;
	}

}
