// Stand-in for the Adjust SDK's Adjust (outside SDK, not served): counts the sessions that resume and pause mark out.
package com.adjust.sdk;

import android.os.SystemClock;
import android.util.Log;

public class Adjust {
    private static long resumedAt = -1;
    private static long foregroundMillis;

    public static synchronized void onResume() {
        resumedAt = SystemClock.elapsedRealtime();
    }

    public static synchronized void onPause() {
        if (resumedAt >= 0) {
            foregroundMillis += SystemClock.elapsedRealtime() - resumedAt;
            resumedAt = -1;
            Log.i("Adjust", "session time " + foregroundMillis + " ms");
        }
    }
}
