// Stand-in for CanRefresh's CanRefreshLayout: a pull down at the top refreshes, a pull up at the end loads more.
package com.canyinghao.canrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class CanRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private final int mTouchSlop;
	/** How far a pull must go to count; the content stays moved by half of it while the work runs. */
	private final int mTrigger;
	private View mContent;
	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;
	private boolean mLoadMoreEnabled = true;
	private float mDownY;
	/** 1 while pulling down, -1 while pulling up, 0 otherwise. */
	private int mPull;

	public CanRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTrigger = (int) (40 * getResources().getDisplayMetrics().density);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	public void setLoadMoreEnabled(boolean enabled) {
		mLoadMoreEnabled = enabled;
	}

	/** Starts a refresh as if pulled: onRefresh comes from the main thread's queue. */
	public void autoRefresh() {
		post(new Runnable() {
			@Override
			public void run() {
				if (mRefreshListener != null) {
					start(1);
				}
			}
		});
	}

	public void refreshComplete() {
		content().setTranslationY(0);
	}

	public void loadMoreComplete() {
		content().setTranslationY(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPull = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			mPull = pullOf(ev.getY() - mDownY);
		}
		return mPull != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPull == 0) {
				mPull = pullOf(dy);
			}
			if (mPull != 0) {
				content().setTranslationY(dy / 2);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mPull != 0 && dy * mPull >= mTrigger) {
				start(mPull);
			} else {
				content().setTranslationY(0);
			}
			mPull = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			content().setTranslationY(0);
			mPull = 0;
			break;
		}
		return true;
	}

	private int pullOf(float dy) {
		if (dy > mTouchSlop && mRefreshListener != null && !content().canScrollVertically(-1)) {
			return 1;
		}
		if (-dy > mTouchSlop && mLoadMoreEnabled && mLoadMoreListener != null && !content().canScrollVertically(1)) {
			return -1;
		}
		return 0;
	}

	/** The content is the descendant with id can_content_view, else the first child. */
	private View content() {
		if (mContent == null) {
			int id = getResources().getIdentifier("can_content_view", "id", getContext().getPackageName());
			mContent = id == 0 ? null : findViewById(id);
			if (mContent == null) {
				mContent = getChildAt(0);
			}
		}
		return mContent;
	}

	private void start(int pull) {
		content().setTranslationY(pull * mTrigger / 2f);
		if (pull > 0) {
			mRefreshListener.onRefresh();
		} else {
			mLoadMoreListener.onLoadMore();
		}
	}
}
