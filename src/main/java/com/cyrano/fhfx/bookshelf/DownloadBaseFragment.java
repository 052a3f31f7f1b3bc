/*
 * Base for fragments that report choice-mode and data state to their host and respond to an
 * empty-page button. onAttach picks up each listener only if the activity implements that
 * interface; otherwise the field stays null, so subclasses check it before calling.
 */
package com.cyrano.fhfx.bookshelf;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * 书架三个下载页的基类；两个监听器在依附时取自宿主Activity。
 */
public abstract class DownloadBaseFragment extends Fragment {
	protected OnChoiceModeChangedListener onChoiceModeChangedListener;
	protected OnEmptyButtonClickedListener onClickedListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnChoiceModeChangedListener)
			onChoiceModeChangedListener = (OnChoiceModeChangedListener) activity;
		if (activity instanceof OnEmptyButtonClickedListener)
			onClickedListener = (OnEmptyButtonClickedListener) activity;
	}

	public interface OnChoiceModeChangedListener {
		void onInChoiceMode();

		void onOutOfChoiceMode();

		void onDataEmpty(int current);

		void onDataLoad(int current);
	}

	public interface OnEmptyButtonClickedListener {
		void onButtonClicked(int index);
	}
}
