/*
 * Base node of the permission chain. Each task keeps the builder given to its constructor;
 * subclasses call super.run for logging, then either executeNext, which runs next with that stored
 * builder or, at the end of the chain, reports the result, or reset, which reports and detaches
 * builder and next so later calls report nothing. The result is all-granted exactly when
 * deniedPermissions is empty.
 */
package com.welvaren.utils.common.permission.core.task;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.permission.core.PermissionRequest;

/**
 * 授权流程中的节点，使用的是责任链的设计模式：
 * 1.权限检查节点
 * 2.权限说明节点：弹窗权限说明
 * 3.普通权限分发节点
 * 4.后台权限分发节点
 */
public abstract class BaseTask implements Task2 {
    /**
     * 下一个节点
     */
    public Task2 next;
    private PermissionRequest.PermissionRequestBuilder builder;

    public BaseTask(PermissionRequest.PermissionRequestBuilder builder) {
        this.builder = builder;
    }


    @Override
    public void run(PermissionRequest.PermissionRequestBuilder builder) {
        Ut.logCommonI("执行" + getName() + "任务");
    }

    /**
     * 执行下一个任务，没有下一个任务时通知结果
     */
    public void executeNext() {
        if (next != null) {
            Ut.logCommonI("执行" + next.getName() + "任务");
            next.run(builder);
        } else {
            notifyResult();
        }
    }

    /**
     * 通知结果并清除当前任务
     */
    public void reset() {
        notifyResult();
        builder = null;
        next = null;
    }

    /**
     * 通知结果
     */
    private void notifyResult() {
        if (builder != null && builder.resultCallback != null) {
            // E.g. denied {CAMERA} reports false even when every other permission was granted.
            if (builder.deniedPermissions.size() == 0) {
                PermissionRequest.notifyResult(true, builder);
            } else {
                PermissionRequest.notifyResult(false, builder);
            }
        }
    }

}
