/*
 * Replacement written from the app's calls: stands in for the app's REST backend (the real
 * service is not reachable). It answers the paths under /personal/rest that network/Server,
 * MoshiClient, HttpRestClient and the multipart uploads call, with the {errorCode, errorMsg,
 * data} envelope the app reads, over its own in-memory data.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

/**
 * HTTP side: parses the request (query string, form fields, the "params" JSON wrapper, multipart
 * parts, the "token" header), finds the handler by the path after /personal/rest/{pass|auth}/,
 * and writes the envelope. Also serves uploaded files under /files/, the catalogue's release package
 * and the terms page.
 */
public final class BackendServer {

    static final Logger LOG = Logger.getLogger("backend");
    private static final String PREFIX = "/personal/rest/";
    private static final Gson GSON = new Gson();

    /** A handler returns the value of "data"; it throws ApiError for a business error. */
    interface Handler {
        Object handle(Req r);
    }

    /** errorCode other than 0, with its errorMsg. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One parsed request. */
    static final class Req {
        final Map<String, String> params = new HashMap<String, String>();
        final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
        String base;
        Store.User user;

        String get(String key) {
            return params.get(key);
        }

        String need(String key) {
            String v = params.get(key);
            if (v == null) {
                throw new ApiError(20002, "缺少参数 " + key);
            }
            return v;
        }

        long id(String key) {
            try {
                return Long.parseLong(need(key).trim());
            } catch (NumberFormatException e) {
                throw new ApiError(20002, "参数错误 " + key);
            }
        }

        /** A number, or 0 when the key is absent or not a number. */
        long optId(String key) {
            String v = params.get(key);
            return v != null && v.trim().matches("\\d{1,18}") ? Long.parseLong(v.trim()) : 0;
        }

        String opt(String key, String def) {
            String v = params.get(key);
            return v == null ? def : v;
        }

        int num(String key, int def) {
            String v = params.get(key);
            try {
                return v == null || v.trim().isEmpty() ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The caller; a missing or stale token is errorCode 51008. */
        Store.User me() {
            if (user == null) {
                throw new ApiError(51008, "登录已失效");
            }
            return user;
        }
    }

    /** One file part of a multipart body. */
    static final class Upload {
        final String part;
        final String fileName;
        final byte[] bytes;

        Upload(String part, String fileName, byte[] bytes) {
            this.part = part;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    private final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private HttpServer http;
    private ExecutorService pool;

    private BackendServer() {
        new Accounts(store).register(routes);
        new Friends(store).register(routes);
        new Parties(store).register(routes);
        new Notes(store).register(routes);
        new Moments(store).register(routes);
    }

    /** Starts a server with empty data on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        LOG.info("backend listening on " + s.getUrl());
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base URL to give the app in the "closer.server" property. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS text the server "sent" to the number (there is no gateway), or null. */
    public String lastSms(String phone) {
        synchronized (store) {
            return store.lastSms(phone);
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] file;
                String type;
                synchronized (store) {
                    file = store.file(path.substring(7));
                    type = Store.contentType(path);
                }
                send(ex, file == null ? 404 : 200, type, file == null ? new byte[0] : file);
            } else if (path.equals(store.catalog.getAsJsonObject("appVersion").get("downLoadUrl").getAsString())) {
                // the catalogue's release: the placeholder package beside catalog.json
                send(ex, 200, "application/vnd.android.package-archive",
                        Store.resource(path.substring(path.lastIndexOf('/') + 1)));
            } else if (path.equals("/weixin/terms/terms.jsp")) {
                send(ex, 200, "text/html; charset=UTF-8", Store.resource("terms.html"));
            } else if (path.startsWith(PREFIX)) {
                api(ex, path.substring(PREFIX.length()));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            LOG.warning("request failed: " + e);
            send(ex, 500, "text/plain", new byte[0]);
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String rest) throws IOException {
        // rest is e.g. "pass/register/JH_reg_send/" or "auth/topic/JH_list_page/"
        String[] seg = rest.split("/");
        String key = seg.length >= 3 ? seg[1] + "/" + seg[2] : rest;
        Handler h = routes.get(key);
        if (h == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        Req r = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
        parseQuery(ex.getRequestURI().getRawQuery(), r.params, false);
        parseBody(ex, r);
        String token = ex.getRequestHeaders().getFirst("token");
        if (token == null || token.isEmpty()) {
            token = r.params.get("token");
        }
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        synchronized (store) {
            r.user = store.byToken(token);
            try {
                if ("auth".equals(seg[0]) && !key.equals("user/JH_user_token_logout")) {
                    r.me();
                }
                Object data = h.handle(r);
                out.put("errorCode", 0);
                out.put("errorMsg", "成功");
                out.put("data", data == null ? new LinkedHashMap<String, Object>() : data);
            } catch (ApiError e) {
                out.put("errorCode", e.code);
                out.put("errorMsg", e.getMessage());
                out.put("data", "");
            }
        }
        send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    private static void parseBody(HttpExchange ex, Req r) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (type == null || body.length == 0) {
            return;
        }
        if (type.toLowerCase().startsWith("multipart/form-data")) {
            int b = type.indexOf("boundary=");
            if (b >= 0) {
                parseMultipart(body, type.substring(b + 9).replace("\"", "").split(";")[0].trim(), r);
            }
        } else {
            parseQuery(new String(body, StandardCharsets.ISO_8859_1), r.params, true);
        }
        // Login from ResetPwdPresenter sends its values as one JSON field "params".
        String wrapped = r.params.get("params");
        if (wrapped != null && wrapped.trim().startsWith("{")) {
            try {
                JsonObject jo = JsonParser.parseString(wrapped).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : jo.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        r.params.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } catch (RuntimeException ignored) {
                // not JSON after all: keep it as a plain field
            }
        }
    }

    /**
     * Splits k=v&k=v. The app builds GET query strings by hand with %XX escapes only, so a query
     * keeps '+' as it is and only %XX escapes are decoded; a form body also turns '+' into a space.
     */
    private static void parseQuery(String raw, Map<String, String> into, boolean form) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k, form), decode(v, form));
        }
    }

    private static String decode(String s, boolean form) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
                    && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+' && form) {
                out.write(' ');
            } else if (c < 0x100) {
                out.write(c);
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int end = next - 2; // the CRLF before the next delimiter
                byte[] content = new byte[Math.max(0, end - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, content, 0, content.length);
                String name = attribute(head, "name");
                String fileName = attribute(head, "filename");
                if (name != null && fileName != null) {
                    r.files.put(name + "#" + r.files.size(), new Upload(name, fileName, content));
                } else if (name != null) {
                    r.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String head, String attr) {
        String low = head.toLowerCase();
        int i = low.indexOf("; " + attr + "=");
        if (i < 0) {
            i = low.indexOf(";" + attr + "=");
            if (i < 0) {
                return null;
            }
            i -= 1;
        }
        int v = i + attr.length() + 3;
        if (v < head.length() && head.charAt(v) == '"') {
            int e = head.indexOf('"', v + 1);
            return head.substring(v + 1, e < 0 ? head.length() : e);
        }
        int e = v;
        while (e < head.length() && head.charAt(e) != ';' && head.charAt(e) != '\r') {
            e++;
        }
        return head.substring(v, e).trim();
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
