package com.welvaren.base.plugin.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background thread pool. shutdown ends the pool when the SDK ends; the next task
 * starts a new one.
 */
public class TaskExecutor {

    private static final TaskExecutor sInstance = new TaskExecutor();

    private ExecutorService mPool;

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return sInstance;
    }

    public synchronized void execute(Runnable task) {
        if (mPool == null || mPool.isShutdown()) {
            mPool = Executors.newCachedThreadPool();
        }
        mPool.execute(task);
    }

    public synchronized void shutdown() {
        if (mPool != null) {
            mPool.shutdown();
            mPool = null;
        }
    }
}
