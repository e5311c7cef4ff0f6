// Stand-in for the platform's servers: a plain HTTP/CONNECT+TLS server on 127.0.0.1 that every request reaches through the JVM's proxy settings.
package standin.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class PlatformServer {

    /** Answers one request; returning null answers 404 with an empty body. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static final String[] AREAS = {"AccountRoutes", "InitRoutes", "LogRoutes", "PayRoutes",
            "ThirdRoutes", "AssistantRoutes", "WebRoutes", "ToolRoutes"};
    private static final char[] PASSWORD = "standin".toCharArray();
    private static final String CA_KEY = "standin.server.ca";
    private static PlatformServer instance;

    private final ServerSocket serverSocket;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, SSLContext> tls = new ConcurrentHashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "platform-server");
        t.setDaemon(true);
        return t;
    });
    private final PrivateKey caKey;
    private final X509Certificate caCert;
    private final KeyPair hostKeys;
    private final File trustStore;

    /** Starts the stand-in once (per class loader) and points the JVM's proxy and trust settings at it. */
    public static synchronized PlatformServer start() {
        if (instance == null) {
            try {
                instance = new PlatformServer();
            } catch (Exception e) {
                throw new IllegalStateException("platform server stand-in failed to start", e);
            }
            instance.loadAreas();
        }
        return instance;
    }

    public static synchronized PlatformServer get() {
        return instance;
    }

    private PlatformServer() throws Exception {
        // one certificate authority per JVM, kept in the system properties (JDK types only) so that
        // every class loader's server signs with the one the JVM trusts
        Object[] ca = (Object[]) System.getProperties().get(CA_KEY);
        if (ca == null) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            KeyPair caPair = gen.generateKeyPair();
            X509Certificate cert = certificate("Stand-in CA", null, caPair.getPublic(), caPair.getPrivate(), true);
            File store = File.createTempFile("standin-trust", ".p12");
            store.deleteOnExit();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            ks.setCertificateEntry("standin-ca", cert);
            try (OutputStream out = new FileOutputStream(store)) {
                ks.store(out, PASSWORD);
            }
            ca = new Object[] {caPair.getPrivate(), cert, gen.generateKeyPair(), store};
            System.getProperties().put(CA_KEY, ca);
        }
        caKey = (PrivateKey) ca[0];
        caCert = (X509Certificate) ca[1];
        hostKeys = (KeyPair) ca[2];
        trustStore = (File) ca[3];
        serverSocket = new ServerSocket(0, 64, InetAddress.getByName("127.0.0.1"));
        String port = String.valueOf(serverSocket.getLocalPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        SSLContext trusting = SSLContext.getInstance("TLS");
        trusting.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(trusting);
        HttpsURLConnection.setDefaultSSLSocketFactory(trusting.getSocketFactory());
        Thread acceptor = new Thread(this::acceptLoop, "platform-server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void loadAreas() {
        for (String area : AREAS) {
            Class<?> c;
            try {
                c = Class.forName("standin.server." + area, true, PlatformServer.class.getClassLoader());
            } catch (ClassNotFoundException absent) {
                continue;
            }
            try {
                c.getMethod("register", PlatformServer.class).invoke(null, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ---- API ----

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** http://127.0.0.1:port, for a direct request. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Routes every request whose path starts with prefix to handler; the longest prefix wins. */
    public PlatformServer route(String prefix, Handler handler) {
        routes.put(prefix, handler);
        return this;
    }

    /** The requests received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests whose path starts with prefix, oldest first. */
    public List<Request> requests(String prefix) {
        List<Request> out = new ArrayList<>();
        for (Request r : requests()) {
            if (r.path.startsWith(prefix)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The last request whose path starts with prefix, or null. */
    public Request last(String prefix) {
        List<Request> list = requests(prefix);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public void clearRequests() {
        requests.clear();
    }

    /** The PKCS12 trust store (password "standin") holding the stand-in's certificate authority. */
    public File trustStore() {
        return trustStore;
    }

    public X509Certificate caCertificate() {
        return caCert;
    }

    // ---- connections ----

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                pool.execute(() -> serve(socket, "http", null));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket, String scheme, String tunnelHost) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            while (true) {
                String line = readLine(in);
                if (line == null) {
                    return;
                }
                if (line.isEmpty()) {
                    continue;
                }
                String[] parts = line.split(" ");
                Map<String, String> headers = new LinkedHashMap<>();
                for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                    int colon = h.indexOf(':');
                    if (colon > 0) {
                        headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                    }
                }
                if ("CONNECT".equals(parts[0])) {
                    String hostPort = parts[1];
                    int colon = hostPort.lastIndexOf(':');
                    String host = colon > 0 ? hostPort.substring(0, colon) : hostPort;
                    int port = colon > 0 ? Integer.parseInt(hostPort.substring(colon + 1)) : 443;
                    out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    SSLSocket ssl = (SSLSocket) contextFor(host).getSocketFactory().createSocket(s, host, port, true);
                    ssl.setUseClientMode(false);
                    ssl.startHandshake();
                    serve(ssl, "https", port == 443 ? host : hostPort);
                    return;
                }
                if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                byte[] body = readBody(in, headers);
                Request request = new Request(parts[0], scheme, tunnelHost, parts.length > 1 ? parts[1] : "/", headers, body);
                requests.add(request);
                Response response = dispatch(request);
                if (Boolean.getBoolean("standin.print")) {
                    String params = request.params.toString();
                    System.out.println("   server " + request.method + " " + request.path + " " + response.status + " "
                            + (params.length() > 700 ? params.substring(0, 700) + "..." : params));
                }
                write(out, request, response);
                if ("close".equalsIgnoreCase(headers.get("connection"))
                        || (parts.length > 2 && "HTTP/1.0".equals(parts[2]))) {
                    return;
                }
            }
        } catch (Exception e) {
            // the client went away or the handshake failed: nothing more to answer on this connection
        }
    }

    private Response dispatch(Request request) {
        String best = null;
        for (String prefix : routes.keySet()) {
            if (request.path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        if (best == null) {
            return Response.notFound();
        }
        try {
            Response r = routes.get(best).handle(request);
            return r == null ? Response.notFound() : r;
        } catch (Exception e) {
            e.printStackTrace();
            return Response.status(500, "");
        }
    }

    private static void write(OutputStream out, Request request, Response response) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(response.status).append(' ')
                .append(response.status < 400 ? "OK" : response.status == 404 ? "Not Found" : "Error").append("\r\n");
        head.append("Content-Type: ").append(response.contentType).append("\r\n");
        head.append("Content-Length: ").append(response.body.length).append("\r\n");
        for (Map.Entry<String, String> h : response.headers.entrySet()) {
            head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
        }
        head.append("\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        if (!"HEAD".equals(request.method)) {
            out.write(response.body);
        }
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return line.toString("UTF-8");
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; ) {
                body.write(readFully(in, size));
                readLine(in);
            }
            for (String trailer; (trailer = readLine(in)) != null && !trailer.isEmpty(); ) { }
        } else if (headers.containsKey("content-length")) {
            body.write(readFully(in, Integer.parseInt(headers.get("content-length"))));
        }
        byte[] bytes = body.toByteArray();
        if ("gzip".equalsIgnoreCase(headers.get("content-encoding")) && bytes.length > 0) {
            bytes = new GZIPInputStream(new ByteArrayInputStream(bytes)).readAllBytes();
        }
        return bytes;
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] buf = new byte[n];
        for (int off = 0, r; off < n; off += r) {
            if ((r = in.read(buf, off, n - off)) < 0) {
                throw new IOException("body cut short");
            }
        }
        return buf;
    }

    // ---- TLS: a certificate for each host named in CONNECT, signed by the stand-in's authority ----

    private SSLContext contextFor(String host) throws Exception {
        SSLContext ctx = tls.get(host);
        if (ctx == null) {
            X509Certificate cert = certificate(host, host, hostKeys.getPublic(), caKey, false);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            ks.setKeyEntry("host", hostKeys.getPrivate(), PASSWORD, new Certificate[] {cert, caCert});
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD);
            ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            tls.put(host, ctx);
        }
        return ctx;
    }

    private static X509Certificate certificate(String cn, String host, PublicKey key, PrivateKey signer, boolean ca)
            throws Exception {
        byte[] alg = der(0x30, oid("1.2.840.113549.1.1.11"), new byte[] {0x05, 0x00});
        byte[] extension;
        if (ca) {
            extension = der(0x30, oid("2.5.29.19"), der(0x01, new byte[] {(byte) 0xFF}),
                    der(0x04, der(0x30, der(0x01, new byte[] {(byte) 0xFF}))));
        } else {
            boolean literal = host.matches("[0-9.]+") || host.contains(":");
            byte[] name = literal ? der(0x87, InetAddress.getByName(host.replaceAll("^\\[|]$", "")).getAddress())
                    : der(0x82, host.getBytes(StandardCharsets.US_ASCII));
            extension = der(0x30, oid("2.5.29.17"), der(0x04, der(0x30, name)));
        }
        SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        byte[] tbs = der(0x30,
                der(0xA0, der(0x02, new byte[] {2})),
                der(0x02, BigInteger.valueOf(now).multiply(BigInteger.valueOf(1000))
                        .add(BigInteger.valueOf((long) (Math.random() * 1000))).toByteArray()),
                alg,
                name("Stand-in CA"),
                der(0x30, der(0x17, utc.format(new Date(now - 86_400_000L)).getBytes(StandardCharsets.US_ASCII)),
                        der(0x17, utc.format(new Date(now + 3_650L * 86_400_000L)).getBytes(StandardCharsets.US_ASCII))),
                name(cn),
                key.getEncoded(),
                der(0xA3, der(0x30, extension)));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(signer);
        signature.update(tbs);
        byte[] sig = signature.sign();
        byte[] bits = new byte[sig.length + 1];
        System.arraycopy(sig, 0, bits, 1, sig.length);
        byte[] cert = der(0x30, tbs, alg, der(0x03, bits));
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert));
    }

    private static byte[] name(String cn) {
        return der(0x30, der(0x31, der(0x30, oid("2.5.4.3"), der(0x0C, cn.getBytes(StandardCharsets.UTF_8)))));
    }

    private static byte[] oid(String dotted) {
        String[] p = dotted.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Integer.parseInt(p[0]) * 40 + Integer.parseInt(p[1]));
        for (int i = 2; i < p.length; i++) {
            long v = Long.parseLong(p[i]);
            int shift = 63 - Long.numberOfLeadingZeros(v | 1);
            for (int s = shift / 7 * 7; s > 0; s -= 7) {
                out.write((int) ((v >> s) & 0x7F) | 0x80);
            }
            out.write((int) (v & 0x7F));
        }
        return der(0x06, out.toByteArray());
    }

    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            content.write(part, 0, part.length);
        }
        int n = content.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (n < 0x80) {
            out.write(n);
        } else if (n < 0x100) {
            out.write(0x81);
            out.write(n);
        } else {
            out.write(0x82);
            out.write(n >> 8);
            out.write(n & 0xFF);
        }
        out.write(content.toByteArray(), 0, n);
        return out.toByteArray();
    }

    // ---- request and response ----

    /** One request as received: method, scheme, host, path, query, headers (lower-case names), body, fields. */
    public static final class Request {
        public final String method;
        public final String scheme;
        /** host[:port] from the absolute URI, the CONNECT line or the Host header */
        public final String host;
        public final String path;
        /** the raw query string, or "" */
        public final String query;
        public final Map<String, String> headers;
        public final byte[] body;
        /** fields of the query and of an urlencoded or multipart body (body fields win) */
        public final Map<String, String> params = new LinkedHashMap<>();
        /** file parts of a multipart body, by field name */
        public final Map<String, Part> files = new LinkedHashMap<>();

        Request(String method, String scheme, String tunnelHost, String target, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.headers = Collections.unmodifiableMap(headers);
            this.body = body;
            String host = tunnelHost != null ? tunnelHost : headers.get("host");
            if (target.startsWith("http://") || target.startsWith("https://")) {
                scheme = target.substring(0, target.indexOf(':'));
                int slash = target.indexOf('/', scheme.length() + 3);
                host = target.substring(scheme.length() + 3, slash < 0 ? target.length() : slash);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            this.scheme = scheme;
            this.host = host == null ? "" : host;
            int q = target.indexOf('?');
            this.path = q < 0 ? target : target.substring(0, q);
            this.query = q < 0 ? "" : target.substring(q + 1);
            parseForm(query, params);
            String type = header("content-type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            } else if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                parseMultipart(type);
            }
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        public String param(String name) {
            return params.get(name);
        }

        /**
         * A request field; a signed request carries all its fields as one JSON object in a single
         * field, which is looked into when the field is not found plain.
         */
        public String field(String name) {
            String v = param(name);
            if (v != null) {
                return v;
            }
            for (String value : params.values()) {
                if (value != null && value.startsWith("{")) {
                    try {
                        org.json.JSONObject o = new org.json.JSONObject(value);
                        if (o.has(name)) {
                            return o.optString(name);
                        }
                    } catch (Exception notJson) {
                        // a plain field that only starts like JSON
                    }
                }
            }
            return null;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** scheme://host/path?query */
        public String url() {
            return scheme + "://" + host + path + (query.isEmpty() ? "" : "?" + query);
        }

        @Override
        public String toString() {
            return method + " " + url();
        }

        private static void parseForm(String form, Map<String, String> into) {
            for (String pair : form.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                try {
                    into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (Exception e) {
                    into.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
                }
            }
        }

        private void parseMultipart(String type) {
            int b = type.indexOf("boundary=");
            if (b < 0) {
                return;
            }
            String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            String[] sections = raw.split("(\r\n)?--" + java.util.regex.Pattern.quote(boundary));
            for (String section : sections) {
                int split = section.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = section.substring(0, split);
                byte[] content = section.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
                String name = attribute(head, "name");
                String filename = attribute(head, "filename");
                String partType = null;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                        partType = line.substring(13).trim();
                    }
                }
                if (name == null) {
                    continue;
                }
                if (filename != null) {
                    files.put(name, new Part(name, filename, partType, content));
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
        }

        private static String attribute(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
        }
    }

    /** A file part of a multipart body. */
    public static final class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** An answer: status, content type, body and extra headers. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body == null ? new byte[0] : body;
        }

        /** 200 with a JSON body (a JSONObject, JSONArray or string, written with toString()). */
        public static Response json(Object json) {
            return new Response(200, "application/json; charset=utf-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(String text) {
            return new Response(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response html(String html) {
            return new Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        public static Response bytes(byte[] bytes, String contentType) {
            return new Response(200, contentType, bytes);
        }

        public static Response status(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response notFound() {
            return status(404, "");
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
