package oauth;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google's OAuth token endpoint, which can't be reached here: a loopback HTTP server
 * that answers an authorization_code grant with access and refresh tokens made from the code, and
 * an OAuth error when the code is missing.
 */
public class TokenEndpoint {

    /** Starts the endpoint on a free loopback port and returns that port. */
    public static int start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", TokenEndpoint::answer);
        server.start();
        return server.getAddress().getPort();
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        // Only the code is checked; Google's endpoint also requires grant_type and client_id, and
        // rejects a code used twice.
        String code = form.get("code");
        String body;
        int status;
        if (code == null || code.isEmpty()) {
            status = 400;
            body = "{\"error\":\"invalid_request\",\"error_description\":\"Missing required parameter: code\"}";
        } else {
            status = 200;
            body = "{\"access_token\":\"access-" + code + "\",\"refresh_token\":\"refresh-" + code
                    + "\",\"token_type\":\"Bearer\",\"expires_in\":3600}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
