// Stand-in for the push server behind ConstVal.push_domain (it can't be reached here): a small
// HTTP server on 127.0.0.1. getVersion.do answers the version code published for the app_id and
// app_os it is asked about ("0" when none is); insertPush.do keeps push_key for user_id.
package kr.co.garvelia.kspoint_new.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushServer {

    private final HttpServer server;
    private final Map<String, String> versions = new ConcurrentHashMap<>();
    /** push_key by user_id, as insertPush.do received them. */
    public final Map<String, String> pushKeys = new ConcurrentHashMap<>();

    /** Binds a free port on 127.0.0.1. */
    public PushServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/getVersion.do", exchange -> {
            Map<String, String> form = readForm(exchange);
            reply(exchange, versions.getOrDefault(form.get("app_id") + "/" + form.get("app_os"), "0"));
        });
        server.createContext("/insertPush.do", exchange -> {
            Map<String, String> form = readForm(exchange);
            pushKeys.put(form.get("user_id"), form.get("push_key"));
            reply(exchange, "OK");
        });
    }

    /** Answers from now on; until then requests wait on the bound port. */
    public PushServer start() {
        server.start();
        return this;
    }

    /** The base URL to put in ConstVal.push_domain. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void publishVersion(String appId, String appOs, int versionCode) {
        versions.put(appId + "/" + appOs, String.valueOf(versionCode));
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
