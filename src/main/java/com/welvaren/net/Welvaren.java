package com.welvaren.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.Version;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.net.common.PrefsUtil;

import java.util.Map;

/**
 * The overseas SDK's facade, the one class the game's platform adapter talks to. Every call is
 * handed on to the base plugin's SdkManager, which reaches the platform's Plat* adapters.
 */
public class Welvaren {

    public static final String TAG = "Welvaren";

    /** The game's client id, as given to init. */
    public static String clientId = "";

    private static volatile Welvaren sInstance = null;
    private static boolean sApplicationInited = false;

    private Activity mActivity;

    private Welvaren() {
    }

    public static Welvaren getInstance() {
        if (sInstance == null) {
            synchronized (Welvaren.class) {
                if (sInstance == null) {
                    sInstance = new Welvaren();
                }
            }
        }
        return sInstance;
    }

    /**
     * Starts the SDK on the game's activity. params carry region, clientId, clientKey and
     * googlePublicKey. The application part of the start (report module, events) runs first,
     * once, when no Application has run it.
     */
    public static void init(Activity activity, SsjjHaiWaiParams params) {
        Welvaren welvaren = getInstance();
        welvaren.mActivity = activity;
        if (params != null && params.get("clientId") != null) {
            clientId = params.get("clientId");
        }
        if (!sApplicationInited) {
            applicationInit(activity.getApplicationContext(), params);
        }
        SdkManager.getInstance().init(activity, params);
    }

    /**
     * The application part of the start, for an Application's onCreate; init runs it when no one
     * has.
     */
    public static void applicationInit(Context context, SsjjHaiWaiParams params) {
        sApplicationInited = true;
        SdkManager.getInstance().applicationInit(context, params);
    }

    public static String getBaseVersion() {
        return Version.getPlatSdkVersion();
    }

    /**
     * The signed-in user's name: type 1 the user name, type 0 the user's id (suid); "" when no one
     * is signed in.
     */
    public static String getUserName(Context context, int type) {
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return "";
        }
        return type == 1 ? userInfo.username : userInfo.suid;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setSdkServer(Context context, boolean isDebug) {
        SdkManager.getInstance().setSdkServer(context, isDebug);
    }

    public void setPluginMd5Sp(Context context, String pluginName, String md5) {
        PrefsUtil.savePreference(context, "welvaren_plugin_md5", pluginName, md5);
    }

    public void setPluginListener(WelvarenPluginListener listener) {
        Plugin.getInstance().setPluginListener(listener);
    }

    // ---------------------------------------------------------------- account

    public void authorize(Activity activity, WelvarenDialogListener listener) {
        mActivity = activity;
        SdkManager.getInstance().login(activity, listener);
    }

    public void switchUser(Activity activity, WelvarenDialogListener listener) {
        mActivity = activity;
        SdkManager.getInstance().switchUser(activity, listener);
    }

    public void authLogout(Activity activity, WelvarenLogoutListener listener) {
        SdkManager.getInstance().logout(activity, listener);
    }

    public boolean isLogin() {
        return SdkManager.getInstance().isLogin();
    }

    public void bindTmpAccount(Context context, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().bindTmpAccount(context, listener);
    }

    public void uploadEmail(Context context, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().uploadEmail(context, listener);
    }

    public void cancelUser(Context context, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().cancelUser(context, listener);
    }

    public void showRequestConsentModeDialog(Context context, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().showRequestConsentModeDialog(context, listener);
    }

    // ---------------------------------------------------------------- pay

    public void pay(Activity activity, WelvarenTradeInfo tradeInfo, SsjjPurchaseCallBackListener listener) {
        SdkManager.getInstance().pay(activity, tradeInfo, listener);
    }

    public void getPurchaseProductCurrencyCode(Context context, String productId, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().getPurchaseProductCurrencyCode(context, productId, listener);
    }

    public void getCzkgInfo(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().getCzkgInfo(context, params, listener);
    }

    public void openCzWebsite(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().openCzWebsite(context, params, listener);
    }

    // ---------------------------------------------------------------- role and game logs

    public void setServerId(String serverId) {
        SdkManager.getInstance().setServerId(serverId);
    }

    public void loginServerLog(Context context, Map<String, Object> map) {
        SdkManager.getInstance().loginServerLog(context, map);
    }

    public void createRoleLog(Context context, Map<String, Object> map) {
        SdkManager.getInstance().createRoleLog(context, map);
    }

    public void roleLoginLog(Context context, Map<String, Object> map) {
        SdkManager.getInstance().roleLoginLog(context, map);
    }

    public void roleLevelLog(Context context, Map<String, Object> map) {
        SdkManager.getInstance().roleLevelLog(context, map);
    }

    public void enterSuccessLog(Context context, Map<String, Object> map) {
        SdkManager.getInstance().enterSuccessLog(context, map);
    }

    public void clickEnterLog(Context context, Map<String, Object> map) {
        SdkManager.getInstance().clickEnterLog(context, map);
    }

    public void exitSuccessLog(Context context, Map<String, Object> map) {
        SdkManager.getInstance().exitSuccessLog(context, map);
    }

    public void loadStartBeforeLoginLog(Context context, Map<String, Object> map) {
        SdkManager.loadStartBeforeLoginLog(context, map);
    }

    public void loadFinishBeforeLoginLog(Context context, Map<String, Object> map) {
        SdkManager.loadFinishBeforeLoginLog(context, map);
    }

