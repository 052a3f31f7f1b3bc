/*
 * Backs a ListView of chapter rows, divider rows and header rows for one listen item. It
 * highlights the playing chapter, numbers each chapter and shows an icon or a progress ring for
 * the chapter's download state. A tap on a row's download area becomes a start or stop request to
 * ListenDownloadService or, in delete mode, deletes the downloaded file. getView calls bindData,
 * which calls setImageResourceByDownloadState; that method tags the download view with the chapter
 * and its position, and onClick reads those tags back before sendBroadcastByState acts on the
 * chapter's state. setListenItemInfo must run before any download tap, because onClick saves that
 * item to the database and delete mode may update it.
 */
package com.cyrano.fhfx.listen.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.cyrano.fhfx.listen.info.ListenChapterInfo;
import com.cyrano.fhfx.listen.info.ListenItemInfo;
import com.cyrano.fhfx.listen.service.ListenDownloadService;
import com.cyrano.fhfx.utils.NewPermissionUtils;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.utils.SettingsSharedPreferences;
import com.cyrano.fhfx.utils.Utils;
import com.cyrano.fhfx.view.CircleProgressView;
import com.cyrano.fhfx.view.ViewUtils;
import com.cyrano.zgyzb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for one listen item's chapters. Rows are typed by item_type: 0 is a chapter, 1 a divider
 * and 2 a header. Which constructor runs sets the mode: plain, grouped by item (loading 1 needs
 * setMap), or delete mode (true).
 */
