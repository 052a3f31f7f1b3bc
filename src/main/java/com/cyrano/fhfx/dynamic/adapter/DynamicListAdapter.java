/*
 * Backs an Android list of article rows from a list of DynamicListInfo. Each item's style_type_id
 * picks one of four row layouts (text only, one image, three images, big image). getView inflates
 * a row once and caches its child views in a ViewHolder stored as the view's tag, and
 * setUpDataToView then fills them from the item. Callers replace, append or clear the shared list.
 * show_num caps how many rows are reported. update, from INotifyAdapter, changes the counts of the
 * first item with a matching article id and refreshes the list.
 */
package com.cyrano.fhfx.dynamic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrano.fhfx.commen.INotifyAdapter;
import com.cyrano.fhfx.dynamic.bean.DynamicListImageInfo;
import com.cyrano.fhfx.dynamic.bean.DynamicListInfo;
import com.cyrano.fhfx.utils.MyImageLoader;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.List;

public class DynamicListAdapter extends BaseAdapter implements INotifyAdapter {

    private Context context;
    private LayoutInflater inflater;
    private Bitmap bm;
    /**
     * The backing list is shared by reference: getData and getMagazineArticles hand it out, and
     * setData adopts the caller's list, so outside edits appear after the next
     * notifyDataSetChanged.
     */
    private ArrayList<DynamicListInfo> mList;
    /**
     * -1 means no cap; any other value limits getCount when it is smaller than the list size.
     */
    private int show_num = -1;
    /**
     * Suffix appended to the support count in each row.
     */
    private final String SUPPORT = "赞";
    /**
     * Suffix appended to the comment count in each row.
     */
    private final String COMMENT = "评论";
    private boolean mPermission;


    /**
     * The given list becomes the backing list itself, not a copy; the other two constructors pass
     * a fresh empty list and no cap.
     */
    public DynamicListAdapter(Context context, ArrayList<DynamicListInfo> mList, int show_num) {
        this.context = context;
        this.mList = mList;
        this.show_num = show_num;
        inflater = LayoutInflater.from(context);
    }

    public DynamicListAdapter(Context context) {
        this(context, new ArrayList<DynamicListInfo>(), -1);
    }

    public DynamicListAdapter(Context context,boolean permission) {
        this(context, new ArrayList<DynamicListInfo>(), -1);
        mPermission = permission;
    }

