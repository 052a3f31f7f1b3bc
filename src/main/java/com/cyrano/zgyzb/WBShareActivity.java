/*
 * Receives Weibo share results through the Umeng callback activity, keeps the parent handling, and
 * shows a success toast when the error code is zero.
 */
package com.cyrano.zgyzb;

import android.widget.Toast;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
    @Override
    public void onResponse(BaseResponse baseResponse) {
        super.onResponse(baseResponse);
        if (baseResponse.errCode == 0) {
            Toast.makeText(this,"分享成功",Toast.LENGTH_LONG).show();
        }
    }
}
