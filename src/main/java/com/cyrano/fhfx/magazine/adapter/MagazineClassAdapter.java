/*
 * Shows category names as a single-choice list. Which row is chosen is kept in each ClassInfo's id
 * field, not in the adapter: 1 means selected, 2 means not selected, and 0 means not yet marked.
 * getView assigns the default marks when a row is first drawn. A row click re-marks every item and
 * redraws the list.
 */
package com.cyrano.fhfx.magazine.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrano.fhfx.utils.ClassInfo;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Category list where the selected row is shown red, at first the first row, and the rest in the
 * normal colour.
 */
public class MagazineClassAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ClassInfo> classinfos;

	public MagazineClassAdapter(Context context, List<ClassInfo> classinfos) {
		// Null becomes an empty list, so getCount and addAll have a list to work on.
		this.classinfos = getBean(classinfos);
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return classinfos.size();
	}

	@Override
	public Object getItem(int position) {
		return classinfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// With no parent passed, the XML root's layout params are not applied to the row.
			convertView = inflater.inflate(R.layout.layout_magazineclass, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ClassInfo info = classinfos.get(position);

		// A row not yet marked takes the default: the first row selected (1), the others not (2);
		// after that the mark changes only on a click.
		if (info.getId() == 0 && position == 0) {
			info.setId(1);
		} else if (info.getId() == 0) {
			info.setId(2);
		}

		// Colour follows the mark alone, so a recycled view is recoloured on every bind.
		if (info.getId() == 1) {
			holder.tv_name.setTextColor(Color.RED);					
		} else {
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.rgb080707));
		}

		holder.tv_name.setText(classinfos.get(position).getClass_name());
		
		final TextView name = holder.tv_name;
		// A new listener is set on each bind and captures this row's ClassInfo and TextView, so a
		// recycled view always acts on its current item.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Marking every item unselected first keeps at most one selected.
				// notifyDataSetChanged then recolours the other rows. Example: clicking row 3
				// marks rows 0 to 2 as 2 and row 3 as 1.
				for (ClassInfo other : classinfos) {
					other.setId(2);
				}
				info.setId(1);
				name.setTextColor(Color.RED);
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}

	private List<ClassInfo> getBean(List<ClassInfo> info) {
		if (info == null) {
			return new ArrayList<ClassInfo>();
		}
		return info;
	}

	/**
	 * Added items keep their own ids. Those still 0 get their default mark when first drawn.
	 */
	public void addAll(List<ClassInfo> datas) {
		this.classinfos.addAll(datas);
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tv_name;
	}
}
