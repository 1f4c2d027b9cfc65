/*
 * Retrofit service interface in which each method describes one HTTP request; the Call it returns
 * does nothing until it is executed or enqueued. Paths have no leading slash, so they are appended
 * to the base URL's own path. {name} segments are filled from @Path arguments, and @Query
 * arguments join any query already written in the path, with a null value left out. Methods
 * sharing a base are grouped under a comment naming it, and an @Headers annotation applies only to
 * the method it sits on.
 */
package com.garvarex.saul.coinmarketcap.aptoide.restapi.endpoint;

import com.garvarex.saul.coinmarketcap.aptoide.beam.entity.BeamWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.entity.BitcoinMapEntityWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.entity.BitcoinVenueEntityWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CoinpaChartEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CryptoComparePairsWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.barchart.CandleChartWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.entity.cryptocompare.CryptocompareIdEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.entity.cryptocompare.CryptocompareSnapshotWrapperFull;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity.CryptoCalendarCategoryEntityWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity.CryptoCalendarCoinsEntityWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity.CryptoCalendarEntityWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.exchanges.entity.ExchangeWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.exchanges.exchangesdetailsactivity.entity.PairWrapperFull;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.entity.GlobalDataChartEntity;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.entity.GlobalDataEntity;
import com.garvarex.saul.coinmarketcap.aptoide.icos.entity.IcoJsonWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.CoingeckoCoinSpecificEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.exchange.CoingeckoExchangeSimpleEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.exchange.CoingeckoExchangeSpecificEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.rates.CoingeckoRatesWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.lib.currencyrates.LastestRates;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.entity.CoinpaprikaSimpleEntity;
import com.garvarex.saul.coinmarketcap.aptoide.news.entities.NewsCryptoCompareWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.news.entities.NewsEntityWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.news.entities.NewsFeedsEntity;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Every web API the app calls. The base URL given to RestApiAdapter.establecerConexion decides the
 * host, so each method must be used with the base noted beside it. Keys no caller passes are
 * placeholders to fill in before release.
 */
public interface CoinEndPoint {

    // Global charts, base MyRemoteConfig.getNewChartsLink()

    @GET("global/marketcap-total/")
    Call<GlobalDataChartEntity> getAllMarketCapHistory();

    /** start and end in milliseconds. */
    @GET("global/marketcap-total/{start}/{end}/")
    Call<GlobalDataChartEntity> getAllMarketCapHistory(@Path("start") long start, @Path("end") long end);

    // openexchangerates, base https://openexchangerates.org/api/

    @GET("latest.json?app_id=YOUR_OPENEXCHANGERATES_APP_ID")
    Call<LastestRates> getLatestRate(@Query("base") String base, @Query("symbols") String symbols,
                                     @Query("show_alternative") int showAlternative);

    // CoinGecko, base https://api.coingecko.com/api/v3/

    @GET("exchange_rates")
    Call<CoingeckoRatesWrapper> getCoingeckoRates();

    /**
     * The response is a top-level JSON array, bound to a list.
     */
    @GET("exchanges")
    Call<ArrayList<CoingeckoExchangeSimpleEntity>> getExchangesList();

    /**
     * exchangeId fills {id}, and Retrofit URL-encodes it as a path segment.
     */
    @GET("exchanges/{id}/tickers")
    Call<CoingeckoExchangeSpecificEntity> getCoingeckoExchangesPairs(@Path("id") String exchangeId);

    /**
     * Tickers come in pages and page chooses one, so each further page is a separate call.
     */
    @GET("coins/{id}/tickers")
    Call<CoingeckoExchangeSpecificEntity> getCoingeckoExchangesByCoin(@Path("id") String coinId, @Query("page") int page);

    /**
     * The fixed switches in the path turn off the localisation, tickers, market, community and
     * developer sections, so only the coin's remaining fields are requested.
     */
    @GET("coins/{id}?localization=false&tickers=false&market_data=false&community_data=false&developer_data=false")
    Call<CoingeckoCoinSpecificEntity> getCoingeckoSpecificCoin(@Path("id") String coinId);

