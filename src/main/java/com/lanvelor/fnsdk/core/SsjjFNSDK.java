package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.commonNotification.FNNotification;
import com.lanvelor.fnsdk.core.download.FNDownloadManager;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.FNEventManager;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionEntry;
import com.lanvelor.fnsdk.core.util.common.permission.core.activity.FNGrantActivityImpl;
import com.lanvelor.fnsdk.core.util.common.permission.listener.IPermissionListener;
import com.lanvelor.fnsdk.core.util.permission.PrivacyTipDialogManager;
import com.lanvelor.fnsdk.core.util.permission.UerPrivacyEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK as the game calls it. init creates the platform adapter, its special-API adapter and the
 * tools' adapters (class names from the app's settings, res string "fnsdk_platform_adapter",
 * "fnsdk_special_adapter" and string-array "fnsdk_tool_adapters"), then hands every call on: the
 * notification and download functions go to the core's FNNotification and FNDownloadManager, a
 * function a tool takes to that tool, the rest to the platform adapter.
 */
public class SsjjFNSDK {
    public static final String VERSION = "3.1.8.81.2";

    private static final String FUNC_checkPermissions = "checkPermissions";
    private static final String FUNC_addFNEventListener = "addFNEventListener";

    private static SsjjFNSDK sInstance;

    private Activity mActivity;
    private SsjjFNAdapter mAdapter;
    private final List<SsjjFNAdapter> mTools = new ArrayList<SsjjFNAdapter>();
    private SsjjFNUserListener mUserListener;
    private boolean mInited;

