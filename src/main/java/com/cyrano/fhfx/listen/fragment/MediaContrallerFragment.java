/*
 * Shows a compact now-playing bar with the cover, chapter name, item name and a circular progress
 * ring, and keeps it in step with playback through broadcasts. Nothing is passed to it directly:
 * on start and on each PLAYING_ON broadcast it reads the current album and chapter from the static
 * fields of GlobalListenAction, indexing listenChapterInfos by position. The receiver is
 * registered on the host activity in onCreate and unregistered in onDestroy, so the two must stay
 * paired. Taps either open the full player screen or send a start command to MediaService carrying
 * the current position and item id.
 */
package com.cyrano.fhfx.listen.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrano.fhfx.listen.activity.ListenPlayerActivity;
import com.cyrano.fhfx.listen.info.ListenChapterInfo;
import com.cyrano.fhfx.listen.service.GlobalListenAction;
import com.cyrano.fhfx.listen.service.MediaService;
import com.cyrano.fhfx.listen.service.MyHandler;
import com.cyrano.fhfx.utils.MyImageLoader;
import com.cyrano.fhfx.view.NoTextCircleProgressView;
import com.cyrano.zgyzb.R;

public class MediaContrallerFragment extends Fragment implements View.OnClickListener {

	private BroadcastReceiver receiver;
	private View btn_play_pause;
	private TextView txt_chapter_name, txt_item_name;
	private ImageView img_play_pause;
	private Handler mHandler;
	private ImageView img_conver;
	private NoTextCircleProgressView progress_bar;
	private View layout_contraller;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerBroadcastReceiver();
		mHandler = new MyHandler(getActivity());
	}

	// 注册广播
	private void registerBroadcastReceiver() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Fetched before the switch, but only the PLAYING_OFF branch uses it, to remove
				// this fragment from its manager.
				FragmentManager fm = getFragmentManager();
				switch (intent.getAction()) {
				//收到播放中的广播
				case GlobalListenAction.PLAYING_ON:
					changeButtonState(true);
					// Expects listenChapterInfos to be filled and position to be a valid index;
					// neither is checked here.
					ListenChapterInfo listenChapterInfo = GlobalListenAction.listenChapterInfos.get(GlobalListenAction.position);
					MyImageLoader.loadBitmap(GlobalListenAction.listenItemInfo.getCover_image(), img_conver,context, R.drawable.magazine_conver_default);
					txt_chapter_name.setText(listenChapterInfo.getChapter_name());
					txt_item_name.setText(listenChapterInfo.getItem_name());
					break;
				//收到播放停止的广播
				case GlobalListenAction.PLAYING_OFF:
					// State loss is allowed, so the bar also goes when playback stops while the
					// host is paused or in the background.
					if (isAdded()) {
						changeButtonState(false);
						fm.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).remove(MediaContrallerFragment.this)
								.commitAllowingStateLoss();
					}
					break;
				case GlobalListenAction.UPDATE_SEEKBAR:
					// Both extras default to 0 when absent, and the maximum is replaced with
					// duration on every broadcast before the progress is set.
					int duration = intent.getIntExtra("duration", 0);
					int progress = intent.getIntExtra("currentPosition", 0);
					progress_bar.setMaxProgress(duration);
					progress_bar.setProgress(progress);
					break;
				default:
					break;
				}

			}
		};
		// 添加广播事件并注册
		IntentFilter filter = new IntentFilter();
		filter.addAction(GlobalListenAction.PLAYING_ON);
		filter.addAction(GlobalListenAction.PLAYING_OFF);
		filter.addAction(GlobalListenAction.UPDATE_SEEKBAR);
		// Registered on the activity rather than the fragment, so onDestroy must unregister it
		// through getActivity() with this same receiver object.
		getActivity().registerReceiver(receiver, filter);
	}
	
	// 改变button状态
	protected void changeButtonState(boolean selected) {
		// Only the icon's selected flag changes: true on PLAYING_ON and in onStart, false on
		// PLAYING_OFF.
		img_play_pause.setSelected(selected);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_media_contraller, container, false);
		initView(rootView);
		initEvent();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Repaints from the shared globals instead of waiting for the next PLAYING_ON broadcast,
		// and marks the button as playing.
		changeButtonState(true);
		ListenChapterInfo listenChapterInfo = GlobalListenAction.listenChapterInfos.get(GlobalListenAction.position);
		MyImageLoader.loadBitmap(GlobalListenAction.listenItemInfo.getCover_image(), img_conver,getActivity(), R.drawable.magazine_conver_default);
		txt_chapter_name.setText(listenChapterInfo.getChapter_name());
		txt_item_name.setText(listenChapterInfo.getItem_name());
		
		FragmentManager fm = getFragmentManager();
		// A hidden bar is made visible again each time it starts.
		if(isHidden())fm.beginTransaction().show(this).commit();
		mHandler.sendEmptyMessage(0);
	}

	private void initView(View rootView) {
		btn_play_pause = rootView.findViewById(R.id.btn_play_pause);
		txt_chapter_name = (TextView) rootView.findViewById(R.id.txt_chapter_name);
		txt_item_name = (TextView) rootView.findViewById(R.id.txt_item_name);
		img_play_pause = (ImageView) rootView.findViewById(R.id.img_play_pause);
		img_conver = (ImageView)rootView.findViewById(R.id.img_conver);
		progress_bar = (NoTextCircleProgressView)rootView.findViewById(R.id.progress_bar);
		// Placeholder maximum of 100000 until the first UPDATE_SEEKBAR broadcast replaces it with
		// the track duration.
		progress_bar.setMaxProgress(100*1000);
		
		layout_contraller = rootView.findViewById(R.id.layout_contraller);
	}

	private void initEvent() {
		btn_play_pause.setOnClickListener(this);
		layout_contraller.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_contraller:
			// Passes the shared ListenItemInfo, which is Serializable, as the itemInfo extra.
			getActivity().startActivity(
					new Intent(getActivity(), ListenPlayerActivity.class).putExtra("itemInfo", GlobalListenAction.listenItemInfo));
			break;
		case R.id.btn_play_pause:
			//播放或者停止
			getActivity().startService(
					new Intent(getActivity(),MediaService.class).putExtra("position", GlobalListenAction.position).putExtra("itemId", GlobalListenAction.itemId));
			break;
		default:
			break;
		}
	}
}
