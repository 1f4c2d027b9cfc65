/*
 * Runs the add-or-edit alert screen: it gets the coin's current price, proposes threshold values,
 * checks the user's input and saves the alert. Requests go to AddAlertModel, and the answers come
 * back as AddAlertEvents on the event bus to onEventMainThread. So onCreate must register the
 * presenter before any request, and onDestroy unregisters it. The fields keep the screen's state
 * between calls: the last price, cached threshold texts, the chosen exchange, and flags that
 * decide whether an incoming price may overwrite what is shown.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity.events.AddAlertEvents;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity.ui.AddAlertView;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.entities.AlertsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CryptoComparePairs;
import com.garvarex.saul.coinmarketcap.aptoide.databases.AlertsDB;
import com.garvarex.saul.coinmarketcap.aptoide.lib.ConversionCientifica;
import com.garvarex.saul.coinmarketcap.aptoide.lib.EventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class AddAlertPresenter implements AddAlertPresenterI {

    private AddAlertView addAlertView;
    private AddAlertModelI addAlertModel;
    private SharedPreferences preferences;
    private String idCoin;
    private ConnectivityManager connectivityManager;
    private String price;
    private String convert;
    /**
     * Cached threshold texts: changeSuggestedPrices reuses the price pair and
     * changeEditTextesForPercentage reuses the percentage pair, so switching modes restores the
     * last values; null means nothing is cached.
     */
    private String priceAbove, priceBelow, priceAbovePer, priceBelowPer;
    /**
     * isLoading blocks saving while a price request runs. rbChange is true in percentage mode.
     * showETReference is set after a failed fetch and makes a reference price required.
     * showTextReference keeps a loaded alert's reference price on screen. editAlert stops
     * suggestions right after an alert is loaded.
     */
    private boolean isLoading,  rbChange, showETReference, showTextReference, editAlert;
    private EventBus eventBus;
    private ArrayList<CryptoComparePairs> exchangesArray;
    private CryptoComparePairs exchange;

    public AddAlertPresenter(AddAlertView addAlertView, SharedPreferences preferences, String idCoin, ConnectivityManager connectivityManager, AlertsDB alertsDB, String selectedTicker) {
        this.addAlertView = addAlertView;
        this.preferences = preferences;
        addAlertModel = new AddAlertModel(alertsDB);
        eventBus = GreenRobotEventBus.getInstance();
        this.idCoin = idCoin;
        this.connectivityManager = connectivityManager;
        exchange = new CryptoComparePairs();
        exchange.setSelectedCoinTicker(selectedTicker);
    }

    /*----------------Methods---------*/
    @Override
    public void requestSavedCoin() {
        addAlertView.setSpinnerCurrency(preferences.getString("favorite_currency", "USD"), null);
    }

    @Override
    public void requestCoinPrice(String convert) {
        // Clearing the caches makes changeSuggestedPrices work out new values from the newly
        // fetched price instead of reusing old ones.
        priceAbove = null;
        priceBelow = null;
        priceAbovePer = null;
        priceBelowPer = null;
        getCoinPrice(convert);
    }

    private void getCoinPrice(String convert) {
        this.convert = convert;
        // showProgress(true) sets isLoading, which stays set until an event arrives and calls
        // showProgress(false); when offline, no request is made and the failure path runs at once.
        if (isNetworkAvailable()) {
            showProgress(true);
            // The id "Average" asks CoinPaRequester for the price by coin id; any other exchange
            // is queried on CryptoCompare with its ticker.
            if(exchange.getExchangeId().equals("Average"))
                addAlertModel.requestPrice(idCoin, convert);
            else
                addAlertModel.requestPrice(exchange.getExchangeId(), exchange.getSelectedCoinTicker(), convert);
        } else {
            showProgress(false);
            onFailedToGetPrice(R.string.no_internet);
        }
    }

    @Override
    public void changeSuggestedPrices() {
        if( (priceAbove == null && priceBelow == null) ){
            if(price != null) {
                String priceWithoutDecimalPoint = price.replace(".", "");
                // Suggestions sit one step of the last decimal place above and below the price.
                // For "12.34", decimals is 5 - 1 - 2 = 2 and 12.34 / 1234 gives 0.01, so the
                // fields get 12.35 and 12.33. For "123", indexOf is -1, so decimals is 3 and the
                // step is 1, giving 124.000 and 122.000.
                int decimals = price.length() - 1 - price.indexOf(".");

                double priceDbl = Double.parseDouble(price);
                double priceWithoutDecimalPointDbl = Double.parseDouble(priceWithoutDecimalPoint);

                // value of one unit in the last decimal place
                double ten = priceDbl / priceWithoutDecimalPointDbl;

                // BigDecimal(double) holds the exact binary value of the sum, so setScale with
                // HALF_EVEN rounds it back to the price's number of decimals.
                BigDecimal bdPriceAbove = new BigDecimal(priceDbl + ten)
                        .setScale(decimals, RoundingMode.HALF_EVEN);
                BigDecimal bdPriceBelow = new BigDecimal(priceDbl - ten)
                        .setScale(decimals, RoundingMode.HALF_EVEN);

                setEditTextPrices(bdPriceAbove.toString(), bdPriceBelow.toString());
            }else{
                setEditTextPrices("", "");
            }
        }else{
            setEditTextPrices(priceAbove, priceBelow);
        }
    }

    @Override
    public void setRBChange(boolean rbChange) {
        this.rbChange = rbChange;
    }

    @Override
    public void saveAlert(String priceAbove, boolean alertAbove, String priceBelow, boolean alertBelow, boolean byPrice, String symbol, int idAlert, String priceInput, boolean persistent) {
        // Checks run in order and only the first failure is reported: still loading, an empty
        // checked upper bound, an empty checked lower bound, then a missing reference price in
        // percentage mode after a failed fetch.
        if(isLoading)
            addAlertView.showErrorToast(R.string.loading_not_finished);
        else if(alertAbove && (priceAbove == null || priceAbove.equals(""))) {
            if (byPrice)
                addAlertView.setETAboveError(R.string.no_price_above);
            else
                addAlertView.setETAboveError(R.string.percentage_of_change);
        }else if (alertBelow && (priceBelow == null || priceBelow.equals(""))){
            if (byPrice)
                addAlertView.setETBelowError(R.string.no_price_below);
            else
                addAlertView.setETBelowError(R.string.percentage_of_change);
        } else if(!byPrice && showETReference && priceInput.equals("")){
            addAlertView.setVisibilityETReference(true);
            addAlertView.setETReferenceError(R.string.enter_price);
        }else{
            // Commas and spaces are removed, so "1,234.5 " becomes "1234.5"; an unchecked bound is
            // stored as null.
            if(alertAbove)
                priceAbove = cleanPricesString(priceAbove);
            else
                priceAbove = null;
            if (alertBelow)
                priceBelow = cleanPricesString(priceBelow);
            else
                priceBelow = null;

            AlertsEntity alertsEntity = new AlertsEntity(symbol + convert, priceAbove, priceBelow, idCoin, convert, byPrice, true, priceInput);
            alertsEntity.setPersistent(persistent);
            alertsEntity.setExchange(exchange);

            // An id of -1 means a new alert; any other id overwrites that stored alert.
            if (idAlert == -1)
                addAlertModel.saveAlert(alertsEntity);
            else
                addAlertModel.updateAlert(alertsEntity, idAlert);

            int activeAlerts = addAlertModel.getActiveAlertsSize();

            // The service starts only when the stored count is exactly 1 after this save; the
            // activity finishes in either case.
            if(activeAlerts == 1)
                addAlertView.startIntentService();
            addAlertView.finishActivity();
        }
    }

    private String cleanPricesString(String priceAbove) {
        return priceAbove.replace(",", "").replace(" ", "");
    }

    @Override
    public void deleteAlertById(int itemId) {
        addAlertModel.deletAlertById(itemId);
    }

    @Override
    public void requestSavedAlert(int idAlert) {
        editAlert = true;
        addAlertModel.requestSavedAlertById(idAlert);
    }

    @Override
    public boolean getShowETReference() {
        return showETReference;
    }

    @Override
    public void changeEditTextesForPercentage() {
        // When nothing is cached, both fields default to "10%".
        if(priceAbovePer == null && priceBelowPer == null)
            setEditTextPrices("10%", "10%");
        else
            setEditTextPrices(priceAbovePer, priceBelowPer);
    }

    @Override
    public void onExchangePressed() {
        addAlertView.onExchangeListRequested(exchangesArray);
    }

    @Override
    public void onExchangeSelected(CryptoComparePairs c) {
        // Only "Average" has no pair list; any other exchange passes its pairs to the view.
        exchange = c;

        if(exchange.getExchangeId().equals("Average"))
            addAlertView.onExchangePairsReceived(null);
        else
            addAlertView.onExchangePairsReceived(c.getPairs());
    }

    @Override
    public void onExchangeListReceived(ArrayList<CryptoComparePairs> exchangesArray) {
        this.exchangesArray = exchangesArray;
    }

    private void setEditTextPrices(String priceAbove, String priceBelow) {
        addAlertView.setEditTexts(priceAbove, priceBelow);
    }

    @Override
    @Subscribe
    public void onEventMainThread(AddAlertEvents event){
        //Called when an event is received; does nothing if the view is gone
        if (addAlertView == null) return;

        // Every event ends the loading state, including failures and a loaded alert, so saving is
        // allowed again.
        showProgress(false);
        switch (event.getEventType()) {
            case AddAlertEvents.onFailedToGetCoins: // failed to get the price
                onFailedToGetPrice(R.string.error_ocurred);
                break;

            case AddAlertEvents.onSuccessToGetCoins: // price received
                onSuccesToGetCoins(event.getPrice());
                break;

            case AddAlertEvents.onSuccessToGetAlert: // saved alert loaded
                onSuccesToGetAlert(event.getAlertsEntity());
                break;

            default:
                break;
        }
    }

    /**
     * Puts a stored alert back into the form. The text "null" marks an unset bound, which becomes
     * an empty, unchecked field. In percentage mode "%" is added, so a stored above bound of "5"
     * shows as "5%".
     */
    private void onSuccesToGetAlert(AlertsEntity alertsEntity) {
        priceAbove = alertsEntity.getPriceAbove();
        priceBelow = alertsEntity.getPriceBelow();
        exchange = alertsEntity.getExchange();

        boolean checkAbove;
        if(priceAbove.equals("null")){
            checkAbove = false;
            priceAbove = "";
        }else{
            checkAbove = true;
        }

        boolean checkBelow;
        if(priceBelow.equals("null")){
            checkBelow = false;
            priceBelow = "";
        }else{
            checkBelow = true;
        }

        String percentage;
        rbChange = !alertsEntity.isByPrice();
        if(rbChange)
            percentage = "%";
        else
            percentage = "";

        priceAbove += percentage;
        priceBelow += percentage;

        addAlertView.setEditTexts(priceAbove, priceBelow);
        addAlertView.setCheckBoxes(checkAbove, checkBelow);
        addAlertView.setRadioButtons(alertsEntity.isByPrice());
        addAlertView.setExchange(exchange.getExchangeId());
        addAlertView.setPersistent(alertsEntity.isPersistent());

        // In percentage mode the loaded values move to the percentage cache and the price cache is
        // cleared, so switching to price mode later builds new suggestions.
        if(rbChange) {
            addAlertView.setPrice(alertsEntity.getPriceReference());

            showTextReference = true;

            priceAbovePer = priceAbove;
            priceBelowPer = priceBelow;

            priceAbove = null;
            priceBelow = null;
        }

        if(exchange.getExchangeId().equals("Average")) {
            addAlertView.onExchangePairsReceived(null);
            addAlertView.setSpinnerCurrency(alertsEntity.getConvert(), null);
        }else {
            addAlertView.onExchangePairsReceived(exchange.getPairs());
            addAlertView.setSpinnerCurrency(alertsEntity.getConvert(), exchange.getPairs());
        }
    }

    private void onSuccesToGetCoins(String price) {
        // A price is known now, so saveAlert no longer requires a typed reference price.
        showETReference = false;

        //Adding decimals to price
        this.price = ConversionCientifica.calculatePriceDecimals(price);
        // Suggestions are written only in price mode and not right after an alert is loaded, so
        // they don't replace the stored alert's values.
        if(!rbChange && !editAlert)
            changeSuggestedPrices();
        if(!showTextReference)
            addAlertView.setPrice(this.price);

        // These flags guard only the first price after an alert is loaded; later prices update the
        // display as usual.
        showTextReference = false;
        editAlert = false;
        addAlertView.setEditAlert(false);
    }

    private void showProgress(boolean show) {
        addAlertView.showProgressBar(show);
        addAlertView.enableSpinner(!show);
        isLoading = show;
    }

    private void onFailedToGetPrice(int stringRes) {
        // After a failed fetch, saveAlert requires a reference price for percentage alerts.
        showETReference = true;
        addAlertView.setEditAlert(false);
        addAlertView.showErrorToast(stringRes);
    }

    @Override
    public void onCreate() {
        eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        eventBus.unregister(this);
    }

    private boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline here.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
