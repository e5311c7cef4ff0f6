/*
 * Requests Android runtime permissions for camera, notification and media-read features through
 * the shared permission library, and reports the outcome to a listener. Each public method picks
 * the permission set from the app's target SDK and the device OS level (33 and up versus older).
 * It then hands that set to one of two private builders. They set localized dialog texts, send the
 * system request through PermissionActivityHandler, and turn the result into code 0 (all granted)
 * or 1 (some denied), with the granted and denied lists. Whether the manifest declares CAMERA is
 * looked up once and cached in two static flags shared by every call.
 */
package com.welvaren.base.plugin.base.extension.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.proxy.PermissionActivityHandler;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.app.AppInfoUtils;
import com.welvaren.utils.common.permission.MediaPermission;
import com.welvaren.utils.common.permission.callback.ActivityRequester;
import com.welvaren.utils.common.permission.callback.ResultCallback;
import com.welvaren.utils.common.permission.core.PermissionRequest;
import com.welvaren.utils.common.permission.core.PermissionRequest.PermissionRequestBuilder;
import com.welvaren.utils.common.permission.core.task.BaseTask;

import java.util.List;
import java.util.Set;

public class PermissionHelper {
    /**
     * Set after the first manifest lookup so the package info is read only once per process;
     * nothing resets it.
     */
    private static boolean cameraChecked = false;
    /**
     * True only after checkCameraDeclared finds CAMERA among the requested permissions; it stays
     * false if the lookup fails.
     */
    private static boolean cameraDeclared = false;
    
