package com.lanvelor.common.bgp;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import bgp.cache.HostCache;

/**
 * Line switching for configured hosts: a request first goes to the line that worked last, then
 * to the main host, the bgp hosts, and the reserve hosts a router hands out, until one line works.
 * The working line is remembered (and kept on disk) for the next request.
 */
public class SsjjBgp {
    public static final String VERSION = "3.0.0";

    /** When remembered bgp-host choices are dropped again. */
    public enum Region {
        NONE,
        RESET_ON_REGISTER,
        RESET_ON_UPDATE
    }

    private static final Map<String, SsjjBgp> instances = new HashMap<>();
    private static Region region = Region.NONE;

    private final String name;
    private final HostCache cache = new HostCache();
    private String signKey = "";
    private final Map<String, String> commonParams = new HashMap<>();

    private SsjjBgp(String name) {
        this.name = name;
    }

    public static synchronized SsjjBgp create(String name) {
        SsjjBgp bgp = instances.get(name);
        if (bgp == null) {
            bgp = new SsjjBgp(name);
            instances.put(name, bgp);
        }
        return bgp;
    }

    public static Region getRegion() {
        return region;
    }

    public static void setRegion(Region r) {
        region = r == null ? Region.NONE : r;
    }

    /** token signs the router requests; commonParams go with every router request. */
    public void init(Context context, String token, Map<String, String> commonParams) {
        this.signKey = token == null ? "" : token;
        if (commonParams != null) {
            this.commonParams.putAll(commonParams);
        }
        if (context != null) {
            cache.open(context);
        }
    }

    public String getSignKey() {
        return signKey;
    }

    public void config(HostEntry entry) {
        if (entry == null || entry.getMainHost() == null || entry.getMainHost().length() == 0) {
            return;
        }
        entry.getRouteCommonParams().putAll(commonParams);
        cache.register(entry);
    }

    /** The host that worked last for mainHost, or null for a host not configured. */
    public String getCurHost(String mainHost) {
        HostEntry entry = cache.getEntry(mainHost);
        return entry == null ? null : entry.getCurHost();
    }

    public ResponseParams req(RequestParams params, IRequest request) {
        String url = params.getUrl();
        String host = hostOf(url);
        HostEntry entry = cache.getEntry(host);
        if (entry == null) {
            return request.doReq(url, HostEntry.TYPE_MAIN, params);
        }
        List<String> hosts = new ArrayList<>();
        List<Integer> types = new ArrayList<>();
        addLine(hosts, types, entry.getCurHost(), entry.getHostType());
        addLine(hosts, types, entry.getMainHost(), HostEntry.TYPE_MAIN);
        for (String bgpHost : entry.getBgpHosts()) {
            addLine(hosts, types, bgpHost, HostEntry.TYPE_BGP);
        }
        for (String reserve : entry.getValidReserveHosts()) {
            addLine(hosts, types, reserve, HostEntry.TYPE_RESERVE);
        }
        ResponseParams last = null;
        boolean askedRouter = false;
        for (int i = 0; i < hosts.size(); i++) {
            String lineHost = hosts.get(i);
            int type = types.get(i);
            last = request.doReq(replaceHost(url, host, lineHost), type, params);
            ResponseParams.ReqState state = last == null ? ResponseParams.ReqState.STATE_FAIL : last.getReqState();
            if (state == ResponseParams.ReqState.STATE_FINISH) {
                if (!lineHost.equals(entry.getCurHost()) || type != entry.getHostType()) {
                    entry.setCurHost(lineHost, type);
                    remember(host, entry);
                }
                return last;
            }
            if (state != ResponseParams.ReqState.STATE_FAIL) {
                return last;
            }
            if (i == hosts.size() - 1 && !askedRouter && entry.getRouterRequest() != null) {
                askedRouter = true;
                String routerHosts = entry.getRouterRequest().requestRouterListSync(this, entry);
                LinkedList<ReserveHost> reserves = routerHosts == null ? null
                        : entry.getRouterRequest().parseReserveHost(routerHosts);
                entry.addReserveHosts(reserves);
                for (String reserve : entry.getValidReserveHosts()) {
                    addLine(hosts, types, reserve, HostEntry.TYPE_RESERVE);
                }
                remember(host, entry);
            }
        }
        // every line failed: start again from the main host next time
        if (entry.getHostType() != HostEntry.TYPE_MAIN) {
            entry.reset(false);
            remember(host, entry);
        }
        return last;
    }

    private void remember(String host, HostEntry entry) {
        cache.replaceEntry(host, entry);
        cache.updateEntry(host, HostEntry.copy(entry));
    }

    private static void addLine(List<String> hosts, List<Integer> types, String host, int type) {
        if (host != null && host.length() > 0 && !hosts.contains(host)) {
            hosts.add(host);
            types.add(type);
        }
    }

    static String hostOf(String url) {
        if (url == null) {
            return "";
        }
        int start = url.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        int end = start;
        while (end < url.length() && "/:?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return url.substring(start, end);
    }

    static String replaceHost(String url, String oldHost, String newHost) {
        if (oldHost.equals(newHost)) {
            return url;
        }
        int at = url.indexOf("://");
        int from = at < 0 ? 0 : at + 3;
        return url.substring(0, from) + newHost + url.substring(from + oldHost.length());
    }

    @Override
    public String toString() {
        return "SsjjBgp{" + name + "}";
    }
}
