/*
 * Part of the web API stand-in (see WebApiServer): the market data — coins, fiat rates, exchanges and
 * their pairs — and the price model from which tickers, histories, candles and the global chart are
 * computed. Answers coinpaprika, CoinGecko (market paths), CoinMarketCap Pro, CryptoCompare,
 * openexchangerates and the global market-cap chart paths.
 */
package webapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static webapi.WebApiServer.Reply;
import static webapi.WebApiServer.Req;
import static webapi.WebApiServer.arr;
import static webapi.WebApiServer.iso;
import static webapi.WebApiServer.num;
import static webapi.WebApiServer.obj;
import static webapi.WebApiServer.round;

class Market {

    private static final long HOUR = 3600000L, DAY = 24 * HOUR;
    /** Hours back at which the data fixes the price: now, 1 h, 24 h, 7 d (from the changes) and 1 year. */
    private static final double[] ANCHOR_HOURS = {0, 1, 24, 168, 8760};

    final List<JsonObject> coins = new ArrayList<>();
    final List<JsonObject> exchanges = new ArrayList<>();
    final JsonObject rates;

    Market(String dataSet) {
        for (JsonElement e : WebApiServer.load(dataSet, "coins.json").getAsJsonArray()) {
            coins.add(e.getAsJsonObject());
        }
        for (JsonElement e : WebApiServer.load(dataSet, "exchanges.json").getAsJsonArray()) {
            exchanges.add(e.getAsJsonObject());
        }
        rates = WebApiServer.load(dataSet, "rates.json").getAsJsonObject();
    }

    // ---- data access and the price model ----

    static double d(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
    }

    static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    JsonObject coin(String key, String value) {
        for (JsonObject c : coins) {
            if (s(c, key).equalsIgnoreCase(value)) {
                return c;
            }
        }
        return null;
    }

    JsonObject exchange(String idOrName) {
        for (JsonObject e : exchanges) {
            if (s(e, "id").equalsIgnoreCase(idOrName) || s(e, "name").equalsIgnoreCase(idOrName)) {
                return e;
            }
        }
        return null;
    }

    static long since(JsonObject c) {
        return WebApiServer.parseTime(s(c, "since"));
    }

    /**
     * USD price of a coin at time t (ms). Piecewise log-linear between the anchors the data fixes (the
     * current price, the 1h/24h/7d changes, the price a year ago and the first price at "since"), plus a
     * wave that vanishes at each anchor. NaN before the coin's first day.
     */
    static double usd(JsonObject c, long t) {
        long now = WebApiServer.now();
        double h = Math.max(0, (now - t) / (double) HOUR);
        double sinceH = (now - since(c)) / (double) HOUR;
        if (h > sinceH) {
            return Double.NaN;
        }
        double p = d(c, "price");
        double[] logs = {Math.log(p), Math.log(p / (1 + d(c, "ch1h") / 100)), Math.log(p / (1 + d(c, "ch24h") / 100)),
                Math.log(p / (1 + d(c, "ch7d") / 100)), Math.log(d(c, "price1y"))};
        double h0 = 0, l0 = logs[0];
        for (int i = 1; i <= ANCHOR_HOURS.length; i++) {
            boolean last = i == ANCHOR_HOURS.length || ANCHOR_HOURS[i] >= sinceH;
            double h1 = last ? sinceH : ANCHOR_HOURS[i];
            double l1 = last ? Math.log(d(c, "first")) : logs[i];
            if (h <= h1) {
                double span = Math.max(h1 - h0, 1e-9), frac = (h - h0) / span;
                double amp = Math.min(0.3, 0.005 * Math.sqrt(span)) * (c.has("swing") ? d(c, "swing") : 1);
                double waves = 1.3 + Math.min(6, span / 24);
                double wave = amp * Math.sin(Math.PI * frac) * Math.sin(2 * Math.PI * waves * frac);
                return Math.exp(l0 + (l1 - l0) * frac + wave);
            }
            h0 = h1;
            l0 = l1;
        }
        return Double.NaN;
    }

