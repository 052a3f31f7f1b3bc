// Stand-in for Sina Weibo's BaseResponse: the outcome of a Weibo share, 0 for success.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
}
