// Stand-in for Umeng's Weibo callback activity: hands the result in its intent (int extra "errCode") to onResponse.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;

public class WBShareCallBackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseResponse response = new BaseResponse();
		response.errCode = getIntent().getIntExtra("errCode", 0);
		onResponse(response);
	}

	public void onResponse(BaseResponse response) {
		finish();
	}
}