    /**
     * When the context is not an Activity, the method returns at once without calling the
     * listener.
     */
    public static void requestCameraPermission(Context context, final SsjjHaiWaiListener listener) {
        if (!(context instanceof Activity)) {
            return;
        }
        String[] permissions = null;
        String msg = BaseLanguageUtils.getValue("打開相機功能需要授予SD卡讀寫許可權");

        // The manifest is checked lazily on the first camera request, and the result is reused by
        // later calls.
        if (!cameraChecked) {
            checkCameraDeclared(context);
            cameraChecked = true;
        }
        if (cameraDeclared) {
            // Both the target SDK and the OS must be 33 or higher. Apps targeting Android 13 use
            // granular media permissions instead of the legacy storage pair, so only CAMERA is
            // asked for.
            if ((Ut.getTargetVersion(context) >= 33) && (Ut.getOsVersion() >= 33)) {
                msg = BaseLanguageUtils.getValue("打開相機功能需要授予相機權限");
                permissions = new String[] {Manifest.permission.CAMERA};
            } else {
                msg = BaseLanguageUtils.getValue("打開相機功能需要授予SD卡讀寫權限和相機權限");
                permissions = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA};
            }
        } else {
            // Example: target 33 on an OS 33 device with no CAMERA declared needs nothing, so the
            // listener gets code 0 and empty params and no dialog is shown.
            if ((Ut.getTargetVersion(context) >= 33) && (Ut.getOsVersion() >= 33)) {
                listener.onCallback(0, "", new SsjjHaiWaiParams());
                return;
            } else {
                // Below 33, or when only one side is 33+, the legacy storage pair is requested
                // even without a camera declaration.
                permissions = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE};
            }
        }
        // Both flags are true: the library's own pre-request dialog is shown and auto-finish is
        // on.
        PermissionHelper.showPermissionDialogForList(context, permissions, msg, true, true, listener);
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33, so the request also needs
     * target and OS at 33+ and the sIsReqInitPermission config flag. Otherwise the listener gets
     * code 0 at once.
     */
    public static void requestNotificationPermission(Context context, final SsjjHaiWaiListener listener) {
        if ((AppInfoUtils.getTargetSdkVersion(context) >= 33)  && (Ut.getOsVersion() >= 33) && WelvarenLocalConfig.sIsReqInitPermission) {
            String permission = Manifest.permission.POST_NOTIFICATIONS;
            String msg = BaseLanguageUtils.getValue("");
            boolean useCustomDialog = false;
            boolean finishImmediately = false;
            // Unlike the other requests, this one passes false for both the custom dialog and
            // auto-finish.
            PermissionHelper.showPermissionDialog(context, permission, msg, useCustomDialog, finishImmediately, listener);
        } else {
            listener.onCallback(0, "无需申请权限", new SsjjHaiWaiParams());
        }
    }

    /**
     * A null type array fails at once with code 1.
     */
    public static void requestPermissionTypes(Context context, String msg, MediaPermission[] readTypes, final SsjjHaiWaiListener listener) {
        if (readTypes == null) {
            listener.onCallback(1, "read permission type can't be null", new SsjjHaiWaiParams());
            return;
        }
        if ((Ut.getTargetVersion(context) >= 33) && (Ut.getOsVersion() >= 33)) {
            // On 33+, each MediaPermission maps to its own permission string in the same order.
            // For example, two types give a two-element array.
            String[] permissions = new String[readTypes.length];
            for (int i = 0; i < readTypes.length; i++) {
                permissions[i] = readTypes[i].getPermission();
            }
            PermissionHelper.showPermissionDialogForList(context, permissions, msg, true, true, listener);
        } else {
            // Before 33 the types are ignored and the legacy storage read/write pair is requested
            // instead.
            String[] permissions = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            PermissionHelper.showPermissionDialogForList(context, permissions, msg, true, true, listener);
        }
    }


    /**
     * Builds and runs a single-permission request. The title, buttons, help subtitle, footer and
     * hint are localized fixed texts, and msg is used both as the dialog message and as the
     * settings text. Nothing happens for a non-Activity context.
     */
    private static void showPermissionDialog(Context context, String permission, String msg, boolean useCustomDialog, boolean autoFinish, final SsjjHaiWaiListener listener) {
        if(context instanceof Activity) {
            new PermissionRequest().request((Activity) context, permission)
            .setShowDialog(useCustomDialog)
            .setAutoFinish(autoFinish) 
            .setTitle(BaseLanguageUtils.getValue("許可權申請"))
            .setMessage(msg)
            .setPositiveText(BaseLanguageUtils.getValue("確定"))
            .setNegativeText(BaseLanguageUtils.getValue("取消"))

            .setSubtitle(BaseLanguageUtils.getValue("幫助"))
            .setSettingsText(msg)
            .setFooter(BaseLanguageUtils.getValue("取消"))
            
            .setHint(BaseLanguageUtils.getValue("設置"))
            .setRequester(new ActivityRequester() {
                
                // The system prompt is sent through PermissionActivityHandler with the library's
                // request code, task and builder, so the result reaches the task that asked for
                // it.
                @Override
                public void requestPermissions(Activity activity, int requestCode, BaseTask request, Set<String> deniedPermissions, PermissionRequestBuilder builder) {
                    PermissionActivityHandler.requestPermission(activity, requestCode, request, deniedPermissions, builder);
                }
            })
            .setResultCallback(new ResultCallback() {

                // Code 0 carries only the granted list; code 1 carries both the granted and the
                // denied lists. With a null listener the result is dropped.
                @Override
                public void onResult(boolean allGranted, List<String> grantedPermissions, List<String> deniedPermissions) {
                    if(allGranted) {

                        if (listener != null) {
                            SsjjHaiWaiParams responseParams = new SsjjHaiWaiParams();
                            responseParams.addObj("key_grant_permission", grantedPermissions);
                            listener.onCallback(0, "", responseParams);
                        }
                    } else {
                        if (listener != null) {
                            SsjjHaiWaiParams responseParams = new SsjjHaiWaiParams();
                            responseParams.addObj("key_grant_permission", grantedPermissions);
                            responseParams.addObj("key_deny_permission", deniedPermissions);
                            listener.onCallback(1, "", responseParams);
                        }
                    }

                };
            })

            .getRequest().execute();
        }
    }

    /**
     * Same setup and result mapping as showPermissionDialog, but for an array of permissions. The
     * camera and media requests use this path.
     */
    private static void showPermissionDialogForList(Context context, String[] permissions, String msg, boolean useCustomDialog, boolean autoFinish, final SsjjHaiWaiListener listener) {
        if(context instanceof Activity) {
            new PermissionRequest().request((Activity) context, permissions)
            .setShowDialog(useCustomDialog)
            .setAutoFinish(autoFinish) 
            .setTitle(BaseLanguageUtils.getValue("許可權申請"))
            .setMessage(msg)
            .setPositiveText(BaseLanguageUtils.getValue("確定"))
            .setNegativeText(BaseLanguageUtils.getValue("取消"))

            .setSubtitle(BaseLanguageUtils.getValue("幫助"))
            .setSettingsText(msg)
            .setFooter(BaseLanguageUtils.getValue("取消"))
            
            .setHint(BaseLanguageUtils.getValue("設置"))
            .setRequester(new ActivityRequester() {
                
                @Override
                public void requestPermissions(Activity activity, int requestCode, BaseTask request, Set<String> deniedPermissions, PermissionRequestBuilder builder) {
                    PermissionActivityHandler.requestPermission(activity, requestCode, request, deniedPermissions, builder);
                }
            })
            .setResultCallback(new ResultCallback() {

                @Override
                public void onResult(boolean allGranted, List<String> grantedPermissions, List<String> deniedPermissions) {
                    if(allGranted) {

                        if (listener != null) {
                            SsjjHaiWaiParams responseParams = new SsjjHaiWaiParams();
                            responseParams.addObj("key_grant_permission", grantedPermissions);
                            listener.onCallback(0, "", responseParams);
                        }
                    } else {
                        if (listener != null) {
                            SsjjHaiWaiParams responseParams = new SsjjHaiWaiParams();
                            responseParams.addObj("key_grant_permission", grantedPermissions);
                            responseParams.addObj("key_deny_permission", deniedPermissions);
                            listener.onCallback(1, "", responseParams);
                        }
                    }
                }
            })

            .getRequest().execute();
        }
    }
    
    /**
     * Reads the package info with GET_PERMISSIONS and scans the declared permissions for CAMERA.
     * Any exception is logged and leaves cameraDeclared false, including the null
     * requestedPermissions array Android returns when nothing is declared.
     */
    private static void checkCameraDeclared(Context context) {
        if (context == null) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (pi != null) {
                for (String p : pi.requestedPermissions) {
                    // Stops at the first match, because only the presence of CAMERA matters.
                    if (Manifest.permission.CAMERA.equals(p)) {
                        cameraDeclared = true;
                        return;
                    }
                }
            }
        } catch (Exception e) {
            Ut.logCommonException(e);
        }
    }
    
}
