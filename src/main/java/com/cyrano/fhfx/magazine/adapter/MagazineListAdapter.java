/*
 * Holds a list of Appadlist entries for a row layout with magazine name, date, introduction, an
 * attention control and a cover image. getCount and getItem read straight from the list. getView
 * inflates a row and caches its views in a ViewHolder stored in the tag, but sets no text or image
 * on them.
 */
package com.cyrano.fhfx.magazine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrano.fhfx.magazine.info.Appadlist;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;

public class MagazineListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<Appadlist> adList;

	public MagazineListAdapter(Context context, ArrayList<Appadlist> adList) {
		this.context = context;
		// Null is replaced by an empty list, so getCount returns 0 for it.
		this.adList = getBean(adList);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return adList.size();
	}

	@Override
	public Object getItem(int position) {
		return adList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder viewHolder = new ViewHolder();
			// Passing parent with false keeps the XML layout params without attaching the row.
			convertView = inflater.inflate(R.layout.item_magazine, parent, false);
			viewHolder.txt_magazine_name = (TextView) convertView.findViewById(R.id.txt_magazine_name);
			viewHolder.txt_magazine_date = (TextView) convertView.findViewById(R.id.txt_magazine_date);
			viewHolder.txt_magazine_intraduction = (TextView) convertView.findViewById(R.id.txt_magazine_intraduction);
			// The attention control is held as a TextView. Its click listener has an empty body,
			// so taps on it do nothing.
			viewHolder.img_attention = (TextView) convertView.findViewById(R.id.img_attention);
			viewHolder.img_attention.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			viewHolder.img_conver = (ImageView) convertView.findViewById(R.id.img_conver);
			// The holder goes in the tag so a recycled row can reuse its looked-up views.
			convertView.setTag(viewHolder);
		} else {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		}
		return null;
	}

	/**
	 * Turns a null list into an empty one. The constructor uses it so the list field is never
	 * null.
	 */
	public ArrayList<Appadlist> getBean(ArrayList<Appadlist> list) {
		if (list == null) {
			return new ArrayList<Appadlist>();
		}
		return list;
	}

	class ViewHolder {
		TextView txt_magazine_name;
		TextView txt_magazine_date;
		TextView txt_magazine_intraduction;
		TextView img_attention;
		ImageView img_conver;
	}
}
