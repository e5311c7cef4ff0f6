// Stand-in for the Twitter Kit's Twitter (outside SDK, not served).
package com.twitter.sdk.android.core;

import android.content.Context;
import android.util.Log;

public class Twitter {
    private static volatile Twitter instance;
    private final Context context;
    private final String consumerKey;

    private Twitter(Context context, String consumerKey) {
        this.context = context.getApplicationContext();
        this.consumerKey = consumerKey;
    }

    public static void initialize(Context context, String consumerKey) {
        instance = new Twitter(context, consumerKey);
    }

    public static boolean isInit() {
        return instance != null;
    }

    public static Logger getLogger() {
        return Logger.INSTANCE;
    }

    public static final class Logger {
        static final Logger INSTANCE = new Logger();

        public void e(String tag, String msg) {
            Log.e(tag, msg);
        }

        public void e(String tag, String msg, Throwable t) {
            Log.e(tag, msg, t);
        }
    }
}
