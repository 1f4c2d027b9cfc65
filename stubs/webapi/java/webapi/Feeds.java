/*
 * Part of the web API stand-in (see WebApiServer): news (CryptoCompare feeds and news, rss2json), the
 * CoinMarketCal calendar, coinmap venues, ICOWatchList, CoinGecko status updates and FCM's legacy send.
 * Times in the data are relative (hours ago, days from today), so the answers stay current.
 */
package webapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import static webapi.Market.d;
import static webapi.Market.s;
import static webapi.WebApiServer.Reply;
import static webapi.WebApiServer.Req;
import static webapi.WebApiServer.arr;
import static webapi.WebApiServer.iso;
import static webapi.WebApiServer.obj;

class Feeds {

    private static final long HOUR = 3600000L, DAY = 24 * HOUR;

    private final Market market;
    private final JsonObject news, calendar;
    private final JsonArray venues, icos, statusUpdates;
    private final AtomicLong messageIds = new AtomicLong(6100000000000000000L);

    Feeds(String dataSet, Market market) {
        this.market = market;
        news = WebApiServer.load(dataSet, "news.json").getAsJsonObject();
        calendar = WebApiServer.load(dataSet, "calendar.json").getAsJsonObject();
        venues = WebApiServer.load(dataSet, "venues.json").getAsJsonArray();
        icos = WebApiServer.load(dataSet, "icos.json").getAsJsonArray();
        statusUpdates = WebApiServer.load(dataSet, "status_updates.json").getAsJsonArray();
    }