    /** 24 h volume in USD at time t: the data's volume with a slow wave, equal to it now. */
    static double volume(JsonObject c, long t) {
        double days = (WebApiServer.now() - t) / (double) DAY;
        return d(c, "volume") * (1 + 0.25 * Math.sin(2 * Math.PI * days / 5.3));
    }

    /** USD value of one unit of a coin symbol, USD or a fiat code at t; NaN if unknown. */
    double usdOf(String symbol, long t) {
        if (symbol.equalsIgnoreCase("USD")) {
            return 1;
        }
        JsonObject c = coin("symbol", symbol);
        if (c != null) {
            return usd(c, t);
        }
        String code = symbol.toUpperCase();
        return rates.has(code) ? 1 / rates.get(code).getAsDouble() : Double.NaN;
    }

    /** Percent change over the last ms of a coin's price in a quote currency. */
    double change(JsonObject c, String quote, long ms) {
        long now = WebApiServer.now();
        double quoteRatio = usdOf(quote, now) / usdOf(quote, now - ms);
        return round((usd(c, now) / usd(c, now - ms) / quoteRatio - 1) * 100, 2);
    }

    /** Parses a comma list of quote codes; null if one is unknown. */
    private List<String> quotes(String list, boolean coinsAllowed) {
        List<String> out = new ArrayList<>();
        for (String q : list.toUpperCase().split(",")) {
            q = q.trim();
            boolean known = q.equals("USD") || rates.has(q) || (coinsAllowed ? coin("symbol", q) != null
                    : q.equals("BTC") || q.equals("ETH"));
            if (!known) {
                return null;
            }
            out.add(q);
        }
        return out;
    }

    private static Reply error(int status, String message) {
        return new Reply(status, obj("error", message));
    }

    // ---- coinpaprika (v1) ----

    Reply paprika(Req r, String path) {
        String[] p = path.split("/");
        long now = WebApiServer.now();
        if (path.equals("coins")) {
            JsonArray a = new JsonArray();
            for (JsonObject c : coins) {
                // is_new and is_active are fixed at false and true for every coin, where
                // coinpaprika reports each coin's own status.
                a.add(obj("id", s(c, "id"), "name", s(c, "name"), "symbol", s(c, "symbol"), "rank", c.get("rank"),
                        "is_new", false, "is_active", true, "type", s(c, "type")));
            }
            return new Reply(200, a);
        }
        if (path.equals("global")) {
            double cap = 0, capBefore = 0, vol = 0, volBefore = 0, btc = 0;
            for (JsonObject c : coins) {
                double supply = d(c, "circulating");
                cap += usd(c, now) * supply;
                capBefore += usd(c, now - DAY) * supply;
                vol += volume(c, now);
                volBefore += volume(c, now - DAY);
                btc += s(c, "symbol").equals("BTC") ? usd(c, now) * supply : 0;
            }
            return new Reply(200, obj("market_cap_usd", Math.round(cap), "volume_24h_usd", Math.round(vol),
                    "bitcoin_dominance_percentage", round(btc / cap * 100, 2), "cryptocurrencies_number", coins.size(),
                    "market_cap_change_24h", round((cap / capBefore - 1) * 100, 2),
                    "volume_24h_change_24h", round((vol / volBefore - 1) * 100, 2), "last_updated", now / 1000));
        }
        if (!p[0].equals("tickers")) {
            return error(404, "not found");
        }
        if (p.length == 3 && p[2].equals("historical")) {
            return paprikaHistory(r, p[1]);
        }
        List<String> quotes = quotes(r.q("quotes", "USD"), false);
        if (quotes == null) {
            return error(400, "invalid quotes");
        }
        if (p.length == 1) {
            JsonArray a = new JsonArray();
            for (JsonObject c : coins) {
                a.add(ticker(c, quotes));
            }
            return new Reply(200, a);
        }
        JsonObject c = coin("id", p[1]);
        return c == null ? error(404, "id not found") : new Reply(200, ticker(c, quotes));
    }