    /**
     * Same CoinGecko base; the response is bound to BeamWrapper.
     */
    @GET("status_updates")
    Call<BeamWrapper> getBeamData();

    /**
     * Uses the same element type as getTickersListCoinPa, although it reads the CoinGecko base.
     */
    @GET("coins/list")
    Call<ArrayList<CoinpaprikaSimpleEntity>> getTickersListCoingecko();

    // CoinMarketCap Pro, base https://pro-api.coinmarketcap.com/

    @Headers("X-CMC_PRO_API_KEY: YOUR_COINMARKETCAP_API_KEY")
    @GET("v1/exchange/listings/latest")
    Call<ExchangeWrapper> getAllExchanges(@Query("convert") String convert);

    /**
     * slug names the exchange by its text identifier, and convert sets the currency for quoted
     * values. This method and getAllExchanges each carry the header themselves.
     */
    @Headers("X-CMC_PRO_API_KEY: YOUR_COINMARKETCAP_API_KEY")
    @GET("v1/exchange/market-pairs/latest")
    Call<PairWrapperFull> getAllExchagesPairs(@Query("slug") String exchangeId, @Query("convert") String convert);

    // coinpaprika, base https://api.coinpaprika.com/v1/

    @GET("coins")
    Call<ArrayList<CoinpaprikaSimpleEntity>> getTickersListCoinPa();

    /**
     * coin_id fills the path, and quotes lists the currencies the ticker is priced in.
     */
    @GET("tickers/{coin_id}")
    Call<CoinPaEntity> getCoinFromCoinPaprika(@Path("coin_id") String coinId, @Query("quotes") String quotes);

    /**
     * Takes the same quotes parameter as getCoinFromCoinPaprika, but covers every coin in one
     * response.
     */
    @GET("tickers")
    Call<ArrayList<CoinPaEntity>> getAllCoinsPaprika(@Query("quotes") String quotes);

    /**
     * Returns market-wide totals rather than data for one coin.
     */
    @GET("global")
    Call<GlobalDataEntity> getGlobalDataCoinPa();

    /**
     * Unlike the ticker calls, this one takes quote, a single currency, and takes start as text;
     * limit is sent as a number.
     */
    @GET("tickers/{coin_id}/historical")
    Call<ArrayList<CoinpaChartEntity>> getCoinpaChart(@Path("coin_id") String coinId, @Query("interval") String interval,
                                                      @Query("start") String start, @Query("quote") String quote,
                                                      @Query("limit") int limit);

    // CryptoCompare, base https://www.cryptocompare.com/api/data/

    @GET("coinlist/")
    Call<CryptocompareIdEntity> getCyptocompareId();

    /**
     * The id is numeric, unlike the text ids taken by every other method here.
     */
    @GET("coinsnapshotfullbyid/")
    Call<CryptocompareSnapshotWrapperFull> getCyptocompareSnapshot(@Query("id") int id);

    // CryptoCompare, base https://min-api.cryptocompare.com/data/

    @GET("v3/all/exchanges")
    Call<CryptoComparePairsWrapper> getExchangesListByTicker(@Query("fsym") String fsym);

    /**
     * The JSON reply object is bound to a map, and each value is read as a String; tsyms is sent
     * as the caller gives it.
     */
    @GET("price")
    Call<HashMap<String, String>> getSimplePriceCryptoCompare(@Query("e") String exchange, @Query("fsym") String fsym,
                                                              @Query("tsyms") String tsyms);

    /**
     * The three histo methods share one parameter shape, and limit and aggregate are sent as text
     * exactly as given.
     */
    @GET("histominute")
    Call<CandleChartWrapper> getMinuteHisto(@Query("e") String exchange, @Query("fsym") String fsym, @Query("tsym") String tsym,
                                            @Query("limit") String limit, @Query("aggregate") String aggregate);

    @GET("histohour")
    Call<CandleChartWrapper> getHourlyHisto(@Query("e") String exchange, @Query("fsym") String fsym, @Query("tsym") String tsym,
                                            @Query("limit") String limit, @Query("aggregate") String aggregate);

