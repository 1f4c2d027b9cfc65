/*
 * Loads the markets for one coin page by page from the CoinGecko API and reports the results as
 * MarketsEvents on the event bus. requestMarkets converts the coin id, requests the coin's links
 * only on the first call, and fetches the next exchanges page on every call. The instance keeps
 * the current page, the last page read from the link header and a running rank counter, none of
 * them ever reset, so one instance serves one coin with calls made in sequence. Event codes: 1 a
 * page, 0 a page failure, 3 links, 2 a links failure, 4 no pages left.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.marketsfragment;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.ChartModel;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.marketsfragment.entities.EntityMarket;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.marketsfragment.events.MarketsEvents;
import com.garvarex.saul.coinmarketcap.aptoide.lib.ConversionCientifica;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.CoingeckoCoinSpecificEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.exchange.CoingeckoExchangeEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.exchange.CoingeckoExchangeSpecificEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.links.CoingeckoLinksEntity;
import com.garvarex.saul.coinmarketcap.aptoide.restapi.adapter.RestApiAdapter;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MarketsModel implements MarketsModelI {

    private int exchangesPage = 0;
    private int exchangesPageMax = 10;
    private int count = 1;

    public MarketsModel() {
    }

    @Override
    public void requestMarkets(String idCoin, String coinSymbol) {

        idCoin = ChartModel.fromCoinPaToCoingecko(idCoin);

        // exchangesPage is 0 only before the first page is requested, so the links are fetched
        // once per instance.
        if (exchangesPage == 0) {
            requestLinks(idCoin);

        }

        requestMarketsData(idCoin);
    }

    //metodo para obtener por internet los datos necesarios para la activity del mercado
    public class MarketsAsync extends AsyncTask<String, Void, ArrayList<EntityMarket>> {

        /**
         * Expects two parameters: the first is the page's path segment and also names the reddit
         * link, the second follows # in the address. Returns the market rows followed by one entry
         * holding only links, or null if any step throws.
         */
        @Override
        protected ArrayList<EntityMarket> doInBackground(String... idCoin) {
            ArrayList<EntityMarket> exchanges = new ArrayList<>();

            Document document;
            String marketsAddres, rank, coinName, coinId, volume, price, externIdLink;

            marketsAddres = "https://coinmarketcap.com/currencies/" + idCoin[0] + "/#" + idCoin[1];
            rank = "";
            int index;

            try {
                document = Jsoup.connect(marketsAddres)
                        .userAgent("Mozilla/5.0")
                        .timeout(60000)
                        .maxBodySize(0).get();

                Element elementMarketplaces = document.getElementById("markets"); // tabla que contiene todos los mercados

                Elements tableRaw = elementMarketplaces.getElementsByTag("tr");

                // Starts at 1 to skip the header row; rank is the row position, so skipped rows
                // leave gaps in the ranks.
                for (int i = 1; i < tableRaw.size(); i++) {

                    Element row = tableRaw.get(i);

                    rank = String.valueOf(i);

                    coinId = row.getElementsByTag("a").text();
                    // The anchor text is split at its last space, e.g. Foo Exchange BAR/USD gives
                    // name Foo Exchange and id BAR/USD; text with no space makes substring throw,
                    // which ends the whole scrape with null.
                    index = coinId.lastIndexOf(" ");
                    coinName = coinId.substring(0, index);
                    coinId = coinId.substring(index + 1);

                    volume = row.getElementsByClass("volume").text();

                    price = row.getElementsByClass("price").text();

                    externIdLink = row.getElementsByTag("a").last().attr("href");

                    // A row missing any of name, id, volume or price is skipped rather than stored
                    // with blanks.
                    if (rank.equals("") || coinName.equals("") || coinId.equals("") || volume.equals("")
                            || price.equals(""))
                        continue;

                    // The dollar sign is stripped so the number can be reformatted, then handed to
                    // the formatter with $ as its second argument.
                    exchanges.add(new EntityMarket(rank, coinName, coinId, volume, ConversionCientifica.convertNumberByDecimasls(price.replace("$", ""), "$"), externIdLink));
                }

                Elements tableMarketplacesLinks = document.getElementsByClass("list-unstyled details-panel-item--links");
                Elements linksRow = tableMarketplacesLinks.select("li");

                EntityMarket linksEntity = new EntityMarket();
                boolean writeWebSite = true;
                boolean writeExplorer = true;

                // writeWebSite stays true only while every earlier row had an empty href, so the
                // first non-empty href becomes the website; after that, a row whose link contains
                // the forum domain checked below sets the forum and reddit links and skips the
                // explorer check.
                for (Element linkRow : linksRow) {

                    String link = linkRow.getElementsByTag("a").attr("href");

                    Log.i("markets_fragment", "link = " + link);

                    if (writeWebSite && !link.equals("")) {
                        linksEntity.setUrlWebSite(link);
                    } else if (link.contains("bitcointalk.org")) {
                        linksEntity.setUrlBitcointalk(link);
                        linksEntity.setUrlReddit("https://www.reddit.com/r/" + idCoin[0]);
                        continue;
                    }

                    link = linkRow.getElementsByTag("span").attr("title");
                    // Only the first Explorer row with a non-empty link is kept.
                    if (link.equals("Explorer") && writeExplorer) {

                        link = linkRow.getElementsByTag("a").attr("href");
                        if (!link.isEmpty()) {
                            linksEntity.setUrlExplorer(link);
                            writeExplorer = false;
                        }
                    }
                    writeWebSite = writeWebSite && linkRow.getElementsByTag("a").attr("href").equals("");
                }

                // When nothing throws, the links entry is the last element of the list.
                exchanges.add(linksEntity);

            } catch (Exception e) {
                // Any failure, including a missing markets table, discards the partial list and
                // returns null.
                exchanges = null;
                e.printStackTrace();
            }
            return exchanges;
        }

        @Override
        protected void onPostExecute(ArrayList<EntityMarket> arrEntityMarket) {
            super.onPostExecute(arrEntityMarket);
        }
    }

    /**
     * Fetches the next exchanges page and posts it as event 1; pairs are ranked with the shared
     * count, e.g. if page 1 held 3 pairs they get 1 to 3 and page 2 starts at 4.
     */
    private void requestMarketsData(String idCoin) {
        //metodo en el que se van a obtener los mercados de la moneda por internet para representarlo en la interfaz

        if (exchangesPage < exchangesPageMax) {
            // The counter is raised before the call, so the first request asks for page 1. Once
            // the counter reaches exchangesPageMax, event 4 is posted instead.
            exchangesPage++;
            Call<CoingeckoExchangeSpecificEntity> coingeckoCall = new RestApiAdapter().establecerConexion(new Gson(), "https://api.coingecko.com/api/v3/")
                    .getCoingeckoExchangesByCoin(idCoin, exchangesPage);

            coingeckoCall.enqueue(new Callback<CoingeckoExchangeSpecificEntity>() {
                @Override
                public void onResponse(Call<CoingeckoExchangeSpecificEntity> call, Response<CoingeckoExchangeSpecificEntity> response) {
                    try {
                        CoingeckoExchangeSpecificEntity coinGeckoMarketsEntity = response.body();
                        // A null body throws here and is routed to onFailure, which posts event 0.
                        Log.i("markets_fragment", "coin_name = " + coinGeckoMarketsEntity.getName());


                        for (CoingeckoExchangeEntity coingeckoExchangeEntity : coinGeckoMarketsEntity.getPairs()) {
                            coingeckoExchangeEntity.setRank(String.valueOf(count));
                            count++;
                        }


                        //analiza la cabecera para saber la pagina final de exchanges si existiera (o 1 si un unico nivel de exchanges)
                        String headers;
                        headers = response.headers().get("link");

                        // Without a link header the coin has a single page, so the next call posts
                        // event 4 because exchangesPage is already 1.
                        if (headers == null) {
                            exchangesPageMax = 1;
                        } else if (exchangesPageMax == 10) {
                            // Reads the number that ends nine places before "last". For example,
                            // in ...page=53>; rel="last" that number is 53.
                            int lastPageIndex = headers.indexOf("last") - 9;
                            // If last is absent, indexOf gives -1 and the index is negative, so
                            // one page is assumed.
                            if (lastPageIndex < 0) {
                                exchangesPageMax = 1;
                            } else {
                                // Cuts the header just after the last page's digits, then reads
                                // what follows the final =; a non-numeric result throws
                                // NumberFormatException and is reported as event 0.
                                headers = headers.substring(0, lastPageIndex + 1);
                                exchangesPageMax = Integer.valueOf(headers.substring(headers.lastIndexOf('=') + 1));
                            }
                        }
                        // Event 1 carries this page's pairs with their ranks already set.
                        onPostEvent(1, coinGeckoMarketsEntity.getPairs());

                    } catch (NullPointerException | NumberFormatException npe) {
                        onFailure(call, npe);
                    }
                }

                @Override
                public void onFailure(Call<CoingeckoExchangeSpecificEntity> call, Throwable t) {
                    t.printStackTrace();
                    onPostEvent(0, null);
                }
            });
        } else {
            onPostEvent(4, null);
        }
    }

    /**
     * Fetches the coin's link set; success posts event 3 with the links, while a failed call or a
     * null body posts event 2 with no data.
     */
    private void requestLinks(String idCoin) {

        Call<CoingeckoCoinSpecificEntity> coingeckoCall = new RestApiAdapter().establecerConexion(new Gson(), "https://api.coingecko.com/api/v3/")
                .getCoingeckoSpecificCoin(idCoin);

        coingeckoCall.enqueue(new Callback<CoingeckoCoinSpecificEntity>() {
            @Override
            public void onResponse(Call<CoingeckoCoinSpecificEntity> call, Response<CoingeckoCoinSpecificEntity> response) {
                try {
                    CoingeckoCoinSpecificEntity coingeckoCoinSpecificEntity = response.body();
                    Log.i("markets_fragment", "coin_name links = " + coingeckoCoinSpecificEntity.getName());

                    onPostEventLinks(3, coingeckoCoinSpecificEntity.getLinks());

                } catch (NullPointerException npe) {
                    onFailure(call, npe);
                }
            }

            @Override
            public void onFailure(Call<CoingeckoCoinSpecificEntity> call, Throwable t) {
                t.printStackTrace();

                onPostEventLinks(2, null);
            }
        });
    }

    /**
     * Both posting helpers wrap the data in a MarketsEvents built with the event code and send it
     * through the shared GreenRobotEventBus instance.
     */
    private void onPostEvent(int eventType,
                             ArrayList<CoingeckoExchangeEntity> exchangeAll) {
        MarketsEvents marketsEvents = new MarketsEvents(eventType, exchangeAll);
        GreenRobotEventBus.getInstance().post(marketsEvents);
    }

    private void onPostEventLinks(int eventType,
                                  CoingeckoLinksEntity coinGeckoLinksEntity) {

        MarketsEvents marketsEvents = new MarketsEvents(eventType, coinGeckoLinksEntity);
        GreenRobotEventBus.getInstance().post(marketsEvents);
    }
}
