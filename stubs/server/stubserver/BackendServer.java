/* Stands in for the app's backend: a small HTTP server on loopback (the manifest's SERVER_URL) answering the endpoints RequestController calls. */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs a loopback HTTP server at the given URL's host and port, sending each request under its
 * path plus "api/" to a Backend loaded from the classpath world.json. The query string and the
 * body (URL-encoded, or multipart with file fields kept as filename:length) merge into one
 * parameter map, a Bearer token is cut from Authorization, and Backend.handle runs under the class
 * lock. A null result answers an empty 404, anything else 200 with JSON. reset reloads the state,
 * and state exposes the live object.
 */
public class BackendServer {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static HttpServer server;
    private static Backend backend;

    /** serverUrl is the SERVER_URL meta-data value; starting twice does nothing */
    public static synchronized void start(String serverUrl) {
        if (server != null) return;
        if (backend == null) reset();
        URI uri = URI.create(serverUrl);
        try {
            server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        final String root = uri.getPath() + "api/";
        server.createContext(root, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = new HashMap<>();
                form(ex.getRequestURI().getRawQuery(), p);
                byte[] body = read(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/form-data")) multipart(body, type.substring(type.indexOf("boundary=") + 9), p);
                else form(new String(body, UTF8), p);
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                JSONObject r;
                synchronized (BackendServer.class) {
                    r = backend.handle(ex.getRequestURI().getPath().substring(root.length()), p,
                            auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null);
                }
                byte[] out = r == null ? new byte[0] : r.toJSONString().getBytes(UTF8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(r == null ? 404 : 200, out.length == 0 ? -1 : out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
    }

    // not synchronized: server.stop waits for a request in flight, and that request waits for the lock
    public static void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** state back to world.json */
    public static synchronized void reset() {
        try {
            backend = new Backend(JSON.parseObject(new String(read(BackendServer.class.getClassLoader().getResourceAsStream("world.json")), UTF8)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** the live state (world.json plus what requests changed), for tests */
    public static synchronized JSONObject state() {
        if (backend == null) reset();
        return backend.world;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    // 文本字段取值，文件字段记下文件名和大小
    private static void multipart(byte[] body, String boundary, Map<String, String> p) {
        for (String part : new String(body, LATIN1).split("--" + boundary.replace("\"", ""))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String value = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
            String name = attr(head, "name");
            if (name == null) continue;
            String file = attr(head, "filename");
            p.put(name, file != null ? file + ":" + value.length() : new String(value.getBytes(LATIN1), UTF8));
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }
}
