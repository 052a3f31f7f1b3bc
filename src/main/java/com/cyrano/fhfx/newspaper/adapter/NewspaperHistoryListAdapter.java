/*
 * Backs a list of past newspaper issues, one row per NewspaperHistoryListInfo, showing its
 * publication date and volume. The single-argument constructor starts with an empty list. The
 * two-argument one keeps the caller's list reference, so later changes to that list show after
 * notifyDataSetChanged. getView recycles rows through a ViewHolder kept in the view tag.
 */
package com.cyrano.fhfx.newspaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrano.fhfx.newspaper.bean.NewspaperHistoryListInfo;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;

/**   
 * @Description: 往期报纸列表适配器
 */

public class NewspaperHistoryListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NewspaperHistoryListInfo> newspaperHistoryListInfos;
	public NewspaperHistoryListAdapter(Context context) {
		this(context,new ArrayList<NewspaperHistoryListInfo>());
	}
    public NewspaperHistoryListAdapter(Context context, ArrayList<NewspaperHistoryListInfo> newspaperHistoryListInfos) {
    	this.context = context;
    	// No null check is made here, so the list must be non-null before getCount is first
    	// called.
    	this.newspaperHistoryListInfos = newspaperHistoryListInfos;
    }
    @Override
    public int getCount() {
    	return newspaperHistoryListInfos.size();
    }

    @Override
    public NewspaperHistoryListInfo getItem(int position) {
    	// Returns the typed item, narrowing BaseAdapter's Object return so callers need no cast.
    	return newspaperHistoryListInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder mHolder;
        if (convertView == null) {
        	convertView = LayoutInflater.from(context).inflate(R.layout.adapter_newspaper_history_list, parent, false);
        	mHolder = new ViewHolder();
        	mHolder.newspaper_history_list_time = (TextView) convertView.findViewById(R.id.newspaper_history_list_time);
        	mHolder.newspaper_history_list_schedule = (TextView) convertView.findViewById(R.id.newspaper_history_list_schedule);
            // The tag carries the two looked-up text views, so a recycled row only needs its text
            // reset.
            convertView.setTag(mHolder);
        } else {
            	mHolder = (ViewHolder) convertView.getTag();
        }
        
        mHolder.newspaper_history_list_time.setText(newspaperHistoryListInfos.get(position).getPub_date());
        mHolder.newspaper_history_list_schedule.setText(newspaperHistoryListInfos.get(position).getVolume());
        return convertView;
    }
    
    class ViewHolder{
        TextView newspaper_history_list_time;
        TextView newspaper_history_list_schedule;
    }
}
