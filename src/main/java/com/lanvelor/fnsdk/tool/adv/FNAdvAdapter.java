/*
 * SDK adapter that exposes only ad features. A subclass supplies its AbsAdv through setAdv; init
 * starts it on the UI thread, invoke forwards every function call to AdvMgr, and exit releases it.
 * The other SsjjFNAdapter callbacks for login, payment, logging and lifecycle only record the
 * activity or uid here, or do nothing. Because AdvMgr is a singleton, all adapter instances share
 * the one installed integration.
 */
package com.lanvelor.fnsdk.tool.adv;

import android.app.Activity;
import android.content.Intent;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

public abstract class FNAdvAdapter extends SsjjFNAdapter {

    /**
     * The latest activity passed to init or login.
     */
    private Activity mActivity;
    /**
     * Stays "0" until logLoginFinish stores the player's uid.
     */
    private String mUid = "0";


    /**
     * Must run before init, because AdvMgr.init does nothing while no integration is set.
     */
    protected void setAdv(AbsAdv adv){
        AdvMgr.getInstance().setAdv(adv);
    }

    private void initPlugin(Activity activity){
        AdvMgr.getInstance().init(activity);
    }

    /**
     * Posts the work and returns; the init listener is not called here.
     */
    @Override
    public void init(final Activity activity, SsjjFNInitListener listener) {
        mActivity = activity;
        // On the UI thread this runs at once; from any other thread it is queued, and init returns
        // before the integration starts.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                mActivity = activity;
                long t = System.currentTimeMillis();
                try {
                    initPlugin(activity);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Logs the time in milliseconds that the integration's init took on the UI thread.
                LogUtil.i("initPlugin -> " + (System.currentTimeMillis() - t) + "ms");
            }
        });
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void login(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void logout(Activity activity) {

    }

    @Override
    public void switchUser(Activity activity) {

    }

    @Override
    public void exit(SsjjFNExitListener listener) {
        LogUtil.i("adv release");
        // Calls the integration's release and clears it from AdvMgr, so later invoke calls return
        // false.
        AdvMgr.getInstance().release();
    }

    @Override
    public void setOauthData(Activity activity, String data) {

    }

    @Override
    public void setUserListener(SsjjFNUserListener listener) {

    }

    @Override
    public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {

    }

    @Override
    public boolean invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {

        // False means no integration is installed, the call threw, or an extension name went
        // unhandled; true means the listener carries the result.
        return AdvMgr.getInstance().invoke(activity, func, params, listener);
    }

    @Override
    public void showUserCenter(Activity activity) {

    }

    @Override
    public void showBBS(Activity activity) {

    }

    @Override
    public void showGameCenter(Activity activity) {

    }

    @Override
    public void share(Activity activity) {

    }

    @Override
    public void logLoginFinish(String uid) {
        // The uid is kept only in this adapter and is not passed to the ad integration.
        this.mUid = uid;
        LogUtil.i("tool: logLoginFinish(" + uid + ")");
    }

    @Override
    public void logSelectServer(String zoneId, String zoneName, String roleId) {

    }

    @Override
    public void logEnterGame(String zoneId, String roleId, String roleName, String roleLevel, String power) {

    }

    @Override
    public void logCreateRole(String zoneId, String roleName, String roleLevel, String power) {

    }

    @Override
    public void logRoleLevel(String power, String roleLevel) {

    }

    @Override
    public void showFloatBar(Activity activity) {

    }

    @Override
    public void hideFloatBar(Activity activity) {

    }

    @Override
    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {

    }

    @Override
    public void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener listener) {

    }


}
