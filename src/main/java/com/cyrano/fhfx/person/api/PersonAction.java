/*
 * Validates user input locally, sends account, subscription, favourite and activation requests
 * through the PersonApiImpl instance, and turns each JSON reply into a call on the caller's
 * Callback. Each request method follows one path: optional regex or length checks that call
 * onFailture and return before any request is made, then an anonymous TextHttpResponseHandler. Its
 * onSuccess parses result.status_info into a StatusInfo, and its onFailure reports a transport
 * error. A status_code of 100 is the only branch that reads the payload under result and hands it
 * to onSuccess; other codes go to onFailture, some remapped to named codes and fixed messages. One
 * Gson instance and one PersonApiImpl reference, set in the constructor, serve every handler.
 */
package com.cyrano.fhfx.person.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyrano.fhfx.commen.ActionResponse;
import com.cyrano.fhfx.commen.Callback;
import com.cyrano.fhfx.commen.PageInfo;
import com.cyrano.fhfx.info.StatusInfo;
import com.cyrano.fhfx.person.info.AttentionMagazineInfo;
import com.cyrano.fhfx.person.info.CodeStatus;
import com.cyrano.fhfx.person.info.CollectedArticleInfo;
import com.cyrano.fhfx.person.info.CountInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results reach callers only through the Callback argument, never as a return value; the boolean
 * validation helpers are the only methods here that return anything.
 */
public class PersonAction implements IPersonAction {

	/**
	 * Taken from PersonApiImpl.getInstance(), so every PersonAction uses whatever object that
	 * accessor returns; its DEBUG field decides whether most handlers log the raw reply.
	 */
	private PersonApiImpl mPersonApiImpl;
	/**
	 * Used here only to read JSON, converting the text of nested objects such as status_info or
	 * member_info into typed objects.
	 */
	private Gson mGson;

	/**
	 * Both fields are assigned only here and never reassigned, so the handlers created by every
	 * method share the same Gson and API object.
	 */
	public PersonAction() {
		mPersonApiImpl = PersonApiImpl.getInstance();
		mGson = new GsonBuilder().disableHtmlEscaping().create();
	}

	/**
	 * Sends the credentials and device id with no local format checks, unlike doRegister. On
	 * status 100 the member_info object becomes a CountInfo; 122 and 141 are mapped to
	 * PHONE_NUM_UNREGISTERD_CODE and PSD_ERROR_CODE with fixed messages, and any other code passes
	 * through with the server's message.
	 */
	public void doLogin(String countStr, String password, String imei,
			final Callback<CountInfo> callback) {
		mPersonApiImpl.doLogin(countStr, password, imei,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String value) {
						if (mPersonApiImpl.DEBUG)
							Log.i("登录返回数据", value);
						JSONObject object;
						try {
							// The reply must be a JSON object whose result field holds
							// status_info; a non-JSON body or a missing key raises JSONException,
							// which is only printed, so neither onSuccess nor onFailture is called
							// in that case.
							object = new JSONObject(value);
							// org.json getString returns the nested object's JSON text, which Gson
							// then parses, so the fields of StatusInfo must match the keys inside
							// status_info.
							StatusInfo status = mGson.fromJson(object
									.getJSONObject("result").getString(
											"status_info"), StatusInfo.class);
							if (status.getStatus_code() == 100) {
								CountInfo countInfo = mGson.fromJson(object
										.getJSONObject("result").getString(
												"member_info"), CountInfo.class);
								callback.onSuccess(countInfo);
							}else if(status.getStatus_code() == 122){
								callback.onFailture(PHONE_NUM_UNREGISTERD_CODE,"该账号未注册");
							}else if(status.getStatus_code() == 141){
								callback.onFailture(PSD_ERROR_CODE,"登录失败，账号和密码不匹配");
							}else {
								// For unmapped codes the text shown to the user is whatever
								// status_message the server sent.
								callback.onFailture(status.getStatus_code(),status.getStatus_message());
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						// Every transport failure, whatever the HTTP status or body, becomes
						// NETWORK_ERROR_CODE with the same no-connection message, so callers
						// cannot tell a server error from a missing connection.
						callback.onFailture(NETWORK_ERROR_CODE, "没有网络连接，请稍后再试");
					}
				});
	}