    public void sendUserOnlineLog(Context context) {
        SdkManager.sendUserOnlineLog(context);
    }

    public void purchaseEvent(Context context, Map<String, Object> map) {
        SdkManager.getInstance().purchaseEvent(context, map);
    }

    public void finishGuideEvent(Context context, Map<String, Object> map) {
        SdkManager.getInstance().logFinishGuideEvent(context, map);
    }

    public void marryEvent(Context context, Map<String, Object> map) {
        SdkManager.getInstance().logEvent(context, "marry");
    }

    public void joinGangsEvent(Context context, Map<String, Object> map) {
        SdkManager.getInstance().logEvent(context, "join_gangs");
    }

    public void speakWorld(Context context, Map<String, Object> map) {
        SdkManager.getInstance().logEvent(context, "speak_world");
    }

    public void eventLog(Context context, String eventName) {
        SdkManager.getInstance().logEvent(context, eventName);
    }

    // ---------------------------------------------------------------- data and extensions

    public void getWelvarenData(Context context, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().getWelvarenData(context, listener);
    }

    public void getSdkData(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().getSdkData(context, params, listener);
    }

    public void getFireBaseData(Context context, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().getFireBaseData(context, listener);
    }

    public void checkPermissions(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().checkPermissions(context, params, listener);
    }

    public void translateContent(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().translateContent(context, params, listener);
    }

    public void translateBatch(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().translateBatch(context, params, listener);
    }

    public boolean selectLanguage(Context context, String language) {
        return SdkManager.getInstance().selectLanguage(language);
    }

    public void storePraiseGuide(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().storePraiseGuide(context, params, listener);
    }

    public void storePraise(Context context, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().storePraise(context, listener);
    }

    public void pickImageFromCamera(Activity activity, String imagePath, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().pickImageFromCamera(activity, imagePath, params, listener);
    }

    public void pickImageFromLocal(Activity activity, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().pickImageFromLocal(activity, listener);
    }

    public void pickImageFromCrop(Activity activity, String imagePath, String cropImagePath, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().pickImageFromCrop(activity, imagePath, cropImagePath, params, listener);
    }

    public void uploadHeadImage(String token, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().uploadHeadImage(token, params, listener);
    }

    public void getHeadImage(Activity activity, String imagePath, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().getHeadImage(activity, imagePath, listener);
    }

    public void shareToFB(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().shareToFB(activity, params, listener);
    }

    public void shareToVK(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().shareToVK(activity, params, listener);
    }

    public void joinVKGroup(Activity activity, Integer groupId, String groupName, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().joinVKGroup(activity, groupId, groupName, listener);
    }

    public void showShareDialog(Activity activity, SsjjHaiWaiParams params, String roleId, String roleName, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().showShareDialog(activity, params, roleId, roleName, listener);
    }

    public void showLikeDialog(Activity activity, SsjjHaiWaiParams params, String roleId, String roleName, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().showLikeDialog(activity, params, roleId, roleName, listener);
    }

    public void openCustomerServices(Context context, String roleServerId, String roleId, String roleName, String roleLevel) {
        SdkManager.getInstance().openCustomerServices(context, roleServerId, roleId, roleName, roleLevel);
    }

    public void setCustomerServicesStateCallback(SsjjHaiWaiListener listener) {
        SdkManager.getInstance().setCustomerServicesStateCallback(listener);
    }

    public void doCustomerServiceCallback(Map<String, String> param) {
        SdkManager.getInstance().doCustomerServiceCallback(param);
    }

    public void openBBS(Context context, String url, String title) {
        SdkManager.getInstance().openBBS(context, url, title);
    }

    public void openSdkWebview(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().openSdkWebview(context, params, listener);
    }

    public void getHFGameInfo(Context context, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().getHFGameInfo(context, listener);
    }

    public void showHFGame(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().showHFGame(context, params, listener);
    }

    public void showNaverSdkFullBanner(Activity activity) {
        SdkManager.getInstance().showNaverSdkFullBanner(activity);
    }

    public void showCafePage(Activity activity, String cafeUrl) {
        SdkManager.getInstance().showCafePage(activity, cafeUrl);
    }

    public boolean isRewardedVideoAdAvailable() {
        return SdkManager.getInstance().isRewardedVideoAdAvailable();
    }

    public void showRewardedVideoAd(String placementName, String position, SsjjHaiWaiListener listener) {
        SdkManager.getInstance().showRewardedVideoAd(placementName, position, listener);
    }

    public boolean invoke(Context context, String action, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        return SdkManager.getInstance().invoke(context, action, params, listener);
    }

    // ---------------------------------------------------------------- lifecycle

    public void onStart() {
        SdkManager.getInstance().onStart();
    }

    public void onResume() {
        SdkManager.getInstance().onResume();
    }

    public void onPause() {
        SdkManager.getInstance().onPause();
    }

    public void onStop() {
        SdkManager.getInstance().onStop();
    }

    public void onDestroy() {
        SdkManager.getInstance().onDestroy();
    }

    public void doOnActivityResult(int requestCode, int resultCode, Intent data) {
        SdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The SDK asks for its permissions through its own handler activity, which takes the results
     * itself; results reaching the game's activity are only logged.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DebugUtil.dev(TAG, "onRequestPermissionsResult " + requestCode);
    }
}
