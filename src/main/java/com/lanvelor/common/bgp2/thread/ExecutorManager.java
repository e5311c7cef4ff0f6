/*
 * Keeps one process-wide thread pool for background work, built when the class loads. Callers get
 * the single instance from getInstance, submit Runnables through executeAsyncTask, and stop new
 * work with shutdown.
 */
package com.lanvelor.common.bgp2.thread;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorManager {
    private static final ExecutorManager instance = new ExecutorManager();
    private ThreadPoolExecutor executor;

    private ExecutorManager() {
        int cpu = Runtime.getRuntime().availableProcessors();
        // With 4 processors this gives 5 core threads and 9 at most. Extra threads start only
        // after 64 tasks are queued, and idle extras exit after 3000 ms. A task that arrives while
        // 9 run and 64 wait, or after shutdown, makes execute throw RejectedExecutionException.
        executor = new ThreadPoolExecutor(cpu + 1,
                cpu * 2 + 1,
                3000L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(64),
                new ThreadFactory() {
                    private final AtomicInteger threadCounter = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "Thread#" + threadCounter.getAndIncrement());
                    }
                });
    }

    public static ExecutorManager getInstance() {
        return instance;
    }


    public void executeAsyncTask(Runnable runnable) {
        if (executor != null)
            executor.execute(runnable);
    }

    public void shutdown() {
        if (executor != null && !executor.isShutdown())
            executor.shutdown();
    }
}
