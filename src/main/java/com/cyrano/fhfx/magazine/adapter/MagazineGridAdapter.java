/*
 * Fills grid cells with a magazine's latest image, latest volume text and name. A null list given
 * at construction becomes an empty one. The list grows through addData or is replaced through
 * setData. An optional number limits how many cells are shown.
 */
package com.cyrano.fhfx.magazine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrano.fhfx.magazine.info.MagazineListInfo;
import com.cyrano.fhfx.utils.MyImageLoader;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;

public class MagazineGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<MagazineListInfo> list;
	/**
	 * -1 shows the whole list. A value no larger than the list size limits it.
	 */
	private int number = -1;

	/**
	 * Leaves number at -1, so every magazine is shown.
	 */
	public MagazineGridAdapter(Context context, ArrayList<MagazineListInfo> list) {
		this.context = context;
		this.list = getBean(list);
		inflater = LayoutInflater.from(context);
	}

	public MagazineGridAdapter(Context context, ArrayList<MagazineListInfo> list, int number) {
		this.context = context;
		this.list = getBean(list);
		this.number = number;
		inflater = LayoutInflater.from(context);
	}

	private ArrayList<MagazineListInfo> getBean(ArrayList<MagazineListInfo> list) {
		if (list == null) {
			return new ArrayList<MagazineListInfo>();
		}
		return list;
	}

	@Override
	public int getCount() {
		// Example: number 3 with 8 magazines gives 3 cells, while number 10 with 8 magazines gives
		// all 8.
		return (number != -1 && number <= list.size()) ? number : list.size();
	}

	@Override
	public MagazineListInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// With no parent passed, the XML root's layout params are not applied to the cell.
			convertView = inflater.inflate(R.layout.item_grid_magazine, null);
			holder.img_magazine = (ImageView) convertView.findViewById(R.id.img_magazine);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			// The holder kept in the tag spares recycled cells the three lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MagazineListInfo entity = list.get(position);
		holder.tv_date.setText(entity.getLastest_volume());
		holder.tv_name.setText(entity.getMagazine_name());
		// The image URL goes to MyImageLoader along with this cell's ImageView and the context.
		MyImageLoader.loadBitmap(entity.getLastest_image(), holder.img_magazine, context);

		return convertView;
	}

	/**
	 * Appends to the current list in place and refreshes the grid.
	 */
	public void addData(ArrayList<MagazineListInfo> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * The caller's list becomes the backing list itself, so later changes to it show after the
	 * next notify.
	 */
	public void setData(ArrayList<MagazineListInfo> list){
		this.list = list;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		ImageView img_magazine;
		TextView tv_name, tv_date;
	}

}
