/*
 * Connects the SsjjFNAdapter game interface to the Welvaren SDK. init starts Welvaren with the
 * region, client credentials and Google public key, stores Firebase and device identifiers as
 * FNLog2Manager ext data, logs app open and then hands off to the subclass's initThirdSDK on the
 * UI thread. Login and switch-user dialogs return a Bundle, which toUser turns into an SsjjFNUser
 * that is passed to the registered SsjjFNUserListener. mActivity, set by init, login and pay, is
 * read by exit, the exit dialog, the log methods and showFloat, so init must run before them.
 * Subclasses supply all configuration through the abstract getters.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSplashManager;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.core.util.common.toast.ToastUtils;
import com.welvaren.net.DialogError;
import com.welvaren.net.Plugin;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.Welvaren;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.net.WelvarenLogoutListener;
import com.welvaren.net.WelvarenPluginListener;
import com.welvaren.net.WelvarenTradeInfo;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FNAdapterHW extends SsjjFNAdapter{

    /**
     * Created in init. onActivityResult forwards results to it only when it is non-null, so
     * results that arrive before init are not passed on to it.
     */
    public static CallbackManager mCallbackManager;
    /**
     * The last activity passed to init, login or pay, and the only activity that exit,
     * showPlatformExitDialog, the Welvaren log calls and the floating plugin ever see.
     */
    protected Activity mActivity;
    protected SsjjFNUserListener mUserListener;
    /**
     * Written by toUser on every successful login or non-skipped switch, so it always holds the
     * autoStr of the latest user handed to the listener.
     */
    public static String sAutoStr = "";
    /**
     * Updated by logSelectServer, logCreateRole, logRoleLevel and logEnterGame; being static, it
     * reflects the most recent call of any of them.
     */
    public static String sServerId = "";
    public static String sRoleId = "";
    /**
     * Filled by the Firebase callback in init from "appInstanceId", or from "firebaseAppid" when
     * the first is empty.
     */
    private String mAppInstanceId;
    /**
     * mDid, mGaid and mAFuid are set only on the non-union path, and only when the Welvaren data
     * callback succeeds with a non-null extra; otherwise they stay null.
     */
    public String mDid;
    public String mGaid;
    public String mAFuid;

    /**
     * FNPlatInternalMgr is initialised with the config class name before the FNConfig fields are
     * written. Because the abstract getters run inside the superclass constructor, subclass
     * overrides see their own instance fields at default values and must not depend on them.
     */
    FNAdapterHW() {
        FNPlatInternalMgr.initFNPlatInternalMgr(getFNConfigClassName());
        FNConfig.fn_gameId = getGameId();
        FNConfig.fn_platformId = getPlatformId();
        FNConfig.fn_platformTag = getPlatformTag();
        initLang();
    }

    @Override
    public boolean isSurportFunc(String key) {
        if(SsjjFNTag.FUNC_showGameCenter.equals(key)){
            return isShowGameCenter();
        }

        boolean ret;
        if(isDebug())
            ret = isIn(key,
                    SsjjFNTag.FUNC_switchUser,
                    SsjjFNTag.FUNC_showPlatformExitDialog,
                    "onRequestPermissionsResult"
            );
        else
            ret = isIn(key,
                    SsjjFNTag.FUNC_switchUser,
                    SsjjFNTag.FUNC_showPlatformExitDialog,
                    "onRequestPermissionsResult"
            );
        return ret;
    }

    @Override
    public boolean invoke(Activity activity, String key, SsjjFNParams params, SsjjFNListener listener){
        boolean ret = false;
        if(TextUtils.equals("onRequestPermissionsResult", key)){
            onRequestPermissionsResult(activity, params, listener);
            ret = true;
        }
        return ret;
    }

    private void onRequestPermissionsResult(final Activity activity, final SsjjFNParams params, final SsjjFNListener listener) {
        // requestCode defaults to 0. Both arrays start empty, so Welvaren gets empty arrays rather
        // than null when a key is missing; a value of the wrong type fails the cast with
        // ClassCastException.
        int requestCode = params.get("requestCode", 0);
        String[] permissions = new String[]{};
        int[] grantResults = new int[]{};
        Object permissionsObj = params.getObj("permissions");
        if (null != permissionsObj) {
            permissions = (String[]) permissionsObj;
        }
        Object grantResultsObj = params.getObj("grantResults");
        if (null != grantResultsObj) {
            grantResults = (int[]) grantResultsObj;
        }

        Welvaren.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void init(final Activity activity, final SsjjFNInitListener initListener) {
        // The whole setup runs on the UI thread, because Welvaren.init, the splash and the Toast
        // all touch the activity's UI.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // mActivity is set first because logSignParam and the Firebase request below read
                // it.
                mActivity = activity;
                SsjjFNSplashManager.showSplash(activity);
                mCallbackManager = CallbackManager.Factory.create();
                // Welvaren.init must receive these params before any Welvaren.getInstance call
                // that follows.
                SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                params.add("region", getRegion());
                params.add("clientId",getClientId());
                params.add("clientKey",getClientKey());
                params.add("googlePublicKey", getGooglePublicKey());
                Welvaren.init(activity, params);

                // In debug mode the signing hashes are logged, the SDK is pointed at its test
                // server and a short toast announces test mode; release mode uses the live server.
                if(isDebug()) {
                    logSignParam();
                    Welvaren.getInstance().setSdkServer(activity, true);
                    Toast.makeText(activity, "正使用的是测试模式", Toast.LENGTH_SHORT).show();
                } else {
                    Welvaren.getInstance().setSdkServer(activity, false);
                }
                /***
                 * 用于渠道firebase同步
                 */
                Welvaren.getInstance().getFireBaseData(mActivity, new SsjjHaiWaiListener() {
                    @Override
                    public void onCallback(int resultCode, String message, SsjjHaiWaiParams extra) {
                        // Result code 0 means success. An empty instance id is not stored or
                        // logged, and a failure only logs the message.
                        if(resultCode == 0) {
                            mAppInstanceId = extra.get("appInstanceId");
                            if(TextUtils.isEmpty(mAppInstanceId))
                                mAppInstanceId = extra.get("firebaseAppid");
                             if(!TextUtils.isEmpty(mAppInstanceId)) {
                                FNLog2Manager.getInstance().putExtData("rawlog1", mAppInstanceId);
                                LogUtil.i("appInstanceId:" + mAppInstanceId);
                            }
                        } else {
                            LogUtil.i("获取firebase App ID 失败：" + message);
                        }
                    }
                });

                //非海外统一支付才请求did
                if(!isUnion()) {
                    // All three outcomes of this callback set "sdkver" and log app open, and each
                    // then starts initThirdSDK. The identifiers and the reported sdkVersion are
                    // taken only when the result is 0 and extra is present; otherwise the base
                    // version is used.
                    Welvaren.getInstance().getWelvarenData(activity, new SsjjHaiWaiListener() {
                        @Override
                        public void onCallback(int resultCode, String message, SsjjHaiWaiParams extra) {
                            if(resultCode == 0) {
                                if(extra != null) {
                                    mDid = extra.get("did");
                                    mGaid = extra.get("gaid");
                                    mAFuid = extra.get("afuid");
                                    String t = extra.get("sdkVersion");
                                    FNLog2Manager.getInstance().putExtData("did", mDid);
                                    FNLog2Manager.getInstance().putExtData("rawlog2",mGaid);
                                    FNLog2Manager.getInstance().putExtData("rawlog3",mAFuid);
                                    FNLog2Manager.getInstance().putExtData("sdkver",t);
                                    SsjjFNLogManager.getInstance().logAppOpen(activity);
                                } else {
                                    FNLog2Manager.getInstance().putExtData("sdkver",  Welvaren.getBaseVersion());
                                    SsjjFNLogManager.getInstance().logAppOpen(activity);
                                }
                            } else {
                                FNLog2Manager.getInstance().putExtData("sdkver",  Welvaren.getBaseVersion());
                                SsjjFNLogManager.getInstance().logAppOpen(activity);
                            }

                            // Goes through initThirdSdk because this callback's thread is not
                            // known, while initThirdSDK is expected to run on the UI thread.
                            initThirdSdk(activity, initListener);
                        }
                    });
                } else {
                    // The union path skips the device-data request and uses the base SDK version.
                    // runOnUiThread runs the task immediately here because this code is already on
                    // the UI thread.
                    FNLog2Manager.getInstance().putExtData("sdkver",  Welvaren.getBaseVersion());
                    SsjjFNLogManager.getInstance().logAppOpen(activity);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initThirdSDK(activity, initListener);
                        }
                    });
                }

            }
        });
    }

    /**
     * Posts initThirdSDK to the UI thread, so that SDK callbacks arriving on other threads still
     * start the subclass setup on the UI thread.
     */
    private void initThirdSdk(Activity activity, SsjjFNInitListener initListener) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                initThirdSDK(activity, initListener);
            }
        });
    }

    /**
     * Runs only in debug mode, after init has set mActivity. Each signing certificate is hashed
     * with SHA-1 ("SHA" is its Java alias) and logged as Base64. A lookup or algorithm exception
     * is printed and the AppSignUtil listings below still run.
     */
    private void logSignParam() {
        try {
            PackageInfo info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String KeyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.i("fnsdk sign", "KeyHash:" + KeyHash);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Each entry that AppSignUtil.getSingInfo returns for MD5, SHA1 and SHA256 is logged on
        // its own line under the same tag.
        for (String md5: AppSignUtil.getSingInfo(mActivity, mActivity.getPackageName(), "MD5")) {
            Log.i("fnsdk sign", "MD5: " + md5);
        }

        for (String sha1: AppSignUtil.getSingInfo(mActivity, mActivity.getPackageName(), "SHA1")) {
            Log.i("fnsdk sign", "SHA1: " + sha1);
        }

        for (String sha256: AppSignUtil.getSingInfo(mActivity, mActivity.getPackageName(), "SHA256")) {
            Log.i("fnsdk sign", "SHA256: " + sha256);
        }
    }

    @Override
    public void setUserListener(SsjjFNUserListener userListener) {
        this.mUserListener = userListener;
    }

    @Override
    public void login(final Activity activity) {
        // The before-login event is logged and the activity recorded before the Welvaren authorize
        // dialog opens; its outcome arrives in mLoginListener.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                SsjjFNLogManager.getInstance().logBeforeLogin();
                mActivity = activity;
                Welvaren.getInstance().authorize(activity, mLoginListener);
            }
        });
    }

    /**
     * Receives the authorize result and reports success, failure or cancel to mUserListener. When
     * no listener is registered, nothing is reported, but the success path still logs login
     * finish.
     */
    private WelvarenDialogListener mLoginListener = new WelvarenDialogListener() {

        @Override
        public void onComplete(Bundle values) {
            String userName = values.getString("username");
            String timestamp = values.getString("timestamp");
            String signStr = values.getString("signStr");
            String suid = values.getString("suid");
            String suidSignStr = values.getString("suidSignStr");
            String isNewGameUser = values.getString("isNewGameUser");
            String serverLastLogin = values.getString("serverLastLogin");
            // Only is_tmp_account is checked with containsKey, so it becomes "" when absent. The
            // other fields are null when missing, because Bundle.getString returns null for absent
            // keys.
            String isTempAccount = values.containsKey("is_tmp_account") ? values.getString("is_tmp_account") : "";
            String accesstoken = values.getString("access_token");
            String autoStr = values.getString("autoStr");
            String mailStatus = values.getString("mail_status");
            String rnsStatus = values.getString("rns_status");
            LogUtil.i("username: " + userName);
            LogUtil.i("timestamp: " + timestamp);
            LogUtil.i("signStr: " + signStr);
            LogUtil.i("suid: " + suid);
            LogUtil.i("suidSignStr: " + suidSignStr);
            LogUtil.i("isNewGameUser: " + isNewGameUser);
            LogUtil.i("serverLastLogin: " + serverLastLogin);
            LogUtil.i("isTempAccount: " + isTempAccount);
            // The token itself is never logged: "***" means it is present, and "" means it is null
            // or empty.
            LogUtil.i("access_token: " + (TextUtils.isEmpty(accesstoken) ? "" : "***"));
            LogUtil.i("autoStr: " + autoStr);
            LogUtil.i("mailStatus: " + mailStatus);
            LogUtil.i("rnsStatus: " + rnsStatus);

            SsjjFNUser user = toUser(userName, accesstoken, timestamp, signStr, suid, suidSignStr, isNewGameUser, serverLastLogin, isTempAccount, autoStr, mailStatus, rnsStatus);
            // mUid and mUserName are cached so that the switch listener can detect a switch back
            // to the same account.
            mUid = user.uid;
            mUserName = user.name;
            if (mUserListener != null) {
                mUserListener.onLoginSucceed(user);
            }
            // The login-finish event is logged with suid after the listener has been told.
            SsjjFNLogManager.getInstance().logLoginFinish(suid);
        }

        @Override
        public void onError(DialogError e) {
            if (mUserListener != null) {
                // Any dialog error is reported as a login failure first. Error code -999 then
                // terminates the app's own process.
                mUserListener.onLoginFailed("登錄錯誤： " + e.getMessage());
            }
            // error code -999 ends the process
            if (null != e && -999 == e.getErrorCode()) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }

        @Override
        public void onCancel() {
            if (mUserListener != null) {
                mUserListener.onLoginCancel();
            }
        }

        @Override
        public void onWelvarenException(WelvarenException e) {
            if (mUserListener != null) {
                mUserListener.onLoginFailed("登錄異常： " + e.getMessage());
            }
        }
    };

    /**
     * The current user id: set on login, switch and non-blank logLoginFinish calls, and passed as
     * the user id to the SsjjFNLogManager log calls below.
     */
    protected String mUid;
    private String mUserName;

    /**
     * user.uid is suid and user.name is userName, and every login field goes into user.ext as
     * JSON. The token and mail status appear under two key spellings each. org.json drops a key
     * whose value is null, so fields missing from the Bundle are absent from ext rather than null.
     * If a put throws, ext keeps only the keys added before it. Also sets sAutoStr as a side
     * effect.
     */
    SsjjFNUser toUser(String userName, String accesstoken, String timestamp, String signStr, String suid,
                      String suidSignStr, String isNewGameUser, String serverLastLogin,
                      String isTempAccount, String autoStr, String mailStatus, String rnsStatus) {
        JSONObject json = new JSONObject();
        String name = userName;
        String uid = suid;
        sAutoStr = autoStr;
        try {
            json.put("username", userName);
            json.put("timestamp", timestamp);
            json.put("signStr", signStr);
            json.put("suid", suid);
            json.put("suidSignStr", suidSignStr);
            json.put("isNewGameUser", isNewGameUser);
            json.put("serverLastLogin", serverLastLogin);
            json.put("isTempAccount", isTempAccount);
            json.put("access_token", accesstoken);
            json.put("accessToken", accesstoken);
            json.put("autoStr", autoStr);
            json.put("mail_status", mailStatus);
            json.put("mailStatus", mailStatus);
            json.put("rnsStatus", rnsStatus);
            // fnpid and fngid come from FNConfig, which the constructor filled from the subclass's
            // getters.
            json.put("fnpid", FNConfig.fn_platformId);
            json.put("fngid", FNConfig.fn_gameId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        SsjjFNUser user = new SsjjFNUser();
        user.uid = uid;
        user.name = name;
        user.ext = json.toString();
        return user;
    }

    @Override
    public void switchUser(final Activity activity) {
        // Opens the Welvaren account switcher on the UI thread; the result is handled by
        // mSwitchListener.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Welvaren.getInstance().switchUser(activity, mSwitchListener);
            }
        });
    }

    /**
     * Handles the switch dialog like mLoginListener, but reports success through onSwitchUser,
     * shows errors as toasts instead of login callbacks, and ignores cancel.
     */
    private WelvarenDialogListener mSwitchListener = new WelvarenDialogListener() {

        @Override
        public void onComplete(Bundle values) {
            String userName = values.getString("username");
            String timestamp = values.getString("timestamp");
            String signStr = values.getString("signStr");
            String suid = values.getString("suid");
            String suidSignStr = values.getString("suidSignStr");
            String isNewGameUser = values.getString("isNewGameUser");
            String serverLastLogin = values.getString("serverLastLogin");
            String isTempAccount = values.containsKey("is_tmp_account") ? values.getString("is_tmp_account") : "";
            String accesstoken = values.getString("access_token");
            String autoStr = values.getString("autoStr");
            String mailStatus = values.getString("mail_status");
            String rnsStatus = values.getString("rns_status");
            LogUtil.i("username: " + userName);
            LogUtil.i("timestamp: " + timestamp);
            LogUtil.i("signStr: " + signStr);
            LogUtil.i("suid: " + suid);
            LogUtil.i("suidSignStr: " + suidSignStr);
            LogUtil.i("isNewgGameUser: " + isNewGameUser);
            LogUtil.i("serverLastLogin: " + serverLastLogin);
            LogUtil.i("isTempAccount: " + isTempAccount);
            LogUtil.i("autoStr: " + autoStr);
            LogUtil.i("mailStatus: " + mailStatus);
            LogUtil.i("rnsStatus: " + rnsStatus);

            // When the subclass asks for it, a switch back to the same account is silently
            // dropped. For example, if cached uid "1001" and name "a" match the result, there is
            // no callback and no login-finish log. TextUtils.equals treats two nulls as equal.
            if (isNotCallbackIfAccountSame() && TextUtils.equals(suid, mUid) && TextUtils.equals(userName, mUserName)) {
                LogUtil.i("相同帐号，不回调");
                return;
            }

            SsjjFNUser user = toUser(userName, accesstoken, timestamp, signStr, suid, suidSignStr, isNewGameUser, serverLastLogin, isTempAccount, autoStr, mailStatus, rnsStatus);
            mUid = user.uid;
            mUserName = user.name;
            if (mUserListener != null) {
                mUserListener.onSwitchUser(user);
            }
            SsjjFNLogManager.getInstance().logLoginFinish(suid);
        }

        @Override
        public void onError(DialogError e) {
            // Shows the error through mActivity's application context. Error code -1000, unlike
            // -999 on login, terminates the process.
            ToastUtils.toastMsg(mActivity.getApplicationContext(), "Auth errors : " + e.getMessage());

            // error code -1000 ends the process
            if (null != e && -1000 == e.getErrorCode()) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onWelvarenException(WelvarenException e) {
            // A Welvaren exception during a switch is only shown as a toast.
            ToastUtils.toastMsg(mActivity.getApplicationContext(), "Auth errors2 : " + e.getMessage());
        }
    };

    /**
     * Holds "<orderId>_<uid>" from the FN server order callback, for example orderId "A1" and uid
     * "u9" give "A1_u9". It starts empty.
     */
    private String mFNSDKOrderId = "";
    @Override
    public void pay(final Activity activity, final SsjjFNProduct productInfo, final SsjjFNPayListener listener) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                mActivity = activity;

                String callbackinfo = productInfo.callbackInfo;

                // Only when the subclass needs the FN server is an order id requested. getOrderId
                // returns through a listener, and an exception is only logged.
                if (needAccessFNServer()) {
                    SsjjFNLogManager.getInstance().getOrderId(
                            productInfo.uid,
                            productInfo.serverId,
                            productInfo.price,
                            productInfo.callbackInfo,
                            new SsjjFNOrderListener() {
                                @Override
                                public void onException(SsjjFNException e) {
                                    Log.d("mFNSDKOrderId", e.getMessage());
                                }

                                @Override
                                public void onCompleted(Bundle values) {
                                    mFNSDKOrderId = values.getString("orderId") + "_" + productInfo.uid;
                                }
                            });
                    // The callback info is built from whatever mFNSDKOrderId holds when this line
                    // runs, then "SSJJ", then the product's own info. For example, "A1_u9" and
                    // "xyz" give "A1_u9SSJJxyz".
                    callbackinfo = mFNSDKOrderId + "SSJJ" + productInfo.callbackInfo;
                }
                // The Welvaren server id is set to the product's server before the trade is built.
                Welvaren.getInstance().setServerId(productInfo.serverId);
                WelvarenTradeInfo welvarenTradeInfo = new WelvarenTradeInfo();
                welvarenTradeInfo.roleLevel = productInfo.level;
                welvarenTradeInfo.roleId = productInfo.roleId;
                welvarenTradeInfo.productName = productInfo.productName;
                // productType comes from the product's generic extras, not from a typed field.
                welvarenTradeInfo.productType = productInfo.get("productType");
                welvarenTradeInfo.money = productInfo.price;
                welvarenTradeInfo.serverId = productInfo.serverId;
                welvarenTradeInfo.callbackInfo = callbackinfo;
                welvarenTradeInfo.sku = productInfo.productId;
                // The same Google public key passed to Welvaren.init in init.
                welvarenTradeInfo.GWPublicKey = getGooglePublicKey();
                welvarenTradeInfo.productDescription = productInfo.productDesc;
                welvarenTradeInfo.isShowMC = true;
                // The floating plugin is refreshed with the product's server and role level before
                // the purchase screen opens.
                showFloat(productInfo.serverId, productInfo.level);

                // Welvaren's purchase outcome maps to onSucceed or to onFailed with a fixed
                // message; a null listener is skipped.
                Welvaren.getInstance().pay(activity,
                        welvarenTradeInfo,
                        new SsjjPurchaseCallBackListener() {
                            @Override
                            public void onPurchaseSuccess() {
                                if (listener != null)
                                    listener.onSucceed();
                            }

                            @Override
                            public void onPurchaseFailure() {
                                if (listener != null)
                                    listener.onFailed("充值失敗");
                            }
                        });
            }
        });
    }

    @Override
    public void logLoginFinish(String uid) {
        if (uid != null && uid.trim().length() > 0) {
            this.mUid = uid;
        }

    }

    @Override
    public void logSelectServer(String roleLevel, String userName, String serverId) {
        SsjjFNLogManager.getInstance().logSelectServer(roleLevel, this.mUid, userName, serverId);
        sServerId = serverId;
        Welvaren.getInstance().setServerId(serverId);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("event_server_id", serverId);
        Welvaren.getInstance().loginServerLog(mActivity, data);
    }

    @Override
    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
        sRoleId = roleId;
        sServerId = serverId;
        SsjjFNLogManager.getInstance().logCreateRole(roleName, this.mUid, serverId);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("event_role_name", roleName);
        data.put("event_role_id", roleId);
        Welvaren.getInstance().createRoleLog(mActivity, data);
    }

    @Override
    public void logRoleLevel(String roleLevel, String serverId) {
        sServerId = serverId;
        SsjjFNLogManager.getInstance().logRoleLevel(roleLevel, this.mUid, serverId);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("event_role_level", roleLevel);
        Welvaren.getInstance().roleLevelLog(mActivity, data);
        showFloat(serverId, roleLevel);
    }

    @Override
    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        sRoleId = roleId;
        sServerId = serverId;
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("event_role_id", roleId);
        paramMap.put("event_role_name", roleName);
        paramMap.put("event_role_level", roleLevel);
        paramMap.put("event_server_id", serverId);
        Welvaren.getInstance().enterSuccessLog(mActivity, paramMap);
        Map<String, Object> paramMap2 = new HashMap<String, Object>();
        Welvaren.getInstance().clickEnterLog(mActivity, paramMap2);

        showFloat(serverId, roleLevel);
    }

    @Override
    public void logout(final Activity activity) {
          if(mUserListener != null) mUserListener.onLogout();
    }

    @Override
    public void exit(final SsjjFNExitListener listener) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Welvaren.getInstance().onDestroy();
                Welvaren.getInstance().exitSuccessLog(mActivity, null);
                if (null != listener) {
                    listener.onCompleted();
                }
            }

        });
    }

    @Override
    public void showPlatformExitDialog(final SsjjFNExitDialogListener listener) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Welvaren.getInstance().authLogout(mActivity, new WelvarenLogoutListener() {
                    @Override
                    public void onLogout() {
                        if(null != listener) {
                            listener.onExit();
                        }
                    }
                });
            }
        });
    }

    /**
     * The server id is always set. When the subclass enables the assistant, a plugin listener is
     * registered that shows the plugin at the role level once the plugin reports success.
     */
    private void showFloat(String serverId, final String roleLevel) {
        Welvaren.getInstance().setServerId(serverId);
        if(isUseAssistant()) {
            Welvaren.getInstance().setPluginListener(new WelvarenPluginListener() {

                @Override
                public void onSuccess() {
                    // The level falls back to 1 when roleLevel is not an integer. For example,
                    // "abc" or null makes Integer.valueOf throw, which is caught here.
                    int level = 1;
                    try {
                        level = Integer.valueOf(roleLevel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Plugin.getInstance().show(mActivity, level);
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Welvaren.getInstance().onStart();
    }
    @Override
    public void onResume() {
        super.onResume();
        Welvaren.getInstance().onResume();
    }
    @Override
    public void onRestart() {
        super.onRestart();
    }
    @Override
    public void onPause() {
        super.onPause();
        Welvaren.getInstance().onPause();
    }
    @Override
    public void onStop() {
        super.onStop();
        Welvaren.getInstance().onStop();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Welvaren.getInstance().doOnActivityResult(requestCode, resultCode, data);
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showGameCenter(final Activity activity) {
        // Only looks the class up by name; a ClassNotFoundException is printed and ignored.
        try {
            Class.forName("com.lanvelor.fnsdk.demo.FNBaseTestDialog");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the external storage root with the string from SsjjFNUtility.dd and reports whether
     * that file exists. Any exception, such as a storage access error, yields false.
     */
    private boolean isShowGameCenter() {

        String sdRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        try {
            return new File(sdRootPath + SsjjFNUtility.dd("L2Zuc2RrLmRlYnVn")).exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Called once per init on the UI thread, after the device-data or union step has logged app
     * open; the subclass must report to initListener itself.
     */
    protected abstract void initThirdSDK(Activity activity, SsjjFNInitListener initListener);

    protected abstract String getFNConfigClassName();

    protected abstract String getGameId();

    protected abstract String getPlatformId();

    protected abstract String getPlatformTag();

    protected abstract String getRegion();

    protected abstract void initLang();

    /**
     * isUnion decides whether init requests Welvaren device data, isUseAssistant whether showFloat
     * registers the plugin, needAccessFNServer whether pay asks for an FN order id, and isDebug
     * whether the test server is used.
     */
    protected abstract boolean isUnion();
    protected abstract boolean isUseAssistant();
    protected abstract boolean needAccessFNServer();
    protected abstract boolean isDebug();

    protected abstract String getClientId();

    protected abstract String getClientKey();
    /**
     * When true, a switch that returns the cached uid and name produces no callback.
     */
    protected abstract boolean isNotCallbackIfAccountSame();

    /**
     * Used twice: in init for Welvaren.init and in pay for each trade.
     */
    protected abstract String getGooglePublicKey();
}