    private static List<String> list(String commaList) {
        List<String> out = new ArrayList<>();
        for (String item : commaList == null ? new String[0] : commaList.split(",")) {
            if (!item.trim().isEmpty()) {
                out.add(item.trim().toLowerCase());
            }
        }
        return out;
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static long hoursAgo(JsonObject o) {
        long now = WebApiServer.now();
        return now - now % 60000L - (long) (d(o, "hours") * HOUR);
    }

    // ---- CryptoCompare news: data/news/feeds, data/v2/news ----

    Reply news(Req r, String path) {
        List<JsonObject> feeds = new ArrayList<>();
        for (JsonObject f : objects(news.getAsJsonArray("feeds"))) {
            if (!f.has("cc") || f.get("cc").getAsBoolean()) {
                feeds.add(f);
            }
        }
        if (path.equals("news/feeds")) {
            JsonArray a = new JsonArray();
            for (JsonObject f : feeds) {
                a.add(obj("key", s(f, "key"), "name", s(f, "name"), "lang", s(f, "lang"), "img", WebApiServer.image("feed-" + s(f, "key"))));
            }
            return new Reply(200, a);
        }
        if (!path.equals("v2/news")) {
            return new Reply(404, obj("Response", "Error", "Message", "Path does not exist"));
        }
        List<String> wanted = list(r.q("feeds", null)), categories = list(r.q("categories", null));
        String lang = r.q("lang", "EN");
        long before = r.q.containsKey("lTs") ? Long.parseLong(r.q("lTs", "0")) * 1000L : Long.MAX_VALUE;
        JsonArray data = new JsonArray();
        for (JsonObject a : articles()) {
            JsonObject feed = null;
            for (JsonObject f : feeds) {
                feed = s(f, "key").equals(s(a, "feed")) ? f : feed;
            }
            boolean inCategory = categories.isEmpty();
            for (String c : s(a, "categories").toLowerCase().split("\\|")) {
                inCategory |= categories.contains(c);
            }
            if (feed == null || !s(feed, "lang").equalsIgnoreCase(lang) || !inCategory || hoursAgo(a) >= before
                    || !wanted.isEmpty() && !wanted.contains(s(feed, "key").toLowerCase())) {
                continue;
            }
            data.add(obj("id", s(a, "id"), "guid", link(a), "published_on", hoursAgo(a) / 1000,
                    "imageurl", WebApiServer.image("news-" + s(a, "id")), "title", s(a, "title"), "url", link(a),
                    "source", s(feed, "key"), "body", s(a, "body"), "tags", s(a, "tags"), "categories", s(a, "categories"),
                    "upvotes", "0", "downvotes", "0", "lang", s(feed, "lang"),
                    "source_info", obj("name", s(feed, "name"), "lang", s(feed, "lang"), "img", WebApiServer.image("feed-" + s(feed, "key")))));
        }
        return new Reply(200, obj("Type", 100, "Message", "News list successfully returned", "Promoted", new JsonArray(),
                "Data", data, "RateLimit", new JsonObject(), "HasWarning", false));
    }

    /** Articles, newest first. */
    private List<JsonObject> articles() {
        List<JsonObject> all = objects(news.getAsJsonArray("articles"));
        all.sort((a, b) -> Double.compare(d(a, "hours"), d(b, "hours")));
        return all;
    }

    private static String link(JsonObject article) {
        return WebApiServer.base() + "page/news/" + s(article, "feed") + "/" + s(article, "id");
    }

    // ---- rss2json: v1/api.json ----

    Reply rss(Req r, String path) {
        String url = r.q("rss_url", "");
        JsonObject feed = null;
        for (JsonObject f : objects(news.getAsJsonArray("feeds"))) {
            String rss = s(f, "rss");
            feed = !rss.isEmpty() && rss.replaceFirst("^https?://", "").replaceAll("/+$", "")
                    .equalsIgnoreCase(url.replaceFirst("^https?://", "").replaceAll("/+$", "")) ? f : feed;
        }
        if (!path.equals("api.json") || feed == null) {
            return new Reply(422, obj("status", "error", "message", "Cannot download this RSS feed, make sure the Rss URL is correct."));
        }
        int count = r.q("api_key", "").isEmpty() ? 10 : r.qi("count", 10);
        JsonArray items = new JsonArray();
        for (JsonObject a : articles()) {
            if (s(a, "feed").equals(s(feed, "key")) && items.size() < count) {
                String img = WebApiServer.image("news-" + s(a, "id"));
                items.add(obj("title", s(a, "title"), "pubDate", WebApiServer.date(hoursAgo(a), "yyyy-MM-dd HH:mm:ss"),
                        "link", link(a), "guid", link(a), "author", s(feed, "name"), "thumbnail", img,
                        "description", s(a, "body"), "content", s(a, "body"),
                        "enclosure", obj("link", img, "type", "image/png"), "categories", arr((Object[]) s(a, "categories").split("\\|"))));
            }
        }
        return new Reply(200, obj("status", "ok", "feed", obj("url", url, "title", s(feed, "name"),
                "link", WebApiServer.base() + "page/" + s(feed, "key"), "author", "", "description", s(feed, "name"),
                "image", WebApiServer.image("feed-" + s(feed, "key"))), "items", items));
    }

    // ---- CoinMarketCal: v1/events, v1/categories, v1/coins ----

    Reply calendar(Req r, String path) {
        // Any x-api-key value passes in this stub; the real CoinMarketCal service rejects keys it
        // does not know.
        if (!r.headers.containsKey("x-api-key")) {
            return new Reply(401, obj("status", obj("error_code", 401, "error_message", "Unauthorized: missing x-api-key")));
        }
        JsonArray body = new JsonArray();
        if (path.equals("categories")) {
            body = calendar.getAsJsonArray("categories");
        } else if (path.equals("coins")) {
            for (JsonObject c : market.coins) {
                body.add(calendarCoin(c));
            }
        } else if (path.equals("events")) {
            return events(r);
        } else {
            return new Reply(404, obj("status", obj("error_code", 404, "error_message", "Not found")));
        }
        return new Reply(200, obj("body", body, "status", obj("error_code", 0, "error_message", "")));
    }

    private static JsonObject calendarCoin(JsonObject c) {
        return obj("id", s(c, "gecko"), "name", s(c, "name"), "symbol", s(c, "symbol"),
                "fullname", s(c, "name") + " (" + s(c, "symbol") + ")");
    }

    private Reply events(Req r) {
        long from = WebApiServer.parseTime(r.q("dateRangeStart", ""));
        long to = WebApiServer.parseTime(r.q("dateRangeEnd", ""));
        from = from < 0 ? WebApiServer.today() : from;
        to = to < 0 ? Long.MAX_VALUE : to;
        List<String> coins = list(r.q("coins", null)), categories = list(r.q("categories", null));
        int page = Math.max(1, r.qi("page", 1)), max = Math.max(1, Math.min(150, r.qi("max", 16)));
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject e : objects(calendar.getAsJsonArray("events"))) {
            long date = WebApiServer.today() + (long) d(e, "days") * DAY;
            boolean coinOk = coins.isEmpty(), categoryOk = categories.isEmpty();
            for (JsonElement c : e.getAsJsonArray("coins")) {
                coinOk |= coins.contains(c.getAsString().toLowerCase());
            }
            for (JsonElement c : e.getAsJsonArray("categories")) {
                categoryOk |= categories.contains(c.getAsString());
            }
            if (date >= from && date <= to && coinOk && categoryOk) {
                matching.add(e);
            }
        }
        matching.sort((a, b) -> Double.compare(d(a, "days"), d(b, "days")));
        JsonArray body = new JsonArray();
        for (int i = (page - 1) * max; i < matching.size() && i < page * max; i++) {
            JsonObject e = matching.get(i);
            JsonArray coinList = new JsonArray(), categoryList = new JsonArray();
            for (JsonElement id : e.getAsJsonArray("coins")) {
                JsonObject c = market.coin("gecko", id.getAsString());
                coinList.add(c == null ? obj("id", id.getAsString()) : calendarCoin(c));
            }
            for (JsonElement id : e.getAsJsonArray("categories")) {
                for (JsonObject c : objects(calendar.getAsJsonArray("categories"))) {
                    if (s(c, "id").equals(id.getAsString())) {
                        categoryList.add(c);
                    }
                }
            }
            long date = WebApiServer.today() + (long) d(e, "days") * DAY;
            boolean links = !e.has("links") || e.get("links").getAsBoolean();
            body.add(obj("id", e.get("id"), "title", obj("en", s(e, "title")), "coins", coinList,
                    "date_event", iso(date), "created_date", iso(date - 30 * DAY), "can_occur_before", false,
                    "categories", categoryList, "description", obj("en", s(e, "description")),
                    "proof", links ? WebApiServer.image("proof-" + s(e, "id")) : null, "source", links ? WebApiServer.base() + "page/event/" + s(e, "id") : null,
                    "is_hot", e.get("hot"), "vote_count", e.get("votes"), "positive_vote_count", e.get("positive"),
                    "percentage", Math.round(d(e, "positive") * 100 / Math.max(1, d(e, "votes")))));
        }
        JsonObject meta = obj("max", max, "page", page, "page_count", (matching.size() + max - 1) / max,
                "total_count", matching.size());
        return new Reply(200, obj("body", body, "_metadata", meta, "status", obj("error_code", 0, "error_message", "")));
    }

