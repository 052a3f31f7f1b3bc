/*
 * Shows the playback page for one audio item: title, cover and three chapter-list fragments in a
 * ViewPager kept in step with a RadioGroup. The cover comes from Universal Image Loader's memory
 * cache or a fresh load, and a blurred copy becomes the page background. Playback runs elsewhere:
 * play/pause starts MediaService, previous, next and seeking send broadcasts, and the receiver
 * learns state back from PLAYING_ON, PLAYING_OFF, UPDATE_SEEKBAR and BUFFERINGUPDATE_SEEKBAR
 * broadcasts. Static GlobalListenAction fields (isStart, isPlaying, position, itemId,
 * listenChapterInfos) are shared state read to set the buttons.
 */
package com.cyrano.fhfx.listen.activity;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.cyrano.fhfx.adapter.PagerAdapter;
import com.cyrano.fhfx.listen.fragment.AllChapterFragment;
import com.cyrano.fhfx.listen.fragment.LoadedChapterFragment;
import com.cyrano.fhfx.listen.fragment.LoadingChapterFragment;
import com.cyrano.fhfx.listen.info.ListenItemInfo;
import com.cyrano.fhfx.listen.service.GlobalListenAction;
import com.cyrano.fhfx.listen.service.MediaService;
import com.cyrano.fhfx.listen.service.MyHandler;
import com.cyrano.fhfx.utils.NewPermissionUtils;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.utils.Utils;
import com.cyrano.fhfx.view.ViewUtils;
import com.cyrano.zgyzb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频播放页面
 */
public class ListenPlayerActivity extends FragmentActivity implements View.OnClickListener {

    private View mLayout;
    private ImageView img_back;
    private ImageView img_conver;
    private ImageView img_play_pause;
    private ImageView img_last;
    private ImageView img_next;
    private TextView txt_title;
    private TextView txt_position;
    private TextView txt_duration;
    private SeekBar seekBar;
    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private BroadcastReceiver receiver;
    /**
     * Stays null until initAnimator runs, which happens from initData, a PLAYING_ON broadcast or a
     * play/pause click, so each user null-checks it first.
     */
    private ObjectAnimator animator;

    private PagerAdapter mAdapter;

    private Handler mHandler;

    private ListenItemInfo mListenItemInfo;

