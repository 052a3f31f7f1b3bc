/*
 * Shows the listening categories in a pull-to-refresh list and opens ListenItemActivity for a
 * tapped category. Each refresh asks ListenAction for the class list. A non-empty reply replaces
 * the adapter contents and shows the list. A failure toasts the message and shows the error
 * layout. Both outcomes end the refresh spinner. While something is playing, onStart puts a media
 * controller fragment into the view_to_replace container.
 */
package com.cyrano.fhfx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.cyrano.fhfx.commen.Callback;
import com.cyrano.fhfx.listen.activity.ListenItemActivity;
import com.cyrano.fhfx.listen.adapter.ListenClassAdapter;
import com.cyrano.fhfx.listen.api.ListenAction;
import com.cyrano.fhfx.listen.fragment.MediaContrallerFragment;
import com.cyrano.fhfx.listen.info.ListenClassInfo;
import com.cyrano.fhfx.listen.service.GlobalListenAction;
import com.cyrano.fhfx.utils.Utils;
import com.cyrano.fhfx.view.ViewUtils;
import com.cyrano.zgyzb.R;

import java.util.List;

public class ListenFragment extends Fragment implements CanRefreshLayout.OnRefreshListener {
	private ListView mListView;
	private ListenClassAdapter mAdapter;
	private View layout_network_error;
	private ListenAction mListenAction;
	private CanRefreshLayout refreshLayout;
	private  int[]images={R.drawable.img_class_1,R.drawable.img_class_2, R.drawable.img_class_3,
			R.drawable.img_class_4,R.drawable.img_class_5,R.drawable.img_class_6,
			R.drawable.img_class_7,R.drawable.img_class_8};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_listen, container, false);
		initView(rootView);
		// initEvent runs before initData because the refresh that initData starts reaches
		// onRefresh only through the listener set there.
		initEvent();
		initData();

		return rootView;
	}

	private void initView(View rootView) {
		refreshLayout = (CanRefreshLayout) rootView.findViewById(R.id.refresh);
		// Only pull-down refresh is used, since the whole class list comes back from one call.
		refreshLayout.setLoadMoreEnabled(false);
		mListView = (ListView) rootView.findViewById(R.id.listview);
		layout_network_error = rootView.findViewById(R.id.layout_network_error);
		mAdapter = new ListenClassAdapter(getActivity());
		mListView.setAdapter(mAdapter);
	}

	private void initEvent() {
		refreshLayout.setOnRefreshListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The chosen ListenClassInfo goes to the next screen as the "classInfo" extra.
				startActivity(new Intent(getActivity(), ListenItemActivity.class)
						.putExtra("classInfo", mAdapter.getItem(position)));
			}
		});
		layout_network_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry goes through the same refresh path as a pull, so the spinner and
				// onRefresh handle it.
				refreshLayout.autoRefresh();
			}
		});
	}

	private void initData() {

		// Both views start hidden so nothing shows until the first reply decides which one to
		// reveal.
		mListView.setVisibility(View.GONE);
		layout_network_error.setVisibility(View.GONE);

		// Must exist before autoRefresh below, because onRefresh calls it.
		mListenAction = new ListenAction(getActivity());
		if (Utils.isNetworkAvailable(getActivity()))
			refreshLayout.autoRefresh();
		else showNetworkErrorLayout(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each start while playing swaps in a fresh controller tagged "media";
		// commitAllowingStateLoss keeps the commit from throwing if state was already saved.
		if (GlobalListenAction.isPlaying)
		getChildFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit)
				.replace(R.id.view_to_replace, new MediaContrallerFragment(), "media")
				.commitAllowingStateLoss();

	}

	private void showNetworkErrorLayout(boolean show) {
		mListView.setVisibility(show ? View.GONE : View.VISIBLE);
		layout_network_error.setVisibility(show ? View.VISIBLE : View.GONE);
	}


	@Override
	public void onRefresh() {
		mListenAction.doGetListenClassList(new Callback<List<ListenClassInfo>>() {
			@Override
			public void onSuccess(List<ListenClassInfo> classInfos) {
				// A null or empty reply only stops the spinner, so on the first load both the list
				// and the error layout stay hidden.
				if ( classInfos == null || classInfos.size() == 0 ){
					refreshLayout.refreshComplete();
					return ;
				}
				mAdapter.set(classInfos);
				showNetworkErrorLayout(false);
				refreshLayout.refreshComplete();
			}

			@Override
			public void onFailture(int code, String message) {
				ViewUtils.showImageToast(getActivity(), message, false);
				showNetworkErrorLayout(true);
				refreshLayout.refreshComplete();
			}
		});
	}
}
