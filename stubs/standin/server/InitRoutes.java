// Stand-in for the platform's init configuration server: the game's operation settings, the privacy tip, the mailbox config and the service info, kept in memory; tests may change a setting.
package standin.server;

import com.welvaren.utils.Ut;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class InitRoutes {

    /** The game's operation settings, as the SDK's init reads them ("yes"/"no" switches). */
    private static final Map<String, String> GAME_CONFIG = new ConcurrentHashMap<>();
    /** Push tokens the SDK reported, by device id. */
    private static final Map<String, String> PUSH_TOKENS = new ConcurrentHashMap<>();

    static {
        reset();
    }

    private InitRoutes() {
    }

    public static void register(PlatformServer s) {
        s.route("/setting/game/game_op_conf", r -> gameConfig());
        s.route("/media/config/version.plist", r -> PlatformServer.Response.text(
                new JSONObject(mapOf("config_version", GAME_CONFIG.getOrDefault("mail_config_version", "1"))).toString()));
        s.route("/media/config/global.plist", r -> PlatformServer.Response.text(
                new JSONObject(mapOf("default", "https://mail.${query_word}/")).toString()));
        s.route("/media/config/email.plist", r -> PlatformServer.Response.text(
                new JSONObject(mapOf("gmail.com", "https://mail.google.com/")).toString()));
        s.route("/user/util/service_info", r -> reply("1",
                new JSONObject(mapOf("vip_name", GAME_CONFIG.getOrDefault("vip_name", ""))).toString()));
        s.route("/sdk/push/push_token", InitRoutes::pushToken);
        s.route("/hegui/initcfg", InitRoutes::privacyTip);
        s.route("/sdk/game/exit_ui", r -> exitUi());
    }

    /** Sets one operation setting, e.g. ("open_praise_guide", "no"). */
    public static void setGameConfig(String key, String value) {
        GAME_CONFIG.put(key, value);
    }

    /** Back to the settings every game starts with. */
    public static void reset() {
        GAME_CONFIG.clear();
        GAME_CONFIG.put("open_praise_guide", "yes");
        GAME_CONFIG.put("open_mock_guide", "yes");
        GAME_CONFIG.put("open_direct_guide", "no");
        GAME_CONFIG.put("open_privacy_guide", "no");
        GAME_CONFIG.put("open_checked_guide", "no");
        GAME_CONFIG.put("open_rns_guide", "no");
        GAME_CONFIG.put("open_apple_login", "yes");
        GAME_CONFIG.put("open_google_login", "yes");
        GAME_CONFIG.put("open_twitter_login", "yes");
        GAME_CONFIG.put("open_vk_login", "yes");
        GAME_CONFIG.put("open_hw_login", "no");
        GAME_CONFIG.put("open_gl_cs_model", "no");
        GAME_CONFIG.put("open_firebase_push", "no");
        GAME_CONFIG.put("privacy_tip", "no");
    }

    /** The push token last reported for a device id, or null. */
    public static String pushToken(String did) {
        return PUSH_TOKENS.get(did);
    }

    private static PlatformServer.Response gameConfig() {
        JSONObject content = new JSONObject();
        try {
            for (Map.Entry<String, String> e : GAME_CONFIG.entrySet()) {
                if (e.getKey().startsWith("open_")) {
                    content.put(e.getKey(), e.getValue());
                }
            }
            content.put("re_p_url", "");
            content.put("web_p_url", "");
        } catch (Exception e) {
            return PlatformServer.Response.status(500, "");
        }
        return reply("1", content.toString());
    }

    /** The exit dialog's promo ("exit_item_url", "exit_item_click", "exit_item_extra", "exit_picture_url"; none by default). */
    private static PlatformServer.Response exitUi() throws Exception {
        JSONObject content = new JSONObject();
        for (String key : new String[] {"item_url", "item_click", "item_extra", "picture_url"}) {
            content.put(key, GAME_CONFIG.getOrDefault("exit_" + key, ""));
        }
        return reply("1", content.toString());
    }

    /** The privacy tip of the init config ("privacy_tip" says whether it shows), for the package that asks. */
    private static PlatformServer.Response privacyTip(PlatformServer.Request r) {
        try {
            JSONObject data = new JSONObject();
            data.put("isShowUserPrivacy", "yes".equals(GAME_CONFIG.get("privacy_tip")) ? 1 : 0);
            data.put("title", "Privacy");
            data.put("content", "<p>" + r.param("pkg") + " keeps your device id and game data to run the game.</p>");
            data.put("uiType", "little");
            data.put("permissions", new JSONArray());
            JSONObject o = new JSONObject();
            o.put("code", 0);
            o.put("data", data);
            return PlatformServer.Response.json(o);
        } catch (Exception e) {
            return PlatformServer.Response.status(500, "");
        }
    }

    private static PlatformServer.Response pushToken(PlatformServer.Request r) {
        String token = r.param("firebase_token");
        if (token == null || token.isEmpty()) {
            return reply("0", "push token is empty");
        }
        String uid = r.param("did");
        PUSH_TOKENS.put(uid == null ? "" : uid, token);
        return reply("1", "ok");
    }

    private static Map<String, String> mapOf(String key, String value) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static PlatformServer.Response reply(String code, String content) {
        try {
            JSONObject o = new JSONObject();
            o.put("code", code);
            o.put("content", Ut.randomBase64Encrypt(content));
            return PlatformServer.Response.json(o);
        } catch (Exception e) {
            return PlatformServer.Response.status(500, "");
        }
    }
}
