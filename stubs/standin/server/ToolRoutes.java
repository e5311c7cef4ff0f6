// Stand-in for the voice server (upload, download), the crash log server (files kept in memory, by voice code and in arrival order) and a file host for the SDK's downloads.
package standin.server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ToolRoutes {

    /** One crash-server upload: its type (crash, exception, launch), head and log. */
    public static final class CrashReport {
        public final String type;
        public final JSONObject head;
        public final byte[] log;

        CrashReport(String type, JSONObject head, byte[] log) {
            this.type = type;
            this.head = head;
            this.log = log;
        }
    }

    /** voice files by vcode */
    public static final Map<String, byte[]> VOICES = new ConcurrentHashMap<>();
    public static final List<CrashReport> CRASH_REPORTS = Collections.synchronizedList(new ArrayList<CrashReport>());

    private ToolRoutes() {
    }

    public static void register(PlatformServer s) {
        s.route("/upload", ToolRoutes::uploadVoice);
        s.route("/download", ToolRoutes::downloadVoice);
        s.route("/files/", ToolRoutes::file);
        // the crash server's path stays hidden in the crash tool: its uploads are known by their shape
        s.route("/", ToolRoutes::crashUpload);
    }

    /** A multipart post with the crash tool's fields (type, head) is a crash upload; anything else is not found. */
    static PlatformServer.Response crashUpload(PlatformServer.Request r) throws Exception {
        String ct = r.header("content-type");
        if (!"POST".equals(r.method) || ct == null || !ct.toLowerCase().startsWith("multipart/form-data")
                || r.param("type") == null || r.param("head") == null) {
            return null;
        }
        return crashLog(r);
    }

    /** Checks the signature the voice tool makes (md5 of iden, game, platform, server, role, time and key), keeps the file. */
    static PlatformServer.Response uploadVoice(PlatformServer.Request r) throws Exception {
        PlatformServer.Part part = r.files.get("data");
        String vcode = r.param("vcode");
        if (part == null || part.bytes.length == 0) {
            return PlatformServer.Response.json(new JSONObject().put("err_no", 1002).put("msg", "no file"));
        }
        if (vcode == null || vcode.isEmpty()) {
            return PlatformServer.Response.json(new JSONObject().put("err_no", 1003).put("msg", "no vcode"));
        }
        String sign = md5(r.param("iden") + r.param("game_id") + r.param("platform_id") + r.param("server_id")
                + r.param("user_id") + r.param("time") + com.lanvelor.fnsdk.tool.voice.FNToolConfig.oauthKey);
        if (!sign.equalsIgnoreCase(r.param("auth_code"))) {
            return PlatformServer.Response.json(new JSONObject().put("err_no", 1001).put("msg", "auth_code error"));
        }
        VOICES.put(vcode, part.bytes);
        return PlatformServer.Response.json(new JSONObject().put("err_no", 0).put("msg", "succ").put("vcode", vcode));
    }

    static PlatformServer.Response downloadVoice(PlatformServer.Request r) throws Exception {
        String vcode = r.param("vcode");
        String sign = md5(r.param("iden") + r.param("game_id") + r.param("platform_id") + r.param("server_id")
                + r.param("time") + vcode + com.lanvelor.fnsdk.tool.voice.FNToolConfig.oauthKey);
        String error = null;
        int errNo = 0;
        byte[] data = vcode == null ? null : VOICES.get(vcode);
        if (!sign.equalsIgnoreCase(r.param("auth_code"))) {
            errNo = 1001;
            error = "auth_code error";
        } else if (data == null) {
            errNo = 1004;
            error = "voice not found";
        }
        if (error != null) {
            // the voice tool knows a failed download by this exact type
            return new PlatformServer.Response(200, "application/json;charset=utf-8",
                    new JSONObject().put("err_no", errNo).put("msg", error).toString().getBytes(StandardCharsets.UTF_8));
        }
        return PlatformServer.Response.bytes(data, "application/octet-stream");
    }

    /**
     * A file for the SDK's downloader: /files/SIZE/NAME answers SIZE bytes made at the request
     * (byte i is i % 251), or the part a "Range: bytes=FROM-[TO]" header asks for (206).
     */
    static PlatformServer.Response file(PlatformServer.Request r) {
        String[] parts = r.path.split("/");
        if (parts.length < 4 || !parts[2].matches("\\d{1,8}")) {
            return null;
        }
        int size = Integer.parseInt(parts[2]);
        int from = 0;
        int to = size - 1;
        String range = r.header("range");
        boolean ranged = range != null && range.matches("bytes=\\d+-\\d*");
        if (ranged) {
            String[] fromTo = range.substring("bytes=".length()).split("-", -1);
            from = Integer.parseInt(fromTo[0]);
            to = fromTo[1].isEmpty() ? to : Math.min(to, Integer.parseInt(fromTo[1]));
            if (from > to) {
                return PlatformServer.Response.status(416, "").header("Content-Range", "bytes */" + size);
            }
        }
        byte[] data = new byte[to - from + 1];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) ((from + i) % 251);
        }
        if (!ranged) {
            return PlatformServer.Response.bytes(data, "application/octet-stream");
        }
        return new PlatformServer.Response(206, "application/octet-stream", data)
                .header("Content-Range", "bytes " + from + "-" + to + "/" + size);
    }

    static PlatformServer.Response crashLog(PlatformServer.Request r) throws Exception {
        String type = r.param("type");
        JSONObject head;
        try {
            head = new JSONObject(r.param("head") == null ? "" : r.param("head"));
        } catch (Exception e) {
            return PlatformServer.Response.json(new JSONObject().put("code", 1).put("msg", "bad head"));
        }
        PlatformServer.Part file = r.files.get("file");
        if (!"launch".equals(type) && (file == null || file.bytes.length == 0)) {
            return PlatformServer.Response.json(new JSONObject().put("code", 2).put("msg", "no log"));
        }
        CRASH_REPORTS.add(new CrashReport(type, head, file == null ? new byte[0] : file.bytes));
        return PlatformServer.Response.json(new JSONObject().put("code", 0).put("msg", "succ"));
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
