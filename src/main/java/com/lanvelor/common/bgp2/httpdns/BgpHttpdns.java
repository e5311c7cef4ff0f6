/*
 * Resolves host names to an ip through an HTTP DNS resolver library reached only by reflection,
 * answering each caller through BgpAdapter.HttpDnsBack with the ip, or "0" on any failure. init
 * stores the context and subscribes to the hegui_sure event of a reflectively loaded event SDK.
 * Unless the init_httpdns_after_hegui string resource says true, init then configures the resolver
 * at once through initReal; otherwise setup waits for that event. Until initReal has run, every
 * lookup answers "0" straight away. Lookups queue their callbacks per host in pendingBacks, and
 * the observer proxy drains the queue for whichever host the resolver reports.
 */
package com.lanvelor.common.bgp2.httpdns;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lanvelor.common.bgp2.flow.BgpAdapter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BgpHttpdns {
    /**
     * Kept from init so the event listener, which has no context of its own, can pass it to
     * initReal.
     */
    private volatile Context context;
    /**
     * Set before initReal's setup starts, so once true initReal never runs again, even when the
     * setup inside its try threw.
     */
    private volatile boolean initialized = false;
    /**
     * True only when the resource flag asked to wait; the event listener checks it, so the event
     * starts setup only in that mode.
     */
    private volatile boolean initAfterHegui = false;
    /**
     * Callbacks waiting for a result, keyed by host; every read and write holds the map's own
     * lock.
     */
    private final Map<String, List<BgpAdapter.HttpDnsBack>> pendingBacks = new HashMap<String, List<BgpAdapter.HttpDnsBack>>();

    /**
     * Removes the host's whole list under the lock and returns it, or an empty list, so a second
     * result for the same host finds nobody to call.
     */
    private List<BgpAdapter.HttpDnsBack> takeBacks(String host) {
        synchronized (pendingBacks) {
            List<BgpAdapter.HttpDnsBack> backs = pendingBacks.remove(host);
            return backs != null ? backs : new ArrayList<BgpAdapter.HttpDnsBack>();
        }
    }

    //注册点击确定按钮的事件监听器
    private void registerFnListener() {
        // Builds a params object with eventName hegui_sure, fetches the SDK singleton and calls
        // its invoke method with a null Activity, action addFNEventListener and a dynamic proxy of
        // the listener interface. If the SDK classes are absent, Class.forName throws and the
        // catch swallows it, so init goes on without the listener.
        try {
            //准备事件订阅参数
            Class fnParamsClass = Class.forName("com.lanvelor.fnsdk.core.SsjjFNParams");
            Method fnParamsPutMethod = fnParamsClass.getMethod("put", String.class, String.class);
            Object fnParamsObject = fnParamsClass.newInstance();
            fnParamsPutMethod.invoke(fnParamsObject, "eventName", "hegui_sure"); //确定按钮 的eventName值为hegui_sure
            //注册事件监听器
            Class fnSdkClass = Class.forName("com.lanvelor.fnsdk.core.SsjjFNSDK");
            Method getFnSdkInstanceMethod = fnSdkClass.getMethod("getInstance");
            Object fnSdkObject = getFnSdkInstanceMethod.invoke(null);
            Class fnListenerClass = Class.forName("com.lanvelor.fnsdk.core.SsjjFNListener");
            Method invokeFnSdkMethod = fnSdkClass.getMethod("invoke", Activity.class, String.class, fnParamsClass, fnListenerClass);
            IIdentifierListenerHandlerFNListener handler = new IIdentifierListenerHandlerFNListener();
            invokeFnSdkMethod.invoke(fnSdkObject,
                                     null,
                                     "addFNEventListener",
                                     fnParamsObject,
                                     Proxy.newProxyInstance(
                                             BgpHttpdns.class.getClassLoader(),
                                             new Class[]{Class.forName("com.lanvelor.fnsdk.core.SsjjFNListener")},
                                             handler));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * getIdentifier gives 0 when the resource is missing. Only a value equal to true after
     * trimming, in any case such as " TRUE ", returns true, and any error also gives false.
     */
    private boolean isInitAfterHeguiEnabled(Context context) {
        try {
            int id = context.getResources().getIdentifier("init_httpdns_after_hegui", "string", context.getPackageName());
            if (id > 0) {
                String value = context.getResources().getString(id);
                if ("true".equalsIgnoreCase(value.trim())) {
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Private constructor with an eagerly created instance, so every caller shares one resolver
     * state and one pendingBacks map.
     */
    private BgpHttpdns() {
    }

    private static final BgpHttpdns instance = new BgpHttpdns();

    public static BgpHttpdns getInstance() {
        return instance;
    }

    /**
     * Answers at once with "0" before initReal has run. Otherwise the callback is queued under
     * host before the observer is set and the async lookup starts, so a fast result cannot arrive
     * before the callback is listed. A null callback is queued too, and the handler skips nulls
     * when delivering.
     */
    public void getHttpdnsIpByHost(final Context context, final String host, final BgpAdapter.HttpDnsBack httpDnsBack) {
        if (!initialized) {
            if (httpDnsBack != null) {
                httpDnsBack.onHttpDnsBack(host, "0");
            }
            return;
        }

        try {
            Class msdkDnsResolverClass = Class.forName("com.tencent.msdk.dns.MSDKDnsResolver");
            Method msdkDnsGetInstanceMethod = msdkDnsResolverClass.getMethod("getInstance");
            Object obj = msdkDnsGetInstanceMethod.invoke(null);

            Class httpDnsResponseObserverClass = Class.forName("com.tencent.msdk.dns.HttpDnsResponseObserver");
            // The observer is set on the shared resolver for each call; every handler delivers
            // results to all callbacks still pending for the resolved host.
            Method msdkDnsSetHttpDnsResponseObserverMethod = msdkDnsResolverClass.getMethod("setHttpDnsResponseObserver", httpDnsResponseObserverClass);
            synchronized (pendingBacks) {
                List<BgpAdapter.HttpDnsBack> backs = pendingBacks.get(host);
                if (backs == null) {
                    backs = new ArrayList<BgpAdapter.HttpDnsBack>();
                    pendingBacks.put(host, backs);
                }
                backs.add(httpDnsBack);
            }
            IIdentifierListenerHandler handler = new IIdentifierListenerHandler(host, httpDnsBack);
            msdkDnsSetHttpDnsResponseObserverMethod.invoke(obj,
                                                           Proxy.newProxyInstance
                                                                   (
                                                                           BgpHttpdns.class.getClassLoader(),
                                                                           new Class[]{httpDnsResponseObserverClass},
                                                                           handler
                                                                   ));

            Method msdkDnsGetAddrByNameAsyncMethod = msdkDnsResolverClass.getMethod("getAddrByNameAsync", String.class, String.class);
            // The second argument is the current time in milliseconds as a string.
            msdkDnsGetAddrByNameAsyncMethod.invoke(obj, host, String.valueOf(System.currentTimeMillis()));
        } catch (Throwable e) {
            e.printStackTrace();
            // On any reflective failure, only this caller's callback is taken back out of the
            // queue and answered "0"; other callbacks for the host stay queued.
            synchronized (pendingBacks) {
                List<BgpAdapter.HttpDnsBack> backs = pendingBacks.get(host);
                if (backs != null) {
                    backs.remove(httpDnsBack);
                }
            }

            if (httpDnsBack != null) {
                httpDnsBack.onHttpDnsBack(host, "0");
            }
        }
    }

    /**
     * Does nothing without a context. The event listener is registered in both modes, before the
     * flag is read, so the deferred mode can later be started by the event.
     */
    public void init(Context context) {
        if (context == null) {
            Log.e("fnsdk", "httpdns init err context is null");
            return;
        }

        this.context = context;
        registerFnListener();

        initAfterHegui = isInitAfterHeguiEnabled(context);
        if (initAfterHegui) {
            return;
        }

        initReal(context);
    }

    /**
     * Builds the resolver config through the builder's setters, with a 1000 ms timeout and one
     * host resolved ahead of time, then initializes the resolver singleton with context. The
     * check-and-set of initialized makes later calls, from init or from repeated events, do
     * nothing.
     */
    public void initReal(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;

        try {
            Class httpDnsConfigBuilderClass = Class.forName("com.tencent.msdk.dns.DnsConfig$Builder");
            Method dnsIdMethod = httpDnsConfigBuilderClass.getMethod("dnsId", String.class);
            Method dnsIpMethod = httpDnsConfigBuilderClass.getMethod("dnsIp", String.class);
            Method desHttpMethod = httpDnsConfigBuilderClass.getMethod("desHttp");
            Method dnsKeyMethod = httpDnsConfigBuilderClass.getMethod("dnsKey", String.class);
            Method logLevelMethod = httpDnsConfigBuilderClass.getMethod("logLevel", Integer.TYPE);
            Method timeoutMillsMethod = httpDnsConfigBuilderClass.getMethod("timeoutMills", int.class);
            Method preLookupDomainsMethod = httpDnsConfigBuilderClass.getMethod("preLookupDomains", String[].class);
            Method buildMethod = httpDnsConfigBuilderClass.getMethod("build");
            Object builder = httpDnsConfigBuilderClass.newInstance();
            dnsIdMethod.invoke(builder, "YOUR_DNS_ID");
            dnsIpMethod.invoke(builder, "119.29.29.98");
            desHttpMethod.invoke(builder);
            dnsKeyMethod.invoke(builder, "YOUR_DNS_KEY");

            logLevelMethod.invoke(builder, 2);
            timeoutMillsMethod.invoke(builder, 1000); //单位ms

            String[] hosts = {"router.host.example"}; //需要域名解析时可以提前解析缓存IP的域名列表
            // The array is wrapped in Object[] because Method.invoke takes varargs; passing the
            // String[] alone would spread its elements as separate arguments.
            preLookupDomainsMethod.invoke(builder, new Object[]{hosts});

            Object mDnsConfig = buildMethod.invoke(builder);
            Class mDnsconfigClass = Class.forName("com.tencent.msdk.dns.DnsConfig");

            Class msdkDnsResolverClass = Class.forName("com.tencent.msdk.dns.MSDKDnsResolver");
            Method msdkDnsGetInstanceMethod = msdkDnsResolverClass.getMethod("getInstance");
            Method msdkDnsInitMethod = msdkDnsResolverClass.getMethod("init", Context.class, mDnsconfigClass);
            Object obj = msdkDnsGetInstanceMethod.invoke(null);
            msdkDnsInitMethod.invoke(obj, context, mDnsConfig);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Handler behind the resolver's response observer proxy. It reads the reported host from
     * args[1], falling back to the host it was built with, and the ip info from args[2].
     */
    class IIdentifierListenerHandler implements InvocationHandler {
        private BgpAdapter.HttpDnsBack httpDnsBack;
        private String host;

        public IIdentifierListenerHandler(String host, BgpAdapter.HttpDnsBack httpDnsBack) {
            this.httpDnsBack = httpDnsBack;
            this.host = host;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                Object hostIpInfo = args[2];
                String backHost = args[1] != null ? (String) args[1] : host;
                // All callbacks for the host are taken at once, including those queued by other
                // lookups whose observers were since replaced.
                List<BgpAdapter.HttpDnsBack> backs = takeBacks(backHost);
                if (hostIpInfo == null) {
                    for (BgpAdapter.HttpDnsBack back : backs) {
                        if (null != back) {
                            back.onHttpDnsBack(backHost, "0");
                        }
                    }
                    return null;
                }
                String ip = hostIpInfo.toString();
                String[] strArr = ip.split(";");
                String backIp = "";
                if (2 != strArr.length || "0".equals(strArr[0])) {
                    backIp = "0";
                } else {
                    backIp = strArr[0];
                }
                for (BgpAdapter.HttpDnsBack back : backs) {
                    if (null != back) {
                        back.onHttpDnsBack(backHost, backIp);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    //实现'点击确定按钮'事件的监听器回调方法
    class IIdentifierListenerHandlerFNListener implements InvocationHandler {
        public IIdentifierListenerHandlerFNListener() {
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // args[2] holds the params object, whose eventName is read back by reflection.
            // hegui_sure starts initReal with the stored context only in deferred mode, and a null
            // eventName throws and is swallowed.
            try {
                if (null == args) {
                    return null;
                }

                Object fnParamsObject = args[2];
                Class fnParamsClass = Class.forName("com.lanvelor.fnsdk.core.SsjjFNParams");
                Method fnParamsGetMethod = fnParamsClass.getMethod("get", String.class);
                String eventName = (String) fnParamsGetMethod.invoke(fnParamsObject, "eventName");
                if (eventName.equalsIgnoreCase("hegui_sure") && initAfterHegui) {
                    initReal(context);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
