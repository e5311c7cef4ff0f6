package com.lanvelor.fnsdk.core.util.common.permission.core;

import com.lanvelor.fnsdk.core.util.common.permission.core.task.BaseChainTask;

import java.util.ArrayList;
import java.util.List;

/** Runs permission tasks in the order they were added, each one starting the next. */
class PermissionTaskChain {
    private final List<BaseChainTask> tasks = new ArrayList<BaseChainTask>();

    void addTask(BaseChainTask task) {
        if (!tasks.isEmpty()) {
            tasks.get(tasks.size() - 1).setNext(task);
        }
        tasks.add(task);
    }

    void execute(PermissionControl.PermissionBuilder builder) {
        if (!tasks.isEmpty()) {
            tasks.get(0).doTask(builder);
        }
    }
}