    @GET("histoday")
    Call<CandleChartWrapper> getDailyHisto(@Query("e") String exchange, @Query("fsym") String fsym, @Query("tsym") String tsym,
                                           @Query("limit") String limit, @Query("aggregate") String aggregate);

    /**
     * Same histoday path as getDailyHisto, but without limit and with allData added.
     */
    @GET("histoday")
    Call<CandleChartWrapper> getAllHisto(@Query("e") String exchange, @Query("fsym") String fsym, @Query("tsym") String tsym,
                                         @Query("aggregate") String aggregate, @Query("allData") boolean allData);

    // CryptoCompare news: feeds with base https://min-api.cryptocompare.com/data/news/, the rest
    // with https://min-api.cryptocompare.com/data/v2/

    @GET("feeds")
    Call<ArrayList<NewsFeedsEntity>> getAllSources();

    /**
     * Resolved against the v2 base, so the path ends in v2/news/, while getAllSources uses the
     * news/ base.
     */
    @GET("news/")
    Call<NewsCryptoCompareWrapper> getAllCryptoCompareNews();

    /**
     * The same request as getAllCryptoCompareNews with a feeds filter added.
     */
    @GET("news/")
    Call<NewsCryptoCompareWrapper> getCryptoCompareNewsBySource(@Query("feeds") String source);

    // ICO Watch List, base https://api.icowatchlist.com/public/v1/

    /** type: "live" or "upcoming". */
    @GET("{type}")
    Call<IcoJsonWrapper> getIcos(@Path("type") String type);

    // Coinmap, base https://coinmap.org/api/v1/

    @GET("venues/{id}/")
    Call<BitcoinVenueEntityWrapper> getVenueById(@Path("id") String id);

    /**
     * lat1, lat2, lon1 and lon2 give the latitude and longitude bounds of the area, all as text.
     */
    @GET("venues/")
    Call<BitcoinMapEntityWrapper> getAllVenues(@Query("lat1") String lat1, @Query("lat2") String lat2,
                                               @Query("lon1") String lon1, @Query("lon2") String lon2);

    // Firebase Cloud Messaging (legacy HTTP), base https://fcm.googleapis.com/fcm/

    @Headers({"Authorization: key=YOUR_FCM_SERVER_KEY", "Content-Type: application/json"})
    @POST("send")
    Call<ResponseBody> postMessageNotification(@Body RequestBody body);

    // CoinMarketCal, base https://developers.coinmarketcal.com/v1/

    @Headers("x-api-key: YOUR_COINMARKETCAL_API_KEY")
    @GET("events")
    Call<CryptoCalendarEntityWrapper> getAllEvents(@Query("page") int page, @Query("max") int max);

    /**
     * Each CoinMarketCal method carries its own copy of the key header, so a new method for this
     * base needs it too.
     */
    @Headers("x-api-key: YOUR_COINMARKETCAL_API_KEY")
    @GET("categories")
    Call<CryptoCalendarCategoryEntityWrapper> getAllCategories();

    @Headers("x-api-key: YOUR_COINMARKETCAL_API_KEY")
    @GET("coins")
    Call<CryptoCalendarCoinsEntityWrapper> getAllCoins();

    /**
     * Same events path as getAllEvents with filters added; coins and categories are each sent as a
     * single string.
     */
    @Headers("x-api-key: YOUR_COINMARKETCAL_API_KEY")
    @GET("events")
    Call<CryptoCalendarEntityWrapper> getPerCoinAndCategoriesAndPeriod(@Query("page") int page, @Query("max") int max,
                                                                       @Query("coins") String coins,
                                                                       @Query("categories") String categories,
                                                                       @Query("dateRangeStart") String dateRangeStart,
                                                                       @Query("dateRangeEnd") String dateRangeEnd);

    // rss2json, base https://api.rss2json.com/v1/

    @GET("api.json")
    Call<NewsEntityWrapper> getNewsRss(@Query("rss_url") String rssUrl, @Query("api_key") String apiKey,
                                       @Query("count") int count);
}
