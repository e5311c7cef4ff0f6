// Stand-in for the assistant's servers: the floating-menu config and its pages over HTTP, and the customer-service chat socket (length-framed protobuf) on the loopback address.
package standin.server;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AssistantRoutes {

    /** Chat message types (field 2 of a frame). */
    public static final int ASK = 0, ANS = 1, ACK = 2, HEART_REQ = 3, HEART_RES = 4, SHAKE_REQ = 5, SHAKE_ACK = 6, SHAKE_NAK = 7;

    private static ChatServer chat;

    private AssistantRoutes() {
    }

    public static void register(PlatformServer s) throws IOException {
        if (chat == null) {
            chat = new ChatServer();
        }
        throughStandIn(s.port());
        s.route("/plugin/data", AssistantRoutes::config);
        s.route("/plugin/config/common", r -> PlatformServer.Response.json(new JSONObject()
                .put("code", "0")
                .put("content", new JSONObject().put("webview_can_not_upload_file", false).toString())));
        s.route("/plugin/page/", AssistantRoutes::page);
        s.route("/api/work/upload/", AssistantRoutes::upload);
        s.route("/api/work/session_mark/", r -> PlatformServer.Response.json(new JSONObject()
                .put("code", r.param("session_id") != null && chat.sessions.contains(r.param("session_id")) ? 1 : 0)));
    }

    /** The frames the chat stand-in received, oldest first. */
    public static List<Frame> received() {
        synchronized (chat.frames) {
            return new ArrayList<>(chat.frames);
        }
    }

    public static void clearReceived() {
        chat.frames.clear();
    }

    public static int chatPort() {
        return chat.server.getLocalPort();
    }

    /** The chat key handed to a game client in its config; the chat accepts the keys it handed out. */
    static String ocsKey(String clientId) {
        String key = md5("ocs:" + clientId).substring(0, 16);
        chat.keys.add(key);
        return key;
    }

    /** Config of the floating menu for the client that asks; the page links point back at the host it asked. */
    private static PlatformServer.Response config(PlatformServer.Request r) throws Exception {
        String clientId = r.param("client_id") == null ? "" : r.param("client_id");
        String pages = (r.scheme == null ? "https" : r.scheme) + "://" + r.host + "/plugin/page/";
        JSONArray items = new JSONArray();
        items.put(new JSONObject().put("iconId", 3004).put("eventType", "SHOW_WEB")
                .put("eventData", new JSONObject().put("url", pages + "home")).toString());
        items.put(new JSONObject().put("iconId", 3006).put("eventType", "SHOW_WEB")
                .put("eventData", new JSONObject().put("url", pages + "gift")).toString());
        items.put(new JSONObject().put("iconId", 3002).put("eventType", "SHOW_WEB")
                .put("eventData", new JSONObject().put("url", pages + "forum")).toString());
        items.put(new JSONObject().put("iconId", 2009).put("eventType", "SHOW_OCS")
                .put("eventData", new JSONObject().put("welcomeText", "请输入您的问题")
                        .put("welcomeKF", "您好，有什么可以帮您？").put("waitingText", "客服暂时不在线")
                        .put("waitingTime", 60)).toString());
        items.put(new JSONObject().put("iconId", 4001).put("eventType", "SHOW_CLOSE")
                .put("eventData", new JSONObject()).toString());
        // the activity item shows two pictures of the file host (ToolRoutes), with their size and digest
        String files = (r.scheme == null ? "https" : r.scheme) + "://" + r.host + "/files/";
        items.put(new JSONObject().put("iconId", 3005).put("eventType", "SHOW_IMG")
                .put("eventData", new JSONArray().put(picture(files, 3000, "poster1.jpg", "活動一"))
                        .put(picture(files, 5000, "poster2.jpg", "活動二"))).toString());
        JSONObject json = new JSONObject()
                .put("isShow", 1)
                .put("canHide", 1)
                .put("birthdayGift", 0)
                .put("property", new JSONObject().put("defaultX", "0.05").put("defaultY", "0.3")
                        .put("defaultIsShowMenu", 0).put("hidenType", 1).put("hidenAlpha", "0.5"))
                .put("metaData", new JSONObject().put("weixin", "").put("shareKey", md5("share:" + clientId))
                        .put("ocsKey", ocsKey(clientId))
                        .put("ocsServer", InetAddress.getLoopbackAddress().getHostAddress())
                        .put("ocsPort", String.valueOf(chatPort())))
                .put("config", items);
        return PlatformServer.Response.json(json);
    }

    /** A SHOW_IMG entry for the file host's /files/SIZE/NAME, whose byte i is i % 251. */
    private static JSONObject picture(String files, int size, String name, String title) throws Exception {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i % 251);
        }
        return new JSONObject().put("title", title).put("describe", title).put("imageUrl", files + size + "/" + name)
                .put("imageSize", size).put("imageMd5", md5bytes(data));
    }

    /** A page named by the last path segment, showing who asked for it. */
    private static PlatformServer.Response page(PlatformServer.Request r) {
        String name = r.path.substring("/plugin/page/".length());
        String who = r.param("oauth_token") != null ? r.param("oauth_token") : "";
        return PlatformServer.Response.html("<html><head><title>" + esc(name) + "</title></head><body><h1>"
                + esc(name) + "</h1><p id=\"user\">" + esc(who) + "</p></body></html>");
    }

    /** Chat picture upload: the picture is answered with a link made from its digest. */
    private static PlatformServer.Response upload(PlatformServer.Request r) throws Exception {
        PlatformServer.Part image = r.files.get("image_name");
        if (image == null || r.param("session_id") == null || !chat.sessions.contains(r.param("session_id"))) {
            return PlatformServer.Response.json(new JSONObject().put("code", 0).put("msg", "no session or picture"));
        }
        String url = "https://" + r.host + "/api/work/upload/" + md5bytes(image.bytes) + ".png";
        return PlatformServer.Response.json(new JSONObject().put("code", 1).put("msg", url));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String md5(String s) {
        return md5bytes(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5bytes(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * commons-httpclient reads none of the JVM's proxy settings, so its plain and TLS sockets are
     * opened to this stand-in: plain ones directly, TLS ones through a CONNECT tunnel.
     */
    private static void throughStandIn(int port) {
        Protocol.registerProtocol("http", new Protocol("http", new Tunnel(port, false), 80));
        Protocol.registerProtocol("https", new Protocol("https", (SecureProtocolSocketFactory) new Tunnel(port, true), 443));
    }

    private static final class Tunnel implements SecureProtocolSocketFactory {
        private final int port;
        private final boolean tls;

        Tunnel(int port, boolean tls) {
            this.port = port;
            this.tls = tls;
        }

        @Override
        public Socket createSocket(String host, int hostPort) throws IOException {
            Socket plain = new Socket(InetAddress.getLoopbackAddress(), port);
            if (!tls) {
                return plain;
            }
            OutputStream out = plain.getOutputStream();
            out.write(("CONNECT " + host + ":" + hostPort + " HTTP/1.1\r\nHost: " + host + ":" + hostPort + "\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            InputStream in = plain.getInputStream();
            // skip the proxy's answer, up to the blank line that ends it
            int last4 = 0;
            while (last4 != 0x0d0a0d0a) {
                int b = in.read();
                if (b < 0) {
                    throw new IOException("tunnel closed");
                }
                last4 = (last4 << 8) | b;
            }
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(plain, host, hostPort, true);
            ssl.startHandshake();
            return ssl;
        }

        @Override
        public Socket createSocket(String host, int hostPort, InetAddress localAddress, int localPort) throws IOException {
            return createSocket(host, hostPort);
        }

        @Override
        public Socket createSocket(String host, int hostPort, InetAddress localAddress, int localPort, HttpConnectionParams params) throws IOException {
            return createSocket(host, hostPort);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int hostPort, boolean autoClose) throws IOException {
            return createSocket(host, hostPort);
        }
    }

    /** One chat frame as the stand-in read it. */
    public static final class Frame {
        public final int type;
        public final int sender;
        public final int userId;
        public final int contentType;
        public final int msgId;
        public final String content;
        public final Map<String, String> pairs;

        Frame(int type, int sender, int userId, int contentType, int msgId, String content, Map<String, String> pairs) {
            this.type = type;
            this.sender = sender;
            this.userId = userId;
            this.contentType = contentType;
            this.msgId = msgId;
            this.content = content;
            this.pairs = pairs;
        }

        @Override
        public String toString() {
            return "Frame{type=" + type + ", user=" + userId + ", contentType=" + contentType + ", msgId=" + msgId
                    + ", content=" + content + ", pairs=" + pairs + "}";
        }
    }

    /** The chat server: a 4-byte big-endian length before each protobuf frame, both ways. */
    private static final class ChatServer {
        final ServerSocket server;
        final List<Frame> frames = Collections.synchronizedList(new ArrayList<Frame>());
        final List<String> sessions = Collections.synchronizedList(new ArrayList<String>());
        final java.util.Set<String> keys = java.util.Collections.newSetFromMap(new java.util.concurrent.ConcurrentHashMap<String, Boolean>());
        final AtomicInteger nextId = new AtomicInteger(1);

        ChatServer() throws IOException {
            server = new ServerSocket(0, 16, InetAddress.getLoopbackAddress());
            Thread t = new Thread(this::accept, "assistant-chat-standin");
            t.setDaemon(true);
            t.start();
        }

        private void accept() {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread t = new Thread(() -> serve(s), "assistant-chat-conn");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }

        private void serve(Socket socket) {
            try (Socket s = socket) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                String session = null;
                while (true) {
                    int size = in.readInt();
                    byte[] buf = new byte[size];
                    in.readFully(buf);
                    Frame f = decode(buf);
                    frames.add(f);
                    if (Boolean.getBoolean("standin.print") && f.type != HEART_REQ) {
                        System.out.println("   chat " + f);
                    }
                    if (f.type == SHAKE_REQ) {
                        if (!keys.contains(f.pairs.get("ocs_key"))) {
                            Map<String, String> err = new LinkedHashMap<>();
                            err.put("errcode", "1");
                            send(out, SHAKE_NAK, f.userId, 1, 0, "", err);
                            continue;
                        }
                        session = "s" + f.userId + "-" + nextId.getAndIncrement();
                        sessions.add(session);
                        Map<String, String> ok = new LinkedHashMap<>();
                        ok.put("sessionid", session);
                        ok.put("server_time", String.valueOf(System.currentTimeMillis() / 1000));
                        ok.put("kfid", "1");
                        ok.put("kfname", "客服");
                        send(out, SHAKE_ACK, f.userId, 1, 0, "", ok);
                    } else if (f.type == HEART_REQ) {
                        send(out, HEART_RES, f.userId, 1, 0, "", Collections.<String, String>emptyMap());
                    } else if (f.type == ASK && session != null) {
                        send(out, ACK, f.userId, 1, f.msgId, "", Collections.<String, String>emptyMap());
                        if (f.content.length() > 0) {
                            // the agent answers a moment after the message was taken
                            pause(300);
                            Map<String, String> kf = new LinkedHashMap<>();
                            kf.put("kfid", "1");
                            kf.put("kfname", "客服");
                            send(out, ANS, f.userId, 1, nextId.getAndIncrement(), "已收到：" + f.content, kf);
                        }
                    }
                }
            } catch (IOException e) {
                // the client closed the connection
            }
        }

        private static void pause(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        private static Frame decode(byte[] buf) throws IOException {
            CodedInputStream in = CodedInputStream.newInstance(buf);
            int type = 0, sender = 0, userId = 0, contentType = 0, msgId = 0;
            String content = "";
            Map<String, String> pairs = new LinkedHashMap<>();
            for (int tag; (tag = in.readTag()) != 0; ) {
                switch (WireFormat.getTagFieldNumber(tag)) {
                    case 2: type = in.readEnum(); break;
                    case 3: sender = in.readEnum(); break;
                    case 4: userId = in.readInt32(); break;
                    case 7: contentType = in.readInt32(); break;
                    case 8: msgId = in.readInt32(); break;
                    case 9: content = in.readBytes().toStringUtf8(); break;
                    case 10: {
                        CodedInputStream pair = CodedInputStream.newInstance(in.readBytes().toByteArray());
                        String k = "", v = "";
                        for (int t; (t = pair.readTag()) != 0; ) {
                            if (WireFormat.getTagFieldNumber(t) == 1) {
                                k = pair.readBytes().toStringUtf8();
                            } else if (WireFormat.getTagFieldNumber(t) == 2) {
                                v = pair.readBytes().toStringUtf8();
                            } else {
                                pair.skipField(t);
                            }
                        }
                        pairs.put(k, v);
                        break;
                    }
                    default: in.skipField(tag);
                }
            }
            return new Frame(type, sender, userId, contentType, msgId, content, pairs);
        }

        /** Writes a server frame with all the fields a client requires. */
        private static void send(DataOutputStream out, int type, int userId, int contentType, int msgId, String content,
                                 Map<String, String> pairs) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream o = CodedOutputStream.newInstance(bytes);
            o.writeInt32(1, 1);
            o.writeEnum(2, type);
            o.writeEnum(3, 0);
            o.writeInt32(4, userId);
            o.writeBytes(5, com.google.protobuf.ByteString.copyFromUtf8("0"));
            o.writeInt32(6, (int) (System.currentTimeMillis() / 1000));
            o.writeInt32(7, contentType);
            o.writeInt32(8, msgId);
            o.writeBytes(9, com.google.protobuf.ByteString.copyFromUtf8(content));
            for (Map.Entry<String, String> e : pairs.entrySet()) {
                ByteArrayOutputStream pb = new ByteArrayOutputStream();
                CodedOutputStream p = CodedOutputStream.newInstance(pb);
                p.writeBytes(1, com.google.protobuf.ByteString.copyFromUtf8(e.getKey()));
                p.writeBytes(2, com.google.protobuf.ByteString.copyFromUtf8(e.getValue()));
                p.flush();
                o.writeBytes(10, com.google.protobuf.ByteString.copyFrom(pb.toByteArray()));
            }
            o.flush();
            byte[] frame = bytes.toByteArray();
            synchronized (out) {
                out.writeInt(frame.length);
                out.write(frame);
                out.flush();
            }
        }
    }
}
