/*
 * Fills a magazine grid whose cells each show an image, a volume text and a name, taken from one
 * of two lists chosen by the constructor used. The which field fixes that source for the adapter's
 * whole life. getCount, getItem and getView all branch on it, so each list must be filled through
 * its own mutators: addData and setData for the column list, add for the item list. An optional
 * showNumber limits how many cells are shown when it is not -1.
 */
package com.cyrano.fhfx.magazine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrano.fhfx.magazine.info.Columndetail;
import com.cyrano.fhfx.magazine.info.Itemdetail;
import com.cyrano.fhfx.utils.MyImageLoader;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;

/**
 * Grid adapter over one of two sources chosen at construction: which 1 reads infos (column
 * details), which 2 reads itemdetails (item details).
 */
public class MagazineAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private int which;// 1 使用 infos，2 使用 itemdetails
	private ArrayList<Columndetail> infos;
	private ArrayList<Itemdetail> itemdetails;
	/**
	 * -1 means no limit. Any other value limits getCount only when it does not exceed the list
	 * size.
	 */
	private int showNumber = -1;

	/**
	 * Item-detail mode starts with an empty itemdetails list and leaves infos unassigned, so this
	 * mode is filled through add().
	 */
	public MagazineAdapter(Context context, int showNumber) {
		this.context = context;
		this.showNumber = showNumber;
		this.itemdetails = new ArrayList<Itemdetail>();
		inflater = LayoutInflater.from(context);
		which = 2;
	}

	/**
	 * Column-detail mode: getBean turns a null list into an empty one, so addData can append right
	 * away.
	 */
	public MagazineAdapter(Context context, ArrayList<Columndetail> infos, int showNumber) {
		super();
		this.context = context;
		this.infos = getBean(infos);
		inflater = LayoutInflater.from(context);
		this.showNumber = showNumber;
		which = 1;
	}

	@Override
	public int getCount() {
		if (which == 1) {
			// Example: showNumber 6 with 10 columns gives 6. With only 4 columns the limit exceeds
			// the size and 4 is returned, so no position runs past the list.
			return (showNumber != -1 && showNumber <= infos.size()) ? showNumber : infos.size();
		} else {
			return (showNumber != -1 && showNumber <= itemdetails.size()) ? showNumber : itemdetails.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return which == 1 ? infos.get(position) : itemdetails.get(position);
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
			// Keeping the holder in the tag lets recycled cells skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (which == 1) {
			Columndetail info = infos.get(position);
			holder.tv_date.setText(info.getLastest_volume());
			holder.tv_name.setText(info.getItem_name());
			MyImageLoader.loadBitmap(info.getLastest_image(), holder.img_magazine, context);
		} else {
			Itemdetail entity = itemdetails.get(position);
			holder.tv_date.setText(entity.getVolume());
			holder.tv_name.setText(entity.getItem_name());
			MyImageLoader.loadBitmap(entity.getCover_image(), holder.img_magazine, context);
		}

		return convertView;
	}

	/**
	 * Appends to the current column list and refreshes the grid.
	 */
	public void addData(ArrayList<Columndetail> infos) {
		this.infos.addAll(infos);
		notifyDataSetChanged();
	}

	/**
	 * Turns a null list into an empty one, so the size checks in getCount always have a list to
	 * read.
	 */
	public ArrayList<Columndetail> getBean(ArrayList<Columndetail> infos) {
		if (infos == null) {
			return new ArrayList<Columndetail>();
		}
		return infos;
	}

	public void add(ArrayList<Itemdetail> datas) {
		this.itemdetails.addAll(datas);
		notifyDataSetChanged();
	}

	/**
	 * The caller's list becomes the backing list itself, so later changes to it show after the
	 * next notify.
	 */
	public void setData(ArrayList<Columndetail> data) {
		this.infos = data;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		ImageView img_magazine;
		TextView tv_name, tv_date;
	}
}
