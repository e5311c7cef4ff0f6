/*
 * Handles POST_NOTIFICATIONS when it appears in backgroundPermissions. With target and OS at
 * Android 13 or later it requests through builder.requester or PermissionRequestHelper.start with
 * code 1004; on older versions it only records whether the permission is held and continues. Any
 * other content moves straight to the next task.
 */
package com.welvaren.utils.common.permission.core.task.impl;

import android.Manifest;
import android.os.Build.VERSION_CODES;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.permission.PermissionUtils2;
import com.welvaren.utils.common.permission.core.PermissionRequest.PermissionRequestBuilder;
import com.welvaren.utils.common.permission.core.task.BaseTask;
import com.welvaren.utils.common.permission.core.activity.PermissionRequestHelper;

/**
 * 请求通知权限
 */
public class RequestNotificationTask2 extends BaseTask{

    public RequestNotificationTask2(PermissionRequestBuilder builder) {
        super(builder);
    }

    @Override
    public void run(PermissionRequestBuilder builder) {
        super.run(builder);

        if (builder.backgroundPermissions.contains(Manifest.permission.POST_NOTIFICATIONS)) {
            if (Ut.getTargetVersion(builder.activity) >= VERSION_CODES.TIRAMISU && Ut.getOsVersion() >= VERSION_CODES.TIRAMISU) {
                // 需要动态申请
                if (builder.requester != null) {
                    // The whole backgroundPermissions set is passed, so a background location
                    // entry there is requested alongside, and run does not call executeNext on
                    // this path.
                    builder.requester.requestPermissions(
                            builder.activity,
                            1004,
                            this,
                            builder.backgroundPermissions,
                            builder
                    );
                } else {
                    PermissionRequestHelper.start(
                            builder.activity,
                            null,
                            1004,
                            this,
                            builder.backgroundPermissions,
                            builder
                    );
                }
            } else {
                // 低版本，直接判断权限是否存在
                if (PermissionUtils2.hasPermission(builder.activity, Manifest.permission.POST_NOTIFICATIONS)) {
                    // Records the state in the shared sets so the final result counts it; e.g. not
                    // held adds it to denied and makes the result false.
                    builder.grantedPermissions.add(Manifest.permission.POST_NOTIFICATIONS);
                } else {
                    builder.deniedPermissions.add(Manifest.permission.POST_NOTIFICATIONS);
                }
                executeNext();
            }
        } else {
            executeNext();
        }
    }

    @Override
    public String getName() {
        return "RequestNotificationTask";
    }
}
