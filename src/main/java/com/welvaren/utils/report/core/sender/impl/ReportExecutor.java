/*
 * A thread pool for report tasks, sized from the processor count, with a bounded queue and
 * numbered thread names.
 */
package com.welvaren.utils.report.core.sender.impl;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ReportExecutor extends ThreadPoolExecutor {
    //cpu数目
    private final static int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    //核心线程数
    private final static int CORE_POOL_SIZE = CPU_COUNT + 1;
    //最大线程数
    private final static int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    //空闲线程存活时间（毫秒）
    private final static long KEEP_ALIVE = 3000;
    //队列容量
    private final static int WORK_QUEUE_SIZE = 64;

    public ReportExecutor() {
        // With 4 processors there are 5 core threads and up to 9 in all; extra threads start only
        // once the 64-slot queue is full, idle extras exit after 3000 ms, and beyond that the
        // default AbortPolicy rejects tasks with RejectedExecutionException.
        super(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(WORK_QUEUE_SIZE),
                new ThreadFactory() {

                    // The counter belongs to each pool, so names run ReportThread#1, #2 and so on
                    // within each executor.
                    private final AtomicInteger threadNumber = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "ReportThread#" + threadNumber.getAndIncrement());
                    }

                });
    }

}
