package com.lanvelor.fn.common.realname.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times here are server times in seconds.
 */
public class TimeUtil {

    /**
     * A server time is usable as a first-play day when it is set (after 2000-01-01).
     */
    public static boolean isFirstDay(long serverTime) {
        return serverTime > 946684800L;
    }

    public static String formatDateTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(seconds * 1000L));
    }

    /**
     * A duration in seconds as h:mm:ss, e.g. 3725 gives 1:02:05.
     */
    public static String formatTime(long seconds) {
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }
}
