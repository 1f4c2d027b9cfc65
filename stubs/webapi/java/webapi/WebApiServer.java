/*
 * Stand-in for the public web APIs the app reads (coinpaprika, CoinGecko, CoinMarketCap Pro, CryptoCompare
 * min-api and www, openexchangerates, CoinMarketCal, coinmap, rss2json, ICOWatchList, the global market-cap
 * chart server and FCM's legacy send endpoint). A loopback HTTP server: with the system property
 * api.base=http://127.0.0.1:PORT/ the app's request for https://HOST/PATH arrives here as /HOST/PATH.
 * Answers are computed from a small data set (stubs/webapi/data, on the test class path under webapi/, or
 * another folder): quotes converted with the rates, filters and paging applied, histories generated from
 * the seed prices. Images in the answers point back here (/img/NAME.png, a tiny PNG) and article/event
 * links to /page/..., so nothing reaches outside.
 */
package webapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

public class WebApiServer {

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private static HttpServer server;
    private static String base;
    private static volatile Market market;
    /** One clock reading per request, so every value in an answer is computed at the same instant. */
    private static final ThreadLocal<Long> requestTime = new ThreadLocal<>();
    private static volatile Feeds feeds;

    /** Starts on a free loopback port; dataSet is a data folder, or null for the bundled set. Returns the base URL. */
    public static synchronized String start(String dataSet) throws IOException {
        stop();
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
        market = new Market(dataSet);
        feeds = new Feeds(dataSet, market);
        s.createContext("/", WebApiServer::handle);
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
        server = s;
        return base;
    }

    /** Answers from another data folder (null: the bundled set) at the same address. */
    public static synchronized void useData(String dataSet) {
        market = new Market(dataSet);
        feeds = new Feeds(dataSet, market);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        String url = start(args.length > 0 ? args[0] : null);
        System.out.println("Web API stand-in at " + url + "  (run the app with -Dapi.base=" + url + ")");
    }

    /** One request, as the handlers see it. */
    static class Req {
        String method, host, path, body;
        Map<String, String> q = new HashMap<>();
        Map<String, String> headers = new HashMap<>();

