// Stand-in for the platform's log and translation servers: it keeps every event, role and report log it is sent, and translates by marking the text with the target language.
package standin.server;

import com.welvaren.utils.Ut;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LogRoutes {

    /** Every log received (its fields), oldest first. */
    private static final List<Map<String, String>> LOGS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private LogRoutes() {
    }

    public static void register(PlatformServer s) {
        s.route("/log/event", LogRoutes::log);
        s.route("/dcs/service/sdk/api.php", LogRoutes::log);
        s.route("/apiapm/api/apm/", LogRoutes::log);
        s.route("/api/apm/", LogRoutes::log);
        s.route("/translates/translate/msTranslate", r -> translate(r, false));
        s.route("/translates/translate/msTranslateBatch", r -> translate(r, true));
        s.route("/util/translation/googleTranslate", r -> translate(r, false));
    }

    /** The logs received whose "event" field is event, oldest first. */
    public static List<Map<String, String>> logs(String event) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (LOGS) {
            for (Map<String, String> log : LOGS) {
                if (event.equals(log.get("event"))) {
                    found.add(log);
                }
            }
        }
        return found;
    }

    private static PlatformServer.Response log(PlatformServer.Request r) {
        Map<String, String> fields = new LinkedHashMap<>(r.params);
        fields.put("_path", r.path);
        LOGS.add(fields);
        try {
            JSONObject o = new JSONObject();
            o.put("code", 0);
            o.put("msg", "ok");
            return PlatformServer.Response.json(o);
        } catch (Exception e) {
            return PlatformServer.Response.status(500, "");
        }
    }

    /**
     * The SDK sends the text escaped for HTML under "content", with its md5, the target language
     * and a signature over them. The answer marks each text with the target ("[en] text"); a
     * batch is a JSON array whose items are texts or objects with a "text".
     */
    private static PlatformServer.Response translate(PlatformServer.Request r, boolean batch) {
        String content = r.field("content");
        String target = r.field("target");
        if (content == null || content.isEmpty()) {
            return reply("0", "content is empty");
        }
        if (target == null || target.isEmpty()) {
            return reply("0", "target is empty");
        }
        if (!Ut.md5(content).equalsIgnoreCase(String.valueOf(r.field("content_md5")))) {
            return reply("0", "content_md5 does not match");
        }
        String result;
        if (batch) {
            try {
                JSONArray in = new JSONArray(content);
                JSONArray out = new JSONArray();
                for (int i = 0; i < in.length(); i++) {
                    Object item = in.get(i);
                    if (item instanceof JSONObject) {
                        JSONObject o = new JSONObject(item.toString());
                        o.put("text", mark(target, o.optString("text")));
                        out.put(o);
                    } else {
                        out.put(mark(target, String.valueOf(item)));
                    }
                }
                result = out.toString();
            } catch (Exception e) {
                return reply("0", "content is not a JSON array");
            }
        } else {
            result = mark(target, content);
        }
        JSONObject o = new JSONObject();
        try {
            o.put("code", "1");
            o.put("content", Ut.randomBase64Encrypt(result));
            String ext = r.field("translate_ext");
            if (ext != null) {
                o.put("translate_ext", ext);
            }
        } catch (Exception e) {
            return PlatformServer.Response.status(500, "");
        }
        return PlatformServer.Response.json(o);
    }

    private static String mark(String target, String text) {
        return "[" + target + "] " + text;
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