    /**
     * Same flow and code mapping as the four-argument doLogin; the only difference is that timeOut
     * is forwarded to PersonApiImpl. Any change to status handling has to be made in both
     * overloads.
     */
    public void doLogin(String countStr, String password, String imei,int timeOut,
                        final Callback<CountInfo> callback) {
        mPersonApiImpl.doLogin(countStr, password, imei, timeOut,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String value) {
                        if (mPersonApiImpl.DEBUG)
                            Log.i("登录返回数据", value);
                        JSONObject object;
                        try {
                            object = new JSONObject(value);
                            StatusInfo status = mGson.fromJson(object
                                    .getJSONObject("result").getString(
                                            "status_info"), StatusInfo.class);
                            if (status.getStatus_code() == 100) {
                                CountInfo countInfo = mGson.fromJson(object
                                        .getJSONObject("result").getString(
                                                "member_info"), CountInfo.class);
                                callback.onSuccess(countInfo);
                            }else if(status.getStatus_code() == 122){
                                callback.onFailture(PHONE_NUM_UNREGISTERD_CODE,"该账号未注册");
                            }else if(status.getStatus_code() == 141){
                                callback.onFailture(PSD_ERROR_CODE,"登录失败，账号和密码不匹配");
                            }else {
                                callback.onFailture(status.getStatus_code(),status.getStatus_message());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        callback.onFailture(NETWORK_ERROR_CODE, "没有网络连接，请稍后再试");
                    }
                });
    }

	/**
	 * The number must pass the 11-digit rule first; otherwise the callback gets
	 * PHONE_NUM_INVAILD_CODE and no request is sent. On status 100 the callback receives the
	 * integer result.mobilenum_info.mobilenum_status exactly as the server sent it.
	 */
	@Override
	public void checkCountRegister(String countStr, Callback<Integer> callback) {
		// 检查手机号格式
		if (!checkCountInput(countStr)) {
			callback.onFailture(PHONE_NUM_INVAILD_CODE, "请输入正确的手机号");
			return;
		}

		// 发送检查注册状态的请求
		mPersonApiImpl.doCheckPhoneNum(countStr, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String value) {
				if (mPersonApiImpl.DEBUG)
					Log.i("手机号注册情况", value);
				JSONObject object;
				try {
					object = new JSONObject(value);
					StatusInfo status = mGson.fromJson(object
							.getJSONObject("result").getString("status_info"),
							StatusInfo.class);
					if (status.getStatus_code() == 100) {
						// getInt throws JSONException if mobilenum_status is absent or cannot be
						// read as a number, which lands in the catch below.
						int mobilenum_status = object.getJSONObject("result")
								.getJSONObject("mobilenum_info").getInt("mobilenum_status");
						callback.onSuccess(mobilenum_status);
					} else {
						callback.onFailture(status.getStatus_code(),
								status.getStatus_message());
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				callback.onFailture(NETWORK_ERROR_CODE, "没有网络连接，请稍后再试");
			}
		});
	}