    public static synchronized SsjjFNSDK getInstance() {
        if (sInstance == null) {
            sInstance = new SsjjFNSDK();
        }
        return sInstance;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Starts the SDK: environment and logs, then the privacy tip (the init config says whether and
     * how it shows; refusing it ends the game), then the platform adapter's init (the listener
     * hears its result) and the tools' init.
     */
    public void init(final Activity activity, final SsjjFNInitListener initListener) {
        mActivity = activity;
        if (mInited) {
            if (initListener != null) {
                initListener.onSucceed();
            }
            return;
        }
        final SsjjFNInitListener listener = new SsjjFNInitListener() {
            @Override
            public void onSucceed() {
                mInited = true;
                if (initListener != null) {
                    initListener.onSucceed();
                }
            }

            @Override
            public void onFailed(String msg) {
                if (initListener != null) {
                    initListener.onFailed(msg);
                }
            }
        };
        FNCustomEventMgr.getInstance().init(activity);
        SsjjFNLogManager.getInstance().initGameInfo(activity);
        EnvConfigRes.init(activity);
        FNNotification.getInstance().init(activity.getApplicationContext());
        createAdapters(activity);
        final boolean[] continued = {false};
        new PrivacyTipDialogManager().checkIsShowUserPrivacyTip(activity, new PrivacyTipDialogManager.UserPrivacyResultCallback() {
            @Override
            public void onInitContinue(int code, UerPrivacyEntry data, String msg) {
                LogUtil.i("privacy tip: " + code + " " + msg);
                if (code == 2 || continued[0]) {
                    return;
                }
                continued[0] = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initAdapters(activity, listener);
                    }
                });
            }
        });
    }

    private void createAdapters(Activity activity) {
        if (mAdapter == null) {
            mAdapter = (SsjjFNAdapter) create(setting(activity, "fnsdk_platform_adapter"));
            SsjjFNSpecialAdapter special = (SsjjFNSpecialAdapter) create(setting(activity, "fnsdk_special_adapter"));
            if (special != null) {
                SsjjFNSpecial.getInstance().setAdapter(special);
            }
            mTools.clear();
            for (String name : settings(activity, "fnsdk_tool_adapters")) {
                Object tool = create(name);
                if (tool instanceof SsjjFNAdapter) {
                    mTools.add((SsjjFNAdapter) tool);
                }
            }
        }
    }

    private void initAdapters(Activity activity, final SsjjFNInitListener listener) {
        if (mUserListener != null) {
            setUserListener(mUserListener);
        }
        for (SsjjFNAdapter tool : mTools) {
            try {
                tool.init(activity, null);
            } catch (Throwable t) {
                LogUtil.e("tool init failed: " + tool.getClass().getName() + " " + t);
            }
        }
        if (mAdapter == null) {
            if (listener != null) {
                listener.onFailed("no platform adapter");
            }
            return;
        }
        SsjjFNSpecialAdapter special = SsjjFNSpecial.getInstance().adapter();
        if (special != null) {
            special.init(activity, mAdapter);
        }
        mAdapter.init(activity, listener);
    }

    private static Object create(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            return Class.forName(className).getConstructor().newInstance();
        } catch (Throwable t) {
            LogUtil.i("adapter absent: " + className + " (" + t + ")");
            return null;
        }
    }

    private static String setting(Activity activity, String name) {
        Resources res = activity.getResources();
        int id = res.getIdentifier(name, "string", activity.getPackageName());
        return id == 0 ? "" : res.getString(id);
    }

    private static String[] settings(Activity activity, String name) {
        Resources res = activity.getResources();
        int id = res.getIdentifier(name, "array", activity.getPackageName());
        return id == 0 ? new String[0] : res.getStringArray(id);
    }

    private SsjjFNAdapter toolFor(String funcName) {
        for (SsjjFNAdapter tool : mTools) {
            if (tool.isSurportFunc(funcName)) {
                return tool;
            }
        }
        return null;
    }

    public boolean isSurportFunc(String funcName) {
        if (FUNC_checkPermissions.equals(funcName) || FUNC_addFNEventListener.equals(funcName)) {
            return true;
        }
        if (toolFor(funcName) != null || FNNotification.getInstance().isSurportFunc(funcName)
                || FNDownloadManager.getInstance().isSurportFunc(funcName)) {
            return true;
        }
        return mAdapter != null && mAdapter.isSurportFunc(funcName);
    }

    /** Runs a function by name; false when nothing takes it. */
    public boolean invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener) {
        if (activity == null) {
            activity = mActivity;
        }
        if (params == null) {
            params = new SsjjFNParams();
        }
        if (FUNC_checkPermissions.equals(funcName)) {
            checkPermissions(activity, params, listener);
            return true;
        }
        if (FUNC_addFNEventListener.equals(funcName)) {
            FNEventManager.getInstance().addListener(params.get("eventName"), listener);
            return true;
        }
        if (FNNotification.getInstance().isSurportFunc(funcName)) {
            return FNNotification.getInstance().invoke(activity, funcName, params, listener);
        }
        if (FNDownloadManager.getInstance().isSurportFunc(funcName)) {
            return FNDownloadManager.getInstance().invoke(activity, funcName, params, listener);
        }
        SsjjFNAdapter tool = toolFor(funcName);
        if (tool != null) {
            return tool.invoke(activity, funcName, params, listener);
        }
        if (mAdapter != null && mAdapter.invoke(activity, funcName, params, listener)) {
            return true;
        }
        LogUtil.e("not support func: " + funcName);
        return false;
    }

    /**
     * Checks, and asks for, the permissions listed in "permissions" (separated by "|"): the
     * listener gets 0 when all are granted, 1 otherwise, with both lists in the result.
     */
    private void checkPermissions(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        List<String> list = new ArrayList<String>();
        for (String p : params.get("permissions", "").split("\\|")) {
            if (!TextUtils.isEmpty(p.trim())) {
                list.add(p.trim());
            }
        }
        String explain = params.get("explainMsg", "");
        boolean rational = params.get("needShowCustomRequestDialog", false);
        PermissionEntry.checkPermission(activity, params.get("explainTitle", ""), explain, !TextUtils.isEmpty(explain),
                params.get("explainOk", ""), params.get("explainCancel", ""),
                params.get("title", ""), params.get("msg", ""), rational,
                params.get("ok", ""), params.get("cancel", ""),
                new IPermissionListener() {
                    @Override
                    public void onResult(boolean allGranted, ArrayList granted, ArrayList denied) {
                        if (listener != null) {
                            SsjjFNParams result = new SsjjFNParams();
                            result.put("grantedPermissions", TextUtils.join("|", granted));
                            result.put("deniedPermissions", TextUtils.join("|", denied));
                            listener.onCallback(allGranted ? 0 : 1, allGranted ? "granted" : "denied", result);
                        }
                    }
                }, list.toArray(new String[0]));
    }

    public void setUserListener(SsjjFNUserListener listener) {
        mUserListener = listener;
        if (mAdapter != null) {
            mAdapter.setUserListener(listener);
        }
        for (SsjjFNAdapter tool : mTools) {
            tool.setUserListener(listener);
        }
    }

    public void setOauthData(Activity activity, String data) {
        for (SsjjFNAdapter tool : mTools) {
            tool.setOauthData(activity, data);
        }
        if (mAdapter != null) {
            mAdapter.setOauthData(activity, data);
        }
    }

    public void login(Activity activity) {
        if (mAdapter != null) {
            mAdapter.login(activity);
        }
        for (SsjjFNAdapter tool : mTools) {
            tool.login(activity);
        }
    }

    public void logout(Activity activity) {
        if (mAdapter != null) {
            mAdapter.logout(activity);
        }
    }

    public void switchUser(Activity activity) {
        if (mAdapter != null) {
            mAdapter.switchUser(activity);
        }
    }

    public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {
        if (mAdapter != null) {
            mAdapter.pay(activity, product, listener);
        } else if (listener != null) {
            listener.onFailed("sdk not init");
        }
    }

    public void exit(SsjjFNExitListener listener) {
        for (SsjjFNAdapter tool : mTools) {
            tool.exit(null);
        }
        if (mAdapter != null) {
            mAdapter.exit(listener);
        } else if (listener != null) {
            listener.onCompleted();
        }
    }

    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
        if (mAdapter != null) {
            mAdapter.showPlatformExitDialog(listener);
        }
    }

    public void logLoginFinish(String uid) {
        if (mAdapter != null) {
            mAdapter.logLoginFinish(uid);
        }
        for (SsjjFNAdapter tool : mTools) {
            tool.logLoginFinish(uid);
        }
    }

    public void logSelectServer(String roleLevel, String userName, String serverId) {
        if (mAdapter != null) {
            mAdapter.logSelectServer(roleLevel, userName, serverId);
        }
        for (SsjjFNAdapter tool : mTools) {
            tool.logSelectServer(roleLevel, userName, serverId);
        }
    }

    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
        if (mAdapter != null) {
            mAdapter.logCreateRole(roleId, roleName, serverId, serverName);
        }
        for (SsjjFNAdapter tool : mTools) {
            tool.logCreateRole(roleId, roleName, serverId, serverName);
        }
    }

    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        if (mAdapter != null) {
            mAdapter.logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
        }
        for (SsjjFNAdapter tool : mTools) {
            tool.logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
        }
    }

    public void logRoleLevel(String roleLevel, String serverId) {
        if (mAdapter != null) {
            mAdapter.logRoleLevel(roleLevel, serverId);
        }
        for (SsjjFNAdapter tool : mTools) {
            tool.logRoleLevel(roleLevel, serverId);
        }
    }

    private List<SsjjFNAdapter> all() {
        List<SsjjFNAdapter> all = new ArrayList<SsjjFNAdapter>();
        if (mAdapter != null) {
            all.add(mAdapter);
        }
        all.addAll(mTools);
        return all;
    }

    public void onStart() {
        for (SsjjFNAdapter a : all()) {
            a.onStart();
        }
        FNDownloadManager.getInstance().onStart();
    }

    public void onRestart() {
        for (SsjjFNAdapter a : all()) {
            a.onRestart();
        }
    }

    public void onResume() {
        for (SsjjFNAdapter a : all()) {
            a.onResume();
        }
    }

    public void onPause() {
        for (SsjjFNAdapter a : all()) {
            a.onPause();
        }
    }

    public void onStop() {
        for (SsjjFNAdapter a : all()) {
            a.onStop();
        }
        FNDownloadManager.getInstance().onStop();
    }

    public void onDestroy() {
        for (SsjjFNAdapter a : all()) {
            a.onDestroy();
        }
        FNNotification.getInstance().release();
        FNDownloadManager.getInstance().release();
    }

    public void onNewIntent(Intent intent) {
        for (SsjjFNAdapter a : all()) {
            a.onNewIntent(intent);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (SsjjFNAdapter a : all()) {
            a.onSaveInstanceState(outState);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SsjjFNAdapter a : all()) {
            a.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The permission answer goes to the SDK's own pending request, then to every adapter that takes
     * "onRequestPermissionsResult" (requestCode, permissions and grantResults in the params).
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        FNGrantActivityImpl.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SsjjFNParams params = new SsjjFNParams();
        params.putObj("requestCode", requestCode);
        params.putObj("permissions", permissions);
        params.putObj("grantResults", grantResults);
        for (SsjjFNAdapter a : all()) {
            if (a.isSurportFunc("onRequestPermissionsResult")) {
                a.invoke(activity, "onRequestPermissionsResult", params, null);
            }
        }
    }
}
