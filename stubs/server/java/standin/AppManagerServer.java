// Stand-in for the app-manager server that AdsManager calls (its "AppManagerUrl" setting):
// GET /SAppManager/getAdsInfo?packageName=<package> answers {"status":true,"obj":<the package's
// config>} from stubs/server/appmanager.json (status false for a package not in the file), and
// GET /smac2/insertDevice?data_request=<Device JSON> records the device and answers {"status":true}
// (status false when the request carries no device code or token). Runs on 127.0.0.1.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class AppManagerServer {

    private final File data;
    private final List<String> devices = new ArrayList<>();
    private int adsInfoRequests;
    private HttpServer server;

    public AppManagerServer() {
        this(new File("stubs/server/appmanager.json"));
    }

    public AppManagerServer(File data) {
        this.data = data;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/SAppManager/getAdsInfo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject answer = new JsonObject();
                JsonObject apps = JsonParser.parseString(new String(Files.readAllBytes(data.toPath()),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                String packageName = param(exchange, "packageName");
                synchronized (AppManagerServer.this) {
                    adsInfoRequests++;
                }
                boolean known = packageName != null && apps.has(packageName);
                answer.addProperty("status", known);
                if (known) {
                    answer.add("obj", apps.get(packageName));
                }
                reply(exchange, answer);
            }
        });
        server.createContext("/smac2/insertDevice", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject answer = new JsonObject();
                String json = param(exchange, "data_request");
                JsonObject device = json == null ? null : JsonParser.parseString(json).getAsJsonObject();
                boolean valid = device != null && device.has("devicecode") && device.has("devicetoken");
                if (valid) {
                    synchronized (AppManagerServer.this) {
                        devices.add(json);
                    }
                }
                answer.addProperty("status", valid);
                reply(exchange, answer);
            }
        });
        server.start();
    }

    /** The base address to store as the "AppManagerUrl" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The Device JSON of each insertDevice call that was recorded, in order. */
    public synchronized List<String> devices() {
        return new ArrayList<>(devices);
    }

    public synchronized int adsInfoRequests() {
        return adsInfoRequests;
    }

    private static String param(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, JsonObject answer) throws IOException {
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