    private JsonObject ticker(JsonObject c, List<String> quoteCodes) {
        long now = WebApiServer.now();
        JsonObject quotes = new JsonObject();
        for (String q : quoteCodes) {
            double f = 1 / usdOf(q, now), price = usd(c, now);
            quotes.add(q, obj("price", price * f, "volume_24h", volume(c, now) * f,
                    "market_cap", Math.round(price * d(c, "circulating") * f),
                    "percent_change_1h", change(c, q, HOUR), "percent_change_24h", change(c, q, DAY),
                    "percent_change_7d", change(c, q, 7 * DAY)));
        }
        return obj("id", s(c, "id"), "name", s(c, "name"), "symbol", s(c, "symbol"), "rank", c.get("rank"),
                "circulating_supply", c.get("circulating"), "total_supply", c.get("total"), "max_supply", c.get("max"),
                "first_data_at", iso(since(c)), "last_updated", iso(now), "quotes", quotes);
    }

    private Reply paprikaHistory(Req r, String id) {
        JsonObject c = coin("id", id);
        if (c == null) {
            return error(404, "id not found");
        }
        long start = WebApiServer.parseTime(r.q("start", ""));
        long end = r.q.containsKey("end") ? WebApiServer.parseTime(r.q("end", "")) : WebApiServer.now();
        String quote = r.q("quote", "usd").toUpperCase();
        long step = intervalMs(r.q("interval", "5m"));
        int limit = r.qi("limit", 1000);
        if (start < 0 || end < 0) {
            return error(400, "invalid value of parameter: start/end");
        }
        if (step <= 0 || limit < 1 || limit > 5000 || !(quote.equals("USD") || quote.equals("BTC"))) {
            return error(400, "invalid parameters");
        }
        end = Math.min(end, WebApiServer.now());
        JsonArray a = new JsonArray();
        for (long t = Math.max(start, since(c)) + step - 1; t <= end && a.size() < limit; t += step) {
            long at = t - t % step;
            double f = 1 / usdOf(quote, at), price = usd(c, at);
            a.add(obj("timestamp", iso(at), "price", price * f, "volume_24h", Math.round(volume(c, at) * f),
                    "market_cap", Math.round(price * d(c, "circulating") * f)));
        }
        return new Reply(200, a);
    }

    private static long intervalMs(String interval) {
        List<String> known = Arrays.asList("5m", "10m", "15m", "30m", "45m", "1h", "2h", "3h", "6h", "12h", "24h",
                "1d", "7d", "14d", "30d", "90d", "365d");
        if (!known.contains(interval)) {
            return -1;
        }
        long n = Long.parseLong(interval.substring(0, interval.length() - 1));
        char unit = interval.charAt(interval.length() - 1);
        return n * (unit == 'm' ? 60000L : unit == 'h' ? HOUR : DAY);
    }

    // ---- global market-cap chart: /global/marketcap-total[/start/end] (ms) ----

    Reply globalChart(String rest) {
        String[] p = rest.replaceFirst("^/+", "").split("/");
        long now = WebApiServer.now(), first = now;
        for (JsonObject c : coins) {
            first = Math.min(first, since(c));
        }
        long start = first, end = now, step = DAY;
        if (p.length >= 2) {
            try {
                start = Math.max(first, Long.parseLong(p[0]));
                end = Math.min(now, Long.parseLong(p[1]));
            } catch (NumberFormatException e) {
                return error(400, "invalid range");
            }
            step = Math.max(300000L, (end - start) / 500 / 300000L * 300000L);
        }
        JsonArray caps = new JsonArray(), vols = new JsonArray();
        for (long t = start - start % step + step; t <= end; t += step) {
            double cap = 0, vol = 0;
            for (JsonObject c : coins) {
                double price = usd(c, t);
                if (!Double.isNaN(price)) {
                    cap += price * d(c, "circulating");
                    vol += volume(c, t);
                }
            }
            caps.add(arr(t, Math.round(cap)));
            vols.add(arr(t, Math.round(vol)));
        }
        return new Reply(200, obj("market_cap_by_available_supply", caps, "volume_usd", vols));
    }

    // ---- CoinGecko (api/v3), market paths ----

