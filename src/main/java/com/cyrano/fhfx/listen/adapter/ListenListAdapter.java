/*
 * Backs a ListView of listen items, where each row shows the cover, name, broadcaster, chapter
 * count, total duration and click count, plus a checkbox in choice mode. The row count can be
 * capped through addAll(list, show_num), while getItem and binding still read the full list. The
 * mode is read only when rows bind, so a change needs a later refresh to show.
 */
package com.cyrano.fhfx.listen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrano.fhfx.listen.info.ListenItemInfo;
import com.cyrano.fhfx.utils.MyImageLoader;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.List;

public class ListenListAdapter extends BaseAdapter {
    private Context context;
    private List<ListenItemInfo> mList;
    private LayoutInflater inflater;
    private boolean mode;
    /**
     * -1 shows every item; any value of 0 or more caps the visible row count.
     */
    private int show_num = -1;//默认显示全部

    public ListenListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        mList = new ArrayList<ListenItemInfo>();
    }

    @Override
    public int getCount() {
        // Example: 10 items with show_num 3 give 3 rows; 2 items with show_num 3 give 2; show_num
        // -1 gives all 10.
        return mList.size() >= show_num && show_num >= 0 ? show_num : mList.size();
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
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listen_list_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.img_avatar = (ImageView) convertView.findViewById(R.id.img_conver);
            viewHolder.txt_title = (TextView) convertView.findViewById(R.id.txt_listen_name);
            viewHolder.txt_artist = (TextView) convertView.findViewById(R.id.txt_artist);
            viewHolder.txt_chapter = (TextView) convertView.findViewById(R.id.txt_chapter);
            viewHolder.txt_duration = (TextView) convertView.findViewById(R.id.txt_duration);
            viewHolder.txt_listen_num = (TextView) convertView.findViewById(R.id.txt_listen_num);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);


            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        setupData(viewHolder, position);
        return convertView;
    }
    class ViewHolder {
        ImageView img_avatar;
        TextView txt_title;
        TextView txt_artist;
        TextView txt_chapter;
        TextView txt_duration;
        TextView txt_listen_num;
        CheckBox checkBox;
    }

    public void addAll(List<ListenItemInfo> listens) {
        addAll(listens, -1);
    }

    /**
     * Each call replaces the cap, so the one-argument addAll resets it to -1 and shows everything.
     */
    public void addAll(List<ListenItemInfo> listens, int show_num) {
        this.mList.addAll(listens);
        this.show_num = show_num;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list by reference and leaves show_num as it was.
     */
    public void refresh(List<ListenItemInfo> listens) {
        this.mList = listens;
        notifyDataSetChanged();
    }

    private void setupData(ViewHolder viewHolder, int position) {
        ListenItemInfo itemInfo = mList.get(position);
        MyImageLoader.loadBitmap(itemInfo.getCover_image(), viewHolder.img_avatar, context);
        viewHolder.txt_title.setText(itemInfo.getItem_name());
        viewHolder.txt_artist.setText("播讲：" + itemInfo.getBroadcaster());
        // chapter_num is preferred; subitem_num is shown only when chapter_num is empty.
        if (TextUtils.isEmpty(itemInfo.getChapter_num())) {
            viewHolder.txt_chapter.setText("章节：" + itemInfo.getSubitem_num() + "章节");
        } else {
            viewHolder.txt_chapter.setText("章节：" + itemInfo.getChapter_num() + "章节");
        }
        String file_length = itemInfo.getFile_length();
        if (!TextUtils.isEmpty(file_length)) {
            // file_length must have at least one colon; the first two parts are read as hours and
            // minutes, so "2:35" shows 2 hours and 35 minutes.
            String[] spt = file_length.split(":");
            viewHolder.txt_duration.setText("总时长：" + spt[0] + "小时"+spt[1]+"分");
        }else{
            viewHolder.txt_duration.setText("总时长：未知时长");
        }
        viewHolder.txt_listen_num.setText(itemInfo.getClick_count());
        if (mode) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }else{
            viewHolder.checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * Doesn't notify the list, so checkboxes change only when rows are next bound.
     */
    public void setChoiceMode(boolean mode) {
        this.mode = mode;
    }

    public List<ListenItemInfo> getData() {
        return mList;
    }

    /**
     * Clears without notifying, and after refresh this also empties the caller's list.
     */
    public void clean() {
        mList.clear();
    }
}
