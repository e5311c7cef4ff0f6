/*
 * Bridges the game's script layer to the native platform SDK. start() stores the activity,
 * installs the SDK user listener and registers one script-event handler per command. Each handler
 * logs and forwards its string argument to a method here. Most of those methods parse the argument
 * as a JSON object, read named string fields and pass them to the SDK; any parse or missing-key
 * error is swallowed, so the call does nothing. Results come back asynchronously through SDK
 * callbacks, which build a string or JSON payload and dispatch it to the script under a fixed
 * event name such as SdkLoginBack. start() must run first, because every call that needs the
 * activity reads the _app field it sets.
 */
package com.cocos.game;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.util.Log;

import com.cocos.lib.JsbBridgeWrapper;
import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.share.FNShare;
import com.lanvelor.fnsdk.core.share.FNShareFactory;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import java.text.DecimalFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkManager {

    /**
     * Eagerly created shared instance. Other native classes reach the manager through it, so its
     * fields act as process-wide state.
     */
    public static SdkManager instance = new SdkManager();
    /**
     * Script bridge used for both directions. Handlers are registered on it in start(), and every
     * result goes out through its dispatchEventToScript.
     */
    private static JsbBridgeWrapper jbw = JsbBridgeWrapper.getInstance();

    /**
     * Host activity, set only in start(). Until then, every method that runs on the UI thread,
     * opens intents or invokes the SDK with it would hit a null activity.
     */
    private AppActivity _app;
    /**
     * Gate read by login(). While true (its initial value), login goes straight to the SDK. When
     * false, the request is parked in isNeedCallLoginAfterCheckVersion instead.
     */
    private boolean isCheckedVersion = true;

    /**
     * Records that the script asked to log in before AppActivity.isSDKInited became true.
     * login(JSONArray) clears it when it performs the deferred login.
     */
    public static boolean isNeedLogin = false;

    /**
     * The run* wrappers below are the targets of the lambdas registered in start(). Each one only
     * logs a tag and delegates, passing the raw script argument through unchanged or dropping it
     * when the target takes none.
     */
    private void runFbShowShareDialog(String args) {
        Log.i("fytest", "@JAVA: fyprint====vvvvvv==fbShowShareDialog");
        fbShowShareDialog(args);
    }
    private void runFbShowLikeDialog(String args) {
        Log.i("fytest", "@JAVA: fyprint====vvvvvv==fbShowLikeDialog");
        fbShowLikeDialog(args);
    }
    private void runOpenCustomerServices(String args) {
        Log.i("fytest", "@JAVA: fyprint====vvvvvv==openCustomerServices");
        openCustomerServices(args);
    }
    private void runHwLogEventApi(String args) {
        Log.i("fytest", "@JAVA: fyprint====vvvvvv==getAppVersion");
        hwLogEventApi(args);
    }
    private void runGetSystemLanguage(String args){
        Log.i("fytest", "@JAVA: fyprint====vvvvvv==getSystemLanguage");
        this.getSystemLanguage(args);
    }
    private void runTranslate(String args){
        Log.i("fytest", "@JAVA: fyprint====vvvvvv==translate");
        this.translate(args);
    }
    private void runGetCurrencyCode(String args){
        Log.i("fytest", "@JAVA: fyprint====vvvvvv==GetCurrencyCode");
        this.GetCurrencyCode(args);
    }
    private void runSelectLanguage(String args){
        Log.i("fytest", "@JAVA: fyprint====vvvvvv==selectLanguage");
        this.selectLanguage(args);
    }
    private void runLogLoginFinish(String args) {
        Log.i("fytest", "@JAVA: fyprint====vvvvvv==logLoginFinish");
        this.logLoginFinish(args);
    }

    private void runGetBatteryRate(String args) {
        Log.i("fytest", "@JAVA: fyprint====vvvvvv==GetBatteryRate");
        this.GetBatteryRate();
    }
    private void runDeleteAccount(String args){
        Log.i("fytest", "@JAVA: fyprint====vvvvvv==deleteAccount");
        this.deleteAccount();
    }

    private void runLogSelectServer(String args) {
        Log.i("fytest", "@JAVA: fyprint====vvvvvv==logSelectServer");
        this.logSelectServer(args);
    }

    /**
     * Tells the script the session ended by sending SdkLogoutBack with name, uid, ext and errorMsg
     * all empty. If JSON building fails, the placeholder text in sbackData is sent instead, so the
     * script always receives some payload.
     */
    private void _onLogout(){
        String sbackData = "loginFailed + jsonException";
        try {
            JSONObject object = new JSONObject();
            object.put("name", "");
            object.put("uid", "");
            object.put("ext", "");
            object.put("errorMsg", "");
            sbackData = object.toString();
        } catch (Exception e) {
        }

        jbw.dispatchEventToScript("SdkLogoutBack", sbackData);
    }
    /**
     * Login is only started once the SDK reports initialisation. An earlier request is not lost:
     * it sets the static isNeedLogin flag, which login(JSONArray) later clears when it actually
     * logs in.
     */
    private void runLogin(String args) {
        Log.i("fytest", "@JAVA: fyprint====aaaaaaaaaaaaa==");
        if( AppActivity.isSDKInited == true ) {
            this.login();
        }else{
            // Written through this, but isNeedLogin is static, so the flag is shared process-wide
            // rather than held per instance.
            this.isNeedLogin = true;
        }
    }
    private void runLogCreateRole(String args) {
        Log.i("fytest", "@JAVA: fyprint====vvvvvv==logCreateRole");
        this.logCreateRole(args);
    }
    private void runLogoutGame(String args) {
        Log.i("fytest", "@JAVA: fyprint====aaaaaaaaaaaaa==");
        this.logoutGame();
    }
    private void runLogRoleLevel(String args) {
        Log.i("fytest", "@JAVA: fyprint====vvvvvv==logRoleLevel");
        this.logRoleLevel(args);
    }
    private void runNoticePayFinish(String args){
        Log.i("fytest", "@JAVA: fyprint====vvvvvv==noticePayFinish");
        this.noticePayFinish(args);
    }
    private void runLogEnterGame(String args){
        Log.i("fytest", "@JAVA: fyprint====vvvvvv==logEnterGame");
        this.logEnterGame(args);
    }
    private void runGetPlatformInfo(String args){
        Log.i("fytest", "@JAVA: fyprint====vvvvvv==getPlatformInfo");
        this.getPlatformInfo();
    }
    private void runExitGame(String args){
        Log.i("fytest", "@JAVA: fyprint====vvvvvv==exitGame");
        this.exitGame();
    }
    private void runGetAppVersion(String args) {
        Log.i("fytest", "@JAVA: fyprint====vvvvvv==getAppVersion");
        this.getAppVersion();
    }
    private void runPay(String args) {
        Log.i("fytest", "@JAVA: fyprint====vvvvvv==NativeToPay");
        this.pay(args);
    }
    private void runOpenURL(String args) {
        Log.i("fytest", "@JAVA: fyprint====vvvvvv==openURL");
        this.openURL(args);
    }
    private void runStorePraiseGuide(String args) {
        Log.i("fytest", "@JAVA: fyprint====vvvvvv==storePraiseGuide");
        this.storePraiseGuide(args);
    }
    private void runLogRoleLoginLog(String args) {
        Log.i("fytest", "@JAVA: fyprint====vvvvvv==logRoleLoginLog");
        this.logRoleLoginLog(args);
    }
    private void runCheckPermissions(String args) {
        Log.i("fytest", "@JAVA: fyprint====vvvvvv==checkPermissions");
        // The script argument is ignored; the permission to check is fixed inside
        // checkPermissionsHW.
        this.checkPermissionsHW();
    }
    //绑定匿名账号
    private void runBindTempAccount(String args) {
        Log.i("fytest", "@JAVA: fyprint====vvvvvv==bindTempAccount");
        // The returned empty string is discarded. The script learns the outcome only from the
        // BindAccountBack event sent by the SDK callback.
        this.bindTempAccount();
    }

    private void runSwitchUser(String args) {
        Log.i("fytest", "@JAVA: fyprint====aaaaaaaaaaaaa==");
        // The outcome reaches the script through the user listener, either as onSwitchUser or as a
        // logout, depending on which path switchUser takes.
        this.switchUser();
    }
    private void runGetFirebaseToken(String args){
        Log.i("fytest", "@JAVA: fyprint====vvvvvv==GetFirebaseToken");
        this.GetFirebaseToken(args);
    }

    //设置回调
    private void setUserListener(){

        // The null check below only logs. setUserListener is then called on getInstance()
        // regardless of what the check found.
        Log.i("fytest", "@JAVA: fyprint====11111111111111111111==");
        if(SsjjFNSDK.getInstance() != null)
        {
            Log.i("fytest", "@JAVA: fyprint====22222222222222222==");

        }

        // All login-related SDK callbacks share one payload shape: name, uid, ext and errorMsg.
        // errorMsg is "" for success, "1" for failure and "2" for cancel. Login outcomes go to
        // SdkLoginBack, while logout and switch go to SdkLogoutBack, so the script has to tell
        // them apart by event name.
        SsjjFNSDK.getInstance().setUserListener(new SsjjFNUserListener() {
            @Override
            public void onLoginFailed(String value) {
                String sbackData = "loginFailed + jsonException";
                try {
                    // A null failure reason is replaced by the text "null" so that ext is always a
                    // string in the JSON sent to the script.
                    if(value == null) {
                        value = "null";
                    }

                    JSONObject object = new JSONObject();
                    object.put("name", "");
                    object.put("uid", "");
                    object.put("ext", value);
                    object.put("errorMsg", "1");
                    sbackData = object.toString();
                } catch (Exception e) {
                }

                Log.i("fytest", "@JAVA: fyprint===onLoginFailed===" + sbackData );
                jbw.dispatchEventToScript("SdkLoginBack", sbackData);
            }

            @Override
            public void onLoginSucceed(SsjjFNUser user) {

                String sbackData = "loginFailed + jsonException";
                try {
                    JSONObject object = new JSONObject();
                    object.put("name", user.name);
                    object.put("uid", user.uid);
                    // If the JSON build throws here, the catch leaves sbackData as the placeholder
                    // text, and the script receives that text instead of JSON.
                    object.put("ext", user.ext);
                    object.put("errorMsg", "");
                    sbackData = object.toString();
                } catch (Exception e) {
                }

                Log.i("fytest", "@JAVA: fyprint====onLoginSucceed==" + sbackData );
                jbw.dispatchEventToScript("SdkLoginBack", sbackData);
            }

            @Override
            public void onLoginCancel() {
                String sbackData = "loginFailed + jsonException";

                try {
                    JSONObject object = new JSONObject();
                    object.put("name", "");
                    object.put("uid", "");
                    object.put("ext", "");
                    object.put("errorMsg", "2");
                    sbackData = object.toString();
                } catch (Exception e) {
                }

                Log.i("fytest", "@JAVA: fyprint===onLoginCancel===" + sbackData );
                jbw.dispatchEventToScript("SdkLoginBack", sbackData);
            }

            @Override
            public void onLogout() {
                Log.i("fytest", "@JAVA: fyprint===onLogout===" );

                _onLogout();
            }

            @Override
            public void onLogoutException(String value) {

                Log.i("fytest", "@JAVA: fyprint===onLogoutException===" + value );
            }

            @Override
            public void onSwitchUser(SsjjFNUser user){

                String sbackData = "loginFailed + jsonException";

                try {
                    JSONObject object = new JSONObject();
                    object.put("name", user.name);
                    object.put("uid", user.uid);
                    object.put("ext", user.ext);
                    object.put("errorMsg", "");
                    sbackData = object.toString();
                } catch (Exception e) {
                }

                Log.i("fytest", "@JAVA: fyprint===onSwitchUser===" + sbackData );
                jbw.dispatchEventToScript("SdkLogoutBack", sbackData);
            }

        });
    }

    /**
     * Swaps the SDK's 1 and -1 result codes and passes every other code through. For example, -1
     * becomes 1, 1 becomes -1 and 0 stays 0. translate applies it before testing for 1.
     */
    private int specialApiCodeToFNCode(int code) {
        if (code == -1) {
            return 1;
        } else if (code == 1) {
            return -1;
        } else {
            return code;
        }
    }


    /**
     * Reads the sticky battery-changed broadcast by registering a null receiver, which returns the
     * last broadcast intent without keeping a listener. It sends the charge as a percentage with
     * two decimals on GetBatteryRateBack.
     */
    public void GetBatteryRate(){
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        //注册空的action的BroadcastReceiver
        Intent batteryStatus =  _app.registerReceiver(
                null,
                ifilter
        );

        int rawlevel = batteryStatus.getIntExtra("level", -1);
        int scale = batteryStatus.getIntExtra("scale", -1);
        // The level is cast to float before the divide, so integer division does not truncate it.
        // For example, level 45 and scale 100 gives 45 / 100 * 100 = 45.0, which formats as
        // "45.00". If both extras are missing, -1 / -1 * 100 gives "100.00".
        float level = (float) rawlevel / scale * 100.0f;

        // The "0.00" pattern always prints two decimals. DecimalFormat takes its symbols from the
        // default locale, so the separator may be a comma on some devices.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String strRate = decimalFormat.format(level);

        MsgEventBack("GetBatteryRateBack", strRate);
    }
    /**
     * Expects JSON with a productId and asks the SDK for that product's purchase currency code. On
     * code 1, the raw code string is sent on SdkGetCurrencyCodeBack. On any other code, or if
     * productId is missing, only a log line or nothing results, so the script receives no reply.
     */
    public void GetCurrencyCode(String args){
        try {
            JSONObject jsonObject = null;
            if(args != null && args.trim().compareTo("") != 0) {
                jsonObject = new JSONObject(args);
            } else {
                jsonObject = new JSONObject();
            }

            String productId = jsonObject.getString("productId");

            FNParam param = new FNParam();
            param.put("hw_param_product_id", productId);

            FNSDK.invoke("hw_api_getPurchaseProductCurrencyCode", param, new FNBack() {
                @Override
                public void onBack(int code, String msg, FNParam param) {
                    if (code == 1) {

                        String CurrencyCode = param.get("hw_param_product_currency_code");
                        jbw.dispatchEventToScript("SdkGetCurrencyCodeBack", CurrencyCode);

                    } else {
                        Log.i("fnsdk", "failure: " + msg);
                    }
                }
            });
        }catch(Exception e){

        }
    }
    /**
     * Requests the Firebase token from the SDK on the UI thread. On value 0 the token is sent on
     * GetFirebaseTokenBack; any other value sends the string "false". The advertising id,
     * AppsFlyer-style uid and OS version returned alongside it are only logged.
     */
    public void GetFirebaseToken(String args) {
        try {

            this._app.runOnUiThread(new Runnable() {
                public void run() {

                    SsjjFNParams sdkParam = new SsjjFNParams();
                    sdkParam.put("hw_param_extra_data_type", "firebase");//"firebase"=token
                    Log.i("fytest", "api_GetFirebaseToken call");
                    SsjjFNSpecial.getInstance().invoke(_app, "hw_api_getSdkData", sdkParam, new SsjjFNListener() {
                        @Override
                        public void onCallback(int value, String msg, SsjjFNParams backparam) {
                            Log.i("fytest", "api_GetFirebaseToken call122222222   " + value + "  " + msg);
                            if( value == 0) {
                                String firebaseToken = backparam.get("hw_param_firebaseToken");
                                String hw_param_advertisingId = backparam.get("hw_param_advertisingId");
                                String hw_param_afuid = backparam.get("hw_param_afuid");
                                String hw_param_osVersion = backparam.get("hw_param_osVersion");
                                Log.i("fytest","toeken  " + firebaseToken + " advertisingId  " + hw_param_advertisingId +" afuid  "+hw_param_afuid + " osVersion  "+hw_param_osVersion);
                                MsgEventBack("GetFirebaseTokenBack", firebaseToken);
                            }else {
                                MsgEventBack("GetFirebaseTokenBack", "false");
                            }
                        }
                    });

                }
            });
        }catch (Exception e) {

        }
    }
    /**
     * Shared helper that logs the event and payload, then dispatches them to the script unchanged.
     */
    public void MsgEventBack(String eventName, String args) {
        Log.i("fytest", "@JAVA:bbbbbbbbbbbbbind success eventName:" + eventName + "args:" + args);
        jbw.dispatchEventToScript(eventName, args);
    }
    /**
     * Reports an uploaded image to the script as JSON with url and imageType on UploadImgBack. If
     * JSON building fails, nothing is sent.
     */
    public void UploadImgBack(String url, String imageType){
        try {
            JSONObject object = new JSONObject();
            object.put("url", url);
            object.put("imageType", imageType);
            jbw.dispatchEventToScript("UploadImgBack", object.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Asks the SDK to bind the current anonymous account. The raw result code and message are sent
     * to the script on BindAccountBack whatever the outcome; values 1 and 0 only pick a log line.
     * The returned empty string carries no result.
     */
    public String bindTempAccount() {
        SsjjFNSpecial.getInstance().invoke(_app, "hw_api_bindTempAccount", null, new SsjjFNListener() {
            @Override
            public void onCallback(int value, String msg, SsjjFNParams params) {
                if( value == 1) {
                    Log.i("fytest", "@JAVA:bbbbbbbbbbbbbind success");
                }else  if( value == 0) {
                    Log.i("fytest", "@JAVA:bbbbbbbbbbbbbind fail ");
                }
                String dataString = "";
                try {
                    JSONObject object = new JSONObject();
                    object.put("code", value);
                    object.put("msg", msg);
                    dataString = object.toString();
                    jbw.dispatchEventToScript("BindAccountBack", dataString);
                } catch (Exception e) {
                }
            }
        });
        return "";
    }
    /**
     * Asks the SDK to check the notification-posting permission. The result code only chooses a
     * log line (0 counts as success here), and nothing is reported back to the script.
     */
    public void checkPermissionsHW() {


        SsjjFNParams sdkParam = new SsjjFNParams();
        sdkParam.put("isHW", "true");
        Log.i("fytest", "@JAVA:bbbbbbbbbbbbbind POST_NOTIFICATIONS");
        String permission = "android.permission.POST_NOTIFICATIONS";
        sdkParam.put("permissions", permission);
        SsjjFNSpecial.getInstance().invoke(_app, "checkPermissionsHW", sdkParam, new SsjjFNListener() {
            @Override
            public void onCallback(int value, String msg, SsjjFNParams params) {
                if( value == 0) {
                    Log.i("fytest", "@JAVA:bbbbbbbbbbbbbind POST_NOTIFICATIONS  sucess");
                }else {
                    Log.i("fytest", "@JAVA:bbbbbbbbbbbbbind POST_NOTIFICATIONS  failed");
                }
            }
        });
    }
    /**
     * Requests account deletion from the SDK. Only code 1 sends deleteAccountBack with "exitGame",
     * which is the same event and payload that exit() sends just before killing the process. Other
     * codes produce no event.
     */
    public void deleteAccount(){

        FNSDK.invoke("hw_api_deleteAccount", null, new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam param) {
                if (code == 1) {
                    jbw.dispatchEventToScript("deleteAccountBack", "exitGame");
                }
            }
        });


    }
    /**
     * Shuts the app down on the UI thread. The script is told through deleteAccountBack before the
     * process is killed. If the SDK was never initialised, it exits at once. Otherwise it first
     * releases the share module and waits for the SDK's exit completion callback.
     */
    public void exit(){
        _app.runOnUiThread(new Runnable() {
            public void run() {
                if( AppActivity.isSDKInited == false ) {
                    jbw.dispatchEventToScript("deleteAccountBack", "exitGame");
                    Process.killProcess(Process.myPid());
                    return;
                }

                FNShare.getInstance().release(_app);
                SsjjFNSDK.getInstance().exit(new SsjjFNExitListener() {

                    @Override
                    public void onCompleted() {
                        // 退出游戏
                        jbw.dispatchEventToScript("deleteAccountBack", "exitGame");
                        Process.killProcess(Process.myPid());
                    }
                });
            }
        });
    }
    /**
     * Only acts when the SDK supports a platform exit dialog. Choosing exit in that dialog runs
     * exit(), while cancel does nothing. When the dialog is unsupported, this method does nothing
     * at all.
     */
    public void exitGame(){

        Log.i("fytest", "@JAVA: fyprint====vvcccccccccccccccccc==");

        if(SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_showPlatformExitDialog)) {
            Log.i("fytest", "@JAVA: fyprint====vvvvvvvvvvvvbbbbbbbbbb==");

            SsjjFNSDK.getInstance().showPlatformExitDialog(new SsjjFNExitDialogListener() {
                @Override
                public void onCancel() {
                    // 取消
                }

                @Override
                public void onExit() {
                    // 退出游戏
                    exit();
                }
            });
        }
    }
    /**
     * Expects JSON with a url and opens it through openURL. "1" is sent on fbShowLikeDialogBack
     * straight away, because openURL only posts to the UI thread and does not report whether any
     * activity handled the link.
     */
    public void fbShowLikeDialog(String args){
        try {
            JSONObject jsonObject = null;
            if(args != null && args.trim().compareTo("") != 0) {
                jsonObject = new JSONObject(args);
            } else {
                jsonObject = new JSONObject();
            }
            this.openURL(jsonObject.getString("url"));
            MsgEventBack("fbShowLikeDialogBack", "1");
        }catch (Exception e) {

        }
    }
    /**
     * Shares the image at imagePath through the SDK's "facebook_moments" channel. The result goes
     * to fbShowShareDialogBack as "1" for success, "0" for failure or "-1" for cancel. If the JSON
     * is missing imagePath, the exception is swallowed and no event is sent.
     */
    public void fbShowShareDialog(String args) {

        try {

            JSONObject jsonObject = null;
            if (args != null && args.trim().compareTo("") != 0) {
                jsonObject = new JSONObject(args);
            } else {
                jsonObject = new JSONObject();
            }

            FNShareItem FNShareItem = FNShareFactory.createImage(jsonObject.getString("imagePath"));

            // 1.设置分享监听
            FNShareListener shareListener = new FNShareListener() {

                @Override
                public void onCancel(FNShareItem shareItem) {

                    // 针对统一分享通道需要知道分享到哪
                    String shareTo = shareItem.shareTo;
                    MsgEventBack("fbShowShareDialogBack", "-1");
                }
                @Override
                public void onSucceed(FNShareItem shareItem) {
                    // 针对统一分享通道需要知道分享到哪
                    String shareTo = shareItem.shareTo;
                    MsgEventBack("fbShowShareDialogBack", "1");
                }
                @Override
                public void onFail(FNShareItem shareItem, String msg) {
                    // 针对统一分享通道需要知道分享到哪
                    String shareTo = shareItem.shareTo;
                    MsgEventBack("fbShowShareDialogBack", "0");
                }
            };

            FNShare.getInstance().share(_app, "facebook_moments", FNShareItem, shareListener);
        }catch (Exception e) {

        }
    }
    /**
     * Reads this package's versionName. It both dispatches the value on getAppVersionBack and
     * returns it. If the package lookup fails, both are the empty string.
     */
    public String getAppVersion() {
        String versionName = "";
        try {
            // ---get the package info---
            Context context = _app.getApplicationContext();
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        jbw.dispatchEventToScript("getAppVersionBack", versionName);
        return versionName;
    }

    /**
     * Collects device and channel identifiers from the SDK into one JSON object. It dispatches
     * that object on getPlatformInfoBack and also returns it. If any step throws, it returns ""
     * and dispatches nothing.
     */
    public String getPlatformInfo() {
        try {
            JSONObject object = new JSONObject();
            String teststring = "";

            teststring = FNInfo.getValue("hwdeviceId");
            object.put("DeviceId", teststring);

            teststring = FNInfo.getDeviceName();
            object.put("DeviceName", teststring);

            teststring = FNInfo.getDeviceType();
            object.put("DeviceType", teststring);

            teststring = FNInfo.getFNChannel();
            object.put("FNChannel", teststring);

            teststring = FNInfo.getFNGid();
            object.put("fngid", teststring);

            teststring = FNInfo.getValue("fnpidunion");
            object.put("fnpid", teststring);

            teststring = FNInfo.getFNPTag();
            object.put("fnptag", teststring);

            teststring = FNInfo.getNetworkName(AppActivity.instance);
            object.put("NetworkName", teststring);

            teststring = FNInfo.getRawFNPid();
            object.put("RawFNPid", teststring);

            teststring = FNInfo.getRawFNPTag();
            object.put("RawFNPTag", teststring);

            teststring = FNInfo.getSYChannel();
            object.put("SYChannel", teststring);

            jbw.dispatchEventToScript("getPlatformInfoBack", object.toString());
            return object.toString();
        }catch (Exception e) {
            return "";
        }

    } // 获取平台内部信息
    /**
     * Reports the default locale's language code on getSystemLanguageBack. The only remapping is
     * that Chinese with any country other than CN, including an empty country, becomes "tc". For
     * example, zh-TW gives "tc", zh-CN gives "zh" and en-US gives "en". The parameter is unused.
     */
    public void getSystemLanguage(String s){
        String language = "";
        Locale locale = Locale.getDefault();
        language = locale.getLanguage();
        String country = locale.getCountry();
        if( language.equals("zh") && !country.equals("CN")){

            //zh-CN
            //回调简体中文；

            //zh-TW || zh-HK|| zh-MO
            //回调繁体中文
            language = "tc";
        }
        Log.i("fytest","getSystemLanguageBack lang:" + language);
        MsgEventBack("getSystemLanguageBack", language);

    }

    /**
     * Expects JSON with an eventName and forwards it to the SDK's event log. A null listener makes
     * this fire-and-forget, and a missing eventName aborts silently through the catch.
     */
    public void hwLogEventApi(String args) {
        try {
            JSONObject jsonObject = new JSONObject();
            //如果有参数
            if (args != null && args.trim().compareTo("") != 0) {
                jsonObject = new JSONObject(args);
            }
            String eventName = jsonObject.getString("eventName");

            SsjjFNParams sdkParam = new SsjjFNParams();
            sdkParam.put("hw_param_logEventName", eventName);
            Log.i("fytest", "hw_api_logEventLog   hw_param_logEventName  "+eventName);
            SsjjFNSpecial.getInstance().invoke(_app, "hw_api_logEventLog", sdkParam, null);
        }catch (Exception e) {

        }
    }

    /**
     * Expects JSON with key, content and target, and asks the SDK to translate the content. A
     * target of "NONE" omits the target parameter. The key is echoed in the SdkTranslateBack reply
     * so the script can match the answer to its request. Nothing is sent when the mapped code is
     * not 1.
     */
    public void translate(String args){
        try {
            JSONObject jsonObject = new JSONObject();
            //如果有参数
            if (args != null && args.trim().compareTo("") != 0) {
                jsonObject = new JSONObject(args);
            }
            String key = jsonObject.getString("key");
            String _content = jsonObject.getString("content");
            String externinfo = jsonObject.getString("target");

            FNParam param = new FNParam();
            param.put("hw_param_translate_content", _content);
            if( externinfo.equals("NONE") == false) {
                param.put("hw_param_translate_target", externinfo);
            }
            FNSDK.invoke("hw_api_translateContent", param, new FNBack() {
                @Override
                public void onBack(int code, String msg, FNParam param) {
                    // Because of the swap, the success branch below runs when the SDK reported -1,
                    // and an SDK code of 1 is treated as failure.
                    code = specialApiCodeToFNCode(code);
                    if (code == 1) {
                        String _result = param.get("hw_param_translate_result");
                        try {
                            JSONObject object = new JSONObject();
                            object.put("code", "1");
                            object.put("key", key);
                            object.put("result", _result);

                            jbw.dispatchEventToScript("SdkTranslateBack",  object.toString());
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }catch (Exception e) {
            return;
        }

    }

    /**
     * Unconditionally reports the SDK as enabled.
     */
    public boolean isSDKEnabled() { return true; }

    /**
     * The log* methods below share one pattern. Blank or null args become an empty JSON object,
     * and required fields are read with getString, which throws when a key is absent. So a missing
     * field or blank argument skips the SDK call, and every method returns "".
     */
    public String logCreateRole(String args) {

        try {
            JSONObject jsonObject = null;
            if(args != null && args.trim().compareTo("") != 0) {
                jsonObject = new JSONObject(args);
            } else {
                jsonObject = new JSONObject();
            }
            String roleId = jsonObject.getString("roleId");
            String roleName = jsonObject.getString("roleName");
            String serverId = jsonObject.getString("serverId");
            String serverName = jsonObject.getString("serverName");
            SsjjFNSDK.getInstance().logCreateRole(roleId, roleName, serverId, serverName);
        }catch (Exception e) {

        }

        return "";
    }

    public String logEnterGame(String args) {
        try {
            JSONObject jsonObject = null;
            if(args != null && args.trim().compareTo("") != 0) {
                jsonObject = new JSONObject(args);
            } else {
                jsonObject = new JSONObject();
            }

            String roleId = jsonObject.getString("roleId");
            String roleName = jsonObject.getString("roleName");
            String roleLevel = jsonObject.getString("roleLevel");
            String serverId = jsonObject.getString("serverId");
            String serverName = jsonObject.getString("serverName");
            SsjjFNSDK.getInstance().logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
        }catch (Exception e) {

        }
        return "";
    }

    public String logLoginFinish(String args) {
        try {
            JSONObject jsonObject = null;
            if(args != null && args.trim().compareTo("") != 0) {
                jsonObject = new JSONObject(args);
            } else {
                jsonObject = new JSONObject();
            }

            String uid = jsonObject.getString("uid");
            SsjjFNSDK.getInstance().logLoginFinish(uid);
        }catch (Exception e) {

        }

        return "";
    }

    public String logRoleLevel(String args) {
        try {
            JSONObject jsonObject = null;
            if(args != null && args.trim().compareTo("") != 0) {
                jsonObject = new JSONObject(args);
            } else {
                jsonObject = new JSONObject();
            }

            String roleLevel = jsonObject.getString("roleLevel");
            String serverId = jsonObject.getString("serverId");
            SsjjFNSDK.getInstance().logRoleLevel(roleLevel, serverId);
        }catch (Exception e) {

        }

        return "";
    }

    public  String logSelectServer(String args) {
        try {
            JSONObject jsonObject = null;
            if(args != null && args.trim().compareTo("") != 0) {
                jsonObject = new JSONObject(args);
            } else {
                jsonObject = new JSONObject();
            }

            // The SDK's roleId argument is filled from the roleLevel field, and its roleName
            // argument from the userName field.
            String roleId = jsonObject.getString("roleLevel");
            String roleName = jsonObject.getString("userName");
            String serverId = jsonObject.getString("serverId");
            SsjjFNSDK.getInstance().logSelectServer(roleId, roleName, serverId);
        }catch (Exception e) {

        }

        return "";
    }

    /**
     * Sends roleId and roleName to the SDK's role-login log as named parameters, with no result
     * callback.
     */
    public String logRoleLoginLog(String args){
        try {
            JSONObject jsonObject = null;

            String roleName, roleId;
            if(args != null && args.trim().compareTo("") != 0) {
                jsonObject = new JSONObject(args);

            } else {
                jsonObject = new JSONObject();

            }
            roleId = jsonObject.getString("roleId");
            roleName = jsonObject.getString("roleName");

            SsjjFNParams sdkParam = new SsjjFNParams();
            sdkParam.put("hw_param_log_roleName", roleName);
            sdkParam.put("hw_param_log_roleId", roleId);
            SsjjFNSpecial.getInstance().invoke(_app, "hw_api_logRoleLoginLog", sdkParam, null);
        }catch (Exception e) {

        }

        return "";
    }
    /**
     * Entry point for the deferred login. It clears isNeedLogin first, so a later check of the
     * flag will not start a second login, then runs the normal login path.
     */
    public String login(JSONArray param) {
        this.isNeedLogin = false;
        this.login();
        return "";
    }
    /**
     * Posts the SDK login to the UI thread. The result arrives later through the user listener
     * installed in setUserListener. When isCheckedVersion is false, it only sets
     * isNeedCallLoginAfterCheckVersion and does not call the SDK.
     */
    public void login() {
        _app.runOnUiThread(new Runnable() {
            public void run() {
                if( isCheckedVersion ) {
                    Log.i("fytest", "@JAVA: fyprint===begin login===");
                    SsjjFNSDK.getInstance().login(AppActivity.instance);
                }else{
                    isNeedCallLoginAfterCheckVersion = true;
                }
            }
        });
    }

    /**
     * Logs out through the SDK. The completion arrives through the user listener's onLogout, which
     * sends SdkLogoutBack.
     */
    public void logoutGame() {
        String str1 = SsjjFNTag.FUNC_logout;
        boolean isSupport = SsjjFNSDK.getInstance().isSurportFunc(str1);

        SsjjFNSDK.getInstance().logout(_app);
    }
    /**
     * Expects JSON with money and orderId and reports the finished payment to the SDK with no
     * callback. With blank args, the empty JSON object makes getString throw, so nothing is
     * reported.
     */
    public String noticePayFinish(String args) {
        try {
            JSONObject jsonObject = null;
            String money, orderId;
            if(args != null && args.trim().compareTo("") != 0) {
                jsonObject = new JSONObject(args);
                money = jsonObject.getString("money");
                orderId = jsonObject.getString("orderId");
            } else {
                jsonObject = new JSONObject();
                money = jsonObject.getString("money");
                orderId = jsonObject.getString("orderId");
            }

            SsjjFNParams sdkParam = new SsjjFNParams();

            // 订单支付的金额
            sdkParam.put("param_pay_money", money);
            // 订单号
            sdkParam.put("param_pay_orderid", orderId);


            Log.i("fytest", "@JAVA: fyprint====cccccccccccccccccccc==" + "func_logPayFinish");
            SsjjFNSpecial.getInstance().invoke(AppActivity.instance, "func_logPayFinish", sdkParam, null);

        }catch (Exception e) {

        }



        return "";
    }

    /**
     * Expects JSON with roleId and serverId and opens the SDK customer-service screen for them,
     * with an empty story node. As in the log methods, a missing field skips the call silently.
     */
    public void openCustomerServices(String args) {
        try {
            JSONObject jsonObject = null;
            String serverId,roleId;

            //如果有参数
            if (args != null && args.trim().compareTo("") != 0) {
                jsonObject = new JSONObject(args);
                roleId = jsonObject.getString("roleId");
                serverId = jsonObject.getString("serverId");

            } else {
                jsonObject = new JSONObject();
                roleId = jsonObject.getString("roleId");
                serverId = jsonObject.getString("serverId");

            }
            SsjjFNParams sdkParam = new SsjjFNParams();

            // 传入serevrid
            sdkParam.put("hw_param_serverId", serverId);
            // 传入roleid
            sdkParam.put("hw_param_roleId", roleId);
            // 传入剧情节点
            sdkParam.put("hw_param_storyNode", "");

            Log.i("fytest", "hw_api_openCustomerServices   hw_param_serverId  "+serverId + " hw_param_roleId  "+roleId);
            SsjjFNSpecial.getInstance().invoke(_app, "hw_api_openCustomerServices", sdkParam, null);
        }catch (Exception e) {

        }


    }
    /**
     * Opens the URL with an ACTION_VIEW intent on the UI thread. The resolveActivity check skips
     * the launch when no installed app handles the URI, which avoids an ActivityNotFoundException.
     * The url parameter is captured by the Runnable, so it is read when the Runnable runs.
     */
    public void openURL(String url){
        _app.runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);

                if (intent.resolveActivity(_app.getPackageManager()) != null) {
                    _app.startActivity(intent);
                }

            }
        });

    }

    /**
     * Builds an SDK product from a JSON request and starts payment. Every listed field must be
     * present, because each getString throws on a missing key. The JSON field callbackInfo
     * supplies the pass-through value. The pay listener's results are not forwarded to the script.
     */
    public void pay(String args) {
        try {
            JSONObject jsonObject = null;
            String productId,playerId,productName,productDesc,price,
                    productCount,rate,coinName,orderId,serverId,roleName,
                    roleId,level;
            //如果有参数
            if (args != null && args.trim().compareTo("") != 0) {
                jsonObject = new JSONObject(args);
                productId = jsonObject.getString("productId");
                playerId = jsonObject.getString("uid");
                productName = jsonObject.getString("productName");
                productDesc = jsonObject.getString("productDesc");
                price = jsonObject.getString("price");
                productCount = jsonObject.getString("productCount");
                rate = jsonObject.getString("rate");
                coinName = jsonObject.getString("coinName");
                orderId = jsonObject.getString("callbackInfo");
                serverId = jsonObject.getString("serverId");
                roleName = jsonObject.getString("roleName");
                roleId = jsonObject.getString("roleId");
                level = jsonObject.getString("level");
            } else {
                jsonObject = new JSONObject();
                productId = jsonObject.getString("productId");
                playerId = jsonObject.getString("uid");
                productName = jsonObject.getString("productName");
                productDesc = jsonObject.getString("productDesc");
                price = jsonObject.getString("price");
                productCount = jsonObject.getString("productCount");
                rate = jsonObject.getString("rate");
                coinName = jsonObject.getString("coinName");
                orderId = jsonObject.getString("callbackInfo");
                serverId = jsonObject.getString("serverId");
                roleName = jsonObject.getString("roleName");
                roleId = jsonObject.getString("roleId");
                level = jsonObject.getString("level");
            }

            SsjjFNProduct product = new SsjjFNProduct();
            product.productId = productId;            // 产品ID
            product.uid = playerId;        // 玩家ID
            product.productName = productName;        // 产品名称
            product.productDesc = productDesc;            // 产品描述
            product.price = price;                    // 产品价格
            product.productCount = productCount;                    // 产品数量
            // rate must be an integer string. For example, "10" parses to 10, while "10.5" throws
            // NumberFormatException, which the outer catch swallows, so no payment starts.
            product.rate = Integer.parseInt(rate);                    // 金额和数量的比例
            product.coinName = coinName;                    // 游戏币名称（如金币）
            product.callbackInfo = orderId;    // 透传参数

            product.serverId = serverId;                    //游戏服务器ID
            product.roleName = roleName;                    // 游戏角色名称
            product.roleId = roleId;                        // 游戏角色ID
            product.level = level;                    // 游戏角色等级

            SsjjFNSDK.getInstance().pay(AppActivity.instance, product, new SsjjFNPayListener() {

                @Override
                public void onFailed(String msg) {
                    // 支付失败回调

                }

                @Override
                public void onSucceed() {
                    // 支付成功回调
                }

                @Override
                public void onCancel() {
                    // 支付取消回调
                }
            });

        }catch (Exception e) {

        }
    }

    /**
     * Restarts the app on the UI thread. It launches a fresh instance of the host activity's class
     * and then terminates the JVM. The msec argument is not read.
     */
    public void restartActivityDelay(final int msec) {
        _app.runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent(_app, _app.getClass());
                _app.startActivity(intent);
                System.exit(0);
                _app.finish();
            }
        });
    }

    /**
     * Passes the raw script argument, not JSON, straight to the SDK as the language type. The
     * SDK's result is ignored.
     */
    public void selectLanguage(String language) {

        FNParam param = new FNParam();
        param.put("hw_param_language_type", language);
        FNSDK.invoke("hw_api_selectLanguage", param, new FNBack() {
            @Override
            public void onBack(int code, String s, FNParam fnParam) {

            }
        });
    }

    /**
     * Wires everything up and must be called before any script event can be served. It stores the
     * activity first, installs the user listener, starts the voice and ad managers, then registers
     * one handler per script event name. Each handler receives the script's string argument.
     */
    public void start(AppActivity cocos2dxActivity) {

        _app = cocos2dxActivity;
        setUserListener();
        VoiceManager.instance.start(cocos2dxActivity);
        AdManager.instance.start(cocos2dxActivity);

        jbw.addScriptEventListener("login", arg0 -> runLogin(arg0) );
        jbw.addScriptEventListener("logoutGame", arg0 -> runLogoutGame(arg0) );
        jbw.addScriptEventListener("switchUser", arg0 -> runSwitchUser(arg0) );
        jbw.addScriptEventListener("logLoginFinish", arg0 -> runLogLoginFinish(arg0) );

        jbw.addScriptEventListener("logSelectServer", arg0 -> runLogSelectServer(arg0) );
        jbw.addScriptEventListener("logCreateRole", arg0 -> runLogCreateRole(arg0) );
        jbw.addScriptEventListener("logRoleLevel", arg0 -> runLogRoleLevel(arg0) );
        jbw.addScriptEventListener("logEnterGame", arg0 -> runLogEnterGame(arg0) );
        jbw.addScriptEventListener("exitGame", arg0 -> runExitGame(arg0) );

        jbw.addScriptEventListener("NativeToPay", arg0 -> runPay(arg0) );

        jbw.addScriptEventListener("noticePayFinish", arg0 -> runNoticePayFinish(arg0) );

        jbw.addScriptEventListener("getPlatformInfo", arg0 -> runGetPlatformInfo(arg0) );

        jbw.addScriptEventListener("getAppVersion", arg0 -> runGetAppVersion(arg0) );

        // Image capture and selection are handled by TouxiangManager, not by this class.
        jbw.addScriptEventListener("takePhoto", arg0 -> { Log.i("fytest", "@JAVA: fyprint====vvvvvv==takePhoto");
                                                          TouxiangManager.instance.takePhoto(arg0); } );

        jbw.addScriptEventListener("selectSystemImg", arg0 -> { Log.i("fytest", "@JAVA: fyprint====vvvvvv==selectSystemImg");
                                                                TouxiangManager.instance.selectSystemImg(arg0); } );

        jbw.addScriptEventListener("openURL", arg0 -> runOpenURL(arg0) );

        jbw.addScriptEventListener("storePraiseGuide", arg0 -> runStorePraiseGuide(arg0) );

        jbw.addScriptEventListener("logRoleLoginLog", arg0 -> runLogRoleLoginLog(arg0) );

        jbw.addScriptEventListener("checkPermissions", arg0 -> runCheckPermissions(arg0) );

        jbw.addScriptEventListener("bindTempAccount", arg0 -> runBindTempAccount(arg0) );

        jbw.addScriptEventListener("GetFirebaseToken", arg0 -> runGetFirebaseToken(arg0) );
        // The same argument goes to both managers. Each one receives every callFunByName request,
        // whichever manager the named function belongs to.
        jbw.addScriptEventListener("callFunByName", arg0 -> { Log.i("fytest", "@JAVA: fyprint====vvvvvv==callFunByName");
                                                                VoiceManager.instance.callFunByName(arg0);
                                                                AdManager.instance.callFunByName(arg0);
                                                            } );

        jbw.addScriptEventListener("fbShowShareDialog", arg0 -> runFbShowShareDialog(arg0) );

        jbw.addScriptEventListener("fbShowLikeDialog", arg0 -> runFbShowLikeDialog(arg0) );

        jbw.addScriptEventListener("openCustomerServices", arg0 -> runOpenCustomerServices(arg0) );

        jbw.addScriptEventListener("hwLogEventApi", arg0 -> runHwLogEventApi(arg0) );
        jbw.addScriptEventListener("getSystemLanguage", arg0 -> runGetSystemLanguage(arg0) );
        jbw.addScriptEventListener("translate", arg0 -> runTranslate(arg0) );

        jbw.addScriptEventListener("GetCurrencyCode", arg0 -> runGetCurrencyCode(arg0) );
        jbw.addScriptEventListener("selectLanguage", arg0 -> runSelectLanguage(arg0) );
        jbw.addScriptEventListener("GetBatteryRate", arg0 -> runGetBatteryRate(arg0) );
        // Clears every script listener for requestBtnColor; the argument is ignored.
        jbw.addScriptEventListener("removeJSCallback", arg0 -> { jbw.removeAllListenersForEvent("requestBtnColor");
        });
        jbw.addScriptEventListener("deleteAccount", arg0 -> runDeleteAccount(arg0));


    }
    /**
     * Triggers the SDK's store-rating prompt. The result code only chooses a log line (1 means ok
     * here), and nothing is sent to the script.
     */
    public void storePraiseGuide(String args) {
        Log.i("fytest", "api_storePraiseGuide call");
        SsjjFNSpecial.getInstance().invoke(_app, "hw_api_storePraiseGuide", null, new SsjjFNListener() {
            @Override
            public void onCallback(int value, String msg, SsjjFNParams params) {
                if( value == 1) {
                    Log.i("fytest", "api_storePraiseGuide ok");
                }else {
                    Log.i("fytest", "api_storePraiseGuide fail");
                }
            }
        });
    }

    /**
     * Set when switchUser falls back to a plain logout, marking that a logout is part of a user
     * switch.
     */
    boolean isSwitching = false;

    /**
     * Switches accounts in whichever way the SDK supports. Native user switching is preferred and
     * reports through onSwitchUser. The fallback is a logout flagged by isSwitching. If neither
     * function is supported, nothing happens.
     */
    public void switchUser() {

        if(SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_switchUser)) {
            Log.i("fytest", "@JAVA: fyprint===switchUser===2222222");
            SsjjFNSDK.getInstance().switchUser(this._app);//需要在回调中去login
        }else if(SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_logout)) {
            isSwitching = true;

            Log.i("fytest", "@JAVA: fyprint===switchUser===333333333333");
            SsjjFNSDK.getInstance().logout(this._app);

        }
    }

    private boolean isDowningApk = false;
    /**
     * Set by login() when isCheckedVersion is false, recording that a login was requested before
     * the version check finished.
     */
    private boolean isNeedCallLoginAfterCheckVersion = false;


}
