/*
 * Shows a rationale over an activity, given listeners for its two buttons and the names of the
 * permissions it concerns.
 */
package com.welvaren.utils.common.permission.callback;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.List;

/**
 * 权限请求时候的理由说明
 */
public interface RationaleCallback {

    void showRationale(final Activity activity, final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener, List<String> permissionName);



}
