/*
 * Runs work either on the UI thread or on one shared background thread. Tasks given to
 * runInBackground run one at a time in submission order. After shutdownExecutor they are silently
 * dropped, because nothing in this class recreates the executor.
 */
package com.welvaren.net.common;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {

    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void runOnMainThread(Context context, Runnable run) {
        if (context == null || run == null) {
            return;
        }
        // On the main thread the task runs synchronously. Off it, the task is posted only when the
        // context is an Activity, so a non-Activity context off the main thread drops the task.
        if (isMainThread()) {
            run.run();
        } else if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(run);
        }
    }

    public static boolean isMainThread() {
        Looper mainLooper = Looper.getMainLooper();
        Thread t = Thread.currentThread();
        return t == mainLooper.getThread();
    }

    public static void runInBackground(Runnable run) {
        if (run != null && executor != null && !executor.isShutdown()) {
            executor.execute(run);
        }
    }

    public static void shutdownExecutor() {
        if (executor != null && !executor.isShutdown()) {
            Log.i("43_Common", "showDown executor");
            // shutdown lets queued tasks finish but accepts no new ones.
            executor.shutdown();
        }
    }
}
