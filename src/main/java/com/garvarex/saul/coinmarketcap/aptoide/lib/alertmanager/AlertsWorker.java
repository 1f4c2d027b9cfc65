/*
 * Performs the alert check as a WorkManager job. doWork opens AlertsDB and loads every alert. For
 * each alert it fetches the current price from either an averaged quote or a chosen exchange,
 * tests the above threshold, and tests the below threshold only if the above one sent nothing. A
 * reached threshold builds localized text, posts a notification through MyNotification that opens
 * CoinsDetailsActivity, and deactivates the alert unless it is persistent. Once no alerts remain,
 * the scheduled work is cancelled through MyWorkManager. The fields idAlert and coinModelo hand
 * the current alert from the price request to the text, intent and notification steps.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.alertmanager;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.crashlytics.android.Crashlytics;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.entities.AlertsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.ui.CoinsDetailsActivity;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.databases.AlertsDB;
import com.garvarex.saul.coinmarketcap.aptoide.lib.CoinPaRequester;
import com.garvarex.saul.coinmarketcap.aptoide.lib.ConversionCientifica;
import com.garvarex.saul.coinmarketcap.aptoide.lib.CryptocompareRequester;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyNotification;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.CurrencyUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;

import io.fabric.sdk.android.Fabric;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

public class AlertsWorker extends Worker {

    private ArrayList<AlertsEntity> alertsArray;
    private AlertsDB alertsDB;
    // parameters for notification
    private int idAlert;
    /**
     * Set by requestPrice only on the averaged path. Otherwise it stays null until
     * getIntentNotification fetches the coin.
     */
    private CoinPaEntity coinModelo;
    // the number -10 is to comparisionOfResult() know when there are an error in the comparision
    private final int ERROR_IN_COMPARISION = -10;


    public AlertsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }


    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Log.i(AlertIntentService.TAG, "WORKER BACKGROUND STARTED, id = " + getId());

        alertsDB = new AlertsDB(getApplicationContext());
        setFabric();
        startJob();

        // Success is returned even when prices fail or alerts are skipped, so WorkManager does not
        // retry this run. An exception from a parse escapes doWork instead.
        return ListenableWorker.Result.success(); // success, retry, failure
    }

    private void startJob() {
        int numAlert = getAllAlerts();
        // just getting the prices when there are alerts in the app
        if(numAlert < 1) return;

        gettingPrices();
    }

    // load all alerts and return how many there are
    private int getAllAlerts() {
        alertsArray = alertsDB.getAllAlertDetails();

        return alertsArray.size();
    }

    private void gettingPrices() {
        // init the requesters for coin pa and cryptocompare
        final CoinPaRequester coinPaRequester = new CoinPaRequester(null);
        // Both requesters are created once and reused for every alert in the loop.
        final CryptocompareRequester cryptocompareRequester = new CryptocompareRequester();

        for (int i = 0; i < alertsArray.size(); i++) {
            AlertsEntity alertItem = alertsArray.get(i);
            coinModelo = null; // no coin is carried over from the previous alert

            // requestPrice fills coinModelo only for "Average" alerts. Exchange alerts leave it
            // null here.
            String priceCurrent = requestPrice(alertItem, coinPaRequester, cryptocompareRequester);
            if (priceCurrent == null) continue; // if price is null then continue the loop and skip this coin

            idAlert = alertItem.getId(); // set global idAlert for send when notification will accept
            setLog("***"+alertItem.getPair());

            Crashlytics.setString("coinId", alertItem.getPair());

            boolean isAbove;

            // The result is true only when a notification was sent. Equality also counts, so an
            // equal price on the above threshold suppresses the below check.
            isAbove = checkForNull(priceCurrent,
                    alertItem,
                    alertItem.getPriceAbove(), true, "priceAbove"
            );

            // avoid calling the notification two times, one for above and one for below
            if(isAbove) continue;

            checkForNull(priceCurrent,
                    alertItem,
                    alertItem.getPriceBelow(), false, "priceBelow"
            );
        }
    }

    // check for every alert
    private boolean checkForNull(String priceCurrent, AlertsEntity item, String priceAlert, boolean isAbove, String tipeOfThreshold) {
        // The current price is parsed before the "null" check, so an unparsable quote throws even
        // when this threshold is unset.
        BigDecimal priceCurrentBigDecimal = new BigDecimal(priceCurrent);
        boolean isByPrice = item.isByPrice();
        String priceReference = item.getPriceReference();

        setLog(isByPrice+"priceCurrent = "+priceCurrent);

        // if is default or alert empty return false
        if(priceAlert.equals("null")) return false;

        Log.i(AlertIntentService.TAG, isByPrice+tipeOfThreshold+" = "+priceAlert);
        Log.i(AlertIntentService.TAG, isByPrice+"priceReference = "+priceReference);

        // little registrer for crashlytics
        Crashlytics.setString("priceAlertNotEdited", priceAlert);
        Crashlytics.setString("priceAlert", priceAlert);
        Crashlytics.setString("locale", Locale.getDefault().toString());

        // BigDecimal.compareTo yields only -1, 0 or 1, so the -10 sentinel cannot be mistaken for
        // a real result.
        int response = ERROR_IN_COMPARISION;
        if(isByPrice) {
            // comparison of prices
            BigDecimal priceAlertBigDecimal = convertPriceToBigDecimal(priceAlert);
            response = priceCurrentBigDecimal.compareTo(priceAlertBigDecimal);

            // above 164 -> response 1
            // below 0.0199 -> response -1
            // equal 0.5020330000000000 -> response 0
        } else {
            // comparison of percentages
            priceReference = priceReference.trim();
            // With an empty reference, response keeps ERROR_IN_COMPARISION, and comparisonOfResult
            // returns false without notifying.
            if(!priceReference.isEmpty()) {
                BigDecimal priceAlertBigDecimal = convertPercentagesPricesToBigDecimal(priceAlert, priceReference, isAbove);
                response = priceCurrentBigDecimal.compareTo(priceAlertBigDecimal);
            }
        }

        return comparisonOfResult(response, isAbove, priceAlert, item, priceCurrent);
    }

    // convert Price to BigDecimal number to the priceAlert of the alert, parsing the stored
    // dot-decimal text first and the number format of the default locale only if that fails
    private BigDecimal convertPriceToBigDecimal(String priceAlert) {
        DecimalFormat df;
        BigDecimal priceAlertBigDecimal;

        try {
            // Plain BigDecimal syntax is tried first, and the default locale's format is used only
            // on failure. For example, "0,5" in a comma-decimal locale becomes 0.5. parseObject
            // keeps the longest valid prefix, so "5 USD" gives 5.
            priceAlertBigDecimal = new BigDecimal(priceAlert);
        } catch (NumberFormatException nfe) {
            try {
                df = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());
                df.setParseBigDecimal(true);
                priceAlertBigDecimal = (BigDecimal) df.parseObject(priceAlert);
            } catch (ParseException e) {
                e.printStackTrace();
                // If neither parse works, the first NumberFormatException propagates up through
                // checkForNull and doWork.
                throw nfe;
            }
        }

        return priceAlertBigDecimal;
    }

    // convert percentages prices(when you want to alert in percentages) to BigDecimal number to the "pricesAlert" of the alert
    private BigDecimal convertPercentagesPricesToBigDecimal(String priceAlert, String priceReference, boolean isAbove) {
        Crashlytics.setString("priceReference", priceReference);
        // Dividing by 100 always terminates, so this cannot throw. Example: "5" with reference
        // "40" gives 0.05 and 40*0.05 = 2.00, so above becomes 42.00 and below becomes 38.00.
        BigDecimal percentages = new BigDecimal(priceAlert).divide(new BigDecimal(100));
        BigDecimal refPrice = new BigDecimal(priceReference);
        BigDecimal newPriceAlert;

        if(isAbove) {
            newPriceAlert = refPrice.add(refPrice.multiply(percentages));
            Log.i(AlertIntentService.TAG, "newPriceAbove = "+newPriceAlert);
        } else {
            newPriceAlert = refPrice.subtract(refPrice.multiply(percentages));
            Log.i(AlertIntentService.TAG, "newPriceBelow = "+newPriceAlert);
        }

        return newPriceAlert;
    }
    private boolean comparisonOfResult(int response, boolean isAbove, String priceAlert, AlertsEntity alert, String priceCurrent) {
        String textNotification;
        boolean isByPrice = alert.isByPrice();

        // The sentinel returns before any branch, so a skipped percentage check never notifies.
        if (response == ERROR_IN_COMPARISION) return false;

        // Percentage alerts ignore equality, so a price exactly on their derived threshold sends
        // nothing.
        if (response == 0) {
            // equality only notifies for alerts by price
            if (!isByPrice) return false;

            setLog("price is equals to:** ");
            textNotification = creatNotificationText(priceAlert, isByPrice, priceCurrent,
                    R.string.alert_price_equals, R.string.alert_price_above_percentage,
                    alert.getExchange().getExchangeId());

            setInactiveStateAlert(alert.isPersistent());
            // The last argument, 0, 1 or -1, is the direction that MyNotification uses to pick the
            // channel and the sound, vibration and light defaults.
            sendNotification(textNotification, getIntentNotification(alert.getCoinId(), alert.getConvert()), 0);
            return true;
        }

        if(response == 1 && isAbove) {
            setLog("price is above:** ");
            textNotification = creatNotificationText(priceAlert, isByPrice, priceCurrent,
                    R.string.alert_price_above, R.string.alert_price_above_percentage,
                    alert.getExchange().getExchangeId());

            // Non-persistent alerts are deactivated before the notification is posted.
            setInactiveStateAlert(alert.isPersistent());
            sendNotification(textNotification, getIntentNotification(alert.getCoinId(), alert.getConvert()), 1);
            return true;
        }

        if(response == -1 && !isAbove) {
            setLog("price is below:** ");
            textNotification = creatNotificationText(priceAlert, isByPrice, priceCurrent,
                    R.string.alert_price_below, R.string.alert_price_below_percentage,
                    alert.getExchange().getExchangeId());

            setInactiveStateAlert(alert.isPersistent());
            sendNotification(textNotification, getIntentNotification(alert.getCoinId(), alert.getConvert()), -1);
            return true;
        }

        setLog("none alert war reached**");
        return false;
    }

    private String creatNotificationText(String priceAlert, boolean isByPrice,
                                         String priceCurrent, int textRes, int textResPercentage, String exchangeId) {
        // pairArray[0] fills the first format argument, and pairArray[1] picks the currency
        // symbol. By price, both prices get the symbol. By percentage, priceAlert stays the bare
        // number, for example "10", and the percentage resource is used.
        String[] pairArray = getTickerConvert(idAlert);

        String currencySymbol = CurrencyUtils.getCurrencySymbol(pairArray[1]);
        priceCurrent = currencySymbol + ConversionCientifica.convertNumberByDecimasls(priceCurrent);

        if(isByPrice) {
            priceAlert = currencySymbol + ConversionCientifica.convertNumberByDecimasls(priceAlert);
        } else {
            textRes = textResPercentage;
        }

        Context context = getApplicationContext();
        // The format arguments are, in order: pairArray[0], the alert value, the exchange id and
        // the current price. Each string resource decides which of them it shows.
        return context.getString(textRes,
                new Object[]{pairArray[0], priceAlert, exchangeId, priceCurrent}
        );
    }

    // get pair of the alert by id
    private String[] getTickerConvert(int idAlert) {
        return alertsDB.getPairById(idAlert);
    }

    // this return a intent with data
    private Intent getIntentNotification(String coinId, String convert) {
        // when the coin was not fetched together with the price, request it
        // in the favorite currency (plus BTC) and use that currency instead
        if(coinModelo == null) {
            CoinPaRequester coinPaRequester = new CoinPaRequester(null);

            PreferenceUtils pf = new PreferenceUtils(getApplicationContext());
            // convert is replaced with the favorite currency, so currencyCountry and the symbol
            // match the fetched quotes. For example, a favorite "EUR" requests "EUR,BTC", while a
            // favorite "BTC" requests just "BTC".
            convert = pf.getString("favorite_currency", "USD");

            String[] finalConvertToRequest = {convert};
            if(!finalConvertToRequest[0].equals("BTC")) finalConvertToRequest[0] = finalConvertToRequest[0] + "," + "BTC";

            coinModelo = coinPaRequester.requestSpecificCoinSync(coinId, finalConvertToRequest[0]);

            if(coinModelo == null) return null;
        }
        String currencySymbol = CurrencyUtils.getCurrencySymbol(convert);

        Intent intent = new Intent(getApplicationContext(), CoinsDetailsActivity.class);
        intent.putExtra("coinsObject", coinModelo);
        intent.putExtra("currencyCountry", convert);
        intent.putExtra("currencySymbol", currencySymbol);
        intent.putExtra("pagerPage", 3);

        return intent;
    }

    // notification
    private void sendNotification(String notificationText, Intent notificationIntent, int i) {
        // taking directly the context and the channelId by getAlertChannel();
        Context context = getApplicationContext();

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(CoinsDetailsActivity.class);
        // without the coin (its lookup failed) a tap opens the coin screen's parent, the app's start
        if (notificationIntent != null) stackBuilder.addNextIntent(notificationIntent);

        // Using idAlert as the request code keeps a separate PendingIntent per alert, and
        // FLAG_UPDATE_CURRENT refreshes its extras. show(idAlert) uses the same id, so a new
        // notification for an alert replaces its previous one.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(
                idAlert,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        // getAlertChannel returns the channel id and title for direction i. The channel and its
        // group are registered before show is called.
        String[] channels = MyNotification.getAlertChannel(context, i);
        String id = channels[0];
        String title = channels[1];

        MyNotification alertNotification = new MyNotification(context, id);
        alertNotification.build(R.drawable.ic_stat_logo, // icono
                context.getString(R.string.app_name) +" - "+ context.getString(R.string.alert), // titulo
                notificationText, // mensaje
                pendingIntent // pendingClickedNotification
        );

        alertNotification.addChannel(
                title,
                NotificationManager.IMPORTANCE_DEFAULT
        );

        alertNotification.creatChannelGroup(
                "my_channel_alerts_group",
                R.string.notifications_alerts
        );

        alertNotification.setAlertDefaults(i);
        alertNotification.show(idAlert);
    }

    // set inactive state of an Alert
    private void setInactiveStateAlert(boolean isPersistent) {
        // Persistent alerts stay active and notify again on every run while their condition holds.
        if(isPersistent) return;

        alertsDB.changeAlertState(idAlert, false);

        // it will notice there are no more alerts active
        if (alertsDB.getAllAlertDetails().size() == 0) {
            // The list is reloaded after each deactivation, and the work is cancelled only when
            // the reloaded list is empty.
            MyWorkManager.cancel();
            setLog("WORKER CANCELED FROM SERVICE");
        }
    }

    private String requestPrice(AlertsEntity alert, CoinPaRequester cPaRequester, CryptocompareRequester cCompareRequester) {
        String response = null;
        String coinId = alert.getCoinId();
        String convert = alert.getConvert();

        // The exchange id "Average" selects the averaged quote, which also fills coinModelo. Any
        // other id asks that exchange for the selected coin ticker and returns its price text, or
        // null, which skips the alert.
        if(alert.getExchange().getExchangeId().equals("Average")) {
            coinModelo = cPaRequester.requestSpecificCoinSync(coinId, convert);

            if(coinModelo == null) return null;
            response = coinModelo.getQuotes().getQuoteByCurrency(convert).getPrice().toMyString();
        } else {
            String exchange = alert.getExchange().getExchangeId();
            String coinIdAvg = alert.getExchange().getSelectedCoinTicker();
            response = cCompareRequester.requestSpecificCoinSync(exchange, coinIdAvg, convert);
        }

        return response;
    }

    private void setFabric() {
        // Crashlytics is initialized on every run, so the keys set during the checks reach crash
        // reports.
        Fabric.with(getApplicationContext(), new Crashlytics());
    }

    private void setLog(String text) {
    }
}
