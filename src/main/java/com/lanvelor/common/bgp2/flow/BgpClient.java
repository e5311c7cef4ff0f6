/*
 * Static entry point for the request flow. init stores the context and initializes the cache, HTTP
 * DNS and logging singletons. Every later call builds a new proxy from that stored context, so
 * init is expected first; before it the context is null. The setters change static lists and URLs
 * on the proxy class, so they affect every proxy made afterwards. onPause flushes the cache and
 * release closes it.
 */
package com.lanvelor.common.bgp2.flow;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvelor.common.bgp2.cache.CacheManager;
import com.lanvelor.common.bgp2.httpdns.BgpHttpdns;
import com.lanvelor.common.bgp2.utils.LogUtil;

import java.lang.reflect.Method;

public class BgpClient {
    /**
     * Read on each proxy creation, so a change applies only to requests made after it.
     */
    private static boolean needLogErrMsg = true;

    private static Context context;

    private static BgpClientProxy createProxy(Context context) {

        // Decided anew by reflection on every proxy creation; the oversea subclass is chosen only
        // when the log manager reports an oversea platform.
        if(isOversea()){
            return new HwBgpClientProxy(context,needLogErrMsg);
        }

        return new BgpClientProxy(context,needLogErrMsg);
    }

    /**
     * Returns false when the class or either method is missing or the call fails;
     * getDeclaredMethod finds only methods declared on that class itself, not inherited ones.
     */
    private static boolean isOversea(){
        boolean isOversea = false;
        try{
            Class<?> fnLog = Class.forName("com.lanvelor.fnsdk.core.SsjjFNLogManager");
            Method getInstance = fnLog.getDeclaredMethod("getInstance");
            Object fnLogManager = getInstance.invoke(null);
            Method isOver = fnLog.getDeclaredMethod("isOverseaPlatform");
            isOversea = (Boolean) isOver.invoke(fnLogManager);
        }catch (Exception e){}
        return isOversea;
    }

    public static String getValidCacheHost(String bgpUrl){
      return BgpClient.createProxy(context).getValidHost(bgpUrl);
    }

    public static void init(Context context ) {
        BgpClient.context = context;

        CacheManager.getInstance().init(context);
        BgpHttpdns.getInstance().init(context);
        LogUtil.init(context);

    }

    public static void onPause() {
        CacheManager.getInstance().flush();
    }

    public static void release() {
        CacheManager.getInstance().close();
    }

    public static void request(BgpParam bgpParam, BgpBack back){
        // Requests without their own IBgpRequest use a new RequestDefault.
        BgpClient.request(bgpParam, back,new RequestDefault());
    }

    public static void request(BgpParam bgpParam, BgpBack back,IBgpRequest request){
        BgpClient.createProxy(context).startRequest(bgpParam, back,request);
    }

    public static void setBgpLogUrl(String logUrl){
        if(TextUtils.isEmpty(logUrl)){
            return;
        }
        // Only values starting with "http", which includes "https", replace the log URL; anything
        // else is ignored without notice.
        if(logUrl.startsWith("http")){
            BgpClientProxy.LOG_URL = logUrl;
        }
    }

    public static void setGlobalRouters(String routerUrl){
        if(TextUtils.isEmpty(routerUrl)){
            return;
        }

        // Replaces the whole global router list with this one URL, e.g. two routers set earlier
        // are both dropped.
        BgpClientProxy.GLOBAL_ROURERS.clear();
        BgpClientProxy.GLOBAL_ROURERS.add(routerUrl);
    }

    public static void setHostHostInfo(HostInfo hostInfo) {
        BgpClient.createProxy(context).saveHostInfo(hostInfo);
    }

    public static void setNeedLogErrMsg(boolean needLog) {
        BgpClient.needLogErrMsg = needLog;
    }

    public static void setYdUrl(String url) {
        if(TextUtils.isEmpty(url)) return;

        // A URL starting with "http" is reduced to its host before being added, so a URL with host
        // h adds just h; other strings are added as given. If parsing throws, the full string is
        // kept. Repeated calls accumulate entries.
        if(url.startsWith("http")){
            try{
                Uri uri = Uri.parse(url);
                url = uri.getHost();
            }catch (Throwable e){
            }
        }
        BgpClientProxy.YD_HOSTS.add(url);
    }
}
