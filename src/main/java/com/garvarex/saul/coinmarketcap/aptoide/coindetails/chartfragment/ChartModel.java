/*
 * Fetches a coin's price history from three web APIs and turns it into MPAndroidChart data sets.
 * Every result or failure is delivered as a ChartEvents object on the shared GreenRobotEventBus,
 * never as a return value. The line chart path sends a USD-quoted and a BTC-quoted history request
 * side by side, plus a one-time currency-rate request; the replies meet in
 * areBothRequestsFinished, which builds the two line sets only when both histories and the rates
 * are present. The candle path asks CryptoCompare for OHLC history of one exchange pair, and the
 * exchange path lists the pairs a ticker trades on and stores the chosen pair through ExchangesDB.
 * Static helpers translate Coinpaprika ids into other services' slugs and tickers.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment;

import android.util.Log;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CoinpaChartEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CryptoComparePairs;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CryptoComparePairsWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.EntitiesCoinsDetailsGraph;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.barchart.CandleChartEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.barchart.CandleChartWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.events.ChartEvents;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.entity.cryptocompare.CryptocompareSnapshotEntity;
import com.garvarex.saul.coinmarketcap.aptoide.databases.ExchangesDB;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.helper.GlobalDataChartHelper;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.currencyrates.LastestRates;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;
import com.garvarex.saul.coinmarketcap.aptoide.restapi.adapter.RestApiAdapter;
import com.garvarex.saul.coinmarketcap.aptoide.restapi.endpoint.CoinEndPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps state across asynchronous Retrofit callbacks, so each new request overwrites what earlier
 * ones left in the fields below, and callbacks read those fields at the moment their reply
 * arrives.
 */
public class ChartModel implements ChartModelI {

    /**
     * Period codes passed in as daysTime. DAY_ALL is 0 and means the whole history:
     * requestCoinpaCharts turns 0 into a constant all-time start date, and
     * requestDataCryptoCompare sends it to the all-history endpoint. requestDataCryptoCompare
     * matches DAY_1 as the literal 1.
     */
    public static final int DAY_1 = 1, DAY_7 = 7, DAY_30 = 30, DAY_90 = 90, DAY_180 = 180, DAY_365 = 365,
                            DAY_ALL = 0;
    /**
     * Coinpaprika id checked in requestCoinpaCharts and areBothRequestsFinished. For this coin no
     * BTC-quoted request is sent, and a flat series is built locally instead.
     */
    private final String BTC_ID = "btc-bitcoin";
    /**
     * Second gate of areBothRequestsFinished. It is set true once a rates reply parses and set
     * false again on a failed rates reply. A chart whose two histories arrive first waits on this
     * flag until the rates callback calls areBothRequestsFinished itself.
     */
    private boolean newRatesReceived = false;

    /**
     * USD-based rates for the currencies returned by getAllNationalCurrencies. They are fetched
     * only while this field is null, so once a good reply arrives every later conversion reuses it
     * without a refresh.
     */
    private LastestRates mLastestRates;

    /**
     * Id of the latest line chart request, read when the replies complete to decide whether the
     * BTC series must be built locally.
     */
    private String mCoinId;

    /**
     * Last parsed USD-quoted and BTC-quoted histories. Each reply overwrites its own field, and
     * formatBtcChart rebuilds the BTC list in place.
     */
    private ArrayList<CoinpaChartEntity> mUsdChartArray, mBtcChartArray;
    private ExchangesDB mExchangesDB;
    /**
     * mCoinpaChartsCounter counts finished history replies for the current line request and
     * reaches 2 when both quotes are in. mDaysTime is the latest period asked for by either chart
     * kind, and callbacks read it again when they post.
     */
    private int mCoinpaChartsCounter = 0, mDaysTime;
    /**
     * Generation number of the line chart request. Each new request and each counted failure
     * increments it, and callbacks compare their captured copy to drop replies from an older
     * generation. Example: a 7-day request runs as generation 3; the user picks 30 days, so the
     * generation becomes 4, and late generation-3 replies return without touching any state.
     */
    private int mChartRequestId = 0;

    /**
     * Only the saved-exchange methods use the database.
     */
    public ChartModel(ExchangesDB dataBase) {
        this.mExchangesDB = dataBase;
    }

    /**
     * Starts the line chart for coinId. It sends the history requests first, then the rates
     * request, but only if no rates are cached. total_supply is not read. The outcome arrives
     * later as an onSuccessToGetHistory or onFailedToGetHistory event.
     */
    @Override
    public void requestCoinChart(String coinId, long total_supply, int daysTime) {
        // Stored before requestCoinpaCharts, which reads it to derive the interval, start and
        // limit of both history requests.
        this.mDaysTime = daysTime;
        requestCoinpaCharts(coinId);

        // When rates are already cached, newRatesReceived is still true from the earlier reply, so
        // completion depends only on the two history replies.
        if (mLastestRates == null) {
            requestNewCurrencyRates();
        }
    }

    /**
     * Rescales the USD line already built (the first data set of the passed graph) into another
     * currency using the cached rates, and posts it as onSuccessToGetRates with the current
     * mDaysTime.
     */
    @Override
    public void requestChartConverted(String symbol, EntitiesCoinsDetailsGraph entitiesCoinsDetailsGraph) {
        // Without cached rates, nothing is posted for this call. The rates request is sent, and
        // when it lands it only re-checks the pending line chart, so the conversion must be
        // requested again.
        if (mLastestRates == null) {
            requestNewCurrencyRates();
        } else {
            // Expects index 0 to hold the USD LineDataSet, as built by areBothRequestsFinished;
            // any other set type there fails this cast.
            LineDataSet usdDataSet = (LineDataSet) entitiesCoinsDetailsGraph.getLineDataSet().get(0);
            List<Entry> usdValueList = usdDataSet.getValues();
            LineDataSet convertedDataSet = createDataSetConverted(usdValueList, symbol);

            // The new graph holds only the converted line; the BTC line is not carried over. An
            // empty USD list makes createDataSetConverted return null, which postEvent turns into
            // onFailedToGetHistory.
            entitiesCoinsDetailsGraph = new EntitiesCoinsDetailsGraph(convertedDataSet);
            postEvent(ChartEvents.onSuccessToGetRates, entitiesCoinsDetailsGraph, mDaysTime);
        }
    }

    /**
     * Starts the candle chart. It stores daysTime in the shared mDaysTime, which both chart paths
     * read when they post their results.
     */
    @Override
    public void onBarChartRequested(String exchange, String symbol, String currencyMarket, int daysTime, String coinpaId) {
        this.mDaysTime = daysTime;
        requestDataCryptoCompare(exchange,
                                 symbol,
                                 currencyMarket,
                                 coinpaId);
    }

