// Stand-in for the spreadsheet web service (Google Sheets API v4 "values.get") that DataGenEvents reads translations from (host-only).
package standin;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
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

import org.jetbrains.annotations.Nullable;

/** Serves GET /v4/spreadsheets/<id>/values/SWEconM!A11:AD?key=KEY, the one range DataGenEvents asks for, from a .csv sheet file. Usage: SheetService FILE --key KEY; set SW_TRANSLATION_API_URL to baseUrl(). */
public final class SheetService implements AutoCloseable {
    private static final Pattern PATH = Pattern.compile("^/v4/spreadsheets/([^/]+)/values/(.+)$");
    private static final String RANGE = "SWEconM!A11:AD";
    private static final int FIRST_ROW = 11;
    private static final int LAST_COLUMN = 30; // AD

    private final Path sheetFile;
    private final String apiKey;
    private final HttpServer server;

    public SheetService(Path sheetFile, String apiKey) throws IOException {
        this.sheetFile = sheetFile;
        this.apiKey = apiKey;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            // Any spreadsheet id in the path is accepted and answered from the one sheet file. The
            // real service answers 404 for an id it does not know.
            Matcher m = PATH.matcher(exchange.getRequestURI().getPath());
            if (!m.matches()) {
                send(exchange, 404, error(404, "Requested entity was not found.", "NOT_FOUND"));
                return;
            }
            String key = query(exchange.getRequestURI().getRawQuery()).get("key");
            if (key == null || key.isEmpty()) {
                send(exchange, 403, error(403, "The request is missing a valid API key.", "PERMISSION_DENIED"));
                return;
            }
            if (!apiKey.equals(key)) {
                send(exchange, 400, error(400, "API key not valid. Please pass a valid API key.", "INVALID_ARGUMENT"));
                return;
            }
            // Only this exact range is served, so any other range gets 400 here, even a
            // well-formed A1 range. The real service would return that range's cells.
            if (!RANGE.equals(m.group(2))) {
                send(exchange, 400, error(400, "Unable to parse range: " + m.group(2), "INVALID_ARGUMENT"));
                return;
            }
            send(exchange, 200, values());
        } catch (RuntimeException e) {
            send(exchange, 500, error(500, String.valueOf(e), "INTERNAL"));
        }
    }

    /** The range's cells as the real service answers: trailing empty cells and rows left out. */
    private JsonObject values() throws IOException {
        List<List<String>> sheet = parseCsv(Files.readString(sheetFile, StandardCharsets.UTF_8));
        JsonArray rows = new JsonArray();
        int lastNonEmptyRow = -1;
        for (int r = FIRST_ROW; r <= sheet.size(); r++) {
            List<String> row = sheet.get(r - 1);
            int end = Math.min(LAST_COLUMN, row.size());
            while (end >= 1 && row.get(end - 1).isEmpty()) {
                end--;
            }
            JsonArray out = new JsonArray();
            for (int c = 1; c <= end; c++) {
                out.add(row.get(c - 1));
            }
            rows.add(out);
            if (out.size() > 0) {
                lastNonEmptyRow = rows.size() - 1;
            }
        }
        JsonArray trimmed = new JsonArray();
        for (int i = 0; i <= lastNonEmptyRow; i++) {
            trimmed.add(rows.get(i));
        }

        JsonObject json = new JsonObject();
        json.addProperty("range", RANGE);
        json.addProperty("majorDimension", "ROWS");
        if (trimmed.size() > 0) {
            json.add("values", trimmed);
        }
        return json;
    }

    static List<List<String>> parseCsv(String text) {
        List<List<String>> rows = new ArrayList<>();
        List<String> row = new ArrayList<>();
        StringBuilder cell = new StringBuilder();
        boolean quoted = false;
        int i = text.startsWith("\uFEFF") ? 1 : 0;
        for (; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (quoted) {
                if (ch == '"') {
                    if (i + 1 < text.length() && text.charAt(i + 1) == '"') {
                        cell.append('"');
                        i++;
                    } else {
                        quoted = false;
                    }
                } else {
                    cell.append(ch);
                }
            } else if (ch == '"') {
                quoted = true;
            } else if (ch == ',') {
                row.add(cell.toString());
                cell.setLength(0);
            } else if (ch == '\n' || ch == '\r') {
                if (ch == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                    i++;
                }
                row.add(cell.toString());
                cell.setLength(0);
                rows.add(row);
                row = new ArrayList<>();
            } else {
                cell.append(ch);
            }
        }
        if (cell.length() > 0 || !row.isEmpty()) {
            row.add(cell.toString());
            rows.add(row);
        }
        return rows;
    }

    private static Map<String, String> query(@Nullable String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.putIfAbsent(name, value);
        }
        return params;
    }

    private static JsonObject error(int code, String message, String status) {
        JsonObject inner = new JsonObject();
        inner.addProperty("code", code);
        inner.addProperty("message", message);
        inner.addProperty("status", status);
        JsonObject json = new JsonObject();
        json.add("error", inner);
        return json;
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 3 || !"--key".equals(args[1])) {
            System.err.println("usage: standin.SheetService FILE --key KEY");
            System.exit(2);
        }
        SheetService service = new SheetService(Path.of(args[0]), args[2]);
        System.out.println("SW_TRANSLATION_API_URL=" + service.baseUrl());
        Thread.currentThread().join();
    }
}
