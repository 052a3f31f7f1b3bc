/*
 * Feeds a list view of the latest newspaper issue's articles, choosing a row layout per article
 * from its style type id: text only, one image, three images or one large image. show_num can cap
 * how many rows are visible, and the add and setData overloads reset or replace that cap. getView
 * inflates the layout for the item's type once and caches its views in a ViewHolder.
 * setUpDataToView then fills images, titles, counts and the audio marker, and colours the title by
 * login and read permission. update, from INotifyAdapter, lets other screens bump an article's
 * support or comment count in place.
 */
package com.cyrano.fhfx.newspaper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrano.fhfx.commen.INotifyAdapter;
import com.cyrano.fhfx.newspaper.bean.NewspaperNewestListInfo;
import com.cyrano.fhfx.utils.MyImageLoader;
import com.cyrano.fhfx.utils.NewPermissionUtils;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.List;

/**   
 * @Description 最新一期报纸文章适配器
 */

public class NewspaperNewestListAdapter extends BaseAdapter 
	implements  INotifyAdapter{
    private Context context;
    private List<NewspaperNewestListInfo> mList 	= null;
    /**
     * -1 means no cap; any other value limits how many rows getCount reports.
     */
    private int show_num = -1;
    private Bitmap bm;
	private boolean mPermission;
	private final String SUPPORT = "赞";
	private final String COMMENT = "评论";
	private LayoutInflater inflater;
	public NewspaperNewestListAdapter(Context context, List<NewspaperNewestListInfo> mList,int show_num) {
		super();
		this.context = context;
		this.mList 	 = mList;
		this.show_num = show_num;
		this.inflater =  LayoutInflater.from(context); 
	}
	
	public NewspaperNewestListAdapter(Context context) {
		this(context,new ArrayList<NewspaperNewestListInfo>(),-1);
	}
	
	public NewspaperNewestListAdapter(Context context,boolean mPermission) {
		this(context,new ArrayList<NewspaperNewestListInfo>(),-1);
		this.mPermission = mPermission;
	}
	

	@Override
	public int getCount() {
		// Example: show_num 3 with 10 articles gives 3 rows. show_num 20 with 10 articles gives
		// 10, since the cap only applies when it is smaller than the list.
		if (show_num != -1 && show_num < mList.size()) {
			return show_num;
		}
		return mList.size();
	}
    
	@Override
	public int getItemViewType(int position) {
		if (mList!= null && position < mList.size()) {
			// Android requires the returned type to lie below getViewTypeCount, so every
			// style_type_id in the data must be at least 0 and below 5.
			return mList.get(position).getStyle_type_id();
		}
		return super.getItemViewType(position);
	}
	
	// view types range from 0 to 4
	@Override
	public int getViewTypeCount() {
		return 5;
	}
    
    @Override
    public NewspaperNewestListInfo getItem(int position) {
    	return mList.get(position);
    }
    
    public ArrayList<NewspaperNewestListInfo> getMagazineArticles(){
    	// The cast requires the stored list to be an ArrayList. The constructors that take no list
    	// supply one, but a list passed to setData or the first constructor must be one too.
    	return  (ArrayList<NewspaperNewestListInfo>) mList;
    }
    
    

    @Override
    public long getItemId(int position) {
        return position;
    }
 
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// The type is read before the null check because it picks both the layout to inflate and
    	// which image views get bound.
    	int type = getItemViewType(position);
    	ViewHolder viewHolder ;
        if (convertView == null) {
        	viewHolder = new ViewHolder();
            switch (type) {
			case 0:
			case 1:
				convertView = inflater.inflate(R.layout.item_magazine_just_text, parent, false);
				break;
			case 2:
				convertView = inflater.inflate(R.layout.item_magazine_single_image, parent, false);
				// image
				 viewHolder.mImageView_1 = (ImageView) findViewById(convertView,R.id.layout_images);
				break;
			case 3:
				convertView = inflater.inflate(R.layout.item_magazine_three_image, parent, false);
				 // image
				 viewHolder.mImageView_1 = (ImageView) findViewById(convertView,R.id.img_1);
				 viewHolder.mImageView_2 = (ImageView) findViewById(convertView,R.id.img_2);
				 viewHolder.mImageView_3 = (ImageView) findViewById(convertView,R.id.img_3);
				break;
			case 4:
				convertView = inflater.inflate(R.layout.item_magazine_big_image, parent, false);
				// image
				 viewHolder.mImageView_1 = (ImageView) findViewById(convertView,R.id.big_img);
				break;
			// Types 0 and 1 both show the text-only layout; a type outside 0 to 4 inflates nothing,
			// so convertView stays null and the lookups below throw.
			default :
				 
				 break;
			}
            
            // views shared by every layout type
            viewHolder.mImageViewRead = (ImageView) findViewById(convertView,R.id.read_cannot_img);
            
            viewHolder.mTextView_title = (TextView) findViewById(convertView,R.id.txt_title);
            viewHolder.mTextView_vicetitle = (TextView) findViewById(convertView,R.id.txt_vicetitle);
            viewHolder.mTextView_introdution  = (TextView) findViewById(convertView,R.id.txt_introduction);	
            viewHolder.mTextView_newspapaer_name   = (TextView) findViewById(convertView,R.id.txt_newspager_name);
            viewHolder.mTextView_comment   = (TextView) findViewById(convertView,R.id.txt_artcle_comment);
            viewHolder.mTextView_support = (TextView) findViewById(convertView,R.id.txt_artcle_support);
            viewHolder.mTextView_time = (TextView) findViewById(convertView,R.id.txt_artcle_time);
            
            // With several view types the framework only hands back a convertView inflated for the
            // same type, so the cached holder matches this row's layout.
            convertView.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder)convertView.getTag();
        }
        
        // Rows past the end of the list keep their inflated views but get no data.
        if (mList.size() > position) {
        	setUpDataToView(type,position, viewHolder);
		}
        
        
        return convertView;
    }
    
    private void setUpDataToView(int type,int position,ViewHolder viewHolder) {
    	// Image counts must match the type. Types 2 and 4 read image 0 and type 3 reads images 0
    	// to 2, so an article with fewer images throws IndexOutOfBoundsException.
    	NewspaperNewestListInfo mItemInfo = mList.get(position);
		switch (type) {
		case 2:
			MyImageLoader.loadBitmap(mItemInfo.getArticle_image_list().get(0).getArticle_image_path(),  viewHolder.mImageView_1,context,R.drawable.article_image_default_smart);
			break;
		case 3:
			MyImageLoader.loadBitmap(mItemInfo.getArticle_image_list().get(0).getArticle_image_path(),  viewHolder.mImageView_1,context,R.drawable.article_image_default_smart);
			MyImageLoader.loadBitmap(mItemInfo.getArticle_image_list().get(1).getArticle_image_path(),  viewHolder.mImageView_2,context,R.drawable.article_image_default_smart);
			MyImageLoader.loadBitmap(mItemInfo.getArticle_image_list().get(2).getArticle_image_path(),  viewHolder.mImageView_3,context,R.drawable.article_image_default_smart);
			break;
		case 4:
			MyImageLoader.loadBitmap(mItemInfo.getArticle_image_list().get(0).getArticle_image_path(),  viewHolder.mImageView_1,context,R.drawable.article_image_default);
			break;
		}
		
		
		 // Titles may carry HTML markup, which Html.fromHtml turns into styled text.
		 viewHolder.mTextView_title.setText(Html.fromHtml(mItemInfo.getTitle().toString()));
		 
		 // A null or empty vice title hides the view so it takes no space. A non-empty one sets it
		 // visible again, since a recycled row may have hidden it.
		 if (TextUtils.isEmpty(mItemInfo.getVicetitle())) {
			viewHolder.mTextView_vicetitle.setVisibility(View.GONE);
		} else {
			viewHolder.mTextView_vicetitle.setVisibility(View.VISIBLE);
			viewHolder.mTextView_vicetitle.setText	(Html.fromHtml(mItemInfo.getVicetitle()));
		}
		 
		 if (null != mItemInfo.getIntroduction()) {
			 
			 // Full-width spaces are removed and the rest trimmed before the HTML is parsed, so
			 // indentation does not show in the short introduction.
			 viewHolder.mTextView_introdution.setText( Html.fromHtml(mItemInfo.getIntroduction().replaceAll("　", "").trim()));
		}
		 // has_audio equal to 1 shows the read icon; any other value hides it.
		 if (mList.get(position).getHas_audio() == 1)  {
			 viewHolder.mImageViewRead.setVisibility(View.VISIBLE);
		}else {
			viewHolder.mImageViewRead.setVisibility(View.GONE);
		}
		 
		 viewHolder.mTextView_newspapaer_name.setText( mItemInfo.getPage_name());
		 
		 // The count and label are joined with no space, e.g. 5 comments gives "5评论" and 12
		 // supports gives "12赞".
		 viewHolder.mTextView_comment.setText(mItemInfo.getComment_count()+COMMENT);
		 viewHolder.mTextView_support.setText(mItemInfo.getArt_support_count()+SUPPORT);
		 viewHolder.mTextView_time.setText(mItemInfo.getPub_date());
		 // Logged-in users with read permission for this position get the selector colour list on
		 // the title; all others get a single fixed colour resource.
		 if ( PersonUtil.isLogin() && NewPermissionUtils.hasCurrentSelfResourceReadPermission(position)) {
			 viewHolder.mTextView_title.setTextColor(context.getResources().getColorStateList(R.drawable.selector_chapter_name_textcolor));
		} else {
			viewHolder.mTextView_title.setTextColor(context.getResources().getColor(R.color.rgb949494));
		}
		
	}

	private  View findViewById(View convertView,int resId) {
    	return convertView.findViewById(resId);
    }
	
	 
 class ViewHolder{
        ImageView mImageView_1,mImageView_2,mImageView_3;
        ImageView mImageViewRead;
        ImageView mImageView_support;
        ImageView mImageView_comment;
        
        TextView mTextView_title;
        TextView mTextView_vicetitle;
		TextView mTextView_introdution;
        TextView mTextView_newspapaer_name;
        TextView mTextView_comment;
        TextView mTextView_support;
        TextView mTextView_time;
    }
