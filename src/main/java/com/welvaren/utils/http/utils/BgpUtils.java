/*
 * Looks for an optional BGP component at run time through reflection and, when it is present,
 * hands out a cached SsjjBgp object and runs BGP2 requests as blocking calls. Availability
 * requires SsjjBgp.VERSION to be a String other than 1.0.0, and getBgp checks this on every call
 * before touching its cache.
 */
package com.welvaren.utils.http.utils;

import com.lanvelor.common.bgp.SsjjBgp;
import com.lanvelor.common.bgp2.flow.BgpBack;
import com.lanvelor.common.bgp2.flow.BgpClient;
import com.lanvelor.common.bgp2.flow.BgpParam;
import com.lanvelor.common.bgp2.flow.BgpResponse;
import com.lanvelor.common.bgp2.flow.IBgpRequest;
import com.welvaren.utils.Ut;

import java.util.concurrent.CountDownLatch;

/**
 * 用于进行BGP相关的操作
 */

public class BgpUtils {
    /**
     * Cached result of the reflective getSsjjBgp call, typed as Object and cast on return; it
     * stays null after a failed lookup, so the next call tries again.
     */
    private static Object ssjjBgp = null;

    public static boolean isBgpAvailable() {
        // The field is read by class name through Ut rather than by referring to SsjjBgp directly.
        Object version = Ut.getStaticField("com.lanvelor.common.bgp.SsjjBgp", "VERSION", null);
        if (version == null || !(version instanceof String)) {
            // 没有bgp版本，表示没有bgp
            return false;
        }
        if ("1.0.0".equals(version)) {
            // bgp版本号为1.0.0，表示是旧版蜂鸟底包，不进行重试
            Ut.logCommonI("BgpUtils", "旧版蜂鸟底包，不进行bgp重试");
            return false;
        }

        return true;
    }

    public static SsjjBgp getBgp() {
        if (!isBgpAvailable()) {
            return null;
        }

        // 缓存bgp代理对象
        if (ssjjBgp != null) {
            return (SsjjBgp) ssjjBgp;
        }

        // 通过反射调用BgpManager.getSsjjBgp()
        try {
            Class clazz = Class.forName("com.welvaren.base.plugin.base.init.net.BgpManager");
            ssjjBgp = clazz.getMethod("getSsjjBgp").invoke(null);
            return (SsjjBgp) ssjjBgp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断是否支持Hw版bgp2
     */
    public static boolean isHwBgp2Supported() {
        // Any reflection failure, such as a missing class or method, yields false; a null return
        // also ends as false because unboxing it throws inside the try.
        try {
            Class clazz = Class.forName("com.welvaren.base.plugin.base.init.net.BgpManager");
            Object isSupportHwBpg = clazz.getMethod("isSupportHwBpg2").invoke(null);
            return (boolean) isSupportHwBpg;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 使用BGP2进行请求
     */
    public static BgpResponse request(BgpParam bgpParam, IBgpRequest iBgpRequest) {
        // Turns the callback-based BgpClient.request into a blocking call: the request is forced
        // to run synchronously, the callback writes its response into this one-element array, and
        // the latch is awaited only if the callback has not run yet, so a callback delivered
        // during the call returns at once. The callback also copies its error message onto the
        // response. An interrupt ends the wait and returns whatever the array holds.
        BgpResponse[] result = new BgpResponse[]{null};
        bgpParam.isNeedAsyncRequest(false);
        final CountDownLatch latch = new CountDownLatch(1);
        BgpClient.request(bgpParam, new BgpBack() {
            @Override
            public void onBack(int ret, String errMsg, BgpResponse bgpResponse) {
                result[0] = bgpResponse;
                result[0].msg = errMsg;
                latch.countDown();
            }
        }, iBgpRequest);
        if (result[0] == null) {
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return result[0];
    }
}
