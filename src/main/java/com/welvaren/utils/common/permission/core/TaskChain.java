/*
 * Keeps the chain as head and tail: addTask links each new task to the previous tail's next, and
 * start runs only the head, leaving each task to pass control on.
 */
package com.welvaren.utils.common.permission.core;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.permission.core.task.BaseTask;

/**
 * task 链 的代表者，持有其头部
 */
class 
TaskChain {
    private BaseTask head;
    private BaseTask tail;

    void addTask(BaseTask task) {
        if (task != null) {
            if (head == null) {
                head = task;
            }
            if (tail != null) {
                tail.next = task;
            }
            tail = task;
        }
    }

    void start(PermissionRequest.PermissionRequestBuilder builder) {
        if (head != null) {
            Ut.logCommonI("开始执行headTask:" + head.getName());
            head.run(builder);
        }
    }
}
