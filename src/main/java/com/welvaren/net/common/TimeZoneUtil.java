/*
 * Returns the device's default time zone as a short standard-time name, ignoring daylight saving.
 */
package com.welvaren.net.common;

import java.util.TimeZone;

public class TimeZoneUtil {

    public static String getTimeZoneName() {
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

}