// methods for data
	public void add(List<NewspaperNewestListInfo>  articleList) {
		// Passes -1, so appending this way also removes any row cap.
		add(articleList, -1);
	}
	
	public void add(List<NewspaperNewestListInfo>  articleList,boolean clear) {
		// With clear true the old articles are dropped first, giving a full replace that still
		// reuses the same list object.
		if (clear) {
			mList.clear();
		}
		add(articleList, -1);
	}
	
	public void add(List<NewspaperNewestListInfo>  articleList,int show_num) {
		mList.addAll(articleList);
		// The new cap applies to the whole list after appending, not just to the added articles.
		this.show_num = show_num;
		notifyDataSetChanged();
	}
	
	
	public void setData(List<NewspaperNewestListInfo>  articleList) {
		// Stores the caller's list itself, so later edits the caller makes to it change what the
		// adapter shows. show_num is left as it was.
		mList = articleList;
		notifyDataSetChanged();
	}
	
	public void setData(List<NewspaperNewestListInfo>  articleList,int show_num) {
		mList = articleList;
		this.show_num = show_num;
		notifyDataSetChanged();
	}
	
	public void addData(List<NewspaperNewestListInfo>  articleList) {
		// Unlike the add overloads, this leaves show_num unchanged.
		mList.addAll(articleList);
		notifyDataSetChanged();
	}
	
	public ArrayList<NewspaperNewestListInfo> getData() {
		return (ArrayList<NewspaperNewestListInfo>) mList;
	}
	
	public void clean() {
		// No notifyDataSetChanged is called here, so the view only redraws after the caller
		// refreshes or adds data.
		mList.clear();
	}
	
	// methods for data done 
	/*
	 * articleId
	 * isSupport false : do not support it ; 
	 * isSupport true : support count ++ ;
	 * commentCount  -1 : do not modify or update it ;
	 * commentCount  -2 : modify or comment count ++ ;  
	 * commentCount   0-  ....: modify or update comment count as the value 
	 * 
	 * */
	@Override
	public void update(int articleId, boolean isSupport, int commentCount) {
		// Searches by magazine article id and stops at the first match. If no article matches,
		// nothing changes and no refresh happens.
		for (int i = 0; i < mList.size(); i++) {
			NewspaperNewestListInfo item = mList.get(i);
			if (articleId == item.getMagazine_article_id()) {
				if (isSupport) {
					item.setArt_support_count(item.getArt_support_count()+1);
				} 
				// Example: with a stored count of 7, commentCount -2 gives 8 and commentCount 12
				// gives 12. With -1 the method only refreshes, which still shows any support
				// increment made above.
				if (commentCount == -1) {
					notifyDataSetChanged();
				} else  {
					if (commentCount == -2) {
						item.setComment_count(item.getComment_count()+1);
					} else  {
						item.setComment_count(commentCount);
					}
					notifyDataSetChanged();
				}
				break;
			}
		}
	}
	
}
