/*
 * Stand-in for the AICS customer-service server, which can't be had here: a small JDK-only
 * HTTP server on 127.0.0.1 that answers the paths HttpRequest calls from the JSON files under
 * its data folder and keeps what POSTs bring in memory.
 *
 *   java stubs/server/AicsServer.java [port] [dataDir]     (8090 and stubs/server/data by default)
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each request's query and body are parsed as form pairs into one map, then logged and stored
 * together with its headers. A GET path maps to a JSON file named by its id parameter, and unread
 * counts are taken from unread.json by regex. Taps are counted per faq_id and event. A redemption
 * code succeeds once per config when it appears in that config's codes array. A questionnaire is
 * stored when its file exists. Anything else, or a missing file, gives 404.
 */
public class AicsServer {

    /** Every request: method, path, headers and its query and form parameters. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    /** Submitted questionnaire_content by distribute_id + "/" + udid. */
    public final Map<String, String> questionnaires = new ConcurrentHashMap<>();
    private final Map<String, Integer> taps = new ConcurrentHashMap<>();
    private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
    private final Path data;
    private final HttpServer server;

    private AicsServer(int port, String dataDir) throws IOException {
        data = Paths.get(dataDir);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static AicsServer start(int port, String dataDir) throws IOException {
        return new AicsServer(port, dataDir);
    }

    public static void main(String[] args) throws IOException {
        AicsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                args.length > 1 ? args[1] : "stubs/server/data");
        System.out.println("AICS stand-in server on http://127.0.0.1:" + server.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new TreeMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        System.out.println(method + " " + path + " " + params + " Authorization: " + authorization);
        Map<String, String> request = new TreeMap<>(params);
        exchange.getRequestHeaders().forEach((name, values) -> request.put(name, values.get(0)));
        request.put("method", method);
        request.put("path", path);
        requests.add(request);

        int status = 200;
        String body;
        if (method.equals("GET")) {
            String file = switch (path) {
                case "/faq/homepage" -> "faq/homepage";
                case "/faq/list" -> "faq/list/" + params.get("faq_list_id");
                case "/faq/detail" -> "faq/detail/" + params.get("faq_detail_id");
                case "/form" -> "form/" + params.get("form_id");
                case "/redemption/code/config" -> "redemption/" + params.get("config_id");
                case "/questionnaire" -> "questionnaire/" + params.get("questionnaire_id");
                default -> null;
            };
            if (path.equals("/unread/message/count")) {
                boolean device = "device".equals(params.get("customer_type"));
                String who = device ? params.get("customer_id") : authorization;
                String counts = group(read("unread"), "\"" + (device ? "device" : "character") + "\"\\s*:\\s*\\{([^}]*)\\}");
                String count = counts == null ? null : group(counts, "\"" + Pattern.quote(who) + "\"\\s*:\\s*(\\d+)");
                body = "{\"count\": " + (count == null ? 0 : count) + "}";
            } else {
                body = file == null ? null : read(file);
            }
        } else if (path.equals("/faq/tap")) {
            int count = taps.merge(params.get("faq_id") + "/" + params.get("event"), 1, Integer::sum);
            body = "{\"code\": 0, \"count\": " + count + "}";
        } else if (path.equals("/net/diagnosis")) {
            body = "{\"code\": 0}";
        } else if (path.equals("/redemption/code")) {
            String config = read("redemption/" + params.get("config_id"));
            String codes = config == null ? null : group(config, "\"codes\"\\s*:\\s*\\[([^\\]]*)\\]");
            String code = params.get("redemption_code");
            if (codes != null && codes.contains("\"" + code + "\"") && usedCodes.add(params.get("config_id") + "/" + code)) {
                body = "{\"code\": 0}";
            } else {
                status = 400;
                body = "{\"code\": 1, \"message\": \"wrong or used code\"}";
            }
        } else if (path.equals("/questionnaire") && read("questionnaire/" + params.get("questionnaire_id")) != null) {
            questionnaires.put(params.get("distribute_id") + "/" + params.get("udid"), params.get("questionnaire_content"));
            System.out.println("questionnaire_content: " + params.get("questionnaire_content"));
            body = "{\"code\": 0}";
        } else {
            body = null;
        }
        if (body == null) {
            status = 404;
            body = "{\"code\": 404, \"message\": \"not found\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The data file name.json, read when the request comes; null when there is none. */
    private String read(String name) throws IOException {
        Path file = data.resolve(name + ".json");
        return Files.isRegularFile(file) ? Files.readString(file) : null;
    }

    private static String group(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static void parse(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