    /**
     * The reply arrives as an ON_SUCCESS_EXCHANGES_LIST or ON_FAILED_EXCHANGES_LIST event.
     */
    @Override
    public void onExchangeListRequested(String symbol) {
        requestExchangesList(symbol);
    }

    /**
     * Reads the stored pair for the coin synchronously from ExchangesDB and posts it in an
     * ON_SUCCESS_SAVED_EXCHANGE event, forwarding whatever the database returns unchanged.
     */
    @Override
    public void onSavedExchangeRequested(String coinpaId) {
        CryptoComparePairs cryptoComparePairs = mExchangesDB.getExchangeByCoinId(coinpaId);
        ChartEvents mChartEvents = new ChartEvents(ChartEvents.ON_SUCCESS_SAVED_EXCHANGE);
        mChartEvents.setSavedExchange(cryptoComparePairs);
        postEvent(mChartEvents);
    }

    /**
     * A database id of -1 marks a pair that was never stored. It is inserted, then read back by
     * coin id, so the object learns the id the database gave it and the next save of the same
     * object takes the update branch. Any other id updates the row matched by coin id.
     */
    @Override
    public void onSaveExchange(CryptoComparePairs cryptoComparePairs) {
        if(cryptoComparePairs.getDbId() == -1){
            mExchangesDB.saveNewExchange(cryptoComparePairs);
            // The read-back relies on the new row being findable by coin id right after insertion.
            cryptoComparePairs.setDbId(mExchangesDB.getExchangeByCoinId(cryptoComparePairs.getCoinId()).getDbId());
        } else{
            mExchangesDB.updateExchangeByCoinId(cryptoComparePairs);
        }
    }

    /**
     * Resets the completion counter and opens a new request generation before sending. Replies
     * from an earlier call are therefore ignored, and this call's replies count up from 0.
     * Example: for a 7-day period, both requests share the interval, start and limit that
     * GlobalDataChartHelper derives from 7.
     */
    private void requestCoinpaCharts(String coinId) {
        boolean allChart = false;
        // Period 0 selects the all-time query, which replaces the computed start with a constant
        // date in requestChartCoinpa.
        if (mDaysTime == 0) {
            allChart = true;
        }

        mCoinId = coinId;
        mCoinpaChartsCounter = 0;
        // Incremented before either request is sent, so both callbacks capture the new number.
        mChartRequestId++;
        requestChartCoinpa(coinId,
                           GlobalDataChartHelper.calculateIntervalCoinpa(mDaysTime),
                           GlobalDataChartHelper.calculateTimeStartCoinPa(mDaysTime),
                           GlobalDataChartHelper.calculateLimitCoinpa(mDaysTime),
                           "USD",
                           allChart);
        // For BTC_ID only one network reply is awaited, so the USD reply alone brings the counter
        // to 2.
        if (coinId.equals(BTC_ID)) {
            // BTC against BTC is built locally, so count it as already received
            mCoinpaChartsCounter++;
        } else {
            // Uses the same interval, start and limit as the USD request and differs only in the
            // quote, so both series cover the same span.
            requestChartCoinpa(coinId,
                               GlobalDataChartHelper.calculateIntervalCoinpa(mDaysTime),
                               GlobalDataChartHelper.calculateTimeStartCoinPa(mDaysTime),
                               GlobalDataChartHelper.calculateLimitCoinpa(mDaysTime),
                               "BTC",
                               allChart);
        }
    }

