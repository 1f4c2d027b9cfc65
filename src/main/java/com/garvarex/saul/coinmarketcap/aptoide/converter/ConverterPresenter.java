package com.garvarex.saul.coinmarketcap.aptoide.converter;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.converter.events.ConverterEvent;
import com.garvarex.saul.coinmarketcap.aptoide.converter.ui.ConverterView;
import com.garvarex.saul.coinmarketcap.aptoide.lib.ConversionCientifica;
import com.garvarex.saul.coinmarketcap.aptoide.lib.EventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.entity.CoinpaprikaSimpleEntity;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * <p>Presenter of the MVP pattern. The information from the model passes through this class and is then
 * shown in the view through calls to the appropriate method from a {@link ConverterView}</p>
 *
 * <p>Also, this class manages the information created by the user's interactions with the layout
 * and sets the request parameters for the model to request.</p>
 */
public class ConverterPresenter implements ConverterPresenterI {
    //Model, view and other classes required for its normal function.
    private ConverterView converterView;
    private ConverterModelI converterModel;
    private InternetUtils internetUtils;
    private EventBus eventBus;
    private ArrayList<CoinpaprikaSimpleEntity> coinsList;

    //Parameters to make a request
    private String currencySymbol = "USD", coinSlug = "btc-bitcoin", coinSymbol = "BTC",
            valEntered;
    /**
     * 0 means no usable price. calculateResult then shows 0, and failedToFetchPrice resets the
     * price to 0.
     */
    private double price = 0;

    /**
     * True: the entered value is in the coin and is multiplied by the price. False: it is in the
     * currency and is divided by it.
     */
    private boolean useCoinFrom = true;

    //Consturctor
    public ConverterPresenter(ConverterView converterView, InternetUtils internetUtils) {
        this.converterView = converterView;
        converterModel = new ConverterModel();
        this.internetUtils = internetUtils;
        eventBus = GreenRobotEventBus.getInstance();

        priceRequested();
    }

    //Checks the internet connection and requests a lit of simple coins if required
    private void coinsListRequested() {
        //If the coins list already exists, no request is made and it just recreates the layout with the info on hand.
        if (coinsList != null) { converterView.onCoinListSelected(coinsList); }
        //Else, if the user has internet access, it makes the request.
        else if (internetUtils.isNetworkAvailable()) {
            // Paired with onRequestFinished, which onEventMainThread calls for every event type.
            converterView.onRequestStarted();
            converterModel.requestCoinsList();
        //If the phone has no internet access, an error is shown and no requests are made.
        } else { converterView.onErrorOcurred(R.string.no_internet); }
    }

    //Checks the internet connection and requests the price of a specific coin if possible
    private void priceRequested() {
        //If there is internet access, it makes the request. Else, shows an error to the
        //user
        if(internetUtils.isNetworkAvailable()){
            converterView.onRequestStarted();
            converterModel.requestCoinPrice(coinSlug, currencySymbol);
        } else { failedToFetchPrice(R.string.no_internet); }
    }

    //Handles the user's change of coin
    @Override
    public void onCoinChanged(String coinSlug, String coinSymbol) {
        this.coinSlug = coinSlug;
        this.coinSymbol = coinSymbol;

        //Updates the UI with the user's chosen coin symbol
        converterView.onCoinSymbolChanged(coinSymbol);

        //And makes a new request to refresh the price
        priceRequested();
    }

    //Handles the user's change of currency
    @Override
    public void onCurrencyChanged(String currencySymbol) {
        this.currencySymbol = currencySymbol;

        //Updates the UI with the user's chosen currency symbol
        converterView.onCurrencySymbolChanged(currencySymbol);

        //And makes a new request to refresh the price
        priceRequested();
    }

    //Handles the user's click on the layout buttons (numbers, currency, coin and remove buttons)
    @Override
    public void onViewPressed(int resId) {
        // Ids not listed here are ignored.
        switch(resId) {
            case R.id.tvOne:
                addValue("1");
            break;
            case R.id.tvTwo:
                addValue("2");
            break;
            case R.id.tvThree:
                addValue("3");
            break;
            case R.id.tvFour:
                addValue("4");
            break;
            case R.id.tvFive:
                addValue("5");
            break;
            case R.id.tvSix:
                addValue("6");
            break;
            case R.id.tvSeven:
                addValue("7");
            break;
            case R.id.tvEight:
                addValue("8");
            break;
            case R.id.tvNine:
                addValue("9");
            break;
            case R.id.tvPoint:
                addValue(".");
            break;
            case R.id.tvZero:
                addValue("0");
            break;
            case R.id.tvCoinFrom:
                coinsListRequested();
            break;
            case R.id.tvCoinTo:
                converterView.onCurrencyListSelected();
                break;
            case R.id.ivDelete:
                removeValue();
                break;
            case R.id.ivSwap:
                converterView.onSwapSelected();
                break;
        }
    }

