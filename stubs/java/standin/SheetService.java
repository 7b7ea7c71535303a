// Stand-in for the spreadsheet web service (Google Sheets API v4 "values.get") that DataGenEvents reads translations from (host-only).
package standin;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

/** Serves GET /v4/spreadsheets/<id>/values/<range>?key=... from a .csv or .json sheet file (rows of cells; JSON may name sheets). Usage: SheetService FILE [--key KEY] [--port PORT]; set SW_TRANSLATION_API_URL to baseUrl(). */
public final class SheetService implements AutoCloseable {
    private static final Pattern PATH = Pattern.compile("^/v4/spreadsheets/([^/]+)/values/(.+)$");
    private static final Pattern CELL = Pattern.compile("^([A-Za-z]*)(\\d*)$");

    private final Path sheetFile;
    @Nullable
    private final String apiKey;
    private final HttpServer server;

    public SheetService(Path sheetFile, @Nullable String apiKey, int port) throws IOException {
        this.sheetFile = sheetFile;
        this.apiKey = apiKey;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    public SheetService(Path sheetFile, @Nullable String apiKey) throws IOException {
        this(sheetFile, apiKey, 0);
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
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, error(405, "Method not allowed", "INVALID_ARGUMENT"));
                return;
            }
            Matcher m = PATH.matcher(exchange.getRequestURI().getPath());
            if (!m.matches()) {
                send(exchange, 404, error(404, "Requested entity was not found.", "NOT_FOUND"));
                return;
            }
            String key = query(exchange.getRequestURI().getRawQuery()).get("key");
            if (apiKey != null && (key == null || key.isEmpty())) {
                send(exchange, 403, error(403, "The request is missing a valid API key.", "PERMISSION_DENIED"));
                return;
            }
            if (apiKey != null && !apiKey.equals(key)) {
                send(exchange, 400, error(400, "API key not valid. Please pass a valid API key.", "INVALID_ARGUMENT"));
                return;
            }
            String range = m.group(2);
            JsonObject answer;
            try {
                answer = values(range);
            } catch (IllegalArgumentException e) {
                send(exchange, 400, error(400, e.getMessage(), "INVALID_ARGUMENT"));
                return;
            }
            send(exchange, 200, answer);
        } catch (RuntimeException e) {
            send(exchange, 500, error(500, String.valueOf(e), "INTERNAL"));
        }
    }

    /** The range's cells as the real service answers: trailing empty cells and rows left out. */
    private JsonObject values(String range) throws IOException {
        String sheetName = null;
        String cells = range;
        int bang = range.lastIndexOf('!');
        if (bang >= 0) {
            sheetName = range.substring(0, bang);
            if (sheetName.length() >= 2 && sheetName.startsWith("'") && sheetName.endsWith("'")) {
                sheetName = sheetName.substring(1, sheetName.length() - 1).replace("''", "'");
            }
            cells = range.substring(bang + 1);
        } else if (!cells.matches("[A-Za-z]*\\d*(:[A-Za-z]*\\d*)?")) {
            sheetName = cells;
        }
        List<List<String>> sheet = readSheet(sheetName, range);

        int firstRow = 1;
        int lastRow = Integer.MAX_VALUE;
        int firstCol = 1;
        int lastCol = Integer.MAX_VALUE;
        if (bang >= 0 || sheetName == null) {
            String[] ends = cells.split(":", -1);
            if (ends.length > 2 || cells.isEmpty()) {
                throw new IllegalArgumentException("Unable to parse range: " + range);
            }
            int[] start = cell(ends[0], range);
            int[] end = ends.length == 2 ? cell(ends[1], range) : start;
            firstCol = start[0] == 0 ? 1 : start[0];
            firstRow = start[1] == 0 ? 1 : start[1];
            lastCol = end[0] == 0 ? Integer.MAX_VALUE : end[0];
            lastRow = end[1] == 0 ? Integer.MAX_VALUE : end[1];
        }

        JsonArray rows = new JsonArray();
        int lastNonEmptyRow = -1;
        for (int r = firstRow; r <= Math.min(lastRow, sheet.size()); r++) {
            List<String> row = sheet.get(r - 1);
            int end = Math.min(lastCol, row.size());
            while (end >= firstCol && row.get(end - 1).isEmpty()) {
                end--;
            }
            JsonArray out = new JsonArray();
            for (int c = firstCol; c <= end; c++) {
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
        json.addProperty("range", range);
        json.addProperty("majorDimension", "ROWS");
        if (trimmed.size() > 0) {
            json.add("values", trimmed);
        }
        return json;
    }

    /** {column, row}, 1-based; 0 where the part is left out. */
    private static int[] cell(String text, String range) {
        Matcher m = CELL.matcher(text);
        if (!m.matches() || text.isEmpty()) {
            throw new IllegalArgumentException("Unable to parse range: " + range);
        }
        int col = 0;
        for (char ch : m.group(1).toUpperCase().toCharArray()) {
            col = col * 26 + (ch - 'A' + 1);
        }
        int row = m.group(2).isEmpty() ? 0 : Integer.parseInt(m.group(2));
        return new int[] {col, row};
    }

    private List<List<String>> readSheet(@Nullable String sheetName, String range) throws IOException {
        String text = Files.readString(sheetFile, StandardCharsets.UTF_8);
        if (sheetFile.getFileName().toString().toLowerCase().endsWith(".csv")) {
            return parseCsv(text);
        }
        JsonElement root = JsonParser.parseString(text);
        JsonArray rows;
        if (root.isJsonArray()) {
            rows = root.getAsJsonArray();
        } else {
            JsonObject sheets = root.getAsJsonObject();
            if (sheetName == null) {
                rows = sheets.entrySet().iterator().next().getValue().getAsJsonArray();
            } else if (sheets.has(sheetName)) {
                rows = sheets.getAsJsonArray(sheetName);
            } else {
                throw new IllegalArgumentException("Unable to parse range: " + range);
            }
        }
        List<List<String>> sheet = new ArrayList<>();
        for (JsonElement row : rows) {
            List<String> cells = new ArrayList<>();
            for (JsonElement cell : row.getAsJsonArray()) {
                cells.add(cell.isJsonNull() ? "" : cell.getAsString());
            }
            sheet.add(cells);
        }
        return sheet;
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
        if (args.length < 1) {
            System.err.println("usage: standin.SheetService FILE [--key KEY] [--port PORT]");
            System.exit(2);
        }
        String key = null;
        int port = 0;
        for (int i = 1; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--key" -> key = args[i + 1];
                case "--port" -> port = Integer.parseInt(args[i + 1]);
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        SheetService service = new SheetService(Path.of(args[0]), key, port);
        System.out.println("SW_TRANSLATION_API_URL=" + service.baseUrl());
        Thread.currentThread().join();
    }
}
