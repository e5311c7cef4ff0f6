/*
 * Runs a permission request inside the host activity by delegating to PermissionRequestHelper.
 * requestPermission builds an intent for the host with action "request_permission" and passes it
 * to PermissionRequestHelper.start together with the task, permissions and builder. When the host
 * creates this handler, onCreate makes the helper and attaches it to the activity. The later
 * callbacks forward to that helper, so onCreate must run before any of them.
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.permission.core.PermissionRequest;
import com.welvaren.utils.common.permission.core.activity.PermissionRequestHelper;
import com.welvaren.utils.common.permission.core.task.BaseTask;

import java.util.Set;

public class PermissionActivityHandler extends ActivityHandler {
    private PermissionRequestHelper permissionActivity;

    public PermissionActivityHandler(Activity activity) {
        super(activity);
    }

    /**
     * A null activity returns silently and the builder is not notified. Any Exception or other
     * Throwable thrown while starting is logged with the task's name, and the builder is told the
     * result is false.
     */
    public static void requestPermission(Activity activity, int requestCode, BaseTask task, Set<String> permissions, PermissionRequest.PermissionRequestBuilder builder) {
        if (activity == null) {
            return;
        }

        try {
            // Builds the same intent that fillIntent would, with the extras set directly.
            Intent intent = new Intent();
            intent.putExtra("_ssjj_from_", "base");
            intent.putExtra("_ssjj_action_", "request_permission");
            intent.setClassName(activity, "com.welvaren.sdk.SdkActivity");

            PermissionRequestHelper.start(activity, intent, requestCode, task, permissions, builder);
        } catch (Exception e) {
            Ut.logBaseException("启动权限activity失败," + task.getName(), e);
            PermissionRequest.notifyResult(false, builder);
        } catch (Throwable e) {
            Ut.logBaseException("启动权限activity失败，找不到activity" + task.getName(), e);
            PermissionRequest.notifyResult(false, builder);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionActivity = new PermissionRequestHelper();
        permissionActivity.attach(getActivity(), savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        permissionActivity.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        permissionActivity.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        // The base method is not called here.
        permissionActivity.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        // Releases the helper; the base onDestroy is empty.
        permissionActivity.release();
    }
}