    //Handles the user's change of layout orientation
    @Override
    public void onLayoutChanged(boolean coinFrom) {
        // Switching direction changes both the price label and the result, so both are redrawn
        // with the current price.
        useCoinFrom = coinFrom;

        //When the orientation changes, the information needs to be updated.
        updatePrice();
        calculateResult();
    }

    //Handles the events created by the model
    @Override
    @Subscribe
    public void onEventMainThread(ConverterEvent event) {
        //If there is a view shown, this code must be executed. If not, nothing happens.
        if (converterView == null) { return; }

        //Creates the events depending on the status of the requests
        converterView.onRequestFinished();
        // onRequestFinished runs before the switch, so failures also end the loading state started
        // by onRequestStarted.
        switch (event.getType()) {
            case ConverterEvent.ON_SUCCESS_COINS_LIST:
                // The list is cached, so later coin taps reuse it without a new request.
                coinsList = event.getCoinsList();
                converterView.onCoinListSelected(coinsList);
                break;
            case ConverterEvent.ON_SUCCESS_COIN_PRICE:
                // The price is kept for later key presses, which recalculate without a request.
                price = event.getPrice();

                updatePrice();
                calculateResult();
                break;
            //If the list of coins fails, the presenter asks for an error to be shown.
            case ConverterEvent.ON_FAILURE_COINS_LIST:
                converterView.onErrorOcurred(R.string.try_again_later);
                break;
            case ConverterEvent.ON_FAILURE_COIN_PRICE:
                failedToFetchPrice(R.string.try_again_later);
                break;
        }
    }

    //Shows an error and resets the price and the results shown
    private void failedToFetchPrice(int resId) {
        converterView.onErrorOcurred(resId);

        // Resetting to 0 makes the result show 0 instead of converting with the previous coin's
        // price.
        price = 0;
        updatePrice();
        calculateResult();
    }

    //Updates the price shown in the layout
    private void updatePrice() {
        if (useCoinFrom) {
            converterView.onPriceChanged(String.valueOf(price), coinSymbol,
                    currencySymbol);
        } else {
            // Inverse price, the coins per unit of currency. For example, a price of 0.5 gives 2.
            double dividend = 1, result = price != 0 ? dividend/price : 0;
            String resultStr = ConversionCientifica.converNumber(result,"","");
            converterView.onPriceChanged(resultStr,
                    currencySymbol, coinSymbol);
        }
    }

    //Manages the user's "DELETE" button pressing
    private void removeValue() {
        //Counts the entered number's digits to see if the number has only one digit or more.
        //If only one digit, that one becomes a zero. If not, the last digit is deleted.
        if (valEntered != null && valEntered.length() > 1) {
            // "12.5" becomes "12.". A single character, or no value yet, becomes "0".
            valEntered = valEntered.substring(0, valEntered.length()-1);
        } else { valEntered = "0"; }

        //This code updates the results shown on the layout
        calculateResult();
    }

    //Manages the user's layout buttons (except coin and currency icons and the remove button)
    private void addValue(String v) {
        // The first key is taken as it is, even ".".
        if (valEntered == null) { valEntered = v; }
        else {
            //If the entered value length reaches 15 digits, the value is returned inmediately.
            if (valEntered.length() == 15) { return; }

            //If the value entered starts with a zero, it is replaced by the new value.
            if (valEntered.startsWith("0")) { valEntered = v; }
            //A dot is only added if the entered value doesn't contain one yet.
            else if (v.equals(".") && !valEntered.contains(".")) {
                // A second dot is ignored: "1.5" stays "1.5". A leading "0" is replaced by the
                // next key, so "0" then "7" gives "7".
                valEntered = valEntered.concat(v);
            //If the dot wasn't added, a number is entered
            } else if (!v.equals(".")) {
                valEntered = valEntered.concat(v);
            }
        }

        //This code updates the results on screen.
        calculateResult();
    }

    //This code converts the values and shows the new ones
    private void calculateResult() {
        //The following code operates the entered value and prepares it to be shown.
        double val = 0;
        // A lone "." parses to nothing, so it counts as 0. "5." and ".5" parse as 5.0 and 0.5.
        if (valEntered != null && !valEntered.equals(".")) {
            val = Double.parseDouble(valEntered);
        }

        double result = 0;
        // With price 50 and value 2: coin to currency gives 100, currency to coin gives 0.04. A
        // price of 0 always gives 0.
        if (price != 0) { result = useCoinFrom? val * price : val/price; }
        String resultStrCient = ConversionCientifica.converNumber(result,"","");

        updateValues(resultStrCient);
    }

    //Shows the new values on the result card of the layout
    private void updateValues(String result){
        // Before any key is pressed the value is null, and it is shown as "0".
        String valShown = valEntered == null ? "0" : valEntered;
        converterView.onValueEnteredChanged(valShown);
        converterView.onResultChanged(result);
    }

    //Register the eventbus
    @Override
    public void onCreate() { eventBus.register(this); }

    /**
     * Must pair with onCreate so the presenter stops receiving events after the view is gone.
     */
    @Override
    public void onDestroy() { eventBus.unregister(this); }
}
