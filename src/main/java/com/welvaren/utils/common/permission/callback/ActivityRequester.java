/*
 * When set on the builder, the normal, background and notification request tasks call this instead
 * of PermissionRequestHelper.start, with request codes 1001, 1002 and 1004.
 */
package com.welvaren.utils.common.permission.callback;

import android.app.Activity;

import com.welvaren.utils.common.permission.core.PermissionRequest;
import com.welvaren.utils.common.permission.core.task.BaseTask;

import java.util.Set;

/**
 * 执行权限请求
 */
public interface ActivityRequester {
    void requestPermissions(Activity activity, int requestCode, BaseTask task, Set<String> permission, PermissionRequest.PermissionRequestBuilder builder);
}
