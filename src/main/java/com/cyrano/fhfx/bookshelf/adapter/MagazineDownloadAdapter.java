/*
 * Shows magazine items as downloadable cells, binding each cell's cover, name, volume text, the
 * img_recomment image and a check box. set, addAll and add change the data and refresh the view;
 * setMode and setPicked set flags that bind applies to every cell alike.
 */
package com.cyrano.fhfx.bookshelf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.cyrano.fhfx.magazine.info.MagazineItemInfo;
import com.cyrano.fhfx.utils.MyImageLoader;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.List;

public class MagazineDownloadAdapter extends BaseAdapter {
	
	private List<MagazineItemInfo> mList ;
	private Context mContext ;
	/**
	 * When true, every bound cell shows its check box; when false the box is GONE.
	 */
	private boolean isInMultiChoiceMode;
	/**
	 * One flag for all cells: true shows the img_recomment image on each cell.
	 */
	private boolean picked ;
	
	public MagazineDownloadAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<MagazineItemInfo>();
		isInMultiChoiceMode = false;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MagazineItemInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public long getItemId(int position) {
		// The id is the index, so it follows the position rather than the magazine item.
		return position;
	}
	
	public void setMode(boolean isInMultiChoiceMode){
		this.isInMultiChoiceMode = isInMultiChoiceMode;
		notifyDataSetChanged();
	}
	
	public void setPicked(boolean picked){
		// Stores the flag without refreshing; cells show it the next time they are bound.
		this.picked = picked;
	}
	
	public boolean isPicked(){
		return picked;
	}
	
	public void set(List<MagazineItemInfo> list){
		// Keeps the caller's list object itself, so later addAll, add and remove act on that list;
		// it must not be null.
		mList = list;
		notifyDataSetChanged();
	}
	
	public void addAll(List<MagazineItemInfo> list){
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	public void add(MagazineItemInfo item){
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
		ViewHolder holder ;
		if(convertView == null ){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_magazine_downlaod, parent, false);
			holder = new ViewHolder();
			holder.img_conver = (ImageView) convertView.findViewById(R.id.img_magazine);
			// The scale type is set only when the cell is inflated, and recycled cells keep
			// CENTER_CROP, so bind need not set it again.
			holder.img_conver.setScaleType(ScaleType.CENTER_CROP);
			holder.img_recomment = (ImageView) convertView.findViewById(R.id.img_recomment);
			holder.txt_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.txt_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		bind(holder, position);
		return convertView;
	}
	
	private void bind(ViewHolder holder , int position){
		MagazineItemInfo info = mList.get(position);
		MyImageLoader.loadBitmap(info.getImage(),holder.img_conver, mContext, R.drawable.magazine_conver_default);
		holder.txt_name.setText(info.getItem_name());
		// The date field shows the item's volume string, not a date worked out here.
		holder.txt_date.setText(info.getVolume());
		holder.img_recomment.setVisibility(picked? View.VISIBLE : View.GONE);
		holder.checkBox.setVisibility(isInMultiChoiceMode? View.VISIBLE : View.GONE);
	}
	
	class ViewHolder{
		ImageView img_conver ;
		ImageView img_recomment ;
		TextView txt_name ;
		TextView txt_date ;
		CheckBox checkBox ;
	}

}
