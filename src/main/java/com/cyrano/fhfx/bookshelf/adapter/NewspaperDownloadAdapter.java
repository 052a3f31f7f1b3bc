/*
 * Shows newspaper items in the same cell layout that the magazine cells use, binding cover, name,
 * volume text, the img_recomment image and a check box. set, addAll and add refresh the view after
 * each change, and setMode and setPicked set flags that bind applies to every cell.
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

import com.cyrano.fhfx.newspaper.bean.SpaceInformationInfo;
import com.cyrano.fhfx.utils.MyImageLoader;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.List;

public class NewspaperDownloadAdapter extends BaseAdapter {
	
	private List<SpaceInformationInfo> mList ;
	private Context mContext ;
	/**
	 * When true, every bound cell shows its check box; when false the box is GONE.
	 */
	private boolean isInMultiChoiceMode;
	/**
	 * One flag for all cells: true shows the img_recomment image on each.
	 */
	private boolean picked ;
	
	public NewspaperDownloadAdapter(Context context ) {
		mContext = context;
		mList = new ArrayList<SpaceInformationInfo>();
		isInMultiChoiceMode = false;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public SpaceInformationInfo getItem(int position) {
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
		// Stores the flag without refreshing; cells show it the next time they are bound.
		this.picked = picked;
	}
	
	public boolean isPicked(){
		return picked;
	}
	
	public void set(List<SpaceInformationInfo> list){
		// Keeps the caller's list object, so later add, clear and remove calls act on that same
		// list; a null list makes getCount throw.
		mList = list;
		notifyDataSetChanged();
	}
	
	public void addAll(List<SpaceInformationInfo> list){
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	public void add(SpaceInformationInfo item){
		mList.add(item);
		notifyDataSetChanged();
	}
	
	public void set(SpaceInformationInfo spaceInformationInfo){
		// Empties the current list in place, which after set(List) is the caller's own list, and
		// leaves exactly one item. For example, three items become one.
		mList.clear();
		mList.add(spaceInformationInfo);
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
			// FIT_XY stretches the cover to fill the cell; it is set once at inflation and kept
			// when cells are recycled.
			holder.img_conver.setScaleType(ScaleType.FIT_XY);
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
		SpaceInformationInfo info = mList.get(position);
		MyImageLoader.loadBitmap(info.getCover_img(), holder.img_conver, mContext, R.drawable.magazine_conver_default);
		holder.txt_name.setText(info.getItem_name());
		holder.txt_date.setText(info.getVolume());
		holder.img_recomment.setVisibility( picked ? View.VISIBLE : View.GONE);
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