    /**
     * Sends one history request for a single quote and stores the parsed list in the matching
     * field. Any non-empty reply from the current generation is counted, but only "USD" and "BTC"
     * are stored.
     */
    private void requestChartCoinpa(String coinId,
                                    String intervaloMillis,
                                    String desde,
                                    int limit,
                                    final String quote,
                                    boolean allTimeHistory) {
        // A new adapter and endpoint are built on every call. The base URL determines which
        // service the CoinEndPoint methods reach.
        CoinEndPoint coinpaEndpoint =
                new RestApiAdapter().establecerConexion(new Gson(), "https://api.coinpaprika.com/v1/");

        // When allTimeHistory is set, a constant early start replaces the computed one, so the
        // full history is returned.
        Call<ArrayList<CoinpaChartEntity>> coinpaChartCall =
                coinpaEndpoint.getCoinpaChart(coinId, intervaloMillis,
                                              allTimeHistory ? "2013-04-30" : desde, quote, limit);

        // Captures the generation at send time. The callback compares this copy with the field,
        // which may have moved on by the time the reply arrives.
        final int requestId = mChartRequestId;
        coinpaChartCall.enqueue(new Callback<ArrayList<CoinpaChartEntity>>() {

            @Override
            public void onResponse(Call<ArrayList<CoinpaChartEntity>> call,
                                   Response<ArrayList<CoinpaChartEntity>> response) {
                // A reply from an older generation is dropped without being counted, so it can
                // neither complete nor overwrite the current chart.
                if (requestId != mChartRequestId) {
                    return;
                }
                try {
                    ArrayList<CoinpaChartEntity> chartArray = response.body();
                    // Besides logging, this line rejects bad replies. get(0) throws on an empty
                    // list, and a null body throws NullPointerException, so both cases fall into
                    // the catch and are handled as a failure.
                    Log.d("Charts", chartArray.get(0).getTimestamp());

                    // The quote captured by the callback decides which field receives the list.
                    if (quote.equals("USD")) {
                        mUsdChartArray = chartArray;
                    }
                    else if (quote.equals("BTC")) {
                        mBtcChartArray = chartArray;
                    }

                    // Counted only after the list is stored, so a count of 2 for an ordinary coin
                    // means both arrays are present.
                    mCoinpaChartsCounter++;
                    areBothRequestsFinished();
                }
                catch (NullPointerException | IndexOutOfBoundsException ex) {
                    // Parse errors take the same path as network errors, so one failure event is
                    // posted and the generation is closed.
                    onFailure(call, ex);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CoinpaChartEntity>> call, Throwable t) {
                t.printStackTrace();
                // A stale failure is ignored like a stale success, so it neither resets the
                // current count nor posts an event.
                if (requestId != mChartRequestId) {
                    return;
                }
                // Dropping the counter to 0 also discards a count the other quote may already have
                // added, and the other quote's reply is then ignored. No line chart event is posted
                // for this request; the generic failure event is posted once instead.
                mCoinpaChartsCounter = 0;
                mChartRequestId++;
                Log.d("Charts", "error");
                postEvent(ChartEvents.onFailedToGetHistory);
            }
        });
    }

    /**
     * Fetches the pairs a ticker trades on, keyed by exchange, and posts them as a list headed by
     * an "Average" entry.
     */
    private void requestExchangesList(final String coinMarketTicker) {
        CoinEndPoint api =
                new RestApiAdapter().establecerConexion(new Gson(), "https://min-api.cryptocompare.com/data/");
        // The ticker is sent as given, and each returned pair is later tagged with it.
        Call<CryptoComparePairsWrapper> call = api.getExchangesListByTicker(coinMarketTicker);

        call.enqueue(new Callback<CryptoComparePairsWrapper>() {
            @Override
            public void onResponse(Call<CryptoComparePairsWrapper> call,
                                   Response<CryptoComparePairsWrapper> response) {
                try {
                    CryptoComparePairsWrapper responseBody = response.body();

                    HashMap<String, CryptoComparePairs>
                            pairs =
                            responseBody.getData();

                    ArrayList<CryptoComparePairs> exchangesList = new ArrayList<>();

                    // The exchange id comes from the map key and is written into its value. Every
                    // entry is also tagged with the requested ticker, so a pair saved later still
                    // records which coin it was listed for.
                    for (Map.Entry m : pairs.entrySet()) {
                        String exchangeId = m.getKey().toString();
                        CryptoComparePairs snapshot = (CryptoComparePairs) m.getValue();
                        snapshot.setExchangeId(exchangeId);
                        snapshot.setSelectedCoinTicker(coinMarketTicker);
                        exchangesList.add(snapshot);
                    }

                    // A fresh CryptoComparePairs acts as the Comparator, so the order is whatever
                    // its compare method defines.
                    Collections.sort(exchangesList, new CryptoComparePairs());
                    // The synthetic "Average" entry is added after sorting, at index 0, so it
                    // always stays first. requestDataCryptoCompare maps this id to the aggregated
                    // index. With an empty map, the list holds only this entry.
                    CryptoComparePairs averagePair = new CryptoComparePairs();
                    averagePair.setExchangeId("Average");
                    averagePair.setSelectedCoinTicker(coinMarketTicker);
                    exchangesList.add(0, averagePair);

                    // The list, with Average first and the sorted exchanges after it, travels
                    // inside the event.
                    ChartEvents mChartEvents = new ChartEvents(ChartEvents.ON_SUCCESS_EXCHANGES_LIST, exchangesList);
                    postEvent(mChartEvents);
                }
                catch (NullPointerException ex) {
                    onFailure(call, ex);
                }
            }

            @Override
            public void onFailure(Call<CryptoComparePairsWrapper> call, Throwable t) {
                t.printStackTrace();
                // The failure event carries null in place of the exchanges list.
                ChartEvents mChartEvents = new ChartEvents(ChartEvents.ON_FAILED_EXCHANGES_LIST, null);
                postEvent(mChartEvents);
            }
        });
    }

    /**
     * Builds one candle history request whose bar size follows mDaysTime, and posts either a
     * candle graph or onFailedToGetHistory. Candle replies carry no generation check, so every
     * reply that arrives is posted.
     */
    private void requestDataCryptoCompare(String exchange,
                                          final String symbol,
                                          final String currencyMarket,
                                          final String coinpaId) {
        // "Average" is the label that requestExchangesList puts first, not a real exchange name.
        if (exchange.equals("Average")) {
            // CryptoCompare's aggregated index across all exchanges
            exchange = "CCCAGG";
        }

        // The ticker sent to CryptoCompare can differ from the table symbol for a few ids; the
        // lookup matches on the full Coinpaprika id.
        final String tsymFinal = tickerFromCoinpaToCryptoCompare(symbol, coinpaId);
        CoinEndPoint api =
                new RestApiAdapter().establecerConexion(new Gson(), "https://min-api.cryptocompare.com/data/");
        Call<CandleChartWrapper> call;

        // The period chooses the endpoint: 1 uses minute bars, 7 and 30 use hourly bars, 0 uses
        // the full history, and every other value, such as 90, 180 or 365, uses daily bars. For
        // that period, GlobalDataChartHelper supplies the limit and the aggregate.
        if (mDaysTime == 1) {
            call = api.getMinuteHisto(exchange,
                                      tsymFinal,
                                      currencyMarket,
                                      GlobalDataChartHelper.calculateLimitEntries(mDaysTime),
                                      GlobalDataChartHelper.calculateAggregateEntries(mDaysTime));
        }
        else if (mDaysTime == DAY_7 || mDaysTime == DAY_30) {
            call = api.getHourlyHisto(exchange,
                                      tsymFinal,
                                      currencyMarket,
                                      GlobalDataChartHelper.calculateLimitEntries(mDaysTime),
                                      GlobalDataChartHelper.calculateAggregateEntries(mDaysTime));
        }
        else if (mDaysTime == DAY_ALL) {
            // The all-history call takes no limit, only the aggregate and a boolean passed as
            // true.
            call = api.getAllHisto(exchange,
                    tsymFinal,
                    currencyMarket,
                    GlobalDataChartHelper.calculateAggregateEntries(mDaysTime),
                    true);
        }
        else {
            call = api.getDailyHisto(exchange,
                                     tsymFinal,
                                     currencyMarket,
                                     GlobalDataChartHelper.calculateLimitEntries(mDaysTime),
                                     GlobalDataChartHelper.calculateAggregateEntries(mDaysTime));
        }

        call.enqueue(new Callback<CandleChartWrapper>() {

            @Override
            public void onResponse(Call<CandleChartWrapper> call,
                                   Response<CandleChartWrapper> response) {
                try {
                    CandleChartWrapper wrapper = response.body();
                    // A null body or a null data list throws here and is reported through
                    // onFailure.
                    ArrayList<CandleChartEntity> array = wrapper.getData();
                    int size = array.size();

                    // An empty data list makes createCandleDataSet return null, and
                    // postEventCandle then throws on setDayPeriod. That NullPointerException is
                    // caught below, so the subscriber still receives onFailedToGetHistory.
                    EntitiesCoinsDetailsGraph mEntitiesCoinsDetailsGraph =
                            createCandleDataSet(array);
                    // mDaysTime is read when the reply arrives, not when the request was sent.
                    postEventCandle(ChartEvents.onSuccessTogetCandleHistory,
                                    mEntitiesCoinsDetailsGraph,
                                    mDaysTime);
                }
                catch (NullPointerException ex) {
                    onFailure(call, ex);
                }
            }

            @Override
            public void onFailure(Call<CandleChartWrapper> call, Throwable t) {
                t.printStackTrace();
                // Posts the same onFailedToGetHistory type that the line chart path uses.
                postEvent(ChartEvents.onFailedToGetHistory);
            }
        });
    }

    /**
     * Called from both history callbacks and from the rates callback. It acts only when the
     * counter shows both histories and the rates flag is set, whichever of the three arrives last.
     * It then builds the USD set on the left axis and the BTC set on the right, and posts them
     * together. Finally it resets the counter, so a later rates reply cannot post the same chart
     * twice.
     */
    private void areBothRequestsFinished() {
        if (mCoinpaChartsCounter == 2 && newRatesReceived) {
            LineDataSet mUsdLineDataSet =
                    createDataSet(mUsdChartArray, YAxis.AxisDependency.LEFT, false);

            // For BTC_ID the BTC series was never requested, so it must be built from the USD
            // timestamps before createDataSet reads mBtcChartArray.
            if (mCoinId.equals(BTC_ID)) {
                formatBtcChart();
            }

            LineDataSet mBtcLineDataSet =
                    createDataSet(mBtcChartArray, YAxis.AxisDependency.RIGHT, true);

            EntitiesCoinsDetailsGraph mEntitiesCoinsDetailsGraph =
                    new EntitiesCoinsDetailsGraph(mUsdLineDataSet, mBtcLineDataSet);

            // The period stamped here is the mDaysTime current when the last of the three replies
            // arrived.
            postEvent(ChartEvents.onSuccessToGetHistory, mEntitiesCoinsDetailsGraph, mDaysTime);
            mCoinpaChartsCounter = 0;
        }
    }

    /**
     * Fills mBtcChartArray with one point per USD point, using the same timestamp and a price of
     * 1, the BTC price of one bitcoin. Example: three USD points give three BTC points, all at 1.
     * The list is created or cleared in place, so any earlier BTC series is discarded.
     */
    private void formatBtcChart() {
        if (mBtcChartArray == null) {
            mBtcChartArray = new ArrayList<>();
        } else {
            mBtcChartArray.clear();
        }

        for (CoinpaChartEntity btcCoinEntity : mUsdChartArray) {
            CoinpaChartEntity btcCoinpaEntity = new CoinpaChartEntity();
            btcCoinpaEntity.setTimestamp(btcCoinEntity.getTimestamp());
            btcCoinpaEntity.setPrice(1);
            mBtcChartArray.add(btcCoinpaEntity);
        }
    }

    /**
     * Requests USD-based rates for the currencies in getAllNationalCurrencies. On success it
     * stores them and re-checks the pending line chart.
     */
    private void requestNewCurrencyRates() {
        CoinEndPoint api =
                new RestApiAdapter().establecerConexion(new Gson(), "https://openexchangerates.org/api/");
        // Arguments are the USD base, the currency list and a constant 1, passed to CoinEndPoint
        // as is.
        Call<LastestRates> call =
                api.getLatestRate("USD",
                                  getAllNationalCurrencies(),
                                  1);

        call.enqueue(new Callback<LastestRates>() {
            @Override
            public void onResponse(Call<LastestRates> call,
                                   Response<LastestRates> response) {
                try {
                    // Assigned before any check, so a null body leaves mLastestRates null; the
                    // next line then throws and onFailure runs. Because the field stays null, the
                    // next chart request asks for rates again.
                    mLastestRates = response.body();
                    // Reading one rate also checks that the rates object is populated.
                    Log.i("Charts",
                          "first converter = " + mLastestRates.getRates().getPriceUsd("MXN"));

                    newRatesReceived = true;
                    // This call completes a chart whose two histories were already counted. If
                    // they were not, it does nothing, and the last history reply completes the
                    // chart.
                    areBothRequestsFinished();
                }
                catch (NullPointerException ex) {
                    onFailure(call, ex);
                }
            }

            @Override
            public void onFailure(Call<LastestRates> call, Throwable t) {
                // Clearing the flag holds back any pending line chart. No failure event is posted
                // for rates.
                newRatesReceived = false;
                t.printStackTrace();
            }
        });
    }

    /**
     * Turns OHLC rows into a candle set whose x value is the row index, and keeps the real times
     * separately as a millisecond list. Returns null for an empty list.
     */
    private EntitiesCoinsDetailsGraph createCandleDataSet(ArrayList<CandleChartEntity> lineEntityArray) {
        List<CandleEntry>
                mCandleDataSetYValuesList =
                new ArrayList<>();
        ArrayList<Long> mDataSetXValuesList = new ArrayList<>();

        int size = lineEntityArray.size();
        // Returning null before building anything lets the caller's error path take over.
        if (size == 0) {
            return null;
        }
        for (int i = 0; i < size; i++) {
            CandleChartEntity chartEntity = lineEntityArray.get(i);
            // Time arrives in seconds, and each CandleEntry keeps the raw seconds as its data
            // object.
            long date = chartEntity.getTime();

            // seconds to milliseconds
            mDataSetXValuesList.add(1000 * date);
            // x is the position i, not the time, so candles sit evenly spaced, and index i here
            // matches index i in mDataSetXValuesList. Example: a row with time 60 s becomes 60000
            // ms in the time list, while its candle x is simply its index.
            mCandleDataSetYValuesList.add(new CandleEntry(i,
                                                     chartEntity.getHigh(),
                                                     chartEntity.getLow(),
                                                     chartEntity.getOpen(),
                                                     chartEntity.getClose(),
                                                     date));
        }


        // "sds" is only the set's label.
        CandleDataSet candleChartDataSet = new CandleDataSet(mCandleDataSetYValuesList, "sds");

        return new EntitiesCoinsDetailsGraph(candleChartDataSet, mDataSetXValuesList);
    }

    /**
     * Converts a history list into a line set. x is the ISO timestamp parsed by GeneralUtils,
     * narrowed to float, and y is the price. fromSecondSet is stored as each entry's data object,
     * so BTC entries carry true and USD entries false. Returns null for an empty list.
     */
    private LineDataSet createDataSet(ArrayList<CoinpaChartEntity> lineEntityArray,
                              YAxis.AxisDependency axisDependency,
                              Boolean fromSecondSet) {
        List<Entry> mYVALUES = new ArrayList<>();

        int lineEntityListSize = lineEntityArray.size();
        if (lineEntityListSize == 0) {
            return null;
        }
        for (int i = 0; i < lineEntityListSize; i++) {
            CoinpaChartEntity chartEntity = lineEntityArray.get(i);
            // The long from GeneralUtils is widened to double here and narrowed to float for the
            // Entry x.
            double date = GeneralUtils.ISODateToLong(chartEntity.getTimestamp());
            mYVALUES.add(new Entry((float) date, chartEntity.getPrice(), fromSecondSet));
        }

        LineDataSet priceLineDataSet = new LineDataSet(mYVALUES, "sds");
        priceLineDataSet.setDrawCircles(false);
        priceLineDataSet.setLineWidth(1.8f);
        // Passed LEFT for USD and RIGHT for BTC by areBothRequestsFinished, so the two price
        // scales get separate axes.
        priceLineDataSet.setAxisDependency(axisDependency);

        return priceLineDataSet;
    }

    /**
     * Multiplies every y of the USD line by the cached rate for symbol and keeps x, giving one
     * converted entry per input entry. Example: a point at price 2.0 with a rate of 20 becomes
     * 40.0 at the same x. Returns null for an empty list.
     */
    private LineDataSet createDataSetConverted(List<Entry> entryList, String symbol) {
        List<Entry> chartValues = new ArrayList<>();
        int size = entryList.size();
        if (size == 0) {
            return null;
        }
        // The rate is read once and narrowed to float before the loop. It comes from USD-based
        // rates, matching the USD y values it scales.
        float coinRate = (float) mLastestRates.getRates().getPriceUsd(symbol);
        for (int i = 0; i < size; i++) {
            Entry entryToConvert = entryList.get(i);

            float price = (entryToConvert.getY() * coinRate);
            float date = entryToConvert.getX();
            // Each converted entry keeps its original x, so the line stays on the same time axis,
            // and carries false as data like a USD entry.
            chartValues.add(new Entry(date, price, false));
        }

        LineDataSet convertedDataSet = new LineDataSet(chartValues, "sds");
        convertedDataSet.setDrawCircles(false);
        convertedDataSet.setLineWidth(1.8f);
        convertedDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        return convertedDataSet;
    }

    /**
     * Comma-separated currency codes sent as the symbols of the rates request.
     */
    private String getAllNationalCurrencies() {
        return
                "ETH,AUD,BRL,CAD,CHF,CLP,CNY,CZK,DKK,EUR,GBP,HKD,HUF,IDR,ILS,INR,JPY,KRW,MXN,MYR,NOK,NZD,PHP,PKR,PLN,RUB,SEK,SGD,THB,TRY,TWD,ZAR";
    }

    /**
     * Builds an event that carries a snapshot entity and the given type, then posts it the same
     * way as the other events.
     */
    private void postSnapshotEvent(int eventId, CryptocompareSnapshotEntity snapshotEntity) {
        ChartEvents chartEvents = new ChartEvents();
        chartEvents.setSnapshot(snapshotEntity);
        chartEvents.setEventType(eventId);
        postEvent(chartEvents);
    }

    /**
     * Posts an event with only a type, used for failure notices that carry no data.
     */
    private void postEvent(int eventId) {
        ChartEvents chartEvents = new ChartEvents();
        chartEvents.setEventType(eventId);
        postEvent(chartEvents);
    }

    /**
     * Turns a null graph into onFailedToGetHistory, which is how an empty USD list in
     * requestChartConverted reaches the subscriber. Otherwise it stamps the period on the graph
     * and posts it with the given type.
     */
    private void postEvent(int eventType,
                           EntitiesCoinsDetailsGraph entitiesCoinsDetailsGraph,
                           int dayPeriod) {
        if (entitiesCoinsDetailsGraph == null) {
            postEvent(ChartEvents.onFailedToGetHistory);
            return;
        }

        // The period travels with the graph, so the subscriber knows which range the data covers.
        entitiesCoinsDetailsGraph.setDayPeriod(dayPeriod);

        ChartEvents chartEvents = new ChartEvents();
        chartEvents.setCoinsDetailsGraph(entitiesCoinsDetailsGraph);
        chartEvents.setEventType(eventType);
        postEvent(chartEvents);
    }

    /**
     * Same as the graph overload of postEvent, but without its null check.
     */
    private void postEventCandle(int eventType,
                                 EntitiesCoinsDetailsGraph entitiesCoinsDetailsGraph,
                                 int dayPeriod) {

        // Throws NullPointerException for a null graph; the candle callback's catch turns that
        // into a failure event.
        entitiesCoinsDetailsGraph.setDayPeriod(dayPeriod);

        ChartEvents mChartEvents = new ChartEvents();
        mChartEvents.setCoinsDetailsGraph(entitiesCoinsDetailsGraph);
        mChartEvents.setEventType(eventType);
        postEvent(mChartEvents);
    }

    /**
     * Every event leaves the model through this single post to the shared bus instance, and
     * subscribers tell events apart by their type.
     */
    private void postEvent(ChartEvents mChartEvents) {
        GreenRobotEventBus eventBus = GreenRobotEventBus.getInstance();
        eventBus.post(mChartEvents);
    }

    /**
     * Turns a Coinpaprika id into the slug another listing service uses. Everything up to and
     * including the first hyphen is cut off, and the rest is looked up in a table of slugs that
     * differ; unlisted suffixes fall back to the rest itself. Example: "abc-foo-bar" has its first
     * hyphen at index 3, leaving "foo-bar", which is returned unless a case below matches it.
     */
    public static String fromCoinPaToCoinMarket(String coinpaId) {
        // An id without a hyphen gives indexOf -1 and so substring(0), and the whole id is looked
        // up. Later hyphens stay in the suffix.
        int i = coinpaId.indexOf("-");
        String coinId = coinpaId.substring(i + 1);
        String convertedId;
        // Each case is one exact, case-sensitive match on the stripped suffix. Only one lookup is
        // done, so a result is never fed back into the table.
        switch (coinId) {
            case "xrp":
                convertedId = "ripple";
                break;
            case "byteball-bytes":
                convertedId = "byteball";
                break;
            case "hshare":
                convertedId = "hypercash";
                break;
            case "ecc":
                convertedId = "eccoin";
                break;
            case "dav-token":
                convertedId = "dav-coin";
                break;
            case "bytecoin":
                convertedId = "bytecoin-bcn";
                break;
            case "metaverse-etp":
                convertedId = "metaverse";
                break;
            case "golem":
                convertedId = "golem-network-tokens";
                break;
            case "iost":
                convertedId = "iostoken";
                break;
            case "polymath":
                convertedId = "polymath-network";
                break;
            case "horizen":
                convertedId = "zencash";
                break;
            case "mco":
                convertedId = "crypto-com";
                break;
            case "nebulas":
                convertedId = "nebulas-token";
                break;
            case "iexec-rlc":
                convertedId = "rlc";
                break;
            case "santiment-network-token":
                convertedId = "santiment";
                break;
            case "ambrosus":
                convertedId = "amber";
                break;
            case "spectreai-dividend-token":
                convertedId = "spectre-dividend";
                break;
            case "crypto20":
                convertedId = "c20";
                break;
            case "navcoin":
                convertedId = "nav-coin";
                break;
            case "medibloc-erc20":
                convertedId = "medx";
                break;
            case "gnosis":
                convertedId = "gnosis-gno";
                break;
            case "zipper":
                convertedId = "zip";
                break;
            case "red-pulse-phoenix":
                convertedId = "red-pulse";
                break;
            case "locktrip":
                convertedId = "lockchain";
                break;
            case "adex":
                convertedId = "adx-net";
                break;
            case "mossland":
                convertedId = "moss-coin";
                break;
            case "swarm":
                convertedId = "swarm-fund";
                break;
            case "hydro":
                convertedId = "hydrogen";
                break;
            case "qlc-chain":
                convertedId = "qlink";
                break;
            case "medibloc-qrc20":
                convertedId = "medibloc";
                break;
            case "gamecom":
                convertedId = "game";
                break;
            case "ins-ecosystem":
                convertedId = "insolar";
                break;
            case "lgo-exchange":
                convertedId = "legolas-exchange";
                break;
            case "lbry-credits":
                convertedId = "library-credit";
                break;
            case "scrl":
                convertedId = "scroll";
                break;
            case "lqd":
                convertedId = "liquidity-network";
                break;
            case "blockmason-credit-protocol":
                convertedId = "blockmason";
                break;
            case "kickcoin":
                convertedId = "kickico";
                break;
            case "cofoundit":
                convertedId = "cofound-it";
                break;
            case "hive-project":
                convertedId = "hiveterminal-token";
                break;
            case "docademic":
                convertedId = "doc-com-token";
                break;
            case "bloom":
                convertedId = "bloomtoken";
                break;
            case "internet-of-games":
                convertedId = "playgroundz";
                break;
            case "markspace":
                convertedId = "mark-space";
                break;
            case "darico-ecosystem-coin":
                convertedId = "darcio-ecosystem-coin";
                break;
            case "agrello":
                convertedId = "agrello-delta";
                break;
            case "bittube":
                convertedId = "bit-tube";
                break;
            case "peerplays":
                convertedId = "peerplays-ppy";
                break;
            case "htmlcoin":
                convertedId = "html-coin";
                break;
            case "decentbet":
                convertedId = "decent-bet";
                break;
            case "tradove-b2bcoin":
                convertedId = "b2bcoin";
                break;
            case "primalbase-token":
                convertedId = "primalbase";
                break;
            case "policypal-network":
                convertedId = "pal-network";
                break;
            case "ai-doctor":
                convertedId = "aidoc";
                break;
            case "universal-cash":
                convertedId = "ucash";
                break;
            case "io-coin":
                convertedId = "iocoin";
                break;
            case "matchpool":
                convertedId = "guppy";
                break;
            case "medicalchain":
                convertedId = "medical-chain";
                break;
            case "pandacoin":
                convertedId = "pandacoin-pnd";
                break;
            case "localcoinswap":
                convertedId = "local-coin-swap";
                break;
            case "spectreai-utility-token":
                convertedId = "spectre-utility";
                break;
            case "blocktrade":
                convertedId = "blocktrade-token";
                break;
            case "gems":
                convertedId = "gems-protocol";
                break;
            case "shield":
                convertedId = "shield-xsh";
                break;
            case "debitum":
                convertedId = "debitum-network";
                break;
            case "canonchain":
                convertedId = "cononchain";
                break;
            case "dubaicoin":
                convertedId = "dubaicoin-dbix";
                break;
            case "ixt":
                convertedId = "ixledger";
                break;
            case "formosa":
                convertedId = "formosa-financial";
                break;
            case "morpheusnetwork":
                convertedId = "morpheus-network";
                break;
            case "effectai":
                convertedId = "effect-ai";
                break;
            case "wetrust":
                convertedId = "trust";
                break;
            case "friendz":
                convertedId = "friends";
                break;
            case "heat":
                convertedId = "heat-ledger";
                break;
            case "kore":
                convertedId = "korecoin";
                break;
            case "vouchforme":
                convertedId = "insurepal";
                break;
            case "0xbitcoin":
                convertedId = "0xbtc";
                break;
            case "onlive":
                convertedId = "on-live";
                break;
            case "bela":
                convertedId = "belacoin";
                break;
            case "blue-protocol":
                convertedId = "ethereum-blue";
                break;
            case "divi":
                convertedId = "divi-exchange-token";
                break;
            case "truegame":
                convertedId = "tgame";
                break;
            case "elite":
                convertedId = "1337coin";
                break;
            case "memetic-pepecoin":
                convertedId = "memetic";
                break;
            case "giant":
                convertedId = "giant-coin";
                break;
            case "denarius":
                convertedId = "denarius-dnr";
                break;
            case "encryptotel-waves":
                convertedId = "encryptotel";
                break;
            case "level-up-coin":
                convertedId = "level-up";
                break;
            case "eboost":
                convertedId = "eboostcoin";
                break;
            case "forty-seven-bank":
                convertedId = "fsbt-api-token";
                break;
            case "russian-miner-coin":
                convertedId = "russian-mining-coin";
                break;
            case "ace-tokenstars":
                convertedId = "ace";
                break;
            case "ethereum-monero":
                convertedId = "exmr";
                break;
            case "voise":
                convertedId = "voisecom";
                break;
            case "bitcoin-cash-sv-iou":
                convertedId = "bitcoin-sv";
                break;
            case "sedo-pow-token":
                convertedId = "sedo-coin";
                break;
            case "xyo-network":
                convertedId = "xyo";
                break;
            case "e-dinar-coin":
                convertedId = "edc-blockchain";
                break;
            case "wabi":
                convertedId = "tael";
                break;
            case "cryptocom-chain":
                convertedId = "crypto-com-chain";
                break;
            case "nash-exchange-token":
                convertedId = "nash-exchange";
                break;
            // Unlisted suffixes are returned unchanged.
            default:
                convertedId = coinId;
        }
        return convertedId;
    }

    /**
     * Uses the same stripping and single lookup as fromCoinPaToCoinMarket, but against the
     * CoinGecko table. That table shares some keys with different results and adds many of its
     * own, so the two methods can return different slugs for one id.
     */
    public static String fromCoinPaToCoingecko(String coinpaId) {
        int i = coinpaId.indexOf("-");
        String coinId = coinpaId.substring(i + 1);
        String convertedId;
        // Some results here also appear as keys in this table, but only one lookup is made. For
        // example, "dav-token" yields "dav-coin", not the "dav" that the "dav-coin" case returns.
        switch (coinId) {
            case "xrp":
                convertedId = "ripple";
                break;
            case "byteball-bytes":
                convertedId = "byteball";
                break;
            case "experience-points":
                convertedId = "xp";
                break;
            case "hempcoin":
                convertedId = "hempcoin-thc";
                break;
            case "pascal-coin":
                convertedId = "pascalcoin";
                break;
            case "hypercash":
                convertedId = "hshare";
                break;
            case "raiden-network-token":
                convertedId = "raiden-network";
                break;
            case "enjin-coin":
                convertedId = "enjincoin";
                break;
            case "ost":
                convertedId = "simple-token";
                break;
            case "firstblood":
                convertedId = "first-blood";
                break;
            case "pepe-cash":
                convertedId = "pepecash";
                break;
            case "bitcny":
                convertedId = "bitCNY";
                break;
            case "ormeus-coin":
                convertedId = "ormeuscoin";
                break;
            case "blackmoon":
                convertedId = "blackmoon-crypto";
                break;
            case "oax":
                convertedId = "openanx";
                break;
            case "mybit":
                convertedId = "mybit-token";
                break;
            case "daocasino":
                convertedId = "dao-casino";
                break;
            case "someesocial":
                convertedId = "ong-social";
                break;
            case "tiesdb":
                convertedId = "ties-network";
                break;
            case "b2bx":
                convertedId = "b2b";
                break;
            case "get-protocol":
                convertedId = "get-token";
                break;
            case "scryinfo":
                convertedId = "scry-info";
                break;
            case "truechain":
                convertedId = "true-chain";
                break;
            case "jibrel-network":
                convertedId = "jibrel";
                break;
            case "dcorp-utility":
                convertedId = "drp-utility";
                break;
            case "fusion":
                convertedId = "fsn";
                break;
            case "restart-energy-mwat":
                convertedId = "restart-energy";
                break;
            case "soundac":
                convertedId = "muse";
                break;
            case "gems":
                convertedId = "gems-2";
                break;
            case "graft":
                convertedId = "graft-blockchain";
                break;
            case "electrifyasia":
                convertedId = "electrify-asia";
                break;
            case "sharpe-platform-token":
                convertedId = "sharpe-capital";
                break;
            case "napoleonx":
                convertedId = "napoleon-x";
                break;
            case "mediccoin":
                convertedId = "medic-coin";
                break;
            case "amlt":
                convertedId = "coinfirm-amlt";
                break;
            case "ip-exchange":
                convertedId = "ip-sharing-exchange";
                break;
            case "xinfin-network":
                convertedId = "xdce-crowd-sale";
                break;
            case "commerceblock":
                convertedId = "commerceblock-token";
                break;
            case "sentinel":
                convertedId = "sentinel-group";
                break;
            case "imbrex":
                convertedId = "rex";
                break;
            case "fintrux-network":
                convertedId = "fintrux";
                break;
            case "haven-protocol":
                convertedId = "haven";
                break;
            case "own":
                convertedId = "chainium";
                break;
            case "vipstar-coin":
                convertedId = "vipstarcoin";
                break;
            case "sharder":
                convertedId = "sharder-protocol";
                break;
            case "flip":
                convertedId = "gameflip";
                break;
            case "docademic":
                convertedId = "medical-token-currency";
                break;
            case "team-tokenstars":
                convertedId = "tokenstars-team";
                break;
            case "content-neutrality-network":
                convertedId = "cnn";
                break;
            case "digix-gold-token":
                convertedId = "digix-gold";
                break;
            case "loki":
                convertedId = "loki-network";
                break;
            case "colu-local-network":
                convertedId = "colu";
                break;
            case "heronode":
                convertedId = "hero-node";
                break;
            case "digitex-futures":
                convertedId = "digitex-futures-exchange";
                break;
            case "travala":
                convertedId = "concierge-io";
                break;
            case "faceter":
                convertedId = "face";
                break;
            case "oneledger":
                convertedId = "one-ledger";
                break;
            case "nectar":
                convertedId = "nectar-token";
                break;
            case "endor-protocol":
                convertedId = "endor";
                break;
            case "medibloc-erc20":
                convertedId = "mediblocx";
                break;
            case "shivom":
                convertedId = "project-shivom";
                break;
            case "ceek-vr":
                convertedId = "ceek";
                break;
            case "constellation":
                convertedId = "constellation-labs";
                break;
            case "vetri":
                convertedId = "valid";
                break;
            case "fsbt-api-token":
                convertedId = "forty-seven-bank";
                break;
            case "thrive-token":
                convertedId = "thrive";
                break;
            case "communitygeneration":
                convertedId = "community-generation";
                break;
            case "scrl":
                convertedId = "scroll-token";
                break;
            case "blue-whale-token":
                convertedId = "blue-whale";
                break;
            case "fox-trading":
                convertedId = "fox-trading-token";
                break;
            case "ryo-currency":
                convertedId = "ryo";
                break;
            case "wabnetwork":
                convertedId = "wab-network";
                break;
            case "arbitrage":
                convertedId = "arbitraging";
                break;
            case "nix":
                convertedId = "nix-platform";
                break;
            case "apollo-currency":
                convertedId = "apollo";
                break;
            case "bitkan":
                convertedId = "kan";
                break;
            case "bitscreener-token":
                convertedId = "bitscreener";
                break;
            case "exmr":
                convertedId = "exmr-monero";
                break;
            case "six-domain-chain":
                convertedId = "sixdomainchain";
                break;
            case "bitcapitalvendor":
                convertedId = "bcv";
                break;
            case "eligma-token":
                convertedId = "eligma";
                break;
            case "ultranote-coin":
                convertedId = "ultra-note";
                break;
            case "thore-cash":
                convertedId = "thorecash";
                break;
            case "blocktrade-token":
                convertedId = "blocktrade";
                break;
            case "x8x-token":
                convertedId = "x8-project";
                break;
            case "maximine-coin":
                convertedId = "maximine";
                break;
            case "scorum-coins":
                convertedId = "scorum";
                break;
            case "ubique-chain-of-things":
                convertedId = "ucot";
                break;
            case "quant":
                convertedId = "quant-network";
                break;
            case "dxchain-token":
                convertedId = "dxchain";
                break;
            case "airbloc":
                convertedId = "airbloc-protocol";
                break;
            case "dav-coin":
                convertedId = "dav";
                break;
            case "amo-coin":
                convertedId = "amo";
                break;
            case "quanta-utility-token":
                convertedId = "qntu";
                break;
            case "gene-source-code-chain":
                convertedId = "gene-source-code-token";
                break;
            case "eden":
                convertedId = "edenchain";
                break;
            case "boxx-token-blockparty":
                convertedId = "boxx";
                break;
            case "six":
                convertedId = "six-network";
                break;
            case "mallcoin":
                convertedId = "flogmall";
                break;
            case "midasprotocol":
                convertedId = "midas-protocol";
                break;
            case "block-chaincom":
                convertedId = "block-chain-com";
                break;
            case "darico-ecosystem-coin":
                convertedId = "darico";
                break;
            case "airwire":
                convertedId = "wire";
                break;
            case "helium":
                convertedId = "helium-chain";
                break;
            case "robet":
                convertedId = "robet-coin";
                break;
            case "molecule":
                convertedId = "molecule-2";
                break;
            case "crypticcoin":
                convertedId = "cryptic-coin";
                break;
            case "optimal-shelf-availability-token":
                convertedId = "osa-decentralized";
                break;
            case "bdt-token":
                convertedId = "bitdepositary";
                break;
            case "stacs":
                convertedId = "stacs-token";
                break;
            case "odin":
                convertedId = "odin-blockchain";
                break;
            case "lrm-coin":
                convertedId = "liquid-regenerative-medicine-coin";
                break;
            case "myriad":
                convertedId = "myriadcoin";
                break;
            case "gridcoin":
                convertedId = "gridcoin-research";
                break;
            case "colossusxt":
                convertedId = "colossuscoinxt";
                break;
            case "stealth":
                convertedId = "stealthcoin";
                break;
            case "uniform-fiscal-object":
                convertedId = "ufocoin";
                break;
            case "lethean":
                convertedId = "intensecoin";
                break;
            case "e-gulden":
                convertedId = "electronicgulden";
                break;
            case "global-cryptocurrency":
                convertedId = "thegcccoin";
                break;
            case "boscoin":
                convertedId = "boscoin-2";
                break;
            case "rebl":
                convertedId = "rebellious";
                break;
            case "policypal-network":
                convertedId = "policypal";
                break;
            case "callisto-network":
                convertedId = "callisto";
                break;
            case "energitoken":
                convertedId = "energi-token";
                break;
            case "weshow-token":
                convertedId = "weshow";
                break;
            case "dav-token":
                convertedId = "dav-coin";
                break;
            case "iost":
                convertedId = "iostoken";
                break;
            case "polymath":
                convertedId = "polymath-network";
                break;
            case "horizen":
                convertedId = "zencash";
                break;
            case "mco":
                convertedId = "monaco";
                break;
            case "ambrosus":
                convertedId = "amber";
                break;
            case "spectreai-dividend-token":
                convertedId = "spectre-dividend-token";
                break;
            case "navcoin":
                convertedId = "nav-coin";
                break;
            case "zipper":
                convertedId = "zip";
                break;
            case "red-pulse-phoenix":
                convertedId = "red-pulse";
                break;
            case "locktrip":
                convertedId = "lockchain";
                break;
            case "qlc-chain":
                convertedId = "qlink";
                break;
            case "medibloc-qrc20":
                convertedId = "medibloc";
                break;
            case "gamecom":
                convertedId = "game";
                break;
            case "insolar":
                convertedId = "ins-ecosystem";
                break;
            case "lgo-exchange":
                convertedId = "legolas-exchange";
                break;
            case "lqd":
                convertedId = "liquidity-network";
                break;
            case "kickcoin":
                convertedId = "kickico";
                break;
            case "cofoundit":
                convertedId = "cofound-it";
                break;
            case "hive-project":
                convertedId = "hive";
                break;
            case "internet-of-games":
                convertedId = "playgroundz";
                break;
            case "markspace":
                convertedId = "mark-space";
                break;
            case "tradove-b2bcoin":
                convertedId = "b2bcoin";
                break;
            case "primalbase-token":
                convertedId = "primalbase";
                break;
            case "universal-cash":
                convertedId = "ucash";
                break;
            case "io-coin":
                convertedId = "iocoin";
                break;
            case "spectreai-utility-token":
                convertedId = "spectre-utility-token";
                break;
            case "blocktrade":
                convertedId = "blocktrade-token";
                break;
            case "debitum":
                convertedId = "debitum-network";
                break;
            case "dubaicoin":
                convertedId = "dubaicoin-dbix";
                break;
            case "ixt":
                convertedId = "insurex";
                break;
            case "formosa":
                convertedId = "formosa-financial";
                break;
            case "morpheusnetwork":
                convertedId = "morpheus-network";
                break;
            case "effectai":
                convertedId = "effect-ai";
                break;
            case "kore":
                convertedId = "korecoin";
                break;
            case "vouchforme":
                convertedId = "insurepal";
                break;
            case "0xbitcoin":
                convertedId = "oxbitcoin";
                break;
            case "onlive":
                convertedId = "on-live";
                break;
            case "bela":
                convertedId = "belacoin";
                break;
            case "blue-protocol":
                convertedId = "blue";
                break;
            case "elite":
                convertedId = "1337";
                break;
            case "memetic-pepecoin":
                convertedId = "memetic";
                break;
            case "encryptotel-waves":
                convertedId = "encryptotel-eth";
                break;
            case "level-up-coin":
                convertedId = "play2live";
                break;
            case "eboost":
                convertedId = "eboostcoin";
                break;
            case "forty-seven-bank":
                convertedId = "fsbt-api-token";
                break;
            case "ace-tokenstars":
                convertedId = "ace";
                break;
            case "ethereum-monero":
                convertedId = "exmr";
                break;
            case "bitcoin-sv":
                convertedId = "bitcoin-cash-sv";
                break;
            case "binance-coin":
                convertedId = "binancecoin";
                break;
            case "trueusd":
                convertedId = "true-usd";
                break;
            case "paxos-standard-token":
                convertedId = "paxos-standard";
                break;
            case "holo":
                convertedId = "holotoken";
                break;
            case "quarkchain":
                convertedId = "quark-chain";
                break;
            case "nash-exchange-token":
                convertedId = "neon-exchange";
                break;
            case "cryptocom-chain":
                convertedId = "crypto-com-chain";
                break;
            case "bittorrent":
                convertedId = "bittorrent-2";
                break;
            // As in fromCoinPaToCoinMarket, unlisted suffixes come back unchanged.
            default:
                convertedId = coinId;
        }
        return convertedId;
    }

    /**
     * Picks the ticker to send to CryptoCompare. Unlike the two slug methods, it matches the full
     * Coinpaprika id, prefix included, and returns symbolFromTable for any id not listed. Example:
     * id "xyz-foo" with table symbol "XYZ" yields "XYZ".
     */
    public static String tickerFromCoinpaToCryptoCompare(String symbolFromTable, String idCooinpa) {
        String responseSymbol;
        // A null idCooinpa makes this String switch throw NullPointerException.
        switch (idCooinpa) {
            // Each case is an exact full id; only for these ids does the returned string replace
            // the table symbol.
            case "edr-endor-protocol":
                responseSymbol = "EPT";
                break;
            case "bchsv-bitcoin-cash-sv-iou":
                responseSymbol = "BCHSV";
                break;
            case "gld-goldcoin":
                responseSymbol = "GLD";
                break;
            case "hot-holo":
                responseSymbol = "HOLO";
                break;
            default:
                responseSymbol = symbolFromTable;
                break;
        }
        return responseSymbol;
    }
}