public class ListenChapterAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<ListenChapterInfo> mList;
    /**
     * Index of the highlighted row; -1 means no row is highlighted.
     */
    private int playingPosition = -1;

    /**
     * Chapters grouped by item id; in loading mode 1 it gives each chapter its number within its
     * own item.
     */
    private HashMap<Integer, List<ListenChapterInfo>> map;
    private ListenItemInfo mListenItemInfo;
    /**
     * When true, a downloaded chapter shows a delete icon, a tap deletes its file, and
     * permission-based text colouring is skipped.
     */
    private boolean delete = false;
    private int loading;

    public ListenChapterAdapter(Context context) {
        this.mContext = context;
        mList = new ArrayList<ListenChapterInfo>();
    }

    public ListenChapterAdapter(Context context, int loading) {
        this.mContext = context;
        this.loading = loading;
        map = new HashMap<Integer, List<ListenChapterInfo>>();
        mList = new ArrayList<ListenChapterInfo>();
    }

    public ListenChapterAdapter(Context context, boolean delete) {
        this.mContext = context;
        this.delete = delete;
        mList = new ArrayList<ListenChapterInfo>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ListenChapterInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the caller's list rather than a copy, so later removals in delete mode also change
     * that list.
     */
    public void set(List<ListenChapterInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void add(ListenChapterInfo info) {
        mList.add(info);
        notifyDataSetChanged();
    }

    public void addAll(List<ListenChapterInfo> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public List<ListenChapterInfo> getData() {
        return mList;
    }

    public void remove(ListenChapterInfo info) {
        mList.remove(info);
        notifyDataSetChanged();
    }

    /**
     * Highlights the first row whose chapter id matches, or clears the highlight for -1. If no row
     * matches, playingPosition and the view stay as they were. Example: rows [header, divider,
     * chapter 7, chapter 9] with id 9 set playingPosition to 3.
     */
    public void changeByChapterId(int chapter_id) {
        if (chapter_id != -1) {
            for (int i = 0; i < mList.size(); i++) {
                if (chapter_id == getItem(i).getChapter_id()) {
                    playingPosition = i;
                    Log.i("正在播放", playingPosition + "");
                    notifyDataSetChanged();
                    break;
                }
            }
        } else {
            playingPosition = -1;
            notifyDataSetChanged();
        }

    }

    /**
     * Replaces every row with a matching chapter id without stopping at the first match, and
     * notifies once for each replaced row.
     */
    public void updateDownloadState(ListenChapterInfo info) {
        for (int i = 0; i < mList.size(); i++) {
            if (info.getChapter_id() == getItem(i).getChapter_id()) {
                mList.set(i, info);
                notifyDataSetChanged();
            }
        }
    }

    class ViewHolder {
        TextView txt_chapter_name;
        TextView txt_file_size;
        CircleProgressView progressView;
        ImageView img_download;
        View layout_download;
    }

    public ListenItemInfo getListenItemInfo() {
        return mListenItemInfo;
    }

    public void setListenItemInfo(ListenItemInfo listenItemInfo) {
        this.mListenItemInfo = listenItemInfo;
    }

    @Override
    public int getItemViewType(int position) {
        // Must be 0, 1 or 2, because getViewTypeCount reports 3 and ListView expects types in the
        // range 0 to count-1.
        return mList.get(position).getItem_type();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only chapter rows respond to taps; divider and header rows are disabled.
        return mList.get(position).getItem_type() == 0 ? true : false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // ListView recycles views per view type, so a reused convertView always has the same
        // layout as the row's type.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            switch (getItemViewType(position)) {
                case 0:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listen_chapter, parent, false);
                    viewHolder.img_download = (ImageView) convertView.findViewById(R.id.img_download);
                    viewHolder.progressView = (CircleProgressView) convertView.findViewById(R.id.progress_bar);
                    viewHolder.txt_chapter_name = (TextView) convertView.findViewById(R.id.txt_chapter_name);
                    viewHolder.txt_file_size = (TextView) convertView.findViewById(R.id.txt_file_size);
                    viewHolder.layout_download = convertView.findViewById(R.id.layout_download);
                    // The adapter itself is the listener for every row; the chapter is found
                    // through the tags that setImageResourceByDownloadState sets.
                    viewHolder.layout_download.setOnClickListener(this);
                    break;
                case 1:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.divider, parent, false);
                    break;
                case 2:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_textview, parent, false);
                    // For a header the inflated view is the TextView itself, so the holder reuses
                    // the chapter-name field for it.
                    viewHolder.txt_chapter_name = (TextView) convertView;
                    break;
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        bindData(viewHolder, position);
        return convertView;
    }

    private void bindData(ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                ListenChapterInfo chapterInfo = mList.get(position);
                setImageResourceByDownloadState(chapterInfo, viewHolder.img_download, viewHolder.progressView, viewHolder.layout_download, position);
                // The selected state drives the colour selector that is applied to enabled rows
                // below.
                if (playingPosition == position) {
                    viewHolder.txt_chapter_name.setSelected(true);
                    viewHolder.txt_file_size.setSelected(true);
                } else {
                    viewHolder.txt_chapter_name.setSelected(false);
                    viewHolder.txt_file_size.setSelected(false);
                }
                // In mode 1 the number is the chapter's 1-based index in its item's list from map,
                // not the row position. Example: a chapter that is third in its item's list shows
                // "3." wherever it sits. The number is 0 if the chapter is missing from that list,
                // and every chapter's item id needs a map entry.
                if (loading == 1) {
                    List<ListenChapterInfo> infos = map.get(chapterInfo.getItem_id());
                    int chapterNumber = 0;
                    int len = infos.size();
                    for (int i = 0; i < len; i++) {
                        if (chapterInfo.getChapter_id() == infos.get(i).getChapter_id()) {
                            chapterNumber = i + 1;
                            break;
                        }
                    }
                    viewHolder.txt_chapter_name.setText(chapterNumber + "." + chapterInfo.getChapter_name());
                } else {
                    // Counts every row, so headers and dividers before a chapter also raise its
                    // number; position 0 shows "1.".
                    viewHolder.txt_chapter_name.setText((position + 1) + "." + chapterInfo.getChapter_name());
                    if (!delete) {
                        // Permission is checked by row position. Rows without permission get a
                        // fixed grey; the others get a colour state list, so the selected state
                        // can recolour them.
                        if (!NewPermissionUtils.hasListenResourceReadPermission(position)) {
                            viewHolder.txt_chapter_name.setTextColor(mContext.getResources().getColor(R.color.rgb949494));
                            viewHolder.txt_file_size.setTextColor(mContext.getResources().getColor(R.color.rgb949494));
                        } else {
                            viewHolder.txt_chapter_name.setTextColor(mContext.getResources().getColorStateList(R.drawable.selector_chapter_name_textcolor));
                            viewHolder.txt_file_size.setTextColor(mContext.getResources().getColorStateList(R.drawable.selector_chapter_name_textcolor));
                        }
                    }
                }
                viewHolder.txt_file_size.setText(Utils.changeFileSize(chapterInfo.getFile_size()));
                break;
            case 2:
                // A header shows the item name of the row after it, so a header can never be the
                // last row.
                viewHolder.txt_chapter_name.setText(mList.get(position + 1).getItem_name());
                break;
        }
    }

    /**
     * Tags the download area with the chapter and its position so onClick can recover them. Only
     * state 3 shows the progress ring instead of the icon. A state outside 1–6 leaves both views
     * as the recycled row left them.
     */
    private void setImageResourceByDownloadState(ListenChapterInfo chapterInfo, ImageView img_download, CircleProgressView progressView, View v, int position) {
        v.setTag(R.id.info, chapterInfo);
        v.setTag(R.id.position, position);
        switch (chapterInfo.getDownload_state()) {
            case 1:
                // In delete mode a downloaded chapter shows the delete icon; the tap then goes
                // through the delete branch of sendBroadcastByState.
                img_download.setImageResource(delete ? R.drawable.download_delete : R.drawable.download_loaded);
                img_download.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                break;
            case 2:
                img_download.setImageResource(R.drawable.download_unload);
                img_download.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                break;
            case 3:
                img_download.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                progressView.setProgress(chapterInfo.getProgress());
                break;
            case 4:
                img_download.setImageResource(R.drawable.download_wait);
                img_download.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                break;
            case 5:
                img_download.setImageResource(R.drawable.btn_stop);
                img_download.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                break;
            case 6:
                img_download.setImageResource(R.drawable.download_network_wait);
                img_download.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_download:
                if (!Utils.isNetworkAvailable(mContext)) {
                    ViewUtils.showImageToast(mContext, "网络异常，请检查", false);
                }
                // Downloads are refused when the saved setting disallows mobile data and the
                // device isn't on wifi.
                if (!new SettingsSharedPreferences(mContext).get2G_3G_4G() && !Utils.isWifi(mContext)) {
                    ViewUtils.showImageToast(mContext, "非wifi状态，不可下载", false);
                    break;
                }
                // The visibility of the download area's second child decides the branch; when it
                // isn't visible, a stop request goes straight to the service.
                boolean isDownload = ((ViewGroup) v).getChildAt(1).getVisibility() == View.VISIBLE;
                if (isDownload) {
                    if (!PersonUtil.isLogin()) {
                        ViewUtils.showImageToast(mContext, "您没有登录，快去登录吧", false);
                        break;
                    }
                    if (!NewPermissionUtils.hasListenResourceDonwloadPermission(-1)) {
                        ViewUtils.showImageToast(mContext, "您没有权限，快去激活账号吧", false);
                        break;
                    }
                    try {
                        // Saves the item and every row in mList to the "listen_download" database
                        // before acting. A database error is only printed, and the action below
                        // still runs.
                        DbUtils dbUtils = DbUtils.create(mContext, "listen_download");//创建数据库对象
                        dbUtils.saveOrUpdate(mListenItemInfo);
                        dbUtils.saveOrUpdateAll(mList);
                    } catch (DbException e) {

                        e.printStackTrace();
                    }
                    // What happens next depends on the tapped chapter's current download state.
                    sendBroadcastByState((ListenChapterInfo) v.getTag(R.id.info));
                } else {
                    mContext.startService(new Intent(mContext, ListenDownloadService.class).putExtra("ListenChapterInfo", (ListenChapterInfo) v.getTag(R.id.info)).setAction("stop"));
                }
                break;
        }
    }

    /**
     * State 1 acts only in delete mode, states 2 and 5 start a download, states 4 and 6 stop one,
     * and state 3 does nothing here.
     */
    private void sendBroadcastByState(ListenChapterInfo tag) {
        switch (tag.getDownload_state()) {
            case 1:
                if (delete) {
                    try {
                        File file = new File(tag.getFile_path());
                        if (file.exists())
                            file.delete();
                        // Resets the chapter to not-downloaded with no path before the database
                        // update, so the stored row matches the deleted file.
                        tag.setDownload_state(2);
                        tag.setFile_path(null);
                        DbUtils dbUtils = DbUtils.create(mContext, "listen_download");
                        dbUtils.update(tag);
                        // The tag is the same object that bindData read from mList, so removal
                        // finds it.
                        mList.remove(tag);
                        // Sends the chapter, already reset, to broadcast receivers of "update".
                        mContext.sendBroadcast(new Intent("update").putExtra("info", tag));
                        // The item is marked not downloaded only when its last chapter has been
                        // removed.
                        if (mList.isEmpty()) {
                            mListenItemInfo.setDowndload(0);
                            dbUtils.saveOrUpdate(mListenItemInfo);
                        }
                        notifyDataSetChanged();
                    } catch (DbException e) {

                        e.printStackTrace();
                    }
                }
                break;
            case 2:
            case 5:
                mContext.startService(new Intent(mContext, ListenDownloadService.class).putExtra("ListenChapterInfo", tag).setAction("start"));
                break;
            case 4:
            case 6:
                mContext.startService(new Intent(mContext, ListenDownloadService.class).putExtra("ListenChapterInfo", tag).setAction("stop"));
                break;
        }
    }

    /**
     * Replaces the map used for numbering in loading mode 1; it must be set before those rows are
     * bound.
     */
    public void setMap(HashMap<Integer, List<ListenChapterInfo>> map) {
        this.map = map;
    }
}
