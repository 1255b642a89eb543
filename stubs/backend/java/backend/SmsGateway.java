// Stand-in for the SMS gateway the app sends verification codes through (GET <host>:4400/SendSms.aspx
// with un, pwd, mobile, msg URL-encoded in GB2312), written from the app's callers. It keeps every
// message per mobile, prints it, and lists them at GET /messages?mobile=<m> (JSON array of texts).
package backend;

import com.google.gson.JsonArray;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Local HTTP fake of the SMS gateway, listening on 127.0.0.1. A call to /SendSms.aspx decodes its
 * GB2312 query and stores the message under the trimmed mobile number, then answers result 0, or
 * result -1 when the number or the text is empty. A call to /messages lists the stored texts as a
 * JSON array.
 */
public class SmsGateway {

    static final Map<String, List<String>> SENT = new ConcurrentHashMap<>();

    public static HttpServer start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", SmsGateway::serve);
            server.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The latest text sent to mobile, or null. */
    public static String lastMessage(String mobile) {
        List<String> l = SENT.get(mobile);
        synchronized (SENT) {
            return l == null || l.isEmpty() ? null : l.get(l.size() - 1);
        }
    }

    static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().replaceAll("/+$", "");
        String q = ex.getRequestURI().getRawQuery();
        int code = 200;
        String body;
        if (path.equals("/SendSms.aspx")) {
            Map<String, String> p = query(q, "GB2312");
            String mobile = p.getOrDefault("mobile", "").trim(), msg = p.getOrDefault("msg", "");
            if (mobile.isEmpty() || msg.isEmpty()) {
                body = "{\"result\":\"-1\",\"message\":\"mobile and msg required\"}";
            } else {
                synchronized (SENT) {
                    SENT.computeIfAbsent(mobile, k -> new ArrayList<>()).add(msg);
                }
                System.out.println("SMS to " + mobile + ": " + msg);
                body = "{\"result\":\"0\"}";
            }
        } else if (path.equals("/messages")) {
            JsonArray a = new JsonArray();
            List<String> l = SENT.get(query(q, "UTF-8").getOrDefault("mobile", ""));
            synchronized (SENT) {
                if (l != null) for (String m : l) a.add(m);
            }
            body = a.toString();
        } else {
            code = 404;
            body = "{\"result\":\"-1\",\"message\":\"not found\"}";
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, String> query(String q, String charset) {
        Map<String, String> m = new HashMap<>();
        for (String pair : q == null ? new String[0] : q.split("&")) {
            int i = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            try {
                v = URLDecoder.decode(v, charset);
            } catch (Exception e) {
                // malformed escape: keep the raw text
            }
            m.put(k, v);
        }
        return m;
    }
}