    Reply gecko(Req r, String path) {
        String[] p = path.split("/");
        long now = WebApiServer.now();
        if (path.equals("exchange_rates")) {
            JsonObject out = new JsonObject();
            double btc = usdOf("BTC", now);
            out.add("btc", obj("name", "Bitcoin", "unit", "BTC", "value", 1.0, "type", "crypto"));
            out.add("eth", obj("name", "Ether", "unit", "ETH", "value", btc / usdOf("ETH", now), "type", "crypto"));
            for (String code : rates.keySet()) {
                out.add(code.toLowerCase(), obj("name", code, "unit", code, "value", btc / usdOf(code, now), "type", "fiat"));
            }
            return new Reply(200, obj("rates", out));
        }
        if (path.equals("exchanges")) {
            List<JsonObject> sorted = new ArrayList<>(exchanges);
            sorted.sort((a, b) -> Double.compare(volumeBtc(b), volumeBtc(a)));
            JsonArray a = new JsonArray();
            // per_page has no bound here, while CoinGecko accepts only 1 to 250.
            int perPage = r.qi("per_page", 100), page = Math.max(1, r.qi("page", 1));
            for (int i = (page - 1) * perPage; i < sorted.size() && i < page * perPage; i++) {
                JsonObject e = sorted.get(i);
                // trust_score and trust_score_rank come only from the exchange's position in the
                // volume order, as 10 minus the index and the index plus one; CoinGecko computes
                // its trust scores from its own criteria.
                a.add(obj("id", s(e, "id"), "name", s(e, "name"), "year_established", e.get("year"),
                        "country", s(e, "country"), "description", s(e, "description"), "url", s(e, "url"),
                        "image", WebApiServer.image("exchange-" + s(e, "id")),
                        "has_trading_incentive", e.get("incentive"), "trust_score", 10 - i, "trust_score_rank", i + 1,
                        "trade_volume_24h_btc", volumeBtc(e), "trade_volume_24h_btc_normalized", volumeBtc(e)));
            }
            return new Reply(200, a);
        }
        if (p[0].equals("exchanges") && (p.length == 2 || p.length == 3 && p[2].equals("tickers"))) {
            JsonObject e = exchange(p[1]);
            if (e == null || !s(e, "id").equals(p[1])) {
                return error(404, "exchange not found");
            }
            return geckoTickers(r, s(e, "name"), null, e);
        }
        if (path.equals("coins/list")) {
            JsonArray a = new JsonArray();
            for (JsonObject c : coins) {
                a.add(obj("id", s(c, "gecko"), "symbol", s(c, "symbol").toLowerCase(), "name", s(c, "name")));
            }
            return new Reply(200, a);
        }
        if (p[0].equals("coins") && p.length >= 2) {
            JsonObject c = coin("gecko", p[1]);
            if (c == null) {
                return error(404, "coin not found");
            }
            if (p.length == 3 && p[2].equals("tickers")) {
                return geckoTickers(r, s(c, "name"), c, null);
            }
            if (p.length == 2) {
                String sym = s(c, "symbol").toLowerCase();
                // Only a few of CoinGecko's coin fields are returned; market_data, tickers and
                // most other fields of the real response are absent here.
                return new Reply(200, obj("id", s(c, "gecko"), "symbol", sym, "name", s(c, "name"),
                        "market_cap_rank", c.get("rank"), "description", obj("en", s(c, "description")),
                        "image", obj("thumb", WebApiServer.image(sym + "-thumb"), "small", WebApiServer.image(sym + "-small"),
                                "large", WebApiServer.image(sym + "-large")),
                        "links", obj("homepage", arr(s(c, "homepage"), "", ""), "blockchain_site", arr(s(c, "explorer"), "", ""),
                                "official_forum_url", arr(s(c, "forum"), "", ""), "subreddit_url", s(c, "subreddit"))));
            }
        }
        return error(404, "Incorrect path. Please check https://www.coingecko.com/api/");
    }

    private double volumeBtc(JsonObject e) {
        long now = WebApiServer.now();
        double total = 0;
        for (JsonElement pair : e.getAsJsonArray("pairs")) {
            JsonArray p = pair.getAsJsonArray();
            total += p.get(2).getAsDouble() * usdOf(p.get(0).getAsString(), now);
        }
        return total / usdOf("BTC", now);
    }

