/*
 * Runs one permission request inside a host activity and reports back through a BaseTask callback.
 * start stores the config, callback and request code in static fields and launches the host with
 * the code and permission list as extras. The host's helper reads these in attach and branches on
 * the code: it asks the system for runtime permissions, opens the unknown-sources settings page or
 * shows the rationale. Results from the permission dialog, settings pages and activity results
 * update config's granted and denied sets. The handled paths end in finishRequest, which advances
 * or resets the callback and finishes the host.
 */
package com.welvaren.utils.common.permission.core.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.permission.PermissionUtils2;
import com.welvaren.utils.common.permission.core.PermissionRequest;
import com.welvaren.utils.common.permission.core.PermissionRequest.PermissionRequestBuilder;
import com.welvaren.utils.common.permission.core.task.BaseTask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class PermissionRequestHelper {
    /**
     * Static so the values set by start, from the caller's activity, are seen by the helper the
     * host creates afterwards; start has to run before the host is created, since attach and the
     * result handlers read config.
     */
    private static PermissionRequestBuilder config;
    public Activity activity;
    private static BaseTask callback;
    /**
     * Set when the app details page was opened from the rationale dialog, so the next onResume
     * rechecks the denied permissions once and clears it.
     */
    private static boolean waitingForSettings = false;
    /**
     * -1 means no request; attach overwrites it with the code from the host intent, and
     * finishRequest branches on it.
     */
    private static int requestCode = -1;

    /**
     * 启动 Activity，并通过 callback 接收权限请求结果
     * @param activity 用于启动 Activity 的界面
     * @param intent 目标 Activity 的 Intent，为 null 时启动 FNGrantActivity
     * @param requestCode 请求编码
     * @param callback 回调函数
     * @param needPermissions  请求的权限参数
     * @param config 权限请求配置
     */
    public static void start(Activity activity,
                             Intent intent,
                             int requestCode,
                             BaseTask callback,
                             Set<String> needPermissions,
                             PermissionRequestBuilder config) {
        if(activity != null){
            try {
                // Static fields are set before startActivity so they are in place when the host's
                // onCreate reaches attach.
                PermissionRequestHelper.config = config;
                PermissionRequestHelper.requestCode = requestCode;
                PermissionRequestHelper.callback = callback;
                if(intent == null){
                    intent = new Intent();
                    intent.setClass(activity, FNGrantActivity.class);
                }
                intent.putExtra("per_request_code",requestCode);
                // The set is copied into an ArrayList because intent extras take an ArrayList;
                // requestPermissions reads it back under the same key.
                intent.putStringArrayListExtra("per_request_content",new ArrayList<>(needPermissions));
                activity.startActivity(intent);
                // Passing 0 for both animations makes the host appear and the caller leave without
                // a transition.
                activity.overridePendingTransition(0, 0);
            } catch (final Exception e) {
                // On failure the request is reported as not granted through
                // PermissionRequest.notifyResult with the same config; the Throwable branch also
                // covers errors, not only exceptions.
                Ut.logCommonException("启动权限activity失败,"+callback.getName(), e);
                PermissionRequest.notifyResult(false,config);
            } catch (Throwable e){
                Ut.logCommonException("启动权限activity失败，找不到activity" + callback.getName(),e);
                PermissionRequest.notifyResult(false,config);
            }
        }
    }

    public void attach(Activity activity, Bundle savedInstanceState) {
        if(activity != null){
            this.activity = activity;
            // A non-null saved state means the host is being recreated, so the request is not
            // restarted and the host finishes at once.
            if(savedInstanceState == null){
                Intent intent = activity.getIntent();
                int mInterceptCode = intent.getIntExtra("per_request_code",-1);
                requestCode = mInterceptCode;
                // Codes 1001, 1002 and 1004 all ask the system for the listed permissions, and the
                // answer comes back through onRequestPermissionsResult, which branches on the same
                // code; any code not listed here does nothing.
                switch (mInterceptCode) {
                    case 1001:
                    case 1002:
                    case 1004:
                        requestPermissions(activity.getIntent(),mInterceptCode);
                        break;
                    case 1003:
                        openUnknownSourcesSettings(activity);
                        break;
                    case 1005:
                        // Code 1005 skips the system dialog and goes straight to the rationale,
                        // using the configured callback when there is one and the built-in dialog
                        // otherwise; finishRequest then resets the callback instead of advancing
                        // it.
                        if(config.rationaleCallback != null){
                            Ut.logCommonI("Normal 回调显示引导跳转弹窗...:");
                            config.rationaleCallback.showRationale(
                                    activity,
                                    settingsListener,
                                    cancelListener,
                                    new ArrayList<String>(config.deniedPermissions));
                        }else{
                            Ut.logCommonI("Normal 弹出默认Rational弹窗");
                            showRationaleDialog(settingsListener, cancelListener);
                        }
                        break;
                }
            } else{
                finishRequest();
            }
        }
    }

    /**
     * 打开允许安装未知来源应用的系统设置页面
     */
    private void openUnknownSourcesSettings(Activity activity) {
        if(activity != null){
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                // The result arrives in onActivityResult under 1003, where canInstallPackages
                // decides the outcome; if the page can't be started the request just finishes.
                activity.startActivityForResult(intent, 1003);
            } catch (Exception e) {
                finishRequest();
            }
        }
    }

    public void saveState(Bundle outState) {
    }

    public void onNewIntent(Intent intent) {
        // Reissues the system request for the permissions in the new intent, under the code stored
        // by the last start or attach.
        requestPermissions(intent,requestCode);
    }

    public void onResume() {
        // Runs once after returning from the app details page: each denied permission that is now
        // held leaves the denied set, then the request finishes. Example: denied {CAMERA,
        // RECORD_AUDIO}, the user enables CAMERA in settings, and denied becomes {RECORD_AUDIO}.
        if (waitingForSettings && config.deniedPermissions != null && config.deniedPermissions.size() > 0 && requestCode != -1) {
            waitingForSettings = false;
            Ut.logCommonI("##onResume before settings, denied permissions size: "+ config.deniedPermissions.size());
            List<String> grantedPermissions = new LinkedList<>();
            for (String permission : config.deniedPermissions) {
                if (PermissionUtils2.hasPermission(activity,permission)) {
                    grantedPermissions.add(permission);
                }
            }
            config.deniedPermissions.removeAll(grantedPermissions);
            Ut.logCommonI("##onResume after settings, denied permissions size: "+ config.deniedPermissions.size());
            finishRequest();
        }
    }

    public void release(){
        // config is static, so this clears it for the whole class; a new start has to supply it
        // again, while callback and requestCode stay set.
        config = null;
        activity = null;
    }

    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1003:{
                // The unknown-sources setting is all or nothing: either every requested permission
                // moves to granted and denied is emptied, or every one is added to denied.
                if (PermissionUtils2.canInstallPackages(activity)) {
                    config.deniedPermissions.clear();
                    config.grantedPermissions.addAll(config.permissions);
                } else {
                    config.deniedPermissions.addAll(config.permissions);
                }
                break;
            }

        }
        // Any other request code just ends the request.
        finishRequest();
    }

    /**
     * 系统弹窗权限申请，用于实现应用内权限使用
     */
    private void requestPermissions(Intent intent, int requestCode) {
        if(intent != null && activity != null){
            try {
                ArrayList<String> strAry = intent.getStringArrayListExtra("per_request_content");
                // A missing or empty list ends the request without asking; otherwise the list goes
                // to PermissionUtils2.requestPermissions with the code, so the answer returns to
                // onRequestPermissionsResult.
                if(strAry != null && strAry.size() != 0){
                    Ut.logCommonI("Start request permissions...");
                    String[] params = strAry.toArray(new String[strAry.size()]);
                    PermissionUtils2.requestPermissions(activity,params,requestCode);
                }else{
                    finishRequest();
                }
            } catch (Exception e) {
                e.printStackTrace();
                finishRequest();
            }
        }else{
            finishRequest();
        }
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        Ut.logCommonI("Hook request result, requestCode="+requestCode);
        // 1001 and 1004 read the per-permission results; 1002 ignores the arrays and checks
        // ACCESS_BACKGROUND_LOCATION directly.
        switch (requestCode){
            case 1001:
                handleResults(permissions,grantResults);
                break;
            case 1002:
                handleBackgroundLocation();
                break;
            case 1004:
                handleResults(permissions,grantResults);
                break;
        }
    }

    /**
     * 处理动态权限申请的结果
     */
    private void handleResults(String[] permissions, int[] grantResults) {
        if(permissions != null && activity != null){
            // grantResults is read in step with permissions by index. A denial adds the permission
            // to denied; a grant adds it to granted and removes it from denied, so a permission
            // denied earlier and granted now ends up only in granted.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if(grantResults != null){
                    if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                        config.deniedPermissions.add(permission);
                    }else{
                        config.grantedPermissions.add(permission);
                        config.deniedPermissions.remove(permission);
                    }
                }
            }

            if (config.deniedPermissions.size() > 0) {
                // When the number of denied permissions equals the number of background
                // permissions, or autoFinish is off, the request ends without a rationale.
                // Example: denied {CAMERA, ACCESS_BACKGROUND_LOCATION} with one background
                // permission gives 2 against 1, so the rationale is shown.
                if(config.deniedPermissions.size() == config.backgroundPermissions.size() ||
                        !config.autoFinish){
                    finishRequest();
                }else if(config.rationaleCallback != null){
                    Ut.logCommonI("Normal 回调显示引导跳转弹窗...:");
                    config.rationaleCallback.showRationale(
                            activity,
                            settingsListener,
                            cancelListener,
                            new ArrayList<String>(config.deniedPermissions));
                }else{
                    Ut.logCommonI("Normal 弹出默认Rational弹窗");
                    showRationaleDialog(settingsListener, cancelListener);
                }
            } else {
                finishRequest();
            }
        }
    }

    private void handleBackgroundLocation(){
        if(activity == null) return;
        // Whether the permission is now held decides which set it goes into; the request finishes
        // either way.
        if(PermissionUtils2.hasPermission(activity, "android.permission.ACCESS_BACKGROUND_LOCATION")){
            Ut.logCommonI("ACCESS_BACKGROUND_LOCATION 权限已经同意...");
            config.deniedPermissions.remove("android.permission.ACCESS_BACKGROUND_LOCATION");
            config.grantedPermissions.add("android.permission.ACCESS_BACKGROUND_LOCATION");
            finishRequest();
        }else{
            Ut.logCommonI("权限二次申请失败");
            config.deniedPermissions.add("android.permission.ACCESS_BACKGROUND_LOCATION");
            finishRequest();
        }
    }

    private DialogInterface.OnClickListener settingsListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // openAppSettings returns true only if the settings page was started; then onResume
            // finishes the request on return, otherwise it ends here.
            waitingForSettings = openAppSettings(activity);
            if (!waitingForSettings) {
                finishRequest();
            }
        }
    };
    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finishRequest();
        }
    };

    private void showRationaleDialog(DialogInterface.OnClickListener settingsListener, DialogInterface.OnClickListener cancelListener) {
        if(activity != null){
            // The dialog theme is looked up by name in the app's resources; the positive button
            // opens app settings and the negative one ends the request.
            int identifier = activity.getResources().getIdentifier("Base.V7.Theme.AppCompat.Light.Dialog",
                    "style", activity.getPackageName());
            if (identifier != -1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, identifier);
                // Texts come from config through the getters below, which fall back to fixed
                // defaults; cancelable also comes from config.
                builder.setTitle(getTitle())
                        .setCancelable(config.cancelable)
                        .setMessage(getMessage()).setPositiveButton(getPositiveText(), settingsListener)
                        .setNegativeButton(getNegativeText(), cancelListener).show();
            }
        }
    }

    private boolean openAppSettings(Activity context) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private String getMessage() {
        // When message is set, message is what gets shown.
        if(!Ut.isStringEmpty(config.message)) {
            return config.message;
        }
        return "为保证游戏正常运行，请开启相应权限，否则可能会影响游戏的正常运行。";
    }

    /**
     * Each of these getters returns the config text when it is non-empty and a fixed default
     * otherwise.
     */
    private String getTitle() {
        if(Ut.isStringEmpty(config.subtitle)) {
            return "权限申请";
        }
        return  config.subtitle;
    }

    private String getNegativeText() {
        if(Ut.isStringEmpty(config.footer)) {
            return "取消";
        }
        return config.footer;
    }

    private String getPositiveText() {
        if(Ut.isStringEmpty(config.hint)){
            return "去设置";
        }
        return config.hint;
    }

    /**
     * 回调并结束当前activity
     */
    private void finishRequest() {
        // Code 1005 came straight to the rationale, so the callback is reset; any other code
        // advances the callback to its next step. The host activity is finished in both cases.
        if(requestCode == 1005){
            if(callback != null){
                callback.reset();
            }
        }else{
            if(callback != null){
                callback.executeNext();
            }
        }
        if(activity != null){
            activity.finish();
        }
    }
}
