// Stand-in for the platform's web pages: the captcha page and its check, the policy pages and the HF (web) games' list, built from what the SDK asks for.
package standin.server;

import com.welvaren.base.plugin.base.utils.SaltedBase64Utils;
import com.welvaren.utils.Ut;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class WebRoutes {

    /** the code each captcha page (by captcha id and user) asked for */
    public static final Map<String, String> CHALLENGES = new ConcurrentHashMap<>();
    private static final Map<String, AtomicInteger> TRIES = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();
    /** the web games the game offers (hg_id, hg_name, hg_link, is_horizontal, ...); none by default */
    private static volatile JSONArray hfGames = new JSONArray();

    private WebRoutes() {
    }

    public static void register(PlatformServer s) {
        s.route("/captcha/show/index", WebRoutes::captchaPage);
        s.route("/captcha/show/verify", WebRoutes::captchaVerify);
        s.route("/user/util/graphics_show", WebRoutes::captchaCheck);
        s.route("/policy", WebRoutes::policyPage);
        s.route("/sdk/hg/game_conf", WebRoutes::hfGames);
    }

    /** Sets the web games the game offers, items as the game list carries them. */
    public static void setHFGames(JSONArray games) {
        hfGames = games;
    }

    /** The game's web games, for a signed-in player (uid). */
    static PlatformServer.Response hfGames(PlatformServer.Request r) throws Exception {
        String uid = r.field("uid");
        boolean player = uid != null && !uid.isEmpty() && !"0".equals(uid);
        String content = player ? hfGames.toString() : "uid is required";
        return PlatformServer.Response.json(new JSONObject().put("code", player ? "1" : "-1")
                .put("content", Ut.randomBase64Encrypt(content)));
    }

    private static String key(PlatformServer.Request r) {
        return r.param("id") + "|" + r.param("uid");
    }

    /** The text the captcha page shows for this captcha and user (a new one on each load). */
    public static String challenge(String id, String uid) {
        return CHALLENGES.get(id + "|" + uid);
    }

    static PlatformServer.Response captchaPage(PlatformServer.Request r) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        CHALLENGES.put(key(r), code);
        String q = "id=" + esc(r.param("id")) + "&uid=" + esc(r.param("uid"));
        String html = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>captcha</title></head><body>"
                + "<p>Enter the code / 請輸入驗證碼: <b>" + code + "</b></p>"
                + "<input id='a'/><button onclick='send()'>OK</button>"
                + "<script>"
                + "function call(api,o){o=o||{};o._api_=api;fnsdk.invoke(JSON.stringify(o));}"
                + "call('innerCaptchaOnReady');call('innerCaptchaOnOpen');"
                + "function send(){var x=new XMLHttpRequest();"
                + "x.open('GET','/captcha/show/verify?" + q + "&answer='+encodeURIComponent(document.getElementById('a').value));"
                + "x.onload=function(){call('innerCaptchaOnVerify',JSON.parse(x.responseText));};"
                + "x.onerror=function(){call('innerCaptchaOnError',{code:-1,msg:'network'});};x.send();}"
                + "</script></body></html>";
        return PlatformServer.Response.html(html);
    }

    /** Answers what the captcha page passes on to the SDK: verify, code, token, validate, verifyTimes. */
    static PlatformServer.Response captchaVerify(PlatformServer.Request r) throws Exception {
        String k = key(r);
        String expected = CHALLENGES.get(k);
        int times = TRIES.computeIfAbsent(k, x -> new AtomicInteger()).incrementAndGet();
        boolean ok = expected != null && expected.equals(r.param("answer"));
        JSONObject ret = new JSONObject().put("verify", ok).put("code", expected == null ? 404 : 0)
                .put("verifyTimes", String.valueOf(times));
        if (ok) {
            CHALLENGES.remove(k);
            ret.put("token", UUID.randomUUID().toString()).put("validate", Integer.toHexString((k + expected).hashCode()));
        }
        return PlatformServer.Response.json(ret);
    }

    /**
     * The risk check before a sign-up, an e-mail or a captcha the game asks for: a second check
     * ("yes", the captcha) for a user name that is no account here or that failed a password login.
     */
    static PlatformServer.Response captchaCheck(PlatformServer.Request r) throws Exception {
        String sent = r.field("user_name");
        String name = sent == null ? "" : SaltedBase64Utils.decode(sent);
        AccountRoutes.Account account = name.isEmpty() ? null : AccountRoutes.account(name);
        boolean check = !name.isEmpty() && (account == null || account.temp);
        for (PlatformServer.Request login : PlatformServer.get().requests("/user/entry")) {
            if (!check && !name.isEmpty() && login.path.matches("/user/entry(glo)?/login") && name.equals(login.field("user_name"))) {
                check = !String.valueOf(login.field("user_pwd")).equals(account.password);
            }
        }
        return PlatformServer.Response.json(new JSONObject().put("code", "1")
                .put("content", Ut.randomBase64Encrypt(check ? "yes" : "no")));
    }

    /** A policy page named by its path (e.g. /policy/privacy), with the way back to the game. */
    static PlatformServer.Response policyPage(PlatformServer.Request r) {
        String name = r.path.length() > "/policy/".length() ? r.path.substring("/policy/".length()) : "policy";
        String html = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + esc(name) + "</title></head><body>"
                + "<h3>" + esc(name) + "</h3><p>" + esc(r.param("lang") == null ? "" : r.param("lang")) + "</p>"
                + "<a href='welvaren://back_to_game'>Back to game</a></body></html>";
        return PlatformServer.Response.html(html);
    }

    private static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }
}
