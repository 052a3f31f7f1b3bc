/*
 * Shows audio albums as grid cells with a cover image and name, reusing cells through a ViewHolder
 * kept in the view tag. set replaces the list reference and addAll appends to it; both redraw the
 * grid.
 */
package com.cyrano.fhfx.listen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrano.fhfx.listen.info.ListenItemInfo;
import com.cyrano.fhfx.utils.MyImageLoader;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of audio albums: cover and name.
 */
public class ListenItemGridAdapter extends BaseAdapter {
    /**
     * Kept so the image loader gets the adapter's own context.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<ListenItemInfo> mList;

    public ListenItemGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        mList = new ArrayList<ListenItemInfo>();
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The cell is inflated and its children looked up only when no recycled view is given.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listen_grid, parent, false);
            holder = new ViewHolder();
            holder.img_conver = (ImageView) convertView.findViewById(R.id.img_conver);
            holder.txt_listen_name = (TextView) convertView.findViewById(R.id.txt_listen_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ListenItemInfo info = mList.get(position);
        // The load is started on every bind, including recycled cells, so the cover always matches
        // the current position.
        MyImageLoader.loadBitmap(info.getCover_image(), holder.img_conver, context);
        holder.txt_listen_name.setText(info.getItem_name());
        return convertView;
    }

    class ViewHolder {
        ImageView img_conver;
        TextView txt_listen_name;
    }

    /**
     * After set, later addAll calls append into the caller's list object itself.
     */
    public void set(List<ListenItemInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows, in the order given. The target is whatever list set last
     * supplied, or the initial empty ArrayList.
     */
    public void addAll(List<ListenItemInfo> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }
}
