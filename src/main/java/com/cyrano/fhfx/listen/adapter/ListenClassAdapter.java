/*
 * Lists audio classes as rows with a name and an icon, reusing row views through a ViewHolder
 * stored in each view's tag. The icon depends on the row position, not on the class. set swaps in
 * the given list and redraws.
 */
package com.cyrano.fhfx.listen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrano.fhfx.listen.info.ListenClassInfo;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List of audio classes; the icons repeat every eight rows.
 */
public class ListenClassAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ListenClassInfo> mList;
    /**
     * Picked by position modulo the array length; for example, position 9 gives 9 % 8 = 1, the
     * second image.
     */
    private int[] images = {R.drawable.img_class_1, R.drawable.img_class_2, R.drawable.img_class_3,
            R.drawable.img_class_4, R.drawable.img_class_5, R.drawable.img_class_6,
            R.drawable.img_class_7, R.drawable.img_class_8};

    public ListenClassAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mList = new ArrayList<ListenClassInfo>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ListenClassInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is inflated and its children looked up only for new views; recycled views
        // bring their holder in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listen_class, parent, false);
            holder = new ViewHolder();
            holder.img_class = (ImageView) convertView.findViewById(R.id.img_class);
            holder.txt_class_name = (TextView) convertView.findViewById(R.id.txt_class_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both the icon and the name are set on every bind, so a recycled row never keeps the
        // previous row's values.
        holder.img_class.setImageResource(images[position % images.length]);
        holder.txt_class_name.setText(mList.get(position).getClass_name());
        return convertView;
    }

    class ViewHolder {
        ImageView img_class;
        TextView txt_class_name;
    }

    /**
     * Keeps the caller's list object itself, not a copy, so later edits to that list show after
     * the next notifyDataSetChanged.
     */
    public void set(List<ListenClassInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }
}
