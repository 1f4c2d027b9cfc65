/*
 * Fetches coin prices or global market data off the main thread and writes the formatted results
 * into widget entities for display. The integer passed to execute picks the job: 1 fills one
 * widget with a coin quote, 2 fills each widget of a list, and 3 fills one widget with global
 * market cap and volume. doInBackground first fetches currency rates when any widget converts to a
 * currency other than USD. It then returns the job number on success or its negative on failure.
 * onPostExecute maps that code to the success or failure callback of the listener the constructor
 * received.
 */
package com.garvarex.saul.coinmarketcap.aptoide.widget.coinsservice;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaTickerQuoteEntity;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.entity.GlobalDataEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.CoinPaRequester;
import com.garvarex.saul.coinmarketcap.aptoide.lib.ConversionCientifica;
import com.garvarex.saul.coinmarketcap.aptoide.lib.currencyrates.Rates;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.CurrencyUtils;
import com.garvarex.saul.coinmarketcap.aptoide.widget.entity.WidgetEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CoinsService extends AsyncTask<Integer, Void, Integer> {


    public static final String UPDATE_MY_WIDGET ="com.garvarex.saul.coinmarketcap.UPDATE_WIDGET";
    public static final String UPDATE_MY_WIDGET_2 ="com.garvarex.saul.coinmarketcap.UPDATE_WIDGET_2";
    public static final String UPDATE_MY_WIDGET_3 ="com.garvarex.saul.coinmarketcap.UPDATE_WIDGET_3";
    public static final String UPDATE_MY_WIDGET_4 ="com.garvarex.saul.coinmarketcap.UPDATE_WIDGET_4";
    public static final String UPDATE_MY_WIDGET_5 ="com.garvarex.saul.coinmarketcap.UPDATE_WIDGET_5";

    /**
     * Set only by the single-widget constructor, which serves jobs 1 and 3; null after the array
     * constructor.
     */
    private CoinServiceInterface coinServiceInterface;
    /**
     * Set only by the array constructor, which serves job 2; null after the single-widget
     * constructor.
     */
    private CoinArrayServiceInterface coinArrayServiceInterface;
    private WidgetEntity widgetEntity;
    private ArrayList<WidgetEntity> widgetArray;

    /**
     * Held weakly so a pending task does not keep the Context alive; onPostExecute drops the
     * result if the Context has been collected.
     */
    private WeakReference<Context> context;

    /**
     * Filled by shouldRequestRates; stays null when every widget converts to USD or the rates
     * request returns null.
     */
    private Rates rates;

    public CoinsService (CoinServiceInterface coinServiceInterface, Context context, WidgetEntity widgetEntity){
        this.coinServiceInterface = coinServiceInterface;
        this.context =  new WeakReference<Context>(context);
        this.widgetEntity = widgetEntity;
    }

    public CoinsService (CoinArrayServiceInterface coinArrayServiceInterface, Context context, ArrayList<WidgetEntity> widgetArray){
        this.coinArrayServiceInterface = coinArrayServiceInterface;
        this.context =  new WeakReference<Context>(context);
        this.widgetArray = widgetArray;
    }

    /**
     * Runs on a worker thread. voids[0] must be 1, 2 or 3 and must match the constructor used,
     * because jobs 1 and 3 read widgetEntity and job 2 reads widgetArray. Any other value returns
     * 0, which onPostExecute ignores.
     */
    @Override
    protected Integer doInBackground(Integer... voids) {
        CoinPaRequester coinPaRequester = new CoinPaRequester(null);

        // Rates are fetched before any coin request, so a failed rates call ends the job early.
        // For example, job 2 with one widget in EUR requests rates; if they come back null the
        // task returns -2, which reaches the array failure callback.
        boolean ratesRequested = shouldRequestRates(coinPaRequester);

        Log.i("My_Widget_Class", "CoinService_started");

        // Rates were needed but could not be fetched: report failure for the requested type
        if (ratesRequested && rates == null)  return voids[0] * -1;
        if (voids[0] == 1 ){
            CoinPaEntity coinPaEntity = requestCoin(widgetEntity, coinPaRequester);
            if (coinPaEntity == null) return -1;

            // The entity is updated in place, and the listener receives that same object in
            // onPostExecute.
            convertToWidgetEntity(coinPaEntity, widgetEntity.getConvert());
            return  1;
        } else

            if (voids[0] == 2){
                for (int i = 0; i < widgetArray.size(); i++) {
                    CoinPaEntity coinPaEntity = requestCoin(widgetArray.get(i), coinPaRequester);
                    // The first failed coin ends the loop with -2; widgets earlier in the list
                    // keep the prices already written to them.
                    if (coinPaEntity == null) return -2;

                    convertToWidgetArray(coinPaEntity, widgetArray.get(i).getConvert(), i);
                }
                return  2;
            } else

                if (voids[0] == 3) {
                    GlobalDataEntity globalDataEntity = coinPaRequester.requestGlobalDataSync();

                    if (globalDataEntity == null) return -3;

                    // Global data is converted with the shared rates before it is formatted for
                    // the widget's currency.
                    coinPaRequester.convertGlobalData(rates, widgetEntity.getConvert(), globalDataEntity);
                    convertToWidgetGlobalEntity(globalDataEntity, widgetEntity.getConvert());
                    return 3;
                }
            return 0;
    }

    /**
     * Fetches one coin's quote in the widget's own convert currency; returns null when the request
     * yields nothing.
     */
    private CoinPaEntity requestCoin(WidgetEntity widgetEntity, CoinPaRequester coinPaRequester){
        CoinPaEntity coinPaEntity = coinPaRequester.requestSpecificCoinSync(widgetEntity.getCoinId(), widgetEntity.getConvert());
        if (coinPaEntity == null) return null;

        return coinPaEntity;
    }


    /**
     * Runs on the main thread after doInBackground. Codes 1 and 3 and their negatives go to the
     * single-widget listener, and 2 and -2 go to the array listener. 0 and any other code match no
     * case and call nothing.
     */
    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);

        if (context.get() == null) {
            Log.i("My_Widget_Class", "CONTEXT ES NULL");
            return;
        }

        switch (integer){
            case -1: coinServiceInterface.onFailToGetWidgetPrice(widgetEntity, context.get());
                break;
            case 1: coinServiceInterface.onSuccessToGetWidgetPrice(widgetEntity, context.get());
                break;

            case -2: coinArrayServiceInterface.onFailToGetWidgetPrice(widgetArray, context.get());
                break;
            case 2: coinArrayServiceInterface.onSuccessToGetWidgetPrice(widgetArray, context.get());
                break;

            case -3: coinServiceInterface.onFailToGetWidgetPrice(widgetEntity, context.get());
                break;
            case 3: coinServiceInterface.onSuccessToGetWidgetPrice(widgetEntity, context.get());
                break;
        }
    }

    /**
     * Makes at most one rates request per task. In array mode the first widget whose convert is
     * not USD triggers it and the loop stops, so [USD, EUR, GBP] fetches once, at EUR. Each
     * convert must be non-null because equals is called on it. Returns false, with rates left
     * null, when every convert is USD.
     */
    private boolean shouldRequestRates(CoinPaRequester coinPaRequester) {
        if (widgetArray == null) {
            if (!widgetEntity.getConvert().equals("USD")) {
                rates = coinPaRequester.requestNewCurrencyRatesSync();
                return true;
            }
        }else {
            for (WidgetEntity widgetEntity: widgetArray){
                if (!widgetEntity.getConvert().equals("USD")) {
                    rates = coinPaRequester.requestNewCurrencyRatesSync();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Callbacks for jobs 1 and 3; both receive the updated entity and the live Context.
     */
    public interface CoinServiceInterface {
        void onFailToGetWidgetPrice(WidgetEntity widgetEntity, Context context);
        void onSuccessToGetWidgetPrice(WidgetEntity widgetEntity, Context context);
    }

    public interface CoinArrayServiceInterface {
        void onFailToGetWidgetPrice(ArrayList<WidgetEntity> widgetArray, Context context);
        void onSuccessToGetWidgetPrice(ArrayList<WidgetEntity> widgetArray, Context context);
    }


    /**
     * Job 3 sets only market cap and volume; the price and change fields keep their earlier
     * values.
     */
    private void convertToWidgetGlobalEntity(GlobalDataEntity globalDataEntity, String convert) {
        widgetEntity.setMarketCap(globalDataEntity.getMarketWithFormat(convert));
        widgetEntity.setVolumen(globalDataEntity.getVolumeWithFormat(convert));
    }

    /**
     * Job 2 writes only the price, as the currency symbol followed by the formatted quote, into
     * the entity at index i.
     */
    private void convertToWidgetArray(CoinPaEntity coinPaEntity, String convert, int i) {
        widgetArray.get(i).setPrice(CurrencyUtils.getCurrencySymbol(convert) + coinPaEntity.getQuotes().getQuoteByCurrency(convert).getPrice().formatPrice(convert));
        Log.i("My_Widget_Class", "CoinServiceArray_finished");
    }

    /**
     * Job 1 fills price, market cap, volume and the three change fields from the quote in the
     * widget's currency. Market cap and volume pass through shortNumbersString with the currency
     * symbol, and each change is its value followed by a percent sign.
     */
    private void convertToWidgetEntity(CoinPaEntity coinPaEntity, String convert) {
        CoinPaTickerQuoteEntity tickerQuote = coinPaEntity.getQuotes().getQuoteByCurrency(convert);
        widgetEntity.setPrice(CurrencyUtils.getCurrencySymbol(convert) + tickerQuote.getPrice().formatPrice(convert));
        widgetEntity.setMarketCap(ConversionCientifica.shortNumbersString(tickerQuote.getMarketCap().toMyString(), CurrencyUtils.getCurrencySymbol(convert)));
        widgetEntity.setVolumen(ConversionCientifica.shortNumbersString(tickerQuote.getVolume24h().toMyString(), CurrencyUtils.getCurrencySymbol(convert)));
        widgetEntity.setChange1H(tickerQuote.getChange1H()+"%");
        widgetEntity.setChange1D(tickerQuote.getChange24H()+"%");
        widgetEntity.setChange7D(tickerQuote.getChange7d()+"%");
        Log.i("My_Widget_Class", "CoinService_finished");
    }


}
