// Stand-in for the news feed and the IP lookup service the app calls (ApiService, IpService),
// which cannot be reached here. JDK only; run from the repository root with
//   java stubs/server/NewsServer.java [port]
// Port: first argument, else system property or environment variable NEWS_SERVER_PORT, else 8089.
// Listens on 127.0.0.1 only.
//   GET /ip            -> {"ip": "<caller's address>"}
//   GET /document/get  -> JSON array of news items from stubs/server/news.json (or ./news.json),
//                         keeping those whose "language" equals query param c, at most `limit`;
//                         type, layout_type and user_ip are only logged.
// news.json holds one item per line, each a JSON object on a single line with a "language" key.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsServer {
    private static final Pattern LANGUAGE = Pattern.compile("\"language\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        String portText = args.length > 0 ? args[0] : System.getProperty("NEWS_SERVER_PORT", System.getenv("NEWS_SERVER_PORT"));
        int port = portText == null ? 8089 : Integer.parseInt(portText.trim());
        Path dataFile = Files.exists(Path.of("stubs/server/news.json")) ? Path.of("stubs/server/news.json") : Path.of("news.json");
        List<String> items = new ArrayList<>();
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.startsWith("{")) {
                items.add(line.endsWith(",") ? line.substring(0, line.length() - 1) : line);
            }
        }

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, items);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, "{\"error\": \"internal\"}", "500");
            }
        });
        server.start();
        System.out.println("NewsServer listening on 127.0.0.1:" + server.getAddress().getPort()
                + " (" + items.size() + " items from " + dataFile + ")");
    }

    private static void handle(HttpExchange exchange, List<String> items) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if (!exchange.getRequestMethod().equals("GET")) {
            send(exchange, 405, "{\"error\": \"method not allowed\"}", "405");
        } else if (path.equals("/ip")) {
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            send(exchange, 200, "{\"ip\": \"" + ip + "\"}", "200 ip=" + ip);
        } else if (path.equals("/document/get")) {
            String language = query.get("c");
            int limit;
            try {
                limit = query.containsKey("limit") ? Math.max(0, Integer.parseInt(query.get("limit"))) : Integer.MAX_VALUE;
            } catch (NumberFormatException e) {
                send(exchange, 400, "{\"error\": \"limit must be a number\"}", "400 bad limit");
                return;
            }
            List<String> chosen = new ArrayList<>();
            for (String item : items) {
                Matcher m = LANGUAGE.matcher(item);
                if (chosen.size() < limit && m.find() && m.group(1).equals(language)) {
                    chosen.add(item);
                }
            }
            send(exchange, 200, "[" + String.join(",\n", chosen) + "]",
                    "200 items=" + chosen.size() + " c=" + language + " limit=" + query.get("limit")
                            + " type=" + query.get("type") + " layout_type=" + query.get("layout_type")
                            + " user_ip=" + query.get("user_ip"));
        } else {
            send(exchange, 404, "{\"error\": \"not found\"}", "404");
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String body, String logDetail) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " from "
                + exchange.getRemoteAddress().getAddress().getHostAddress() + " -> " + logDetail);
    }
}
