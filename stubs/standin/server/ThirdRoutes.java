// Stand-in for the platform's social-share status service: remembers, per server and role, when a Facebook or VK share was last rewarded, and answers with those times and its own clock.
package standin.server;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ThirdRoutes {
    /** "server/role/fb_shared" (or vk_shared) to the second of the last rewarded share. */
    private static final Map<String, Long> SHARED = new ConcurrentHashMap<>();

    private ThirdRoutes() {
    }

    public static void register(PlatformServer s) {
        s.route("/api/util/social_status", ThirdRoutes::status);
        s.route("/api/util/update_social_status", ThirdRoutes::update);
    }

    private static PlatformServer.Response status(PlatformServer.Request r) throws Exception {
        String who = who(r);
        JSONObject result = new JSONObject();
        result.put("fb_share", String.valueOf(SHARED.getOrDefault(who + "fb_shared", 0L)));
        result.put("vk_share", String.valueOf(SHARED.getOrDefault(who + "vk_shared", 0L)));
        result.put("time", System.currentTimeMillis() / 1000);
        return PlatformServer.Response.json(new JSONObject().put("code", 0).put("result", result));
    }

    private static PlatformServer.Response update(PlatformServer.Request r) throws Exception {
        String who = who(r);
        int updated = 0;
        for (String type : new String[] {"fb_shared", "vk_shared"}) {
            if ("true".equals(r.field(type))) {
                SHARED.put(who + type, System.currentTimeMillis() / 1000);
                updated++;
            }
        }
        return PlatformServer.Response.json(new JSONObject().put("code", updated > 0 ? 0 : 1));
    }

    private static String who(PlatformServer.Request r) {
        return r.field("server_id") + "/" + r.field("role_id") + "/";
    }
}
