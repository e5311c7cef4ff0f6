/*
 * Runs a permission request described entirely by SsjjHaiWaiParams. The caller supplies the
 * permission list plus optional dialog texts and switches, and each text falls back to a
 * PermissionTexts default when its param is empty. The library request is given two
 * CustomDialogUtil dialogs: a pre-request dialog listing what will be asked, and a rationale
 * dialog for when the library calls showRationale. The outcome reaches the listener as code 0 or 1
 * with the granted and denied lists. In review mode notification entries are dropped before
 * anything is asked, and the library request is made cancelable.
 */
package com.welvaren.base.plugin.base.extension.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.proxy.PermissionActivityHandler;
import com.welvaren.base.plugin.base.utils.dialog.CustomDialogUtil;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.permission.callback.ActivityRequester;
import com.welvaren.utils.common.permission.callback.CustomDialogCallback;
import com.welvaren.utils.common.permission.callback.RationaleCallback;
import com.welvaren.utils.common.permission.callback.ResultCallback;
import com.welvaren.utils.common.permission.core.PermissionRequest.PermissionRequestBuilder;
import com.welvaren.utils.common.permission.core.task.BaseTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PermissionRequest {
    
    /**
     * The permissions param may arrive as a String[] object or as a pipe-separated string; the
     * object form is tried first.
     */
    public static void requestPermissions(final Context context, SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
        String[] permissions = null;
        try {
            // A missing or non-array value (for example a ClassCastException) is swallowed on
            // purpose so the string form below can still be used.
            permissions = (String[])params.getObj("permissions");
        } catch (Throwable e) {
            
        }
        
        // split takes a regex, so the pipe is escaped. For example,
        // "android.permission.CAMERA|android.permission.RECORD_AUDIO" becomes two entries.
        if ((permissions == null || permissions.length == 0) && !TextUtils.isEmpty(params.get("permissions"))) {
            permissions = params.getStringParam("permissions").split("\\|");
        }
        
        // Only a null result fails here, with code 1 and null params. An empty array from the
        // object form, with no string form, continues on.
        if (permissions == null) {
            if (listener != null) {
                listener.onCallback(1, "param \"permissions\" should not be null", null);
            }
            return;
        }
        // In review mode the notification permission is reported as granted without asking
        if (WelvarenLocalConfig.sIsGoogleRecommendMode) {
            Ut.logBaseI("审核模式，不用申请，通知权限");
            // Keeps every entry except POST_NOTIFICATIONS, compared case-insensitively. Example:
            // [POST_NOTIFICATIONS, CAMERA] becomes [CAMERA], while [POST_NOTIFICATIONS] alone
            // returns "req suc" with null params. A list without it is left unchanged.
            List<String> others = new ArrayList<String>();
            for (int i = 0, n = permissions.length; i < n; i++) {
                if (!permissions[i].equalsIgnoreCase(Manifest.permission.POST_NOTIFICATIONS)) {
                    others.add(permissions[i]);
                }
            }
            if (others.size() < permissions.length) {
                if (others.isEmpty()) {
                    if (listener != null) {
                        listener.onCallback(0, "req suc", null);
                    }
                    return;
                }
                permissions = others.toArray(new String[0]);
            }
        }

        // All texts except the request message are resolved now and captured as finals for the
        // anonymous callbacks. The message is built later, because it depends on the builder's
        // denied set at display time.
        final boolean needShowRequestDialog = needShowRequestDialog(context, params, permissions);
        // The library request is cancelable only in review mode; the two dialogs shown below are
        // always non-cancelable.
        final boolean cancelable = WelvarenLocalConfig.sIsGoogleRecommendMode;
        final String title = getRequestTitle(params, permissions);
        final String okText = getOkButtonText(params, permissions);
        final String cancelText = getCancelButtonText(params, permissions);
        
        final boolean needShowExplainDialog = needShowExplainDialog(params, permissions);
        final String explainTitle = getExplainTitle(params, permissions);
        final String explainMsg = getExplainMessage(params, permissions);
        final String explainPositiveBtnText = getExplainPositiveText(params, permissions);
        final String explainNegativeBtnText = getExplainNegativeText(params, permissions);
        
        // For a non-Activity context nothing is requested and the listener is never called.
        if(context instanceof Activity) {
            // Fully qualified because this class has the same simple name as the library's request
            // class.
            new com.welvaren.utils.common.permission.core.PermissionRequest().request((Activity) context, permissions)
            .setShowDialog(needShowRequestDialog)
            .setCancelable(cancelable)
            .setAutoFinish(needShowExplainDialog)
            .setRequester(new ActivityRequester() {
                
                @Override
                public void requestPermissions(Activity activity, int requestCode, BaseTask request, Set<String> deniedPermissions, PermissionRequestBuilder builder) {
                    PermissionActivityHandler.requestPermission(activity, requestCode, request, deniedPermissions, builder);
                }
            })
            
            .setCustomDialog(new CustomDialogCallback() {

                // The message is taken from the builder when the dialog opens, so it lists only
                // the permissions still denied.
                @Override
                public void showCustomDialog(PermissionRequestBuilder builder, DialogInterface.OnClickListener positiveButtonClickListener, DialogInterface.OnClickListener negativeButtonClickListener, List<String> deniedPermissions) {
                    Dialog dialog = CustomDialogUtil.createCustomDialog(CustomDialogUtil.TYPE.TYPE_ONE, (Activity) context, title, getRequestMessage(params, builder), okText, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                   // The View clicks forward to the library's DialogInterface
                                   // listeners; there is no DialogInterface for this custom
                                   // dialog, so null and 0 are passed.
                                   positiveButtonClickListener.onClick(null, 0);
                                }
                            }, cancelText, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                   negativeButtonClickListener.onClick(null, 0);
                                }
                            });
                    
                    // The back key cannot dismiss the dialog, so the flow goes on through one of
                    // the two buttons.
                    dialog.setCancelable(false);
                    dialog.show();
                }
            })
            .setRationaleCallback(new RationaleCallback() {
                
                // Uses the explain texts resolved earlier; like the request dialog, it hands both
                // button clicks back to the library.
                @Override
                public void showRationale(Activity activity, DialogInterface.OnClickListener positiveButtonClickListener, DialogInterface.OnClickListener negativeButtonClickListener, List<String> deniedPermissions) {
                    Dialog dialog = CustomDialogUtil.createCustomDialog(CustomDialogUtil.TYPE.TYPE_ONE, activity, explainTitle, explainMsg, explainPositiveBtnText, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                   positiveButtonClickListener.onClick(null, 0);
                                }
                            }, explainNegativeBtnText, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                   negativeButtonClickListener.onClick(null, 0);
                                }
                            });
                    
                    dialog.setCancelable(false);
                    dialog.show();
                    
                }
            })
            .setResultCallback(new ResultCallback() {
                // Code 0 with "request successful" carries only the granted list; code 1 with
                // "request failed" adds the denied list.
                @Override
                public void onResult(boolean allGranted, List<String> grantedPermissions, List<String> deniedPermissions) {
                    if(allGranted) {
                        
                        if (listener != null) {
                            SsjjHaiWaiParams responseParams = new SsjjHaiWaiParams();
                            responseParams.addObj("key_grant_permission", grantedPermissions);
                            listener.onCallback(0, "request successful", responseParams);
                        }
                    } else {
                        if (listener != null) {
                            SsjjHaiWaiParams responseParams = new SsjjHaiWaiParams();
                            responseParams.addObj("key_grant_permission", grantedPermissions);
                            responseParams.addObj("key_deny_permission", deniedPermissions);
                            listener.onCallback(1, "request failed", responseParams);
                        }
                    }
                }
            }).getRequest().execute();
            
        }
    }

    /**
     * Reads needShowCustomRequestDialog as a boolean that defaults to true, so the pre-request
     * dialog shows unless the caller turns it off.
     */
    private static boolean needShowRequestDialog(Context context, SsjjHaiWaiParams params, String[] permissions) {
        return Ut.parseBoolean(params.get("needShowCustomRequestDialog"), true);
    }

    /**
     * Uses the "title" param when it is non-empty; otherwise the per-permission default title.
     */
    private static String getRequestTitle(SsjjHaiWaiParams params, String[] permissions) {
        String result = params.getStringParam("title");
        if (Ut.isStringEmpty(result)) {
            result = PermissionTexts.getPermissionTitle(permissions);
        }
        return result;
    }
    
    /**
     * Uses the "msg" param when it is non-empty; otherwise a message built from the builder's
     * denied permissions.
     */
    private static String getRequestMessage(SsjjHaiWaiParams params, PermissionRequestBuilder builder) {
        String result = params.getStringParam("msg");
        if (Ut.isStringEmpty(result)) {
            result = PermissionTexts.getPermissionMessage(builder);
        }
        return result;
    }

    /**
     * Each text getter below follows one rule: the caller's param wins unless Ut.isStringEmpty
     * reports it empty, then the PermissionTexts default is used. This one reads btnOkTxt.
     */
    private static String getOkButtonText(SsjjHaiWaiParams params, String[] permissions) {
        String result = params.getStringParam("btnOkTxt");
        if (Ut.isStringEmpty(result)) {
            result = PermissionTexts.getOkText(permissions);
        }
        return result;
    }

    /**
     * Reads btnCancelTxt.
     */
    private static String getCancelButtonText(SsjjHaiWaiParams params, String[] permissions) {
        String result = params.getStringParam("btnCancelTxt");
        if (Ut.isStringEmpty(result)) {
            result = PermissionTexts.getCancelText(permissions);
        }
        return result;
    }

    /**
     * needShowCustomExplainDialog defaults to true, the same as the request dialog switch.
     */
    private static boolean needShowExplainDialog(SsjjHaiWaiParams params, String[] permissions) {
        return Ut.parseBoolean(params.get("needShowCustomExplainDialog"), true);
    }
    
    /**
     * Reads explainTitle, with the help text as the default.
     */
    private static String getExplainTitle(SsjjHaiWaiParams params, String[] permissions) {
        String result = params.getStringParam("explainTitle");
        if (Ut.isStringEmpty(result)) {
            result = PermissionTexts.getHelpText(permissions);
        }
        return result;
    }
    
    /**
     * Reads explainMsg, which falls back to the generic or single-permission explanation.
     */
    private static String getExplainMessage(SsjjHaiWaiParams params, String[] permissions) {
        String result = params.getStringParam("explainMsg");
        if (Ut.isStringEmpty(result)) {
            result = PermissionTexts.getExplainText(permissions);
        }
        return result;
    }
    
    /**
     * Reads explainPositiveBtnText, with the settings text as the default.
     */
    private static String getExplainPositiveText(SsjjHaiWaiParams params, String[] permissions) {
        String result = params.getStringParam("explainPositiveBtnText");
        if (Ut.isStringEmpty(result)) {
            result = PermissionTexts.getSettingsText(permissions);
        }
        return result;
    }
    
    /**
     * Reads explainNegativeBtnText.
     */
    private static String getExplainNegativeText(SsjjHaiWaiParams params, String[] permissions) {
        String result = params.getStringParam("explainNegativeBtnText");
        if (Ut.isStringEmpty(result)) {
            result = PermissionTexts.getNegativeText(permissions);
        }
        return result;
    }

}
