package com.lanvelor.fnsdk.core.util.common.permission.core.task;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionControl;

/**
 * One step of a permission chain. A task either moves on (nextTask) or ends the chain (finish);
 * finishing reports the result: all checked permissions granted or not.
 */
public abstract class BaseChainTask {
    protected PermissionControl.PermissionBuilder builder;
    private BaseChainTask next;
    private boolean done;

    public BaseChainTask(PermissionControl.PermissionBuilder builder) {
        this.builder = builder;
    }

    public void setNext(BaseChainTask next) {
        this.next = next;
    }

    public void doTask(PermissionControl.PermissionBuilder builder) {
        this.builder = builder;
        LogUtil.i("permission task: " + getTaskName());
    }

    public void nextTask() {
        if (next != null) {
            next.doTask(builder);
        } else {
            finish();
        }
    }

    public void finish() {
        if (done) {
            return;
        }
        done = true;
        if (builder != null) {
            builder.deniedPermissions.removeAll(builder.grandPermissions);
            boolean all = builder.deniedPermissions.isEmpty();
            PermissionControl.UIThreadResult(all, builder);
        }
    }

    public abstract String getTaskName();
}
