/*
 * Replaces the built-in AlertDialog in the reason and background tasks, which pass their own
 * button listeners and, respectively, the rationale or denied permissions.
 */
package com.welvaren.utils.common.permission.callback;

import android.content.DialogInterface;

import com.welvaren.utils.common.permission.core.PermissionRequest;

import java.util.List;

/**
 * 自定义对话框
 */
public interface CustomDialogCallback {
    void showCustomDialog(final PermissionRequest.PermissionRequestBuilder builder, final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener, List<String> permissionName);
}
