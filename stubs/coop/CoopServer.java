// Stand-in for the coop server (coop.example), which can't be had here: serves POST /endpoint/oko/create/
// over HTTPS on 127.0.0.1:443 with the JVM's key store (stubs/coop.p12, set in the pom's argLine).
package coop;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoopServer {
    private final Set<String> insured = new HashSet<>();
    private final HttpsServer server;

    public CoopServer(String token) throws Exception {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/endpoint/oko/create/", exchange -> {
            int code = 200;
            JSONObject answer = new JSONObject();
            try {
                String memberId = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).optString("member_id").trim();
                if (!("Token " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    code = 401;
                    answer.put("detail", "Invalid token.");
                } else if (memberId.isEmpty()) {
                    answer.put("member_id", new JSONArray().put("This field is required."));
                } else if (!insured.add(memberId)) {
                    answer.put("status", "ERROR").put("response", "Member " + memberId + " is already insured");
                } else {
                    answer.put("status", "OK").put("response", "Insurance created for member " + memberId);
                }
            } catch (Exception e) {
                code = 400;
            }
            byte[] body = answer.toString().getBytes("UTF-8");
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
