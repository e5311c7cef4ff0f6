package com.welvaren.base.plugin.base.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.Version;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.ui.CollectEmailView;
import com.welvaren.base.plugin.base.login.ui.LoadingOverlayView;
import com.welvaren.base.plugin.base.login.user.UserAccountManager;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.login.view.cancel.CancelUserManager;
import com.welvaren.base.plugin.base.login.view.forgetpwd.ForgetPwdController;
import com.welvaren.base.plugin.base.login.view.forgetpwd.ViewForgetPwd;
import com.welvaren.base.plugin.base.utils.SaltedBase64Utils;
import com.welvaren.base.plugin.base.utils.dialog.FrameDialogHelper;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.common.StringUtils2;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import org.json.JSONObject;

// 方法实现类
public class BaseLoginAdapterImpl extends LoginPlugin {
	// 全局变量
	protected Context mContext;
	protected LoadingOverlayView mViewLoading = null;
	protected AppInfo mAppInfo;
	private boolean mIsDeleteAccount = false;
	protected ForgetPwdController mForgetPwdPresenter;
	protected ViewForgetPwd mViewforgotPwd = null; // 忘记密码重复页面对象
	private Dialog mCollectEmailDialog = null; // 收集邮箱对话框

	/**
	 * Shows the collect-email dialog. It needs an Activity, and a non-Activity context returns
	 * without a callback. The dialog is created once and reused, but a new view is attached on
	 * every call.
	 */
	@Override
	public void uploadEmail(final Context context, final SsjjHaiWaiListener listener) {
		if (!(context instanceof Activity)) {
			return;
		}
		if (mCollectEmailDialog == null) {
			mCollectEmailDialog = FrameDialogHelper.createDialog((Activity) context);
		}
		mCollectEmailView = new CollectEmailView(context);
		mCollectEmailView.setOnCollectEmailListener(new CollectEmailView.CollectEmailListener() {
				@Override
			public void onCollect(String email, String verifyCode) {
				// 通知服务器。
				uploadEmailRequest(context, email, verifyCode, getUserInfo().access_token, new SsjjHaiWaiListener() {
					@Override
                    public void onCallback(int result, String msg, SsjjHaiWaiParams params) {
						// The dialog stays open on failure so the user can retry. Only a success
						// or a close dismisses it.
						if (result == 0) {
							mCollectEmailDialog.dismiss();
						} else {
							if(!Ut.isStringEmpty(msg)){
								Ut.toastMsg(mContext, msg);
							}
						}
						if (listener != null) {
							listener.onCallback(result, msg, params);
						}
					}
				});
			}

			@Override
			public void onClose() {
				mCollectEmailDialog.dismiss();
				if (listener != null) {
					// Closing reports result 1 with "bind cancel", so callers can tell a cancel
					// from a bind failure only by the message.
					listener.onCallback(1, "bind cancel", null);
				}
			}
		});
		FrameDialogHelper.attachViewToDialog((Activity) context, mCollectEmailDialog, mCollectEmailView, true);
		mCollectEmailDialog.show();
	}