    // ---- coinmap: api/v1/venues, api/v1/venues/{id} ----

    Reply venues(Req r, String path) {
        String[] p = path.split("/");
        if (!p[0].equals("venues") || p.length > 2) {
            return new Reply(404, obj("error", "Not found"));
        }
        if (p.length == 2) {
            for (JsonObject v : objects(venues)) {
                if (s(v, "id").equals(p[1])) {
                    return new Reply(200, obj("venue", v));
                }
            }
            return new Reply(404, obj("error", "Venue not found"));
        }
        double lat1 = Double.parseDouble(r.q("lat1", "-90")), lat2 = Double.parseDouble(r.q("lat2", "90"));
        double lon1 = Double.parseDouble(r.q("lon1", "-180")), lon2 = Double.parseDouble(r.q("lon2", "180"));
        String category = r.q("category", null), query = r.q("query", "").toLowerCase();
        int limit = r.qi("limit", Integer.MAX_VALUE), offset = r.qi("offset", 0), index = 0;
        JsonArray out = new JsonArray();
        for (JsonObject v : objects(venues)) {
            double lat = d(v, "lat"), lon = d(v, "lon");
            if (lat >= lat1 && lat <= lat2 && lon >= lon1 && lon <= lon2 && s(v, "name").toLowerCase().contains(query)
                    && (category == null || s(v, "category").equals(category)) && index++ >= offset && out.size() < limit) {
                out.add(obj("id", v.get("id"), "lat", lat, "lon", lon, "category", s(v, "category"), "name", s(v, "name"),
                        "created_on", v.get("created_on"), "geolocation_degrees", String.format("%.4f, %.4f", lat, lon)));
            }
        }
        return new Reply(200, obj("venues", out));
    }

    // ---- ICOWatchList: public/v1/[live|upcoming|finished] ----

