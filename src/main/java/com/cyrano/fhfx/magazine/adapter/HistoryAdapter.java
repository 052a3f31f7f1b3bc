package com.cyrano.fhfx.magazine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrano.fhfx.magazine.activity.MagazineDirectoryActivity;
import com.cyrano.fhfx.magazine.info.Columndetail;
import com.cyrano.fhfx.magazine.info.HistoryItemList;
import com.cyrano.fhfx.view.GridViewInScrollView;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;

/**
 * Each row is one year of past issues with a nested grid; whether it is expanded lives in the
 * item's isOpen flag, so it survives view recycling.
 */
public class HistoryAdapter extends BaseAdapter {

	private ArrayList<HistoryItemList> historyItemList;
	private LayoutInflater inflater;
	private ArrayList<Columndetail> columndetails;
	Columndetail columndetail = null;
	private Context context;

	public HistoryAdapter(Context context, ArrayList<HistoryItemList> historyItemList) {
		inflater = LayoutInflater.from(context);
		this.historyItemList = historyItemList;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return historyItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return historyItemList.get(position);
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
			convertView = inflater.inflate(
					R.layout.item_magazinehistory_list, null);
			holder.tv_selector = (TextView) convertView.findViewById(R.id.tv_selector);
			holder.gv_maga = (GridViewInScrollView)convertView.findViewById(R.id.gv_maga);
			holder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
			
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		final HistoryItemList historyYear = historyItemList.get(position);
		final GridViewInScrollView gv = holder.gv_maga;
		final TextView selector = holder.tv_selector;
		// The listener is set again on every bind so it captures the current row's item and views,
		// not those of a recycled row.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(historyYear.getIsOpen() == 1){
					historyYear.setIsOpen(0);
					gv.setVisibility(View.GONE);
					selector.setBackgroundResource(R.drawable.to_down);
				}else{
					historyYear.setIsOpen(1);
					gv.setVisibility(View.VISIBLE);
					selector.setBackgroundResource(R.drawable.to_up);
				}
			}
		});
		
		
		// Visibility is restored from the model because a recycled view may still show another
		// year's state.
		if(historyYear.getIsOpen() == 1){
			holder.gv_maga.setVisibility(View.VISIBLE);
			holder.tv_selector.setBackgroundResource(R.drawable.to_up);
		}else{
			holder.gv_maga.setVisibility(View.GONE);
			holder.tv_selector.setBackgroundResource(R.drawable.to_down);
		}
		

		holder.tv_year.setText(historyYear.getItem_year());
		
		// A fresh nested adapter is made on every bind, so scrolling rebuilds each year's grid.
		MagazineAdapter adapter = new MagazineAdapter(context,-1);
		adapter.add(historyYear.getItemdetail());
		holder.gv_maga.setAdapter(adapter);
		
		holder.gv_maga.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Each tap builds a new list of the tapped year's issues.
				columndetails = new ArrayList<Columndetail>();
				for(int i =0; i< historyYear.getItemdetail().size(); i++){
					columndetail = new Columndetail();
					// In the Columndetail copy the item id becomes Lastest_id and the
					// magazine id becomes Item_id, matching the extras sent below.
					columndetail.setLastest_id(historyYear.getItemdetail().get(i).getItem_id());
					columndetail.setItem_id(historyYear.getItemdetail().get(i).getMagazine_id());
					columndetail.setLastest_volume(historyYear.getItemdetail().get(i).getVolume());
					columndetail.setLastest_image(historyYear.getItemdetail().get(i).getCover_image());
					columndetail.setItem_name(historyYear.getItemdetail().get(i).getItem_name());
					columndetails.add(i, columndetail);
				}
				
				Intent intent = new Intent(context,
						MagazineDirectoryActivity.class);
				intent.putExtra("columndetails", HistoryAdapter.this.columndetails);
				intent.putExtra("name", "往期推荐");
				intent.putExtra("Lastest_image", historyYear.getItemdetail().get(position).getCover_image());
				intent.putExtra("Item_name", historyYear.getItemdetail().get(position).getItem_name());
				intent.putExtra("Lastest_id", historyYear.getItemdetail().get(position).getItem_id());
				intent.putExtra("Item_id", historyYear.getItemdetail().get(position).getMagazine_id());
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		TextView tv_selector;
		GridViewInScrollView gv_maga;
		TextView tv_year;
		
		
		
	}
	
	
}
