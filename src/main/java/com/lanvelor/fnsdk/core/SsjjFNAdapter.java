package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

/**
 * Base of the platform adapter and of the tools' adapters: SsjjFNSDK hands every call to them.
 * A function an adapter does not take does nothing here.
 */
public abstract class SsjjFNAdapter {

    /** True when key equals one of the names, case ignored. */
    protected boolean isIn(String key, String... names) {
        if (key == null || names == null) {
            return false;
        }
        for (String n : names) {
            if (key.equalsIgnoreCase(n)) {
                return true;
            }
        }
        return false;
    }

    public void init(Activity activity, SsjjFNInitListener initListener) {
    }

    public boolean isSurportFunc(String funcName) {
        return false;
    }

    public boolean invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener) {
        return false;
    }

    public void setUserListener(SsjjFNUserListener listener) {
    }

    public void setOauthData(Activity activity, String data) {
    }

    public void login(Activity activity) {
    }

    public void logout(Activity activity) {
    }

    public void switchUser(Activity activity) {
    }

    public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {
    }

    public void exit(SsjjFNExitListener listener) {
    }

    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
    }

    public void showUserCenter(Activity activity) {
    }

    public void showGameCenter(Activity activity) {
    }

    public void showBBS(Activity activity) {
    }

    public void share(Activity activity) {
    }

    public void showFloatBar(Activity activity) {
    }

    public void hideFloatBar(Activity activity) {
    }

    public void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener listener) {
    }

    public void logLoginFinish(String uid) {
    }

    public void logSelectServer(String roleLevel, String userName, String serverId) {
    }

    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
    }

    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
    }

    public void logRoleLevel(String roleLevel, String serverId) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
