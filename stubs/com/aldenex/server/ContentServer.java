package com.aldenex.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the maker's content server (JDK HttpServer), serving the data files beside it:
 * the catalogue in data/catalogue.json (home page, categories, a category's files, a file with its
 * statements, paged search), the app info (data/appinfo.json), the voice packs' clip lists (paged)
 * and short tone clips made here, the privacy and agreement pages and the pictures under
 * data/static/, and an exchange-code check that always refuses. The paths are those that
 * app.util.http.HttpCacheUtils, VoiceLoader and app.pay.PayLauncher build below the base URL.
 * Start: {@code main(port)}; tests call {@link #start(int)} and {@link #stop()}.
 */
public class ContentServer {

    private static final int PAGE_SIZE = 10;
    private static final Gson GSON = new Gson();

    private static HttpServer server;
    private static JsonObject catalogue;

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("ContentServer on http://127.0.0.1:" + port + "/");
    }

    /**
     * Starts on the port (0 = any free one) and returns the port it listens on.
     */
    public static synchronized int start(int port) throws IOException {
        catalogue = JsonParser.parseString(new String(resource("catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ContentServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        Object reply;
        if (path.equals("/api/home")) {
            reply = homePage(base);
        } else if (path.equals("/api/categories")) {
            reply = catalogue.getAsJsonArray("categories");
        } else if (path.equals("/api/files")) {
            reply = categoryFiles(query.get("category"));
        } else if (path.equals("/api/file")) {
            reply = fileWithStatements(query.get("uuid"));
        } else if (path.equals("/api/search")) {
            reply = search(query.getOrDefault("keyword", ""), page(query));
        } else if (path.equals("/api/appinfo")) {
            reply = resource("appinfo.json");
        } else if (path.equals("/api/exchange")) {
            reply = "{\"code\":-1,\"message\":\"兑换码不存在\"}";
        } else if (path.equals("/voice/voicepack_items_list.jsp")) {
            reply = voiceItems(base, Integer.parseInt(query.getOrDefault("vid", "0")), page(query));
        } else if (path.startsWith("/voice/clip/")) {
            reply = clip(path.substring("/voice/clip/".length()));
        } else if (path.startsWith("/static/") || path.endsWith(".html")) {
            reply = resource(path.substring(1));
        } else {
            reply = null;
        }
        if (reply == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else if (reply instanceof byte[]) {
            send(exchange, 200, contentType(path), (byte[]) reply);
        } else {
            byte[] body = (reply instanceof String ? (String) reply : GSON.toJson((JsonElement) reply))
                    .getBytes(StandardCharsets.UTF_8);
            send(exchange, 200, "application/json; charset=utf-8", body);
        }
    }

    /** {pageList: banners, recommendList: [{categoryInfo, jsonFileInfoList}], jsonFileInfo: featured} */
    private static JsonObject homePage(String base) {
        JsonArray banners = catalogue.getAsJsonArray("banners").deepCopy();
        for (JsonElement element : banners) {
            JsonObject banner = element.getAsJsonObject();
            if ("url".equals(banner.get("recommendType").getAsString())) {
                banner.addProperty("text", base + banner.get("text").getAsString());
            }
        }
        JsonArray recommendList = new JsonArray();
        for (JsonElement category : catalogue.getAsJsonArray("categories")) {
            JsonObject item = new JsonObject();
            item.add("categoryInfo", category);
            item.add("jsonFileInfoList", categoryFiles(category.getAsJsonObject().get("uuid").getAsString()));
            recommendList.add(item);
        }
        JsonObject home = new JsonObject();
        home.add("pageList", banners);
        home.add("recommendList", recommendList);
        home.add("jsonFileInfo", fileInfo(findFile(catalogue.get("featured").getAsString())));
        return home;
    }

    private static JsonArray categoryFiles(String categoryUuid) {
        JsonArray list = new JsonArray();
        for (JsonElement file : catalogue.getAsJsonArray("files")) {
            if (file.getAsJsonObject().get("categoryUUID").getAsString().equals(categoryUuid)) {
                list.add(fileInfo(file.getAsJsonObject()));
            }
        }
        return list;
    }

    /** {jsonFileInfo, languageBulletInfoList: [{id, languageBulletName, textJson, size, filename}]} */
    private static JsonObject fileWithStatements(String uuid) {
        JsonObject file = findFile(uuid);
        if (file == null) {
            return null;
        }
        JsonArray bullets = new JsonArray();
        JsonArray source = file.getAsJsonArray("bullets");
        for (int i = 0; i < source.size(); i++) {
            JsonObject bullet = source.get(i).getAsJsonObject();
            JsonObject info = new JsonObject();
            info.addProperty("id", i + 1);
            info.addProperty("languageBulletName", bullet.get("name").getAsString());
            info.addProperty("textJson", GSON.toJson(bullet.get("texts")));
            info.addProperty("size", bullet.getAsJsonArray("texts").size());
            info.addProperty("filename", file.get("filename").getAsString());
            bullets.add(info);
        }
        JsonObject reply = new JsonObject();
        reply.add("jsonFileInfo", fileInfo(file));
        reply.add("languageBulletInfoList", bullets);
        return reply;
    }

    /** Files whose name, description, category or statements contain the keyword, one page of them. */
    private static JsonObject search(String keyword, int page) {
        long start = System.currentTimeMillis();
        String key = keyword.toLowerCase(Locale.ROOT);
        JsonArray matches = new JsonArray();
        for (JsonElement element : catalogue.getAsJsonArray("files")) {
            JsonObject info = fileInfo(element.getAsJsonObject());
            StringBuilder text = new StringBuilder();
            text.append(info.get("filename").getAsString()).append('\n').append(info.get("detailed").getAsString())
                    .append('\n').append(info.get("categoryName").getAsString());
            for (JsonElement bullet : element.getAsJsonObject().getAsJsonArray("bullets")) {
                for (JsonElement statement : bullet.getAsJsonObject().getAsJsonArray("texts")) {
                    text.append('\n').append(statement.getAsString());
                }
            }
            if (!key.isEmpty() && text.toString().toLowerCase(Locale.ROOT).contains(key)) {
                matches.add(info);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("runTime", (System.currentTimeMillis() - start) + "ms");
        reply.addProperty("searchText", keyword);
        reply.addProperty("size", matches.size());
        reply.addProperty("page", page);
        reply.addProperty("limit", PAGE_SIZE);
        reply.add("list", slice(matches, page));
        return reply;
    }

    /** [{id, name, url}] of one voice pack, one page; an unknown pack has none. */
    private static JsonArray voiceItems(String base, int packId, int page) {
        JsonArray items = new JsonArray();
        for (JsonElement element : catalogue.getAsJsonArray("voicePacks")) {
            JsonObject pack = element.getAsJsonObject();
            if (pack.get("id").getAsInt() != packId) {
                continue;
            }
            JsonArray clips = pack.getAsJsonArray("clips");
            for (int i = 0; i < clips.size(); i++) {
                JsonObject item = new JsonObject();
                item.addProperty("id", packId * 1000 + i);
                item.addProperty("name", clips.get(i).getAsString());
                item.addProperty("url", base + "voice/clip/" + packId + "_" + i + ".wav");
                items.add(item);
            }
        }
        return slice(items, page);
    }

    /** A 0.4 s tone, 8 kHz 8-bit mono WAV, its pitch set by the clip's number ("<pack>_<n>.wav"). */
    private static byte[] clip(String name) {
        if (!name.matches("\\d+_\\d+\\.wav")) {
            return null;
        }
        int n = Integer.parseInt(name.substring(name.indexOf('_') + 1, name.indexOf('.')));
        int rate = 8000;
        int samples = rate * 2 / 5;
        double frequency = 440 + 40 * n;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples, 4);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16, 4);
        writeInt(out, 1, 2);          // PCM
        writeInt(out, 1, 2);          // mono
        writeInt(out, rate, 4);
        writeInt(out, rate, 4);       // bytes per second
        writeInt(out, 1, 2);          // block align
        writeInt(out, 8, 2);          // bits per sample
        writeAscii(out, "data");
        writeInt(out, samples, 4);
        for (int i = 0; i < samples; i++) {
            out.write((int) (128 + 100 * Math.sin(2 * Math.PI * frequency * i / rate)));
        }
        return out.toByteArray();
    }

    private static JsonObject findFile(String uuid) {
        for (JsonElement file : catalogue.getAsJsonArray("files")) {
            if (file.getAsJsonObject().get("uuid").getAsString().equals(uuid)) {
                return file.getAsJsonObject();
            }
        }
        return null;
    }

    /** The file's JsonFileInfo fields: its data without the statements, with its category's name. */
    private static JsonObject fileInfo(JsonObject file) {
        JsonObject info = file.deepCopy();
        info.remove("bullets");
        for (JsonElement category : catalogue.getAsJsonArray("categories")) {
            JsonObject c = category.getAsJsonObject();
            if (c.get("uuid").equals(file.get("categoryUUID"))) {
                info.add("categoryName", c.get("category"));
            }
        }
        return info;
    }

    private static JsonArray slice(JsonArray all, int page) {
        JsonArray part = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < all.size() && i < page * PAGE_SIZE; i++) {
            part.add(all.get(i));
        }
        return part;
    }

    private static int page(Map<String, String> query) {
        return Integer.parseInt(query.getOrDefault("p", "1"));
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = ContentServer.class.getResourceAsStream("data/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".html")) {
            return "text/html; charset=utf-8";
        } else if (path.endsWith(".png")) {
            return "image/png";
        } else if (path.endsWith(".wav")) {
            return "audio/wav";
        }
        return "application/json; charset=utf-8";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void writeAscii(ByteArrayOutputStream out, String text) {
        out.writeBytes(text.getBytes(StandardCharsets.US_ASCII));
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }
}
