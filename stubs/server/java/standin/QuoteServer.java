// Stand-in for the quote sync server that SyncManager calls (GET /getdata/<lastDate>, its address
// the "QuoteServerUrl" setting). It serves, from a data file, the Quotes, Asset and AppConfig rows
// whose UpdatedDate is after lastDate.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The data file holds one array a table ("Quotes", "Asset", "AppConfig") of rows in the app's model
 * form plus "UpdatedDate" (the date of the row's last change; EditMode 3 marks a deleted row). It is
 * read on every request. The answer is a JSON string holding the SyncGetBlogResponse JSON, with
 * LastDate the newest date served (the asked date when nothing is newer). Dates are in the form
 * SyncManager sends (JsonHelper.DATE_FORMAT).
 */
public class QuoteServer {
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String[] TABLES = {"Quotes", "Asset", "AppConfig"};

    private final File data;
    private HttpServer server;
    /**
     * 0 until the first start picks a free port; a later start listens on the same one.
     */
    private int port;

    public QuoteServer() {
        this(new File("stubs/server/quotes.json"));
    }

    public QuoteServer(File data) {
        this.data = data;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/getdata/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        port = server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String lastDate = exchange.getRequestURI().getPath().substring("/getdata/".length());
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        int status = 200;
        String body;
        try {
            Date newest = format.parse(lastDate);
            String newestText = lastDate;
            Date after = newest;
            JsonObject rows = JsonParser.parseString(new String(Files.readAllBytes(data.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject response = new JsonObject();
            for (String table : TABLES) {
                JsonArray served = new JsonArray();
                for (JsonElement row : rows.getAsJsonArray(table)) {
                    String updated = row.getAsJsonObject().get("UpdatedDate").getAsString();
                    Date date = format.parse(updated);
                    if (date.after(after)) {
                        served.add(row);
                        if (date.after(newest)) {
                            newest = date;
                            newestText = updated;
                        }
                    }
                }
                response.add("List" + table, served);
            }
            response.addProperty("LastDate", newestText);
            body = new Gson().toJson(response.toString());
        } catch (ParseException e) {
            status = 400;
            body = e.getMessage();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