    /**
     * Pairs of one exchange, or the pairs of all exchanges where the coin is base or target; 100 a page,
     * with CoinGecko's link header (rel="last" and "next") when there is more than one page.
     */
    private Reply geckoTickers(Req r, String name, JsonObject coin, JsonObject exchange) {
        long now = WebApiServer.now();
        JsonArray a = new JsonArray();
        int page = Math.max(1, r.qi("page", 1)), index = 0;
        for (JsonObject e : exchanges) {
            if (exchange != null && e != exchange) {
                continue;
            }
            for (JsonElement pair : e.getAsJsonArray("pairs")) {
                JsonArray p = pair.getAsJsonArray();
                String baseSym = p.get(0).getAsString(), target = p.get(1).getAsString();
                if (coin != null && !s(coin, "symbol").equals(baseSym) && !s(coin, "symbol").equals(target)) {
                    continue;
                }
                if (index++ / 100 != page - 1) {
                    continue;
                }
                double base = usdOf(baseSym, now), vol = p.get(2).getAsDouble();
                JsonObject baseCoin = coin("symbol", baseSym), targetCoin = coin("symbol", target);
                // Each ticker gets fixed values: trust_score green, a 0.1 spread, no anomaly or
                // staleness flag, and the current time for every timestamp. CoinGecko reports
                // these per market.
                a.add(obj("base", baseSym, "target", target,
                        "market", obj("name", s(e, "name"), "identifier", s(e, "id"), "has_trading_incentive", e.get("incentive")),
                        "last", base / usdOf(target, now), "volume", vol,
                        "converted_last", obj("btc", base / usdOf("BTC", now), "eth", base / usdOf("ETH", now), "usd", base),
                        "converted_volume", obj("btc", vol * base / usdOf("BTC", now), "eth", vol * base / usdOf("ETH", now),
                                "usd", vol * base),
                        "trust_score", "green", "bid_ask_spread_percentage", 0.1, "timestamp", iso(now),
                        "last_traded_at", iso(now), "last_fetch_at", iso(now), "is_anomaly", false, "is_stale", false,
                        "trade_url", s(e, "url"), "coin_id", baseCoin == null ? null : s(baseCoin, "gecko"),
                        "target_coin_id", targetCoin == null ? null : s(targetCoin, "gecko")));
            }
        }
        Reply reply = new Reply(200, obj("name", name, "tickers", a));
        int last = (index + 99) / 100;
        if (last > 1) {
            String url = "https://" + r.host + "/" + r.path + "?page=";
            reply.headers.put("link", "<" + url + last + ">; rel=\"last\""
                    + (page < last ? ", <" + url + (page + 1) + ">; rel=\"next\"" : ""));
        }
        return reply;
    }

    // ---- CoinMarketCap Pro (v1) ----

