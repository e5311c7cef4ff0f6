/*
 * Handles POST_NOTIFICATIONS when it sits in secondRequestPermissions. When both Ut version values
 * reach TIRAMISU (API 33), it requests the second-round permissions with code 1004. The request
 * goes through builder.requestPermissionListener if set, or else FNGrantActivityImpl, with this
 * task passed along so the result returns to it. Otherwise it records the permission's current
 * state in grandPermissions or deniedPermissions and calls nextTask(). If the permission is not in
 * the list, the task just moves on.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core.task.impl;

import android.Manifest;
import android.os.Build;

import com.lanvelor.fnsdk.core.util.Ut;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionControl;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionEntry;
import com.lanvelor.fnsdk.core.util.common.permission.core.activity.FNGrantActivityImpl;
import com.lanvelor.fnsdk.core.util.common.permission.core.task.BaseChainTask;

public class RequestNotificationTask extends BaseChainTask {

    public RequestNotificationTask(PermissionControl.PermissionBuilder builder) {
        super(builder);
    }

    @Override
    public void doTask(PermissionControl.PermissionBuilder builder) {
        super.doTask(builder);
        if(builder.secondRequestPermissions.contains(Manifest.permission.POST_NOTIFICATIONS)){
            if(Ut.getTargetVersion(builder.activity.get()) >= Build.VERSION_CODES.TIRAMISU
                    && Ut.getOsVersion() >= Build.VERSION_CODES.TIRAMISU){
                if(builder.requestPermissionListener != null){
                    builder.requestPermissionListener.onRequestPermission(builder.activity.get(),
                            1004,this,
                            builder.secondRequestPermissions,builder);
                }else{
                    //申请通知权限
                    FNGrantActivityImpl.startFNGrantActivity(builder.activity.get(),null,
                            1004,
                            this,builder.secondRequestPermissions,builder);
                }
            }else {
                // On this branch no request is made: the permission is only checked, sorted into
                // one list, and the chain continues.
                if(PermissionEntry.hasPermission(builder.activity.get(),Manifest.permission.POST_NOTIFICATIONS)){
                    builder.grandPermissions.add(Manifest.permission.POST_NOTIFICATIONS);
                }else{
                    builder.deniedPermissions.add(Manifest.permission.POST_NOTIFICATIONS);
                }
                nextTask();
            }
        }else{
            nextTask();
        }
    }

    @Override
    public String getTaskName() {
        return "RequestNotificationTask";
    }
}
