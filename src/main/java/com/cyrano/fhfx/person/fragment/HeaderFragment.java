/*
 * Shows the profile header, switching between a logged-out view that opens login and a logged-in
 * view with avatar, nickname and status that opens account management. The views are filled in
 * onStart, not onCreateView, from PersonUtil's cached account info. Changes made on other screens,
 * such as activation setting issue status "1", therefore appear when the user comes back.
 */
package com.cyrano.fhfx.person.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrano.fhfx.person.activity.CountManagerActivity;
import com.cyrano.fhfx.person.activity.LoginAndRegisterActivity;
import com.cyrano.fhfx.utils.MyImageLoader;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.zgyzb.R;

public class HeaderFragment extends Fragment implements View.OnClickListener{

	private TextView txt_avatar_unlogin,txt_vip_login,txt_nickname_login;
	private ImageView img_avatar_login,img_right_more;
	private View view_unlogin,view_login;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_header, container, false);
		initView(rootView);
		initEvent();
		return rootView;
	}

	
	private void initView(View rootView) {
		txt_avatar_unlogin=(TextView) rootView.findViewById(R.id.txt_avatar_unlogin);
		img_avatar_login=(ImageView) rootView.findViewById(R.id.img_avatar_login);
		txt_vip_login=(TextView) rootView.findViewById(R.id.txt_vip_login);
		txt_nickname_login=(TextView) rootView.findViewById(R.id.txt_nickname_login);
		view_unlogin=rootView.findViewById(R.id.view_unlogin);
		view_login=rootView.findViewById(R.id.view_login);
		img_right_more=(ImageView) rootView.findViewById(R.id.img_right_more);
	}

	private void initEvent() {
		txt_avatar_unlogin.setOnClickListener(this);
		// The whole logged-in view is the tap target, not just the avatar.
		view_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_avatar_unlogin:
			startActivity(new Intent(getActivity(),LoginAndRegisterActivity.class));
			break;
		case R.id.view_login:
			// No break here; it falls into default, which only breaks, so the outcome is the same.
			startActivity(new Intent(getActivity(),CountManagerActivity.class));
		default:
			break;
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		// The right arrow's selected state tracks login on every start.
		img_right_more.setSelected(PersonUtil.isLogin());
		Log.i("头像", "程序运行到这里"+PersonUtil.isLogin());
		if (PersonUtil.isLogin()) 
		{
			MyImageLoader.loadBitmap(PersonUtil.countInfo.getAvatar(), img_avatar_login,getActivity(), R.drawable.avatar_login_default);
			txt_nickname_login.setText(PersonUtil.countInfo.getNick_name());
			String status=PersonUtil.countInfo.getIssue_status();
			// The label is set from issue status first and then overridden by the other status.
			// For example, issue "1" with psbc "0" shows 已激活, and psbc "1" shows 邮储用户 whatever the
			// issue status is.
			txt_vip_login.setText("1".equals(status) ? "已激活" : "未激活");
			if("1".equals(PersonUtil.countInfo.getPsbc_status()))
			{
				txt_vip_login.setText("邮储用户");
			}
			// Exactly one of the two views is visible at a time, and onStart sets both on each
			// call.
			view_login.setVisibility(View.VISIBLE);
			view_unlogin.setVisibility(View.GONE);
		}
		else
		{
			view_login.setVisibility(View.GONE);
			view_unlogin.setVisibility(View.VISIBLE);
		}
	}
}