    private ViewUtils mcViewUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_listen_player);

        getArguementsFromIntent();
        registerBroadcastReceiver();
        // Created before initData, which sends message 0 to it, and before any broadcast can
        // arrive.
        mHandler = new MyHandler(this);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    //接收页面传过来的参数
    private void getArguementsFromIntent() {
        mListenItemInfo = (ListenItemInfo) getIntent().getSerializableExtra("itemInfo");
    }

    /**
     * The receiver is registered before initView finds the views, but registerReceiver without a
     * handler delivers on the main thread, which is busy until onCreate returns, so the views are
     * set by the first onReceive.
     */
    private void registerBroadcastReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter below admits only four actions, so getAction is never null here, and
                // no other case needs handling.
                switch (intent.getAction()) {
                    case "UPDATE_SEEKBAR":
                        int duration = intent.getIntExtra("duration", 0);
                        txt_duration.setText(Utils.formatMusicTimeString(duration));

                        int position = intent.getIntExtra("currentPosition", 0);
                        txt_position.setText(Utils.formatMusicTimeString(position));

                        // The seek bar's max is the duration, so progress maps one to one; for
                        // example, duration 180000 and position 60000 fill a third of the bar.
                        seekBar.setMax(duration);
                        seekBar.setProgress(position);
                        break;
                    case "BUFFERINGUPDATE_SEEKBAR":
                        // Buffer progress uses the same scale as the max set from UPDATE_SEEKBAR.
                        seekBar.setSecondaryProgress(intent.getIntExtra("buffer", 0));
                        break;
                    case "PLAYING_OFF":
                        // The animator is null if playback never started while this page was open,
                        // and cancel leaves the cover at its current angle.
                        if (animator != null && animator.isRunning()) {
                            animator.cancel();
                        }
                        img_play_pause.setSelected(false);
                        break;
                    case "PLAYING_ON":
                        mHandler.sendEmptyMessage(0);
                        if (animator == null) {
                            initAnimator();
                        }
                        if (!animator.isRunning()) {
                            animator.start();
                        }
                        img_play_pause.setSelected(true);

                        // Previous is enabled unless at index 0, and next unless at the last
                        // index; for example, with 5 chapters position 4 disables next.
                        changeButtonState(img_last, GlobalListenAction.position != 0);
                        changeButtonState(
                                img_next,
                                GlobalListenAction.position != GlobalListenAction.listenChapterInfos.size() - 1);
                        break;
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("PLAYING_OFF");
        filter.addAction("PLAYING_ON");

        filter.addAction("BUFFERINGUPDATE_SEEKBAR");
        filter.addAction("UPDATE_SEEKBAR");

        registerReceiver(receiver, filter);
    }

    private void initView() {
        mcViewUtils = new ViewUtils();

        mLayout = findViewById(R.id.layout_bg);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_conver = (ImageView) findViewById(R.id.img_conver);
        img_play_pause = (ImageView) findViewById(R.id.img_play_pause);
        img_last = (ImageView) findViewById(R.id.img_last);
        img_next = (ImageView) findViewById(R.id.img_next);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_position = (TextView) findViewById(R.id.txt_position);
        txt_duration = (TextView) findViewById(R.id.txt_duration);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        mRadioGroup = (RadioGroup) findViewById(R.id._radio_group);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        mAdapter = new PagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        // One Bundle carrying "itemInfo" is shared by all three fragments, and their order here
        // fixes pager pages 0, 1 and 2, which the radio ids map to in initEvent.
        List<Fragment> list = new ArrayList<>();
        Bundle bundle = new Bundle();

        bundle.putSerializable("itemInfo", mListenItemInfo);

        AllChapterFragment all = new AllChapterFragment();
        all.setArguments(bundle);
        list.add(all);

        LoadedChapterFragment loaded = new LoadedChapterFragment();
        loaded.setArguments(bundle);
        list.add(loaded);

        LoadingChapterFragment loading = new LoadingChapterFragment();
        loading.setArguments(bundle);
        list.add(loading);

        mAdapter.set(list);
    }

    private void initEvent() {
        img_back.setOnClickListener(this);
        img_play_pause.setOnClickListener(this);
        img_last.setOnClickListener(this);
        img_next.setOnClickListener(this);

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.btn_all:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.btn_complete:
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.btn_loading:
                        mViewPager.setCurrentItem(2);
                        break;
                }
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            // Precondition: the radio group's children must be RadioButtons in the same order as
            // the pager pages, or this cast or index fails.
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Touch start clears every queued callback and message on mHandler, and release
                // sends message 0 again, so nothing it queued runs while the user drags.
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only drags by the user are broadcast, so setProgress calls from UPDATE_SEEKBAR
                // (fromUser false) are not sent back as a seek.
                if (fromUser) {
                    sendBroadcast(new Intent("progress_notify").putExtra("progress", progress));
                }
            }
        });
    }

    private void initData() {
        txt_title.setText(mListenItemInfo.getItem_name());

        // Before any playback has started, previous is disabled and next enabled; after that, the
        // buttons follow the shared playback position.
        if (!GlobalListenAction.isStart) {
            changeButtonState(img_last, false);
            changeButtonState(img_next, true);
        } else {
            img_play_pause.setSelected(GlobalListenAction.isPlaying);
            changeButtonState(img_last, GlobalListenAction.position != 0);
            // The chapter list may not exist yet, and then next keeps its layout state.
            if (GlobalListenAction.listenChapterInfos != null) {
                changeButtonState(img_next, GlobalListenAction.position != GlobalListenAction.listenChapterInfos.size() - 1);
            }
        }

        // If audio is already playing when the page opens, the cover starts rotating at once.
        if (GlobalListenAction.isPlaying) {
            initAnimator();
            animator.start();
        }

        mHandler.sendEmptyMessage(0);
        setImageResource(mListenItemInfo.getCover_image());
    }

    /**
     * A disabled button stays visible but ignores clicks, and its selected flag is cleared.
     */
    private void changeButtonState(View v, boolean enable) {
        v.setSelected(enable);
        v.setClickable(enable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.img_play_pause:
                if (animator == null) {
                    initAnimator();
                }
                // The new state comes from the button's own selected flag, not from
                // GlobalListenAction.isPlaying; later PLAYING_ON or PLAYING_OFF broadcasts set the
                // button again from the service's side.
                boolean isPlay = !img_play_pause.isSelected();

                img_play_pause.setSelected(isPlay);

                if (isPlay)
                    animator.start();
                else
                    animator.cancel();

                // MediaService gets the shared chapter position and itemId on every toggle, both
                // to play and to pause.
                startService(new Intent(this, MediaService.class).
                        putExtra("position", GlobalListenAction.position).
                        putExtra("itemId", GlobalListenAction.itemId));
                break;
            case R.id.img_last:
                sendBroadcast(new Intent("last_audio"));
                break;
            case R.id.img_next:
                // Moving to chapter position + 1 needs read permission for it: a logged-in user
                // without permission gets the activate-account toast, and a user who is not logged
                // in gets the login toast; either break skips the broadcast.
                if(!NewPermissionUtils.hasListenResourceReadPermission(GlobalListenAction.position + 1)){

                    if(PersonUtil.isLogin()){
                        if(!NewPermissionUtils.hasListenResourceReadPermission(GlobalListenAction.position + 1)) {
                            ViewUtils.showImageToast(this, "您没有权限，快去激活账号吧", false);
                            break;
                        }
                    }else {
                        ViewUtils.showImageToast(this, "您还没有登录，快去登录吧", false);
                        break;
                    }
                }
                sendBroadcast(new Intent("next_audio"));
                break;
        }
    }

    private void setImageResource(String uri) {
        // The default cover is set first, so a cache miss or a failed load never leaves an older
        // image showing.
        img_conver.setImageResource(R.drawable.magazine_conver_default);

        MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();

        // A memory-cache hit uses the first cached bitmap directly, with no load.
        List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(uri, memoryCache);

        if (bitmaps != null && bitmaps.size() > 0) {

            Bitmap bitmap = bitmaps.get(0);

            if (bitmap == null) {
                Log.i("图片", "图片为空");
            } else {
                img_conver.setImageBitmap(bitmap);

                // fastblur's result, not the sharp cover, becomes the page background.
                Bitmap bm = mcViewUtils.fastblur(this, bitmap, 40);

                mLayout.setBackgroundDrawable(new BitmapDrawable(bm));
            }
        } else {

            ImageLoader.getInstance().displayImage(uri, img_conver, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {

                    MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();

                    List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(uri, memoryCache);

                    // After loading, the cached entry is preferred, and loadedImage is the
                    // fallback if the cache holds none.
                    Bitmap bitmap = bitmaps.isEmpty() ? loadedImage : bitmaps.get(0);

                    if (bitmap == null) {
                        Log.i("图片", "图片为空");
                    } else {
                        img_conver.setImageBitmap(bitmap);

                        Bitmap bm = mcViewUtils.fastblur(ListenPlayerActivity.this, bitmap, 40);

                        mLayout.setBackgroundDrawable(new BitmapDrawable(bm));
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    private void initAnimator() {
        // One full turn every 4000 ms at constant speed, repeated forever; ending at 359 means the
        // restart at 0 is one degree further on, not the same angle again.
        animator = ObjectAnimator.ofFloat(img_conver, "rotation", 0, 359);
        animator.setDuration(4000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ObjectAnimator.INFINITE);
    }

}
