/*
 * Fetches the full coin list and stores the coin filter, reporting results only through events
 * posted on the shared GreenRobotEventBus instance. getApiCoins asks a CoinPaRequester, built with
 * this model as its callback, for all coins priced in the chosen currency and one more. The
 * requester answers through onAllCoinsListener, which posts the list as an event; the other
 * requester callbacks do nothing. Filter settings are read from and written to the
 * FilterSettingsDB given at construction, and a loaded filter is also posted as an event.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coins;

import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.FilterCoinsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coins.events.FullCoinsEvents;
import com.garvarex.saul.coinmarketcap.aptoide.databases.FilterSettingsDB;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.entity.GlobalDataEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.CoinPaRequester;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.currencyrates.Rates;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.entity.CoinpaprikaSimpleEntity;

import java.util.ArrayList;

public class FullCoinsModel implements FullCoinsModelI, CoinPaRequester.Callback {

    public static final String CURRENCY_EUR = "EUR";
    public static final String CURRENCY_USD = "USD";
    public static final String CURRENCY_CNY = "CNY";
    public static final String CURRENCY_CAD = "CAD";

    public static final String CURRENCY_GBP = "GBP";
    public static final String CURRENCY_JPY = "JPY";
    public static final String CURRENCY_RUB = "RUB";
    public static final String CURRENCY_KRW = "KRW";

    public static final String CURRENCY_INR = "INR";
    public static final String CURRENCY_AUD = "AUD";
    public static final String CURRENCY_BRL = "BRL";
    public static final String CURRENCY_CHF = "CHF";

    public static final String CURRENCY_SEK = "SEK";
    public static final String CURRENCY_PLN = "PLN";
    public static final String CURRENCY_ZAR = "ZAR";
    public static final String CURRENCY_MXN = "MXN";

    public static final String CURRENCY_BTC = "BTC";
    public static final String CURRENCY_ETH = "ETH";
    public static final String CURRENCY_PKR = "PKR";
    public static final String CURRENCY_SGD = "SGD";

    public static final String CURRENCY_HKD = "HKD";
    public static final String CURRENCY_TRY = "TRY";
    public static final String CURRENCY_ILS = "ILS";
    public static final String CURRENCY_THB = "THB";

    public static final String CURRENCY_CZK = "CZK";
    public static final String CURRENCY_NZD = "NZD";
    public static final String CURRENCY_CLP = "CLP";
    public static final String CURRENCY_HUF = "HUF";

    public static final String CURRENCY_IDR = "IDR";
    public static final String CURRENCY_DKK = "DKK";
    public static final String CURRENCY_TWD = "TWD";
    public static final String CURRENCY_MYR = "MYR";

    public static final String CURRENCY_PHP = "PHP";
    public static final String CURRENCY_NOK = "NOK";

    private CoinPaRequester requester;
    private FilterSettingsDB filterDb;

    /**
     * filterDb may be null; the filter methods then return without doing anything or posting an
     * event.
     */
    public FullCoinsModel(FilterSettingsDB filterDb) {
        requester = new CoinPaRequester(this);
        this.filterDb = filterDb;
    }

    @Override
    public void getApiCoins(String currencySymbol, int filterId) {
        requestCoins(currencySymbol);
    }

    @Override
    public void onTickerListListener(ArrayList<CoinpaprikaSimpleEntity> coins) {

    }

    @Override
    public void saveFilterSettings(FilterCoinsEntity entity) {

        if(filterDb==null) return;

        // A dbId of -1 marks a filter that has no row yet, so it is inserted; any other id updates
        // the existing row.
        if(entity.getDbId()==-1){
            filterDb.saveFilterSettings(entity);
        }else {
            filterDb.updateFilterSettings(entity);
        }
    }

    @Override
    public void getSavedFilter() {
        if(filterDb==null) return;

        FilterCoinsEntity entity = filterDb.getFilter();

        // Posted as event type 4, carrying whatever entity the database returns.
        postEvent(new FullCoinsEvents(4, entity));
    }

    /**
     * Always asks for two currencies: BTC is added unless the chosen currency is BTC, in which
     * case USD is added. For example, "EUR" gives "EUR,BTC" and "BTC" gives "BTC,USD". A null
     * symbol throws NullPointerException at equals.
     */
    private void requestCoins(String currencySymbol) {
        String currencySymbolToAdd = "";

        if(currencySymbol.equals(CURRENCY_BTC)==true){
            currencySymbolToAdd = CURRENCY_USD;
        }else{
            currencySymbolToAdd = CURRENCY_BTC;
        }

        String currencies = currencySymbol+","+currencySymbolToAdd;

        requester.requetAllCoins(currencies);
    }

    @Override
    public void onGlobalDataListener(GlobalDataEntity globalBtcUpdatedData) {
        //do nothing
    }

    @Override
    public void onSpecificCoinListener(CoinPaEntity coinPaEntity) {
        //do nothing
    }

    /**
     * Fills a new event with a type code and a coin list; the list may be null.
     */
    private void postEvent(int eventType, ArrayList<CoinPaEntity> coinsArray) {
        FullCoinsEvents event = new FullCoinsEvents();
        event.setEventType(eventType);
        event.setCoinsArray(coinsArray);
        postEvent(event);
    }

    private void postEvent(FullCoinsEvents event) {
        GreenRobotEventBus.getInstance().post(event);
    }

    /**
     * A null list from the requester is posted as type 2 with no coins. Any other list, including
     * an empty one, is posted as type 3.
     */
    @Override
    public void onAllCoinsListener(ArrayList<CoinPaEntity> coinsArray) {
        if(coinsArray==null){
            postEvent(2,null);
            return;
        }

        postEvent(3, coinsArray);
    }

    @Override
    public void onNewCurrencyRatesListener(Rates rates, boolean wasRefreshedStaticCurrencies) {
        //do nothing
    }

    @Override
    public void onConvertedPricesListener() {
        //do nothing
    }
}
