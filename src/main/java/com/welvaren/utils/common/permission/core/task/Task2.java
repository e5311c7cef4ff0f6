/*
 * One chain step: run receives the shared builder; getName labels the step in logs.
 */
package com.welvaren.utils.common.permission.core.task;

import com.welvaren.utils.common.permission.core.PermissionRequest;

public interface Task2 {
    /**
     * 执行此任务
     */
    void run(PermissionRequest.PermissionRequestBuilder builder);

    /**
     *  返回当前的name
     */
    String getName();
}