    Reply cmc(Req r, String path) {
        long now = WebApiServer.now();
        // Only the presence of the key header is checked here, so any key value passes; the real
        // CoinMarketCap Pro API also accepts the key as the CMC_PRO_API_KEY query parameter and
        // answers an unknown key with error code 1001.
        if (!r.headers.containsKey("x-cmc_pro_api_key")) {
            return cmcStatus(401, 1002, "API key missing.", null);
        }
        List<String> converts = quotes(r.q("convert", "USD"), true);
        if (converts == null) {
            return cmcStatus(400, 400, "Invalid value for \"convert\": \"" + r.q("convert", "") + "\"", null);
        }
        if (path.equals("exchange/listings/latest")) {
            List<JsonObject> sorted = new ArrayList<>(exchanges);
            sorted.sort((a, b) -> Double.compare(volumeBtc(b), volumeBtc(a)));
            JsonArray data = new JsonArray();
            int start = Math.max(1, r.qi("start", 1)), limit = r.qi("limit", 100);
            for (int i = start - 1; i < sorted.size() && data.size() < limit; i++) {
                JsonObject e = sorted.get(i), quote = new JsonObject();
                double usd = volumeBtc(e) * usdOf("BTC", now);
                for (String q : converts) {
                    quote.add(q, obj("volume_24h", usd / usdOf(q, now)));
                }
                data.add(obj("id", e.get("cmc"), "name", s(e, "name"), "slug", s(e, "id"),
                        "num_market_pairs", e.getAsJsonArray("pairs").size(), "last_updated", iso(now), "quote", quote));
            }
            return cmcStatus(200, 0, null, data);
        }
        if (path.equals("exchange/market-pairs/latest")) {
            String id = r.q("id", null), slug = r.q("slug", null);
            if (id == null && slug == null) {
                return cmcStatus(400, 400, "\"value\" must contain at least one of [id, slug]", null);
            }
            JsonObject e = null;
            for (JsonObject x : exchanges) {
                e = s(x, "cmc").equals(id) || s(x, "id").equals(slug) ? x : e;
            }
            if (e == null) {
                return cmcStatus(400, 400, id != null ? "Invalid value for \"id\": \"" + id + "\""
                        : "Invalid value for \"slug\": \"" + slug + "\"", null);
            }
            JsonArray pairs = new JsonArray();
            for (JsonElement pair : e.getAsJsonArray("pairs")) {
                JsonArray p = pair.getAsJsonArray();
                String b = p.get(0).getAsString(), t = p.get(1).getAsString();
                double base = usdOf(b, now), vol = p.get(2).getAsDouble();
                JsonObject quote = obj("exchange_reported", obj("price", base / usdOf(t, now), "volume_24h_base", vol,
                        "volume_24h_quote", vol * base / usdOf(t, now), "last_updated", iso(now)));
                for (String q : converts) {
                    quote.add(q, obj("price", base / usdOf(q, now), "volume_24h", vol * base / usdOf(q, now),
                            "last_updated", iso(now)));
                }
                JsonObject tc = coin("symbol", t);
                pairs.add(obj("market_pair", b + "/" + t,
                        "market_pair_base", obj("currency_id", coin("symbol", b).get("cmc"), "currency_symbol", b,
                                "exchange_symbol", b, "currency_type", "cryptocurrency"),
                        "market_pair_quote", obj("currency_id", tc == null ? null : tc.get("cmc"), "currency_symbol", t,
                                "exchange_symbol", t, "currency_type", tc == null ? "fiat" : "cryptocurrency"),
                        "quote", quote));
            }
            return cmcStatus(200, 0, null, obj("id", e.get("cmc"), "name", s(e, "name"), "slug", s(e, "id"),
                    "num_market_pairs", pairs.size(), "market_pairs", pairs));
        }
        return cmcStatus(404, 404, "Not found", null);
    }

    private static Reply cmcStatus(int http, int code, String message, JsonElement data) {
        JsonObject status = obj("timestamp", iso(WebApiServer.now()), "error_code", code,
                "error_message", message, "elapsed", 1, "credit_count", data == null ? 0 : 1);
        return new Reply(http, obj("status", status, "data", data));
    }

    // ---- CryptoCompare min-api (data/) ----

    private static Reply ccError(String message) {
        return new Reply(200, obj("Response", "Error", "Message", message, "HasWarning", false, "Type", 2,
                "RateLimit", new JsonObject(), "Data", new JsonObject()));
    }

    /** Whether the named exchange (or CCCAGG, the aggregate) quotes from/to. */
    private boolean trades(String exchangeName, String from, String to) {
        if (exchangeName == null || exchangeName.equalsIgnoreCase("CCCAGG")) {
            return !Double.isNaN(usdOf(from, WebApiServer.now())) && !Double.isNaN(usdOf(to, WebApiServer.now()));
        }
        JsonObject e = exchange(exchangeName);
        if (e != null) {
            for (JsonElement pair : e.getAsJsonArray("pairs")) {
                JsonArray p = pair.getAsJsonArray();
                if (p.get(0).getAsString().equalsIgnoreCase(from) && p.get(1).getAsString().equalsIgnoreCase(to)) {
                    return true;
                }
            }
        }
        return false;
    }

