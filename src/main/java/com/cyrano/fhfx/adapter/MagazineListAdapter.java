/*
 * Adapter that shows MagazineListInfo items either as list rows with a follow button or as grid
 * cells with a cover and a name. getCount can cap the number of rows through show_num, and the
 * addAll overloads append data and reset that cap. In list mode a click on the follow button sends
 * a subscribe or unsubscribe request; the reply's status code 100 updates the item's is_subcribe
 * flag and the button's selected state, which setUpData then reads back when the row is rebound.
 */
package com.cyrano.fhfx.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyrano.fhfx.info.StatusInfo;
import com.cyrano.fhfx.info.params.Param;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.magazine.info.MagazineListInfo;
import com.cyrano.fhfx.utils.HttpClient;
import com.cyrano.fhfx.utils.MyImageLoader;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.view.ViewUtils;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MagazineListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    /**
     * 默认是ListView模式，还有一种是GridView模式
     */
    private Mode mode = Mode.LISTVIEW;
    /**
     * Replaced with a new instance each time a request is built or a reply is parsed.
     */
    private Gson mGson;

    /**
     * 数据无限次添加或者取指定数量
     */
    private int show_num;
    /**
     * Row cap used by getCount: -1 means no cap, otherwise at most this many items are shown.
     */
    private List<MagazineListInfo> mList;

    /**
     * 选择列表
     */
    private boolean choiceMode;


    // 关注动作的时候需要调用到参数
    protected String user_id;

    public enum Mode {
        LISTVIEW, GRIDVIEW
    }

    /**
     * Holds the child views of an inflated row so recycled rows skip findViewById; in grid mode
     * only img_conver and txt_magazine_name are filled.
     */
    class ViewHolder {
        ImageView img_conver;

        TextView img_attention;

        TextView txt_magazine_name;

        TextView txt_magazine_date;

        TextView txt_magazine_intraduction;

    }

    public MagazineListAdapter(Context context, List<MagazineListInfo> list, int show_num) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.show_num = show_num;
        this.mList = list;

        this.mGson = new GsonBuilder().disableHtmlEscaping().create();
    }

    public MagazineListAdapter(Context context) {
        // Starts with an empty list and show_num -1, so every added item is shown.
        this(context, new ArrayList<MagazineListInfo>());
    }

    /**
     * @param context 上下文
     * @param mode    模式
     */
    public MagazineListAdapter(Context context, Mode mode) {
        this(context, new ArrayList<MagazineListInfo>());
        // The mode must be fixed before any row is inflated, because a recycled row keeps the
        // layout of the mode in which it was created.
        this.mode = mode;
    }

    public MagazineListAdapter(Context context, List<MagazineListInfo> list) {
        this(context, list, -1);
    }

    @Override
    public int getCount() {
        // -1 or a cap at least as large as the list shows everything; for example, with 10 items a
        // cap of 3 gives 3, while a cap of 12 or -1 gives 10.
        return show_num == -1 || show_num >= mList.size() ? mList.size() : show_num;
    }

    @Override
    public MagazineListInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Depends only on the mode, so every position of one adapter reports the same type.
        return mode == Mode.LISTVIEW ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Listeners and child lookups are set only when a row is first inflated; recycled rows
        // reuse the holder stored as the view's tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (mode == Mode.LISTVIEW) {
                convertView = inflater.inflate(R.layout.item_magazine_list, parent, false);
                viewHolder.txt_magazine_name = (TextView) convertView
                        .findViewById(R.id.txt_magazine_name);
                viewHolder.txt_magazine_date = (TextView) convertView
                        .findViewById(R.id.txt_magazine_date);
                viewHolder.txt_magazine_intraduction = (TextView) convertView
                        .findViewById(R.id.txt_magazine_intraduction);
                viewHolder.img_attention = (TextView) convertView
                        .findViewById(R.id.img_attention);
                viewHolder.img_attention.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                user_id = PersonUtil.getCurrentUserId(context);

                                if (!PersonUtil.isLogin()) {
                                    ViewUtils.showImageToast(context, "你没有登录，快去登陆吧", false);
                                } else {
                                    TextView textView = (TextView) v;
                                    // The position comes from the button's tag rather than from
                                    // getView's argument, because setUpData updates the tag each
                                    // time a recycled row is rebound to a new item.
                                    int position = (Integer) textView.getTag();
                                    if (!textView.isSelected()) {
                                        // 未关注，去关注
                                        textView.setSelected(true);
                                        addMagazineAttention(position, textView);
                                    } else {
                                        // The button stays selected until the server confirms the
                                        // cancel.
                                        cancleMagazineAttention(position, textView);
                                    }
                                }
                            }
                        });

            } else {
                convertView = inflater.inflate(R.layout.item_magazine_grid, parent, false);
                viewHolder.txt_magazine_name = (TextView) convertView.findViewById(R.id.txt_title);
            }
            viewHolder.img_conver = (ImageView) convertView.findViewById(R.id.img_conver);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        setUpData(viewHolder, position);
        return convertView;
    }

    public void addAll(List<MagazineListInfo> list) {
        // Resets show_num to -1, which removes any earlier cap.
        addAll(list, -1);
    }

    public void addAll(List<MagazineListInfo> magazines, boolean clear) {
        if (clear) {
            mList.clear();
        }
        // Also resets show_num to -1; with clear set, the list is emptied first, so the new items
        // replace the old ones.
        addAll(magazines, -1);
    }

    public void addAll(List<MagazineListInfo> magazines, int show_num) {
        // The given items are appended to the list the adapter already holds, which may be the
        // list passed to its constructor or to set.
        mList.addAll(magazines);
        this.show_num = show_num;
        notifyDataSetChanged();
    }

    private void setUpData(ViewHolder viewHolder, int position) {
        MagazineListInfo itemInfo = mList.get(position);
        Log.e("当前关注状态", itemInfo.getIs_subcribe() + "");



        // Runs in both modes, with magazine_default as the placeholder image.
        MyImageLoader.loadBitmap(itemInfo.getLastest_image(), viewHolder.img_conver,
                context, R.drawable.magazine_default);

        if (mode == Mode.GRIDVIEW) {
            Log.i("ssssss", itemInfo.toString());
            viewHolder.txt_magazine_name.setText(itemInfo
                    .getItem_name());
        }
        if (mode == Mode.LISTVIEW) {
            viewHolder.txt_magazine_name.setText(itemInfo.getMagazine_name());
            viewHolder.txt_magazine_date.setText(itemInfo.getLastest_volume());
            viewHolder.txt_magazine_intraduction.setText(itemInfo.getTitle());
            viewHolder.img_attention
                    .setSelected(itemInfo.getIs_subcribe() == 1);
            viewHolder.img_attention.setTag(position);

        }
    }

    public boolean isChoiceMode() {
        return choiceMode;
    }

    public void setChoiceMode(boolean choiceMode) {
        this.choiceMode = choiceMode;
    }


    /**
     * 关注期刊
     */

    private void addMagazineAttention(final int position, final TextView attention) {
        final RequestParams params = new RequestParams();
        // The request names the magazine by the magazine_id of the item at the clicked position,
        // plus the current user_id.
        Param param = ParamsFactory.getMagazineSubscribe(user_id, "s", "2", mList.get(position).getMagazine_id(), "1");

        params.put("act", "member.user.subscribe.add");
        params.put("param", mGson.toJson(param));
        HttpUtils httpUtils = new HttpUtils();
        // 设置当前请求的缓存时间10秒
        httpUtils.configCurrentHttpCacheExpiry(10000);
        System.out.println(mGson.toJson(param));
        HttpClient.post("https://api.magazine.example/open_api/rest2.php", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {


                try {
                    // The reply holds a "result" object whose "status_info" field is a JSON
                    // string, so it is decoded in two steps: org.json for the outer object, then
                    // Gson into StatusInfo.
                    JSONObject result = new JSONObject(responseBody);

                    mGson = new GsonBuilder().disableHtmlEscaping().create();


                    StatusInfo statusInfo = mGson.fromJson(
                            result.getJSONObject("result").getString(
                                    "status_info"), StatusInfo.class);
                    // Status 100 is success; any other code is a failure and unmarks the button
                    // that was marked when the request was sent.
                    if (statusInfo.getStatus_code() != 100) {
                        ViewUtils.showImageToast(context, "关注失败，请重试", false);
                        // 当前关注状态
                        attention.setSelected(false);
                    } else if (statusInfo.getStatus_code() == 100) {
                        mList.get(position).setIs_subcribe(1);
                        attention.setSelected(true);
                        ViewUtils.showImageToast(context, "关注成功", true);
                    }

                    attention.setClickable(true);
                } catch (JSONException e) {
                    // On a parse error the button keeps its current selected state and no message
                    // is shown.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable error) {
                //提示关注失败
                ViewUtils.showImageToast(context, "关注失败，请重试", false);
                // Undoes the selection made in the click listener before the request was sent.
                attention.setSelected(false);
                //使可以点击
                attention.setClickable(true);
            }
        });


    }

    /**
     * 取消期刊关注
     */
    private void cancleMagazineAttention(final int position, final TextView attention) {
        mGson = new Gson();
        RequestParams params = new RequestParams();
        Param param = ParamsFactory.getCancleSubscribe(user_id, mList.get(position)
                .getMagazine_id());
        params.put("act", "member.user.subscribe.cancle");
        // Built the same way as the follow request, with the unsubscribe act and a parameter
        // holding only user_id and magazine_id.
        params.put("param", mGson.toJson(param));

        HttpUtils httpUtils = new HttpUtils();
        // 设置当前请求的缓存时间10秒
        httpUtils.configCurrentHttpCacheExpiry(10000);

        HttpClient.post("https://api.magazine.example/open_api/rest2.php", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {

                System.out.println("返回值" + responseBody);
                try {
                    JSONObject result = new JSONObject(responseBody);

                    mGson = new GsonBuilder().disableHtmlEscaping().create();


                    StatusInfo statusInfo = mGson.fromJson(
                            result.getJSONObject("result").getString(
                                    "status_info"), StatusInfo.class);
                    // Status 100 is success; for any other code the button stays selected and the
                    // item keeps is_subcribe 1.
                    if (statusInfo.getStatus_code() != 100) {
                        //取消关注失败
                        ViewUtils.showImageToast(context, "取消关注失败，请重试", false);
                    } else {

                        // Clearing the flag makes the next bind of this row show the button as not
                        // followed.
                        mList.get(position).setIs_subcribe(0);
                        attention.setSelected(false);

                        //取消关注成功
                        ViewUtils.showImageToast(context, "取消关注成功", true);
                    }
                    attention.setClickable(true);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable error) {
                //提示取消关注失败
                ViewUtils.showImageToast(context, "取消关注失败，请重试", false);
                //使可以点击
                attention.setClickable(true);

            }
        });

    }

    public List<MagazineListInfo> getData() {
        // Returns the live list, so changes made through it appear only after notifyDataSetChanged
        // is called.
        return mList;
    }

    public void set(List<MagazineListInfo> list) {
        // The adapter keeps the caller's list itself, so later addAll calls append to that list;
        // show_num is left unchanged.
        this.mList = list;
        notifyDataSetChanged();
    }
}
