package log;

import com.lanvelor.common.bgp2.utils.LogUtil;

/**
 * Debug log of the bgp host cache, written through the bgp log switch.
 */
public class BgpLog {
    public static void debug(String msg) {
        LogUtil.i(msg);
    }
}