    Reply cryptocompare(Req r, String path) {
        long now = WebApiServer.now();
        String e = r.q("e", null), fsym = r.q("fsym", "").toUpperCase();
        if (path.equals("v3/all/exchanges")) {
            JsonObject data = new JsonObject();
            for (JsonObject x : exchanges) {
                JsonObject pairs = new JsonObject();
                for (JsonElement pair : x.getAsJsonArray("pairs")) {
                    String b = pair.getAsJsonArray().get(0).getAsString();
                    if (fsym.isEmpty() || b.equals(fsym)) {
                        if (!pairs.has(b)) {
                            pairs.add(b, new JsonArray());
                        }
                        pairs.getAsJsonArray(b).add(pair.getAsJsonArray().get(1));
                    }
                }
                if (pairs.size() > 0) {
                    data.add(s(x, "name"), obj("pairs", pairs));
                }
            }
            return new Reply(200, obj("Response", "Success", "Message", "", "HasWarning", false, "Type", 100,
                    "RateLimit", new JsonObject(), "Data", data));
        }
        if (fsym.isEmpty()) {
            return ccError("fsym param seems to be missing.");
        }
        if (path.equals("price")) {
            JsonObject out = new JsonObject();
            for (String t : r.q("tsyms", "").toUpperCase().split(",")) {
                if (!t.isEmpty() && trades(e, fsym, t)) {
                    out.add(t, num(usdOf(fsym, now) / usdOf(t, now)));
                }
            }
            return out.size() > 0 ? new Reply(200, out)
                    : ccError((e == null ? "CCCAGG" : e) + " market does not exist for this coin pair (" + fsym + "-" + r.q("tsyms", "") + ")");
        }
        long unit = path.equals("histominute") ? 60000L : path.equals("histohour") ? HOUR : path.equals("histoday") ? DAY : -1;
        if (unit < 0) {
            return ccError("Path does not exist");
        }
        String tsym = r.q("tsym", "").toUpperCase();
        if (!trades(e, fsym, tsym)) {
            return ccError((e == null ? "CCCAGG" : e) + " market does not exist for this coin pair (" + fsym + "-" + tsym + ")");
        }
        long step = unit * Math.max(1, r.qi("aggregate", 1));
        long to = r.q.containsKey("toTs") ? Long.parseLong(r.q("toTs", "0")) * 1000L : now;
        to -= to % unit;
        long from = to - step * Math.min(2000, Math.max(0, r.qi("limit", unit == DAY ? 30 : unit == HOUR ? 168 : 1440)));
        JsonObject c = coin("symbol", fsym);
        if (unit == DAY && c != null && Boolean.parseBoolean(r.q("allData", "false"))) {
            from = since(c) - since(c) % DAY;
        }
        JsonArray data = new JsonArray();
        for (long t = from; t <= to; t += step) {
            double[] prices = new double[5];
            for (int i = 0; i < 5; i++) {
                long at = Math.min(now, t + step * i / 4);
                prices[i] = usdOf(fsym, at) / usdOf(tsym, at);
            }
            double high = prices[0], low = prices[0], volFrom = 0;
            for (double p : prices) {
                high = Double.isNaN(p) ? high : Math.max(high, p);
                low = Double.isNaN(p) ? low : Math.min(low, p);
            }
            if (c != null && !Double.isNaN(prices[0])) {
                volFrom = volume(c, t) / usd(c, t) * step / DAY;
            }
            data.add(obj("time", t / 1000, "high", high * 1.002, "low", low * 0.998, "open", prices[0],
                    "volumefrom", volFrom, "volumeto", volFrom * prices[4], "close", prices[4],
                    "conversionType", "direct", "conversionSymbol", ""));
        }
        return new Reply(200, obj("Response", "Success", "Type", 100, "Aggregated", step != unit,
                "TimeTo", to / 1000, "TimeFrom", from / 1000, "FirstValueInArray", true,
                "ConversionType", obj("type", "direct", "conversionSymbol", ""), "Data", data,
                "RateLimit", new JsonObject(), "HasWarning", false));
    }

    // ---- CryptoCompare www (api/data/): coin list and snapshots ----

