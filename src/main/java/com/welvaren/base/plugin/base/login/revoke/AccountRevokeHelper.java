/*
 * Handles login for an account with a pending closure request. A two-button dialog lets the user
 * cancel login or withdraw the request. Withdrawing sends a POST authorized with the user's OAuth
 * token, and the outcome is shown in a one-button confirm dialog before the listener is told to
 * continue or cancel login.
 */
package com.welvaren.base.plugin.base.login.revoke;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.utils.dialog.CustomDialogUtil;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import org.json.JSONObject;

/**
 * 账号取消注销帮助类
 */
public class AccountRevokeHelper {

    /**
     * 显示账号已申请注销弹窗
     *
     * @param message  提示信息
     * @param listener 回调监听
     */
    public static void showRevokeDialog(Context context,String message,String token, CancelLoginListener listener) {
        // With no listener, nothing is shown at all.
        if(listener==null){
            return;
        }
        // Without a context, no dialog can be shown, so login is cancelled at once.
        if(context==null){
            listener.onCancelLogin();
            return;
        }
        // The context must be an Activity, because it is cast for the dialog.
        CustomDialogUtil.createCustomDialog(
                CustomDialogUtil.TYPE.TYPE_ONE,
                (Activity) context,
                BaseLanguageUtils.getValue("提示"),
                message,
                BaseLanguageUtils.getValue("繼續登入"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing to continue does not call the listener yet; it fires only after
                        // the user confirms the result dialog.
                        revokeAccount(context,token,new RevokeCallback() {
                            @Override
                            public void onRevokeSuccess() {
                                //回调继续登录
                                Ut.logBaseI("取消注销账号成功，重新进行登录");
                                showConfirmDialog((Activity) context, BaseLanguageUtils.getValue("註銷申請已取消，請重新登入"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        listener.onContinueLogin();
                                    }
                                });
                            }

                            @Override
                            public void onRevokeFailed(String message) {
                                //回调取消登录
                                Ut.logBaseI("取消注销账号失败："+message);
                                // The failure text from the server or from revokeAccount is shown
                                // as it is, and login is then cancelled.
                                showConfirmDialog((Activity) context, message, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        listener.onCancelLogin();
                                    }
                                });
                            }
                        });
                    }


                },
                BaseLanguageUtils.getValue("取消登入"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //回调取消登录
                        listener.onCancelLogin();
                    }
                }
        ).show();
    }

    //仅提供点击确定提示框，不再做任何处理
    private static void showConfirmDialog(Activity activity,String message, View.OnClickListener onPositiveClickListener){
        // TYPE_THREE with a null second button and listener gives a single confirm button.
        CustomDialogUtil.createCustomDialog(
                CustomDialogUtil.TYPE.TYPE_THREE,
                activity,
                BaseLanguageUtils.getValue("提示"),
                message,
                BaseLanguageUtils.getValue("確認"),
                onPositiveClickListener,
                null,
                null
        ).show();
    }



    /**
     * 撤销账号注销
     */
    private static void revokeAccount(Context context,String token, RevokeCallback callback) {
        // A null callback is only logged, since there would be no way to report the result.
        if(callback==null){
            Ut.logBaseE("注销账号请求参数错误");
            return;
        }
        // An empty token fails synchronously, which still leads to the confirm dialog and then
        // onCancelLogin.
        if(context==null||Ut.isStringEmpty(token)){
            callback.onRevokeFailed(BaseLanguageUtils.getValue("參數錯誤"));
            return;
        }
        HttpRequest request;
        RequestParams2 requestParams = AppInfo.getInstance().getCommonHttpRequestInfo("",false,false);

        request = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .setUrl(ApiEndpoints.sRevokeCancelUserUrl)
                .addHeaders(requestParams.getHeaders())
                .addHeader("Authorization", "OAuth " + token)
                .addParams(requestParams.getParams())
                .build();

        HttpHelper.createDefault().executeAsync(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                if(response!=null){
                    ResultParser.parseStringResult(response.getMessage(), new ResultParser.ResultCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            // The parsed result string is ignored; any success counts as a
                            // completed revoke.
                            callback.onRevokeSuccess();
                        }

                        @Override
                        public void onFailed(String msg, JSONObject jsonObject) {
                            callback.onRevokeFailed(msg);
                        }

                        @Override
                        public void onException(Exception e) {
                            // Parse exceptions are replaced with a generic retry message.
                            callback.onRevokeFailed(BaseLanguageUtils.getValue("解析失敗，請重試"));
                        }
                    });
                }

            }

            @Override
            public void onFailure(HttpErrorException error) {
                // Network error details are dropped, and the user sees only a generic retry
                // message.
                callback.onRevokeFailed(BaseLanguageUtils.getValue("請求失敗，請重試"));
            }
        });
    }

    // 回调接口
    private interface RevokeCallback {
        void onRevokeSuccess();
        void onRevokeFailed(String message);
    }

    // 对外提供的回调接口
    public interface CancelLoginListener {
        /**
         * onCancelLogin is called for a missing context, the cancel button, or a failed revoke
         * once the user confirms.
         */
        void onCancelLogin();
        /**
         * Called only after a successful revoke and the user's confirmation.
         */
        void onContinueLogin();
    }
}
