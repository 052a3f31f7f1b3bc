/*
 * Base for fragments whose layout must hold an error view and a normal view. The root view is
 * inflated once and cached, and initView and initEvent run only then, while each onCreateView
 * checks the network again and shows the error view or calls loadData. A tap on the error view
 * runs initView, initEvent and loadData again.
 */
package com.cyrano.fhfx.commen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyrano.fhfx.utils.Utils;
import com.cyrano.zgyzb.R;

public abstract class BaseFragment extends Fragment {
	
	protected View rootView ;
	protected View errorView ;
	protected View normalView ;
	
	/**
	 * One Gson for all subclasses; disableHtmlEscaping leaves characters such as < and = unescaped
	 * in its JSON.
	 */
	protected static Gson mGson = new GsonBuilder().disableHtmlEscaping().create(); 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return loadView(inflater, container);
	}
	
	private View loadView(LayoutInflater inflater , ViewGroup container){
		// On a later onCreateView the cached view comes back without being inflated again, and the
		// init steps are skipped.
		if (rootView == null) {
			rootView = inflater.inflate(getRootViewResId(), container, false);
			errorView = findViewById(R.id.layout_error_fragment);
			// The layout must contain both ids; if either is missing this throws at once rather
			// than failing later in a visibility call.
			if(errorView == null ){
				throw new NullPointerException("布局文件中必须包含id为layout_error_fragment的视图");
			}
			normalView = findViewById(R.id.layout_normal_fragment);
			if(normalView == null ){
				throw new NullPointerException("布局文件中必须包含id为layout_normal_fragment的视图");
			}
			initView();
			initEvent();
		}
		// Runs on every onCreateView, so coming back to the fragment loads its data again when the
		// network is up.
		boolean hasNet = Utils.isNetworkAvailable(getActivity());
		if( !hasNet ){
			showErrorView();
		}else{
			dismissAllViews();
			loadData();
		}
		return rootView;
	}
	
	public void tryToShowNormalView(){
		normalView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
	}
	
	//显示的是错误的视图
	protected void showErrorView(){
		errorView.setVisibility(View.VISIBLE);
		normalView.setVisibility(View.GONE);
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissAllViews();
				initView();
				initEvent();
				loadData();
			}
		});
	}
	
	//显示顶层空的界面
	protected void showNothing(){
		errorView.setVisibility(View.GONE);
		normalView.setVisibility(View.GONE);
	}
	
	//布局资源文件
	protected abstract int getRootViewResId();
	public abstract void initView();
	public abstract void initEvent();
	public abstract void loadData();
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the cached root from its old parent so the next onCreateView can return it
		// without it still having a parent.
		if( rootView != null ){
			((ViewGroup)rootView.getParent()).removeView(rootView);
		}
	}
	
	public View findViewById(int id){
		return rootView.findViewById(id);
	}

	public void dismissAllViews(){
		normalView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
	}
}