	/**
	 * Runs three local checks in order (phone, then password, then SMS code) and stops at the
	 * first failure, so a bad phone plus a bad password yields only PHONE_NUM_INVAILD_CODE. The
	 * request passes checkNumberStr before passwordStr, which is the argument order
	 * PersonApiImpl.doRegister takes here.
	 */
	@Override
	public void doRegister(String countStr, String passwordStr,
			String checkNumberStr, Callback<CountInfo> callback) {
		// 检验手机号
		if (!checkCountInput(countStr)) {
			callback.onFailture(PHONE_NUM_INVAILD_CODE, "请输入正确的手机号");
			return;
		}
		// 检验密码
		if (!checkPasswordInput(passwordStr)) {
			callback.onFailture(PSD_INVAILD_CODE, "密码格式错误，请重新输入");
			return;
		}
		// 检验验证码
		if (!checkSmsCodeInput(checkNumberStr)) {
			callback.onFailture(SMS_INVAILD_CODE, "短信验证码格式错误，请重新输入");
			return;
		}
		mPersonApiImpl.doRegister(countStr, checkNumberStr, passwordStr,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String value) {
						if (mPersonApiImpl.DEBUG)
							Log.i("注册返回数据", value);
						JSONObject object;
						try {
							object = new JSONObject(value);
							StatusInfo status = mGson.fromJson(object
									.getJSONObject("result").getString(
											"status_info"), StatusInfo.class);
							if (status.getStatus_code() == 100) {
								CountInfo countInfo = mGson.fromJson(object
										.getJSONObject("result").getString(
												"member_info"), CountInfo.class);
								callback.onSuccess(countInfo);
							} else {
								// Codes 116, 163 and 113 map to the SMS-error, already-registered
								// and invalid-phone codes. Any other non-100 code keeps its own
								// number but always gets the wrong-verification-code message
								// instead of the server's text.
								if (status.getStatus_code() == 116) {
									callback.onFailture(SMS_ERROR_CODE, "短信验证码错误或过期，请重试");
								} else if (status.getStatus_code() == 163) {
									callback.onFailture(PHONE_NUM_REGISTERD_CODE, "该手机号已注册");
								} else if (status.getStatus_code() == 113) {
									callback.onFailture(PHONE_NUM_INVAILD_CODE, "请输入正确的手机号");
								} else {
									callback.onFailture(status.getStatus_code(),
											"验证码不正确，请重新输入验证码");
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						// Unlike the other handlers, this one forwards the raw HTTP status code
						// and response body rather than NETWORK_ERROR_CODE.
						callback.onFailture(statusCode, responseString);
					}
				});

	}

	/**
	 * Every phone check in this class goes through here: checkCountRegister, doRegister,
	 * doGetSmsCode, doFindPassword and doIdentificationActive.
	 */
	private boolean checkCountInput(String countStr) {
		return isMobileNO(countStr);
	}

	/**
	 * 验证密码信息
	 * 
	 * @param passwordStr
	 * @return
	 */
	private boolean checkPasswordInput(String passwordStr) {
		return isPsd(passwordStr);
	}

	/**
	 * 验证短信验证码
	 * 
	 * @param message
	 * @return
	 */
	private boolean checkSmsCodeInput(String message) {
		return isSmsCode(message);
	}

	/**
	 * 验证手机格式：11位数字
	 */
	public boolean isMobileNO(String mobiles) {
		// Requires exactly eleven digits, with \d meaning only 0 to 9 by default: 12345678901
		// passes, while ten digits or a leading plus sign fail. A null argument makes matcher
		// throw NullPointerException.
		Pattern p = Pattern.compile("^\\d{11}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/*
	 * 判断是否是6-20位字母数字组合，大小写不限
	 */
	public boolean isPsd(String psd) {
		// Only letters and digits, 6 to 20 of them: abc123 passes, abc12 is too short, and abc_123
		// fails on the underscore, so punctuation is never accepted.
		String all = "^[a-zA-Z0-9]{6,20}$";
		Pattern p = Pattern.compile(all);
		Matcher m = p.matcher(psd);
		return m.matches();
	};

	/*
	 * 判断验证码是否是 6位数字
	 */
	public boolean isSmsCode(String psd) {
		// Exactly six digits: 123456 passes, while 12345 and 12a456 both fail.
		String all = "^[0-9]{6}$";
		Pattern p = Pattern.compile(all);
		Matcher m = p.matcher(psd);
		return m.matches();
	}

	/**
	 * Only the phone format is checked before sending. On status 100 the callback gets
	 * result.sms_send_info.sms_send_status as an integer; other codes keep the server's own
	 * message.
	 */
	@Override
	public void doGetSmsCode(String phoneNum, final Callback<Integer> callback) {
		if(!checkCountInput(phoneNum)){
			callback.onFailture(PHONE_NUM_INVAILD_CODE, "请输入正确的手机号");
			return;
		}
		
		mPersonApiImpl.doGetSmsCode(phoneNum, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String value) {
				if (mPersonApiImpl.DEBUG)
					Log.i("获取验证码返回数据", value);
				JSONObject object;
				try {
					object = new JSONObject(value);
					StatusInfo status = mGson.fromJson(object
							.getJSONObject("result").getString("status_info"),
							StatusInfo.class);
					if (status.getStatus_code() == 100) {
						int sms_send_status = object.getJSONObject("result").getJSONObject("sms_send_info").getInt("sms_send_status");
						callback.onSuccess(sms_send_status);
					}else{
						callback.onFailture(status.getStatus_code(),status.getStatus_message());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				callback.onFailture(NETWORK_ERROR_CODE, "没有网络连接，请稍后再试");
			}
		});
	}

	/**
	 * Same three ordered checks as doRegister, and the code is again passed before the password.
	 * On 100 the callback gets result.find_password_status.change_status; any other status keeps
	 * its code but gets the wrong-verification-code message.
	 */
	@Override
	public void doFindPassword(String phone, String checkNumber,
			String password, final Callback<Integer> callback) {
		// 检验手机号
		if (!checkCountInput(phone)) {
			callback.onFailture(PHONE_NUM_INVAILD_CODE, "请输入正确的手机号");
			return;
		}
		// 检验密码
		if (!checkPasswordInput(password)) {
			callback.onFailture(PSD_INVAILD_CODE, "密码格式错误，请重新输入");
			return;
		}
		// 检验验证码
		if (!checkSmsCodeInput(checkNumber)) {
			callback.onFailture(SMS_INVAILD_CODE, "短信验证码格式错误，请重新输入");
			return;
		}

		mPersonApiImpl.doFindPassword(phone, checkNumber, password,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String value) {
						if (mPersonApiImpl.DEBUG)
							Log.i("找回密码返回数据", value);
						JSONObject object;
						try {
							object = new JSONObject(value);
							StatusInfo status = mGson.fromJson(object
									.getJSONObject("result").getString(
											"status_info"), StatusInfo.class);
							if (status.getStatus_code() == 100) {
								int change_status = object.getJSONObject("result").getJSONObject("find_password_status").getInt("change_status");
								callback.onSuccess(change_status);
							} else {
								callback.onFailture(status.getStatus_code(),
										"验证码不正确，请重新输入验证码");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						callback.onFailture(NETWORK_ERROR_CODE, "没有网络连接，请稍后再试");
					}

				});
	}

	/**
	 * Only the new password is checked with isPsd; the old password is sent unchecked, and the
	 * server answers 144 when it is wrong. Because the format check runs first, a too-short new
	 * password reports PSD_INVAILD_CODE even when the two entries also differ.
	 */
	@Override
	public void doUpdatePassword(String userId, String oldPassword,
			String newPassword, String newPasswordAgain,
			final Callback<Integer> callback) {
		// 检验密码
		if (!checkPasswordInput(newPassword)) {
			callback.onFailture(PSD_INVAILD_CODE, "密码格式错误，请重新输入");
			return;
		}
		// 检验新密码和再次输入的密码一致
		if (!newPassword.equals(newPasswordAgain)) {
			callback.onFailture(401, "两次新密码输入不一致");
			return;
		}
		mPersonApiImpl.doUpdatePassword(userId, oldPassword, newPassword,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String value) {
						if (mPersonApiImpl.DEBUG)
							Log.i("修改密码返回数据", value);
						JSONObject object;
						try {
							object = new JSONObject(value);
							StatusInfo status = mGson.fromJson(object
									.getJSONObject("result").getString(
											"status_info"), StatusInfo.class);
							if (status.getStatus_code() == 100) {
								// The success value is nested under
								// result.change_password_status.change_status.
								callback.onSuccess(object.getJSONObject("result").getJSONObject("change_password_status").getInt("change_status"));
							} else if (status.getStatus_code() == 144) {
								callback.onFailture(status.getStatus_code(),
										"请输入正确的旧密码");
							} else {
								callback.onFailture(status.getStatus_code(),
										status.getStatus_message());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						callback.onFailture(NETWORK_ERROR_CODE, "没有网络连接，请稍后再试");
					}

				});
	}

	@Override
	public void doUpdateNickname(String userId, String nickname,
			final Callback<Integer> callback) {
		// The rule allows two to eight UTF-16 chars inclusive, so a character outside the Basic
		// Multilingual Plane counts as two. A null nickname throws NullPointerException here.
		if(nickname.length() < 2 || nickname.length() > 8){
			callback.onFailture(NICKNAME_INVAILD_CODE, "修改失败，昵称长度不合法");
			return;
		}
		mPersonApiImpl.doUpdateNickname(userId, nickname,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String value) {
						if (mPersonApiImpl.DEBUG)
							Log.i("修改昵称返回数据", value);
						JSONObject object;
						try {
							object = new JSONObject(value);
							StatusInfo status = mGson.fromJson(object
									.getJSONObject("result").getString(
											"status_info"), StatusInfo.class);
							if (status.getStatus_code() == 100) {
								// Here change_nickname_status sits directly under result rather
								// than inside a nested object. Any non-100 status is reported as
								// NICKNAME_INVAILD_CODE with the length message, whatever the
								// server returned.
								int change_nickname_status = object.getJSONObject("result").getInt("change_nickname_status");
								callback.onSuccess(change_nickname_status);
							} else {
								callback.onFailture(NICKNAME_INVAILD_CODE,
										"修改失败，昵称长度不合法");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						callback.onFailture(NETWORK_ERROR_CODE, "没有网络连接，请稍后再试");
					}

				});
	}

	/**
	 * No local check is made, so an empty suggestion is sent as is. On 100 the callback gets
	 * result.opinion_info.opinion_status.
	 */
	@Override
	public void doSuggestionPost(String userId, String suggestion,
			final Callback<Integer> callback) {
		mPersonApiImpl.doSuggestionPost(userId, suggestion,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String value) {
						if (mPersonApiImpl.DEBUG)
							Log.i("意见反馈返回数据", value);
						JSONObject object;
						try {
							object = new JSONObject(value);
							StatusInfo status = mGson.fromJson(object
									.getJSONObject("result").getString(
											"status_info"), StatusInfo.class);
							if (status.getStatus_code() == 100) {
								int opinion_status = object.getJSONObject("result").getJSONObject("opinion_info").getInt("opinion_status");
								callback.onSuccess(opinion_status);
							} else {
								callback.onFailture(status.getStatus_code(), status.getStatus_message());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						callback.onFailture(NETWORK_ERROR_CODE, "没有网络连接，请稍后再试");
					}

				});
	}

	/**
	 * Requests page currentPage with a fixed page size of 10 and the fixed string argument "2" for
	 * doGetAttentionList.
	 */
	@Override
	public void doGetAttention(String userId, int currentPage,
			final Callback<ActionResponse<AttentionMagazineInfo>> callback) {
		mPersonApiImpl.doGetAttentionList(userId, "2", currentPage, 10,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String value) {
						if (mPersonApiImpl.DEBUG)
							Log.i("关注列表返回数据", value);
						JSONObject object;
						try {
							object = new JSONObject(value);
							StatusInfo status = mGson.fromJson(object
									.getJSONObject("result").getString(
											"status_info"), StatusInfo.class);
							if (status.getStatus_code() == 100) {
								// On success the response carries the status code and message, the
								// parsed user_subscribe_list and the page_info, which the caller
								// uses for paging.
								ActionResponse<AttentionMagazineInfo> action = new ActionResponse<AttentionMagazineInfo>(
										status.getStatus_code(),
										status.getStatus_message());
								// The anonymous TypeToken subclass keeps the element type at
								// runtime; with a raw List, Gson would build generic map objects
								// instead of AttentionMagazineInfo.
								List<AttentionMagazineInfo> list = mGson
										.fromJson(
												object.getJSONObject("result")
														.getString(
																"user_subscribe_list"),
												new TypeToken<List<AttentionMagazineInfo>>() {
												}.getType());
								action.setList(list);
								PageInfo pageInfo = mGson.fromJson(object
										.getJSONObject("result").getString(
												"page_info"), PageInfo.class);
								action.setPageInfo(pageInfo);

								callback.onSuccess(action);
							} else {
								callback.onFailture(status.getStatus_code(),
										status.getStatus_message());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						callback.onFailture(NETWORK_ERROR_CODE, "没有网络连接，请稍后再试");
					}

				});
	}

	/**
	 * On status 100 it succeeds with a null payload; nothing in the reply besides status_info is
	 * read.
	 */
	@Override
	public void doCancelAttention(String userId, int resourceId,
			final Callback<Void> callback) {
		mPersonApiImpl.doCancelAttention(userId, resourceId,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String value) {
						if (mPersonApiImpl.DEBUG)
							Log.i("取消关注返回数据", value);
						JSONObject object;
						try {
							object = new JSONObject(value);
							StatusInfo status = mGson.fromJson(object
									.getJSONObject("result").getString(
											"status_info"), StatusInfo.class);
							if (status.getStatus_code() == 100) {
								callback.onSuccess(null);
							} else {
								callback.onFailture(status.getStatus_code(),
										status.getStatus_message());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						callback.onFailture(NETWORK_ERROR_CODE, "没有网络连接，请稍后再试");
					}

				});
	}

	/**
	 * The key must pass isCDKey first; a bad key is reported with the literal code 2010, and
	 * network failures here use 2000 rather than NETWORK_ERROR_CODE. On 100 the result.code_info
	 * object becomes a CodeStatus.
	 */
	@Override
	public void doCDKeyActive(String userid, String cdkey, String imei,
			final Callback<CodeStatus> callback) {
		// 检验激活码
		if (!isCDKey(cdkey)) {
			callback.onFailture(2010, "请输入正确的激活码");
			return;
		}

		mPersonApiImpl.doActiveByCDKey(userid, cdkey, imei,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String value) {
						if (mPersonApiImpl.DEBUG)
							Log.i("激活码激活返回数据", value);
						JSONObject object;
						try {
							object = new JSONObject(value);
							StatusInfo status = mGson.fromJson(object
									.getJSONObject("result").getString(
											"status_info"), StatusInfo.class);
							if (status.getStatus_code() == 100) {
								CodeStatus codeStatus = mGson.fromJson(object
										.getJSONObject("result").getString(
												"code_info"), CodeStatus.class);
								callback.onSuccess(codeStatus);
							} else {
								callback.onFailture(status.getStatus_code(),
										status.getStatus_message());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						callback.onFailture(2000, "没有网络连接，请稍后再试");
					}

				});
	}

	public boolean isCDKey(String cdkey) {
		// Exactly eight letters or digits, in either case: A1b2C3d4 passes, while a
		// seven-character or hyphenated key fails.
		String all = "^[a-zA-Z0-9]{8}$";
		Pattern p = Pattern.compile(all);
		Matcher m = p.matcher(cdkey);
		return m.matches();
	};

	/**
	 * Only the phone number is validated, with the literal code 2001; realName and address are
	 * sent unchecked. The reply is handled as in doCDKeyActive, giving a CodeStatus from
	 * code_info.
	 */
	@Override
	public void doIdentificationActive(String userId, String realName,
			String phoneNum, String address, final Callback<CodeStatus> callback) {

		// 检验手机号
		if (!checkCountInput(phoneNum)) {
			callback.onFailture(2001, "请输入正确的手机号");
			return;
		}
		mPersonApiImpl.doActiveByIdentification(userId, realName, phoneNum,
				address, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String value) {
						if (mPersonApiImpl.DEBUG)
							Log.i("身份认证激活返回数据", value);
						JSONObject object;
						try {
							object = new JSONObject(value);
							StatusInfo status = mGson.fromJson(object
									.getJSONObject("result").getString(
											"status_info"), StatusInfo.class);
							if (status.getStatus_code() == 100) {
								CodeStatus codeStatus = mGson.fromJson(object
										.getJSONObject("result").getString(
												"code_info"), CodeStatus.class);
								callback.onSuccess(codeStatus);
							} else {
								callback.onFailture(status.getStatus_code(),
										status.getStatus_message());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						callback.onFailture(2000, "没有网络连接，请稍后再试");
					}

				});
	}

	@Override
	public void doGetCollection(
			String userId,
			int currentPage,
			final Callback<ActionResponse<CollectedArticleInfo>> callback) {
		// Same paging as doGetAttention, with 10 items per page, but the list is read from
		// magazine_article_list as CollectedArticleInfo.
		mPersonApiImpl.doGetCollectionList(userId, currentPage, 10,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String value) {
						if (mPersonApiImpl.DEBUG)
							Log.i("收藏文章列表返回数据", value);
						JSONObject object;
						try {
							object = new JSONObject(value);
							StatusInfo status = mGson.fromJson(object
									.getJSONObject("result").getString(
											"status_info"), StatusInfo.class);
							if (status.getStatus_code() == 100) {
								ActionResponse<CollectedArticleInfo> action = new ActionResponse<CollectedArticleInfo>(
										status.getStatus_code(),
										status.getStatus_message());
								List<CollectedArticleInfo> list = mGson
										.fromJson(
												object.getJSONObject("result")
														.getString(
																"magazine_article_list"),
												new TypeToken<List<CollectedArticleInfo>>() {
												}.getType());
								action.setList(list);
								PageInfo pageInfo = mGson.fromJson(object
										.getJSONObject("result").getString(
												"page_info"), PageInfo.class);
								action.setPageInfo(pageInfo);

								callback.onSuccess(action);
							} else {
								callback.onFailture(status.getStatus_code(),
										status.getStatus_message());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						callback.onFailture(NETWORK_ERROR_CODE, "没有网络连接，请稍后再试");
					}

				});
	}

	@Override
	public void doCancelArticleCollection(String userId, int articleId,
			final Callback<Void> callback) {
		// Cancels through doCancelCollection and, like doCancelAttention, reports success as
		// onSuccess(null).
		mPersonApiImpl.doCancelCollection(userId, articleId,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String value) {
						if (mPersonApiImpl.DEBUG)
							Log.i("收藏文章列表返回数据", value);
						JSONObject object;
						try {
							object = new JSONObject(value);
							StatusInfo status = mGson.fromJson(object
									.getJSONObject("result").getString(
											"status_info"), StatusInfo.class);
							if (status.getStatus_code() == 100) {
								callback.onSuccess(null);
							} else {
								callback.onFailture(status.getStatus_code(),
										status.getStatus_message());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						callback.onFailture(NETWORK_ERROR_CODE, "没有网络连接，请稍后再试");
					}

				});
	}

    @Override
    public void doCancelArticleCollection_dynamic(String userId, int articleId,
                                          final Callback<Void> callback) {
        // Reply handling matches doCancelArticleCollection, but the request goes through
        // doCancelCollection_dynamic and the raw reply is always printed to standard output
        // instead of depending on DEBUG.
        mPersonApiImpl.doCancelCollection_dynamic(userId, articleId,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String value) {
                        System.out.println("取消收藏文章列表返回数据"+value);
                        JSONObject object;
                        try {
                            object = new JSONObject(value);
                            StatusInfo status = mGson.fromJson(object
                                            .getJSONObject("result").getString(
                                                    "status_info"), StatusInfo.class);
                            if (status.getStatus_code() == 100) {
                                callback.onSuccess(null);
                            } else {
                                callback.onFailture(status.getStatus_code(),
                                        status.getStatus_message());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        callback.onFailture(NETWORK_ERROR_CODE, "没有网络连接，请稍后再试");
                    }

                });
    }

	/**
	 * Sends the device id and email to doAutoRegister with no local checks. Unlike the other
	 * handlers, it logs every reply and turns a JSONException into onFailture with code 2000, so a
	 * malformed body still reaches the caller.
	 */
	@Override
	public void doAutdoRegister(String imei, String email,
			final Callback<ActionResponse<CountInfo>> callback) {
		mPersonApiImpl.doAutoRegister(imei, email,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String value) {
						Log.i("自动注册接口返回值", value);
						try {
							// The result object is fetched once and reused, whereas the other
							// handlers call getJSONObject("result") again for each field.
							JSONObject result = new JSONObject(value)
									.getJSONObject("result");
							StatusInfo status = mGson.fromJson(
									result.getString("status_info"),
									StatusInfo.class);

							if (status.getStatus_code() == 100) {
								// The CountInfo is attached with setObj rather than as a list, and
								// the response code is the literal 100 already confirmed by the
								// check above.
								ActionResponse<CountInfo> action = new ActionResponse<CountInfo>(
										100, status.getStatus_message());
								CountInfo countInfo = mGson.fromJson(
										result.getString("member_info"),
										CountInfo.class);
								action.setObj(countInfo);
								callback.onSuccess(action);
							} else {
								callback.onFailture(status.getStatus_code(),
										status.getStatus_message());
							}
						} catch (JSONException e) {
							callback.onFailture(2000, "JSON数据异常");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						callback.onFailture(NETWORK_ERROR_CODE, "没有网络连接，请稍后再试");
					}
				});
	}

}