        String q(String name, String def) {
            String v = q.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        int qi(String name, int def) {
            try {
                return Integer.parseInt(q(name, String.valueOf(def)).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** Status plus body; JSON unless a type is given. */
    static class Reply {
        final int status;
        final byte[] body;
        final String type;
        final Map<String, String> headers = new HashMap<>();

        Reply(int status, JsonElement json) {
            this(status, new Gson().toJson(json).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            requestTime.set(System.currentTimeMillis());
            reply = route(read(ex));
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, obj("error", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        reply.headers.forEach((name, value) -> ex.getResponseHeaders().set(name, value));
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String raw = ex.getRequestURI().getRawPath();
        String[] parts = raw.replaceFirst("^/+", "").split("/", 2);
        r.host = parts[0];
        r.path = parts.length > 1 ? URLDecoder.decode(parts[1].replaceAll("/+$", ""), "UTF-8") : "";
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                r.q.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        for (String h : ex.getRequestHeaders().keySet()) {
            r.headers.put(h.toLowerCase(), ex.getRequestHeaders().getFirst(h));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        r.body = new String(body.toByteArray(), StandardCharsets.UTF_8);
        return r;
    }

    private static Reply route(Req r) {
        if (r.path.endsWith(".png")) {
            return new Reply(200, PNG, "image/png");
        }
        if (r.host.equals("page")) {
            String html = "<html><body><h1>" + r.path.replaceAll("[<>&]", "") + "</h1></body></html>";
            return new Reply(200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }
        int chart = r.path.indexOf("global/marketcap-total");
        if (chart >= 0) {
            return market.globalChart(r.path.substring(chart + "global/marketcap-total".length()));
        }
        switch (r.host) {
            case "api.coinpaprika.com":
                return market.paprika(r, strip(r.path, "v1/"));
            case "api.coingecko.com":
                String p = strip(r.path, "api/v3/");
                return p.endsWith("status_updates") ? feeds.statusUpdates(r, p) : market.gecko(r, p);
            case "pro-api.coinmarketcap.com":
                return market.cmc(r, strip(r.path, "v1/"));
            case "min-api.cryptocompare.com":
                String d = strip(r.path, "data/");
                return d.startsWith("news/") || d.startsWith("v2/news") ? feeds.news(r, d) : market.cryptocompare(r, d);
            case "www.cryptocompare.com":
                return market.cryptocompareWww(r, strip(r.path, "api/data/"));
            case "openexchangerates.org":
                return market.latestRates(r, strip(r.path, "api/"));
            case "developers.coinmarketcal.com":
                return feeds.calendar(r, strip(r.path, "v1/"));
            case "coinmap.org":
                return feeds.venues(r, strip(r.path, "api/v1/"));
            case "api.rss2json.com":
                return feeds.rss(r, strip(r.path, "v1/"));
            case "api.icowatchlist.com":
                return feeds.icos(r, strip(r.path, "public/v1"));
            case "fcm.googleapis.com":
                return feeds.fcmSend(r, strip(r.path, "fcm/"));
            default:
                return new Reply(404, obj("error", "Unknown host " + r.host));
        }
    }

    private static String strip(String path, String prefix) {
        String p = path.startsWith(prefix) ? path.substring(prefix.length()) : path;
        return p.replaceFirst("^/+", "");
    }

    // ---- helpers shared by the handlers ----

    static String base() {
        return base;
    }

    static String image(String name) {
        return base + "img/" + name.toLowerCase().replaceAll("[^a-z0-9]+", "-") + ".png";
    }

    static JsonElement load(String dataSet, String file) {
        try (InputStream in = dataSet == null
                ? WebApiServer.class.getResourceAsStream("/webapi/" + file)
                : Files.newInputStream(Paths.get(dataSet, file))) {
            if (in == null) {
                throw new IOException("missing data file " + file);
            }
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds a JSON object from name/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.add((String) kv[i], json(kv[i + 1]));
            }
        }
        return o;
    }

    static JsonArray arr(Object... values) {
        JsonArray a = new JsonArray();
        for (Object v : values) {
            a.add(json(v));
        }
        return a;
    }

    static JsonElement json(Object v) {
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Double || v instanceof Float) {
            return num(((Number) v).doubleValue());
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    /** A number in plain notation with at most 10 significant digits (whole values without decimals). */
    static JsonPrimitive num(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return new JsonPrimitive(0);
        }
        BigDecimal b = new BigDecimal(d).round(new MathContext(10)).stripTrailingZeros();
        return new JsonPrimitive(b.scale() < 0 ? b.setScale(0) : b);
    }

    static double round(double d, int decimals) {
        return new BigDecimal(d).setScale(decimals, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    static String date(long ms, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    static String iso(long ms) {
        return date(ms, "yyyy-MM-dd'T'HH:mm:ss'Z'");
    }

    /** Parses unix seconds, yyyy-MM-dd, dd/MM/yyyy or an RFC 3339 UTC time; -1 when it is none of them. */
    static long parseTime(String s) {
        if (s == null || s.isEmpty()) {
            return -1;
        }
        if (s.matches("\\d{9,}")) {
            return Long.parseLong(s) * 1000L;
        }
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd", "dd/MM/yyyy"};
        for (String pattern : patterns) {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            f.setLenient(false);
            try {
                return f.parse(s).getTime();
            } catch (java.text.ParseException ignored) {
                // try the next form
            }
        }
        return -1;
    }

    static long now() {
        Long t = requestTime.get();
        return t == null ? System.currentTimeMillis() : t;
    }

    /** Midnight UTC of the current day, in ms. */
    static long today() {
        long now = now();
        return now - now % 86400000L;
    }
}