    @Override
    public int getCount() {
        // Example: show_num 5 with 8 items reports 5 rows; with 3 items it reports 3, so the cap
        // never exceeds the data.
        if(show_num !=-1 && show_num < mList.size()){
            return show_num;
        }else{
            return mList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // ListView requires each returned type to be below getViewTypeCount, so style_type_id must
        // lie in 0..4; positions past the list fall back to the BaseAdapter default.
        if (mList != null && position < mList.size()) {
            return mList.get(position).getStyle_type_id();
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // style types are numbered 1..4, so slot 0 stays unused
        return 5;
    }

    @Override
    public DynamicListInfo getItem(int position) {
        return mList.get(position);
    }

    public ArrayList<DynamicListInfo> getMagazineArticles() {
        return mList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("ResourceType")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        int type = getItemViewType(position);
        // ListView only hands back a recycled view of the same type, so a reused row already has
        // the layout and holder for this position.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            switch (type) {
                case 1:
                    convertView = inflater.inflate(
                            R.layout.item_magazine_just_text, parent, false);
                    break;
                case 2:
                    convertView = inflater.inflate(
                            R.layout.item_magazine_single_image, parent, false);
                    viewHolder.mImageView_1 = (ImageView) findViewById(
                            convertView, R.id.layout_images);
                    break;
                case 3:
                    convertView = inflater.inflate(
                            R.layout.item_magazine_three_image, parent, false);
                    viewHolder.mImageView_1 = (ImageView) findViewById(
                            convertView, R.id.img_1);
                    viewHolder.mImageView_2 = (ImageView) findViewById(
                            convertView, R.id.img_2);
                    viewHolder.mImageView_3 = (ImageView) findViewById(
                            convertView, R.id.img_3);
                    break;
                case 4:
                    convertView = inflater.inflate(
                            R.layout.item_magazine_big_image, parent, false);
                    viewHolder.mImageView_1 = (ImageView) findViewById(
                            convertView, R.id.big_img);
                    break;
                default:
                    break;
            }
            // These text views are looked up for every layout, so all four layouts must contain
            // these ids; image fields stay null for type 1.
            viewHolder.mTextView_title = (TextView) findViewById(convertView,
                    R.id.txt_title);
            viewHolder.mTextView_vicetitle = (TextView) findViewById(
                    convertView, R.id.txt_vicetitle);
            viewHolder.mTextView_introdution = (TextView) findViewById(
                    convertView, R.id.txt_introduction);
            viewHolder.mTextView_newspapaer_name = (TextView) findViewById(
                    convertView, R.id.txt_newspager_name);
            viewHolder.mTextView_comment = (TextView) findViewById(convertView,
                    R.id.txt_artcle_comment);
            viewHolder.mTextView_support = (TextView) findViewById(convertView,
                    R.id.txt_artcle_support);
            viewHolder.mTextView_time = (TextView) findViewById(convertView, R.id.txt_artcle_time);
            // Storing the holder in the tag lets later calls skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Binds only when the position is inside the list.
        if (mList.size() > position) {
            setUpDataToView(type, position, viewHolder);
        }
        return convertView;
    }

    /**
     * Picks the image slots by type. Type 2 and type 4 read image 0, and type 3 reads images 0 to
     * 2, so the item's image list must hold at least that many entries. Type 4 uses a different
     * placeholder drawable.
     */
    private void setUpDataToView(int type, int position, ViewHolder viewHolder) {
        DynamicListInfo mItemInfo = mList.get(position);
        switch (type) {
            case 2:
                MyImageLoader.loadBitmap(
                        mItemInfo.getArticle_image_list().get(0)
                                .getArticle_image_path(),
                        viewHolder.mImageView_1, context,
                        R.drawable.article_image_default_smart);
                break;
            case 3:
                MyImageLoader.loadBitmap(
                        mItemInfo.getArticle_image_list().get(0)
                                .getArticle_image_path(),
                        viewHolder.mImageView_1, context,
                        R.drawable.article_image_default_smart);
                MyImageLoader.loadBitmap(
                        mItemInfo.getArticle_image_list().get(1)
                                .getArticle_image_path(),
                        viewHolder.mImageView_2, context,
                        R.drawable.article_image_default_smart);
                MyImageLoader.loadBitmap(
                        mItemInfo.getArticle_image_list().get(2)
                                .getArticle_image_path(),
                        viewHolder.mImageView_3, context,
                        R.drawable.article_image_default_smart);
                break;
            case 4: {

                MyImageLoader.loadBitmap(
                        mItemInfo.getArticle_image_list().get(0)
                                .getArticle_image_path(),
                        viewHolder.mImageView_1, context,
                        R.drawable.article_image_default);
                break;
            }
            default:
                break;
        }
        // The title is parsed as HTML, and its colour is set on every bind so recycled rows look
        // the same.
        viewHolder.mTextView_title.setText(Html.fromHtml(mItemInfo.getTitle()));
        viewHolder.mTextView_title.setTextColor(Color.parseColor("#393939"));

        // The vice title is removed from layout (GONE), while the newspaper name below keeps its
        // space (INVISIBLE).
        viewHolder.mTextView_vicetitle.setVisibility(View.GONE);
        // A null introduction clears the text, so a recycled row does not keep the introduction
        // of the item it showed before.
        if (mItemInfo.getIntroduction() != null) {
            // Non-breaking spaces are stripped first because trim only removes characters up to
            // U+0020, and U+00A0 is above that.
            viewHolder.mTextView_introdution
                    .setText(Html.fromHtml(mItemInfo.getIntroduction()
                            .replaceAll("\u00a0", "").trim()));
        } else {
            viewHolder.mTextView_introdution.setText("");
        }
        viewHolder.mTextView_newspapaer_name.setVisibility(View.INVISIBLE);
        // The count string is joined with the suffix; for example, a count of "12" shows as
        // "12评论".
        viewHolder.mTextView_comment.setText(mItemInfo.getComment_count()
                + COMMENT);
        viewHolder.mTextView_support.setText(mItemInfo.getSupport_count()
                + SUPPORT);
        viewHolder.mTextView_time.setText(mItemInfo.getAdd_time());
    }

    /**
     * One holder per inflated row. The image fields are set only for layouts that contain those
     * image views.
     */
    class ViewHolder {
        TextView mTextView_title;
        TextView mTextView_vicetitle;
        TextView mTextView_introdution;
        TextView mTextView_newspapaer_name;
        TextView mTextView_comment;
        TextView mTextView_support;
        TextView mTextView_time;
        ImageView mImageView_support;
        ImageView mImageView_comment;
        ImageView mImageView_1;
        ImageView mImageView_2;
        ImageView mImageView_3;
    }

    private View findViewById(View convertView, int resid) {
        return convertView.findViewById(resid);
    }

    /**
     * Appends and resets show_num to -1, so any earlier cap is dropped.
     */
    public void add(List<DynamicListInfo> articleList) {
        add(articleList, -1);
    }

    /**
     * 设置是否清空数据
     */
    public void add(List<DynamicListInfo> articleList, boolean clear) {
        // With clear true the list is emptied first, so the result holds only the new items;
        // either way show_num becomes -1.
        if (clear) {
            mList.clear();
        }
        add(articleList, -1);
    }

    public void add(List<DynamicListInfo> articleList, int show_num) {
        // Appends to the backing list, so the same items are seen by anyone holding the list from
        // getData.
        mList.addAll(articleList);
        this.show_num = show_num;
        notifyDataSetChanged();
    }

    public void setData(ArrayList<DynamicListInfo> articleList) {
        // Replaces the list but keeps the current show_num cap.
        mList = articleList;
        notifyDataSetChanged();
    }

    public void setData(ArrayList<DynamicListInfo> articleList, int show_num) {
        mList = articleList;
        this.show_num = show_num;
        notifyDataSetChanged();
    }

    public ArrayList<DynamicListInfo> getData() {
        return mList;
    }

    public void clean() {
        // Empties the list without notifying; the caller refreshes the view afterwards.
        mList.clear();
    }

    /**
     * 更新相应的item
     */
    @Override
    public void update(int articleId, boolean isSupport, int commentCount) {
        // commentCount is a code: -1 leaves the comment count alone, -2 adds one, and any other
        // value replaces it. Example: with comment_count "7", -2 gives "8" and 15 gives "15".
        // Article ids and counts are parsed with Integer.valueOf, which throws
        // NumberFormatException on non-numeric strings.
        for (int i = 0; i < mList.size(); i++) {
            DynamicListInfo item = mList.get(i);
            //如果匹配到修改的文章
            if (articleId == Integer.valueOf(item.getArticle_id())) {
                //如果点赞
                if (isSupport) {
                    // Counts are kept as strings, so each support increments by parsing, adding
                    // one and writing back; "3" becomes "4".
                    item.setSupport_count(String.valueOf(Integer.valueOf(item.getSupport_count()) + 1));
                }
                //-1：评论数不变
                if (commentCount == -1) {
                    notifyDataSetChanged();
                    break;
                /**
                 * -2：评论数加1
                 */
                }else{
                    if(commentCount == -2){
                        item.setComment_count(String.valueOf(Integer.valueOf(item.getComment_count()) + 1));
                    }else{
                        /**
                         * 其他情况固定为具体值
                         */
                        item.setComment_count(String.valueOf(commentCount));
                    }
                    notifyDataSetChanged();
                    break;
                }
            }

        }
    }
}