    Reply cryptocompareWww(Req r, String path) {
        if (path.equals("coinlist")) {
            JsonObject data = new JsonObject();
            for (JsonObject c : coins) {
                String sym = s(c, "symbol");
                data.add(sym, obj("Id", s(c, "cc"), "Url", "/coins/" + sym.toLowerCase() + "/overview",
                        "ImageUrl", "/" + sym.toLowerCase() + ".png", "Name", sym, "Symbol", sym, "CoinName", s(c, "name"),
                        "FullName", s(c, "name") + " (" + sym + ")", "Algorithm", s(c, "algorithm"),
                        "ProofType", s(c, "proof"), "SortOrder", s(c, "rank"), "TotalCoinSupply", s(c, "max"),
                        "IsTrading", true));
            }
            return new Reply(200, obj("Response", "Success", "Message", "Coin list succesfully returned!",
                    "BaseImageUrl", WebApiServer.base() + "img", "BaseLinkUrl", WebApiServer.base() + "page",
                    "Data", data, "Type", 100));
        }
        if (path.equals("coinsnapshotfullbyid")) {
            JsonObject c = coin("cc", r.q("id", ""));
            if (c == null) {
                return new Reply(200, obj("Response", "Error", "Message", "There is no coin with the id " + r.q("id", ""),
                        "Type", 1, "Data", new JsonObject()));
            }
            long now = WebApiServer.now();
            double blockTime = d(c, "blockTime");
            JsonObject general = obj("Id", s(c, "cc"), "Symbol", s(c, "symbol"), "Name", s(c, "name"),
                    "ImageUrl", "/" + s(c, "symbol").toLowerCase() + ".png", "Description", s(c, "description"),
                    "Features", s(c, "features"), "Technology", s(c, "technology"), "TotalCoinSupply", s(c, "max"),
                    "Algorithm", s(c, "algorithm"), "ProofType", s(c, "proof"),
                    "StartDate", WebApiServer.date(since(c), "dd/MM/yyyy"), "BlockTime", blockTime,
                    "BlockNumber", blockTime > 0 ? (now - since(c)) / 1000 / (long) blockTime : 0,
                    "NetHashesPerSecond", d(c, "hashes"), "BlockReward", d(c, "blockReward"),
                    "DifficultyAdjustment", s(c, "difficulty"), "BlockRewardReduction", s(c, "reduction"),
                    "TotalCoinsMined", c.get("circulating"), "Website", s(c, "homepage"));
            return new Reply(200, obj("Response", "Success", "Message", "Coin snapshot succesfully returned",
                    "Data", obj("General", general), "Type", 100));
        }
        return new Reply(404, obj("Response", "Error", "Message", "Path does not exist"));
    }

    // ---- openexchangerates (api/latest.json) ----

    Reply latestRates(Req r, String path) {
        if (!path.equals("latest.json")) {
            return oxrError(404, "not_found", "The requested resource was not found");
        }
        // Any non-empty app_id is accepted here; the real openexchangerates API answers an unknown
        // App ID with 401 and invalid_app_id.
        if (r.q("app_id", "").isEmpty()) {
            return oxrError(401, "missing_app_id", "No App ID provided.");
        }
        long now = WebApiServer.now();
        String baseCode = r.q("base", "USD").toUpperCase();
        if (!baseCode.equals("USD") && !rates.has(baseCode)) {
            return oxrError(400, "invalid_base", "Client requested rates for an unsupported base currency");
        }
        Set<String> codes = new LinkedHashSet<>(rates.keySet());
        codes.add("BTC");
        if (r.q("show_alternative", "0").equals("1") || r.q("show_alternative", "").equals("true")) {
            codes.add("ETH");
        }
        String symbols = r.q("symbols", null);
        JsonObject out = new JsonObject();
        for (String code : codes) {
            if (symbols == null || Arrays.asList(symbols.toUpperCase().split(",")).contains(code)) {
                out.add(code, num(usdOf(baseCode, now) / usdOf(code, now)));
            }
        }
        return new Reply(200, obj("disclaimer", "Usage subject to terms: https://openexchangerates.org/terms",
                "license", "https://openexchangerates.org/license", "timestamp", now / 1000, "base", baseCode, "rates", out));
    }

    private static Reply oxrError(int status, String message, String description) {
        return new Reply(status, obj("error", true, "status", status, "message", message, "description", description));
    }
}