	/**
	 * Sends the forgot-password mail for userName. A null context returns at once with no
	 * callback, while the loading text and report use mContext rather than the context argument.
	 * Type 7 also switches to the repeat forgot-password view on success.
	 */
	public void sendEmail(final Context context, final int type, String userName, final SsjjHaiWaiListener listener) {
		if (context == null)
			return;
		BaseLoginAdapterImpl.getInstance().showLoading(mContext, BaseLanguageUtils.getValue("正在發送信件"));
		ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_findpsw_start", "");
		// 构造url
		RequestParams2 params = AppInfo.getInstance().getCommonHttpRequestInfo("");

		// Posts the account name as the "email" field on top of the common headers and params,
		// with a 10-second timeout instead of the default client used by the other requests here.
		HttpRequest request = new HttpRequest.RequestBuilder().setMethod(HttpRequest.HttpMethod.POST)
            .setUrl(ApiEndpoints.sFindPasswordUrl)
            .addHeaders(params.getHeaders())
            .addParams(params.getParams())
            .addParam("email", userName)
            .addParam("is_ajax", "yes")
            .addParam("sdkVersion", Version.getPlatSdkVersion())
            .build();

		HttpHelper.createWithTimeout(10).executeAsync(request, new HttpCallback() {
				@Override
            public void onSuccess(HttpResponse2 httpResponse) {
                // The overlay is hidden before any result check, so every onSuccess path clears
                // it, whether or not the response parses.
                if(mViewLoading != null){
					mViewLoading.hideLoading();
				}
				if (httpResponse.isSuccessful()) {
					String mResultJSON = httpResponse.getMessage();
					// An empty body counts as a failure and is reported, but the listener is not
					// called on this path.
					if (mResultJSON == null || "".equals(mResultJSON)) {
						ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_findpsw_fail",
							ReportManager.getKV("msg", "result is empty"));
						Ut.toastCenterRoundRectMsg(mContext,BaseLanguageUtils.getValue("加載數據失敗"));
					} else {
						// An invalid-token body is matched as the whole raw string before JSON
						// parsing. It shows a message and does not call the listener.
						if (mResultJSON.equals(LoginConstants.INVALID_TOKEN)) {
							Ut.toastCenterRoundRectMsg(mContext,BaseLanguageUtils.getValue("驗證過期，請重新登錄"));
						} else {
							ResultParser.parseStringResult(httpResponse.getMessage(),
								new ResultParser.ResultCallback<String>() {
								@Override
								public void onSuccess(String data) {
									ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_findpsw_succ", "");
									// Only type 7 leads to the repeat view, which is then set to
									// type 8.
									if(type == 7){
										showForgotPwdRepeatView();
									}
									Ut.toastCenterRoundRectMsg(mContext,data);
									if (listener != null) {
										listener.onCallback(0, "send mail successful", null);
									}
								}

								@Override
								public void onFailed(String msg, JSONObject data) {
									ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_findpsw_fail",
										ReportManager.getKV("msg", msg));
									Ut.toastCenterRoundRectMsg(mContext, msg);
									if (listener != null) {
										listener.onCallback(1, msg, new SsjjHaiWaiParams());
									}
								}

								@Override
								public void onException(Exception e) {
									ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_findpsw_fail",
										ReportManager.getKV("msg", e.getMessage()));
									Ut.toastCenterRoundRectMsg(mContext,BaseLanguageUtils.getValue("加載數據失敗"));
									if (listener != null) {
										listener.onCallback(1, BaseLanguageUtils.getValue("綁定失敗！"), new SsjjHaiWaiParams());
									}
								}
							});
						}
					}

				} else {
					ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_findpsw_fail",
						ReportManager.getKV("msg", "request failed: " + httpResponse.getUrl()));
					Ut.toastCenterRoundRectMsg(mContext,BaseLanguageUtils.getValue("加載數據失敗"));
				}
			}

			@Override
            public void onFailure(HttpErrorException error) {
					ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_findpsw_fail",
						ReportManager.getKV("msg", "onFailure: " + error.getMessage()));
					if(mViewLoading != null){
						mViewLoading.hideLoading();
					}
					Ut.toastCenterRoundRectMsg(mContext,BaseLanguageUtils.getValue("加載數據失敗"));
				}
			});
	}

	/**
	 * Builds the forgot-password view and its controller once and reuses them on later calls. Each
	 * call resets the view type to 8.
	 */
	public void showForgotPwdRepeatView() {
		if(mViewforgotPwd == null){
			mViewforgotPwd = new ViewForgetPwd(mContext);
			mForgetPwdPresenter = new ForgetPwdController(mContext,mViewforgotPwd);
			mViewforgotPwd.setOnViewListener(mViewListener);
		}
		mViewforgotPwd.setType(8);


	}
    /**
     * Binds an email to the logged-in account. Checks run in order and the first failure toasts
     * and returns without calling the listener: email format, a non-empty verify code, a token,
     * then a non-empty encoded name.
     */
    public void uploadEmailRequest(final Context context, String uname, String verifyCode, String token,
			final SsjjHaiWaiListener listener) {
		if (context == null) {
			return;
		}
		if (!Ut.isEmail(uname)) {
			Ut.toastCenterRoundRectMsg(context,BaseLanguageUtils.getValue("輸入郵箱地址錯誤，請重新輸入"));
			return;
		}
		if (Ut.isStringEmpty(verifyCode)) {
			Ut.toastCenterRoundRectMsg(context,BaseLanguageUtils.getValue("請輸入郵箱驗證碼"));
			return;
		}
		if (Ut.isStringEmpty(token)) {
			Ut.toastCenterRoundRectMsg(context, BaseLanguageUtils.getValue("請先登錄遊戲"));
			return;
		}
		// The email is sent encoded. An empty encoding result is treated as invalid input.
		uname = SaltedBase64Utils.encode(uname);
		if (StringUtils2.isEmpty(uname)) {
			Ut.toastCenterRoundRectMsg(context,BaseLanguageUtils.getValue("用戶名輸入錯誤，請重新輸入"));
			return;
		}
		RequestParams2 params = mAppInfo.getCommonHttpRequestInfo("");

		HttpRequest request = new HttpRequest.RequestBuilder().setMethod(HttpRequest.HttpMethod.POST)
				.setUrl(ApiEndpoints.sEmailBindThirdAccountUrl)
				.addHeaders(params.getHeaders())
				.addParams(params.getParams())
				.addParam("user_name", uname)
				.addParam("verify_code", verifyCode)
				.addHeader("Authorization", "OAuth " + token)
				.build();

		HttpHelper.createDefault().executeAsync(request,new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 httpResponse) {
                Ut.logBaseI("BaseLoginAdapterImpl", "bind 信息：" + httpResponse.getMessage());
                if (httpResponse.isSuccessful()) {
                    ResultParser.parseStringResult(httpResponse.getMessage(),
                            new ResultParser.ResultCallback<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    // The upload-email success is logged before the listener gets
                                    // result 0.
                                    SdkManager.getInstance().logUploadEmailSuc(context);
                                    if (listener != null) {
                                        listener.onCallback(0, BaseLanguageUtils.getValue("綁定成功！"), new SsjjHaiWaiParams());
                                    }
                                }

                                @Override
                                public void onFailed(String msg, JSONObject data) {
                                    if (listener != null) {
                                        listener.onCallback(1, msg, new SsjjHaiWaiParams());
                                    }
                                }

                                @Override
                                public void onException(Exception e) {
                                    if (listener != null) {
                                        listener.onCallback(1, BaseLanguageUtils.getValue("綁定失敗！"), new SsjjHaiWaiParams());
                                    }
                                }
                            });
                } else {
                    if (listener != null) {
                        listener.onCallback(1, BaseLanguageUtils.getValue("綁定失敗！"), new SsjjHaiWaiParams());
                    }
                }
            }

            @Override
            public void onFailure(HttpErrorException e) {
                if (listener != null) {
                    listener.onCallback(1, BaseLanguageUtils.getValue("獲取數據錯誤，請檢查網路！"), new SsjjHaiWaiParams());
                }
            }
        });
	}



	/**
	 * Deletes the current account. When not logged in, it returns result 1 at once without a
	 * request.
	 */
	@Override
	public void cancelUser(final Context context, final SsjjHaiWaiListener listener) {
		if (!isLogin()) {
			if (listener != null) {
				listener.onCallback(1, "Cancel user failed,please login first", null);
			}
			return;
		}
		CancelUserManager.requestCancelUser(context, new SsjjHaiWaiListener() {
			@Override
			public void onCallback(int result, String msg, SsjjHaiWaiParams params) {
				if (result == 0) {
					// On success, cached user lists are cleared and the local record of the user
					// is removed before the listener sees result 0.
					mIsDeleteAccount = true;
					setHasEmailUserList(false);
					setHasAllUserList(false);
					UserAccountManager userManager = getUserManager();
					UserInfo uInfo = getUserInfo();
					if (uInfo != null) {
						logoutThirdAccountByUserName(uInfo.username);
						userManager.removeUserInfo(uInfo);
						UserInfo normalInfo = userManager.getUserInfo(UserAccountManager.normalAccountType);
						// The normal-account slot is cleared only when it holds the same suid as
						// the deleted user, compared ignoring case.
						if (normalInfo != null && ("" + uInfo.suid).equalsIgnoreCase(normalInfo.suid)) {
							userManager.putUserInfo((UserInfo) null, UserAccountManager.normalAccountType);
						}
					}
				}
				if (listener != null) {
					listener.onCallback(result, msg, params);
				}
			}
		});
	}

	/**
	 * Each optional credential is added only when non-empty, so the server receives only the kinds
	 * supplied. The password is encoded before it is sent.
	 */
	public void cancelUserRequest(final Context context, String password, String verifyCode, String authorizationCode,
			final SsjjHaiWaiListener listener) {
		if (context == null) {
			return;
		}
		RequestParams2 params = mAppInfo.getCommonHttpRequestInfo("");
		// POST
		HttpRequest request = new HttpRequest.RequestBuilder().setMethod(HttpRequest.HttpMethod.POST)
				.setUrl(ApiEndpoints.sCancelUserUrl)
				.addHeaders(params.getHeaders())
				.addParams(params.getParams())
				.build();

		if (!Ut.isStringEmpty(verifyCode)) {
			// These params are put into the built request's map after build(), which relies on
			// getParams() returning the live map.
			request.getParams().put("verify_code", verifyCode);
		}
		if (!Ut.isStringEmpty(password)) {
			request.getParams().put("user_pwd", SaltedBase64Utils.encode(password));
		}
		if (!Ut.isStringEmpty(authorizationCode)) {
			request.getParams().put("authorizationCode", authorizationCode);
		}

		HttpHelper.createDefault().executeAsync(request,new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 httpResponse) {
                Ut.logBaseI("BaseLoginAdapterImpl", "Cancel User 信息：" + httpResponse.getMessage());
                if (httpResponse.isSuccessful()) {
                    ResultParser.parseStringResult(httpResponse.getMessage(),
                            new ResultParser.ResultCallback<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    if (listener != null) {
                                        listener.onCallback(0, BaseLanguageUtils.getValue("注销成功！"), new SsjjHaiWaiParams());
                                    }
                                }

                                @Override
                                public void onFailed(String msg, JSONObject data) {
                                    if (listener != null) {
                                        listener.onCallback(1, msg, new SsjjHaiWaiParams());
                                    }
                                }

                                @Override
                                public void onException(Exception e) {
                                    if (listener != null) {
                                        listener.onCallback(1, BaseLanguageUtils.getValue("注销失败！"), new SsjjHaiWaiParams());
                                    }
                                }
                            });
                } else {
                    if (listener != null) {
                        listener.onCallback(1, BaseLanguageUtils.getValue("注销失败！"), new SsjjHaiWaiParams());
                    }
                }
            }

            @Override
            public void onFailure(HttpErrorException e) {
                if (listener != null) {
                    listener.onCallback(1, BaseLanguageUtils.getValue("獲取數據錯誤，請檢查網路！"), new SsjjHaiWaiParams());
                }
            }
        });
	}

	/**
	 * The cast expects an Activity when Google silent login is enabled. Otherwise a guest login
	 * runs.
	 */
	protected void startSilentLogin(Context context) {
		// 静默登录
		if (WelvarenLocalConfig.sUseGoogleSilentLogin) {
			googleClientLogin((Activity) context);
		} else {
			tempLogin(context);
		}
	}

	public void tempLogin(final Context context) {
		// With an invalid device id, the uid is fetched and the device id refreshed before the
		// guest login. The login runs in onFinish whatever uid comes back.
		if (!isValidDeviceId(mAppInfo.getDeviceId())) {
			mAppInfo.getUidAndUpdateDeviceId(mContext, new AppInfo.UidCallback() {
				@Override
				public void onFinish(String uid) {
					tempUserLogin(context);
				}
			});
		} else {
			tempUserLogin(context);
		}
	}

	private CollectEmailView mCollectEmailView;

}