    Reply icos(Req r, String path) {
        List<String> types = path.isEmpty() ? Arrays.asList("live", "upcoming", "finished") : Arrays.asList(path);
        if (!Arrays.asList("live", "upcoming", "finished").containsAll(types)) {
            return new Reply(404, obj("success", false, "message", "Not found"));
        }
        long now = WebApiServer.now();
        JsonObject ico = new JsonObject();
        for (String type : types) {
            ico.add(type, new JsonArray());
        }
        for (JsonObject i : objects(icos)) {
            long start = WebApiServer.today() + (long) (d(i, "start") * DAY), end = WebApiServer.today() + (long) (d(i, "end") * DAY);
            String type = now < start ? "upcoming" : now < end ? "live" : "finished";
            if (!ico.has(type)) {
                continue;
            }
            String name = s(i, "name");
            JsonObject item = obj("name", name, "image", WebApiServer.image("ico-" + name), "description", s(i, "description"),
                    "website_link", s(i, "website_link"), "icowatchlist_url", WebApiServer.base() + "page/ico/" + name.toLowerCase(),
                    "start_time", WebApiServer.date(start, "yyyy-MM-dd HH:mm:ss"), "end_time", WebApiServer.date(end, "yyyy-MM-dd HH:mm:ss"),
                    "timezone", "UTC+0");
            if (type.equals("finished")) {
                item.addProperty("coin_symbol", s(i, "symbol"));
                item.addProperty("price_usd", s(i, "price_usd"));
                item.addProperty("all_time_roi", s(i, "roi"));
            }
            ico.getAsJsonArray(type).add(item);
        }
        return new Reply(200, obj("ico", ico));
    }

    // ---- CoinGecko status updates: api/v3/status_updates, api/v3/coins/{id}/status_updates ----

    Reply statusUpdates(Req r, String path) {
        String[] p = path.split("/");
        JsonObject only = null;
        if (p.length == 3) {
            only = market.coin("gecko", p[1]);
            if (only == null || !p[0].equals("coins")) {
                return new Reply(404, obj("error", "coin not found"));
            }
        }
        List<JsonObject> updates = objects(statusUpdates);
        updates.sort((a, b) -> Double.compare(d(a, "hours"), d(b, "hours")));
        String category = r.q("category", null);
        int perPage = r.qi("per_page", 100), page = Math.max(1, r.qi("page", 1)), index = 0;
        JsonArray out = new JsonArray();
        for (JsonObject u : updates) {
            JsonObject c = market.coin("gecko", s(u, "project"));
            if (c == null || only != null && c != only || category != null && !s(u, "category").equals(category)
                    || index++ / perPage != page - 1) {
                continue;
            }
            String sym = s(c, "symbol").toLowerCase();
            out.add(obj("description", s(u, "description"), "category", s(u, "category"), "created_at", WebApiServer.date(hoursAgo(u), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"),
                    "user", s(u, "user"), "user_title", s(u, "user_title"), "pin", u.get("pin"),
                    "project", obj("type", "Coin", "id", s(c, "gecko"), "name", s(c, "name"), "symbol", sym,
                            "image", obj("thumb", WebApiServer.image(sym + "-thumb"), "small", WebApiServer.image(sym + "-small"),
                                    "large", WebApiServer.image(sym + "-large")))));
        }
        return new Reply(200, obj("status_updates", out));
    }

    // ---- FCM legacy HTTP: fcm/send ----

    Reply fcmSend(Req r, String path) {
        String auth = r.headers.get("authorization");
        if (!path.equals("send") || !r.method.equals("POST")) {
            return new Reply(404, "Not Found".getBytes(StandardCharsets.UTF_8), "text/plain");
        }
        // Any value after "key=" is accepted here; the real FCM endpoint answers 401 unless it is
        // a valid server key.
        if (auth == null || !auth.startsWith("key=")) {
            return new Reply(401, "<HTML><TITLE>Unauthorized</TITLE></HTML>".getBytes(StandardCharsets.UTF_8), "text/html");
        }
        JsonObject message;
        try {
            message = new JsonParser().parse(r.body).getAsJsonObject();
        } catch (RuntimeException e) {
            return new Reply(400, ("JSON_PARSING_ERROR: " + e.getMessage()).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
        if (!message.has("to") && !message.has("registration_ids")) {
            return new Reply(400, "Missing \"to\" or \"registration_ids\" field.".getBytes(StandardCharsets.UTF_8), "text/plain");
        }
        long id = messageIds.incrementAndGet();
        if (message.has("to") && s(message, "to").startsWith("/topics/")) {
            return new Reply(200, obj("message_id", id));
        }
        // This stub always reports one result and success 1, whatever the tokens; the real service
        // gives one result per token in registration_ids and counts unknown tokens as failures.
        return new Reply(200, obj("multicast_id", id, "success", 1, "failure", 0, "canonical_ids", 0,
                "results", arr(obj("message_id", "0:" + id))));
    }
}
