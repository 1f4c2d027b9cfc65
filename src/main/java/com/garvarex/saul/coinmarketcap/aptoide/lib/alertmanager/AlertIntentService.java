/*
 * Runs the scheduled price check for stored alerts on the IntentService worker thread.
 * onHandleIntent loads every alert from AlertsDB and may re-arm the AlertManager alarm. If a
 * network is up, gettingPrices fetches each alert's current price through a Retrofit call and
 * passes it, with the alert's thresholds, through checkForNull and comparisonOfResult. A reached
 * threshold marks the alert inactive and posts a notification whose tap opens
 * CoinsDetailsActivity. The fields idAlert and coinModelo carry the alert being processed from the
 * price request to the notification builders, so both must be set for an alert before its
 * comparison runs. When the reloaded alert list comes back empty, the alarm is stopped.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.alertmanager;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.entities.AlertsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.ui.CoinsDetailsActivity;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.databases.AlertsDB;
import com.garvarex.saul.coinmarketcap.aptoide.databases.FavCoinsDB;
import com.garvarex.saul.coinmarketcap.aptoide.lib.ConversionCientifica;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.CurrencyUtils;
import com.garvarex.saul.coinmarketcap.aptoide.restapi.adapter.RestApiAdapter;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;

public class AlertIntentService extends IntentService {

    public static final String TAG = "ALERT_INTENT_SERVICE";

    /**
     * Replaced on each getAllAlerts call. gettingPrices iterates it and then reloads it at the end
     * to decide whether to stop the alarm.
     */
    private ArrayList<AlertsEntity> alertsArray;
    private AlertsDB alertsDB;
    // parameters for notification
    private int idAlert;
    /**
     * Assigned by requestPrice from the response body and read by getIntentNotification for the
     * same alert. An alert whose request fails is skipped before that read.
     */
    private CoinPaEntity coinModelo;


    // Must create a default constructor
    public AlertIntentService(String name) {
        // IntentService uses this name to label its worker thread.
        super(name);
    }
    public AlertIntentService() {
        super(AlertIntentService.class.getSimpleName());
    }


    @Override public void onCreate() {
        super.onCreate();
        // Created once per service instance in onCreate, so it exists before any onHandleIntent
        // call reads alerts.
        alertsDB = new AlertsDB(this);
        setNotification("onCreate");

        setFabric();
    }

    private void setFabric() {
        // Initializes Crashlytics so the keys set with Crashlytics.setString during the checks are
        // attached to crash reports.
        Fabric.with(this, new Crashlytics());
    }


    @Override protected void onHandleIntent(@Nullable Intent intent) {
        Log.i(TAG, "onHandleEvent");

        // A start without an intent re-arms the alarm. With an intent, only an explicit
        // isInternet=true extra does, so the extra-less intents fired by AlertManager's alarm
        // leave the schedule alone.
        boolean isInternet = true;
        if(intent != null) isInternet = intent.getBooleanExtra("isInternet", false);

        // Alerts are loaded before the network check, so the alarm restart in getAllAlerts happens
        // even when offline. With no alerts or no connection, nothing is fetched.
        int numAlert = getAllAlerts(isInternet);
        if(numAlert < 1) return;

        if(!isNetworkAvailable()) return;


        gettingPrices();
    }


    // load all alerts and, when requested, restart the alarm if there are any
    private int getAllAlerts(boolean isInternet) {
        alertsArray = alertsDB.getAllAlertDetails();

        if(isInternet) {
            // startAlarm replaces the existing PendingIntent and sets the first trigger 15 minutes
            // from now, so every restart pushes the next check back.
            if(alertsArray.size() > 0) {
                AlertManager alarm = new AlertManager(this);
                alarm.startAlarm();
            }
        }

        return alertsArray.size();
    }

    // verify if internet is available
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network. A network that
        // exists but is not yet connected also counts as unavailable.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    private void gettingPrices() {
        for (int i = 0; i < alertsArray.size(); i++) {
            AlertsEntity alertItem = alertsArray.get(i);

            // requestPrice blocks on the network call, which is allowed here because
            // onHandleIntent runs off the main thread. It also assigns coinModelo for this alert.
            String priceCurrent = requestPrice(alertItem.getCoinId(), alertItem.getConvert());
            if (priceCurrent == null) continue; // if price is null then continue the loop and skip this coin

            idAlert = alertItem.getId(); // set global idAlert for send when notification will accept
            Log.i(TAG, "***"+alertItem.getPair());

            // The Crashlytics keys set here and in checkForNull describe the alert being compared
            // if one of the parses below throws.
            Crashlytics.setString("coinId", alertItem.getPair());
            checkForNull(priceCurrent,
                    alertItem.getPriceAbove(),
                    alertItem.getPriceBelow(),
                    alertItem.isByPrice(), alertItem.getPriceReference()
            );
        }

        // it will notice there are no more alerts active
        if (getAllAlerts(false) < 1) {
            // The reload above passes false so it cannot restart the alarm that is about to be
            // stopped. The alarm stops only when the reloaded list is empty.
            AlertManager alarm = new AlertManager(this);
            alarm.stopAlarm();
        }
    }

    // check for every alert
    private void checkForNull(String priceCurrent, String priceAbove, String priceBelow, boolean isByPrice, String priceReference) {
        BigDecimal pCurrent = new BigDecimal(priceCurrent);
        Log.i(TAG, isByPrice+"priceCurrent = "+priceCurrent);

        // The literal string "null" marks an unset threshold. Above and below are checked
        // independently, so with by-price thresholds of 100 above and 200 below, a price of 150
        // fires both, and the second notification replaces the first because both use idAlert as
        // the notification id.
        if(!priceAbove.equals("null")) {
            Log.i(TAG, isByPrice+"priceAbove = "+priceAbove);
            Log.i(TAG, isByPrice+"priceReference = "+priceReference);
            Crashlytics.setString("priceAlertNotEdited", priceAbove);

            priceAbove = priceAbove.trim();
            Crashlytics.setString("priceAlert", priceAbove);
            Crashlytics.setString("locale", Locale.getDefault().toString());

            if(isByPrice) {
                // By price, the above threshold is parsed only with new BigDecimal, unlike the
                // below branch, so it must use plain decimal syntax.
                comparisonOfResult(pCurrent.compareTo(new BigDecimal(priceAbove)), true, priceAbove, isByPrice);
            } else {
                priceReference = priceReference.trim();
                // An empty reference price skips this threshold entirely, so no comparison and no
                // notification happen for it.
                if(!priceReference.isEmpty()) {
                    BigDecimal pAlert = convertPercentagesPricesToBigDecimal(priceAbove, priceReference, true);
                    comparisonOfResult(pCurrent.compareTo(pAlert), true, priceAbove, isByPrice);
                }
            }
        }

        if(!priceBelow.equals("null")) {
            Log.i(TAG, isByPrice+"priceBelow = "+priceBelow);
            Log.i(TAG, isByPrice+"priceReference = "+priceReference);
            Crashlytics.setString("priceAlertNotEdited", priceBelow);

            priceBelow = priceBelow.trim();
            Crashlytics.setString("priceAlert", priceBelow);
            Crashlytics.setString("locale", Locale.getDefault().toString());

            if(isByPrice) {
                // The below threshold is parsed with BigDecimal(String) first. If that fails, the
                // default locale's number format is tried. In a German locale, for example,
                // "1.234,5" becomes 1234.5.
                DecimalFormat df =
                        (DecimalFormat) NumberFormat.getInstance(
                                Locale.getDefault());
                df.setParseBigDecimal(true);
                BigDecimal pAlert;
                try {
                    pAlert = new BigDecimal(priceBelow);
                } catch (NumberFormatException nfe) {
                    try {
                        // parseObject keeps the longest valid prefix, so trailing text such as "
                        // USD" after a number is ignored.
                        pAlert = (BigDecimal) df.parseObject(priceBelow);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // When neither parse succeeds, the original NumberFormatException
                        // propagates out of onHandleIntent.
                        throw nfe;
                    }
                }
                comparisonOfResult(pCurrent.compareTo(pAlert), false, priceBelow, isByPrice);
            } else {
                priceReference = priceReference.trim();
                if(!priceReference.isEmpty()) {
                    BigDecimal pAlert = convertPercentagesPricesToBigDecimal(priceBelow, priceReference, false);
                    comparisonOfResult(pCurrent.compareTo(pAlert), false, priceBelow, isByPrice);
                }
            }
        }
    }

    // convert percentages prices(when you want to alert in percentages) to BigDecimal number to the "pricesAlert" of the alert
    private BigDecimal convertPercentagesPricesToBigDecimal(String priceAlert, String priceReference, boolean isAbove) {
        Crashlytics.setString("priceReference", priceReference);
        // Dividing by 100 always terminates, so divide without a MathContext cannot throw
        // ArithmeticException.
        BigDecimal percentages = new BigDecimal(priceAlert).divide(new BigDecimal(100));
        BigDecimal refPrice = new BigDecimal(priceReference);
        BigDecimal newPriceAlert;

        // Example: priceAlert "10" and reference "200" give percentages 0.1 and
        // refPrice*percentages 20.0, so the above threshold is 220.0 and the below threshold is
        // 180.0.
        if(isAbove) {
            newPriceAlert = refPrice.add(refPrice.multiply(percentages));
            Log.i(TAG, "newPriceAbove = "+newPriceAlert);
        } else {
            newPriceAlert = refPrice.subtract(refPrice.multiply(percentages));
            Log.i(TAG, "newPriceBelow = "+newPriceAlert);
        }

        return newPriceAlert;
    }

    private void comparisonOfResult(int response, boolean isAbove, String priceAlert, boolean isByPrice) {
        // response is BigDecimal.compareTo's -1, 0 or 1. Equality notifies for either threshold,
        // while 1 counts only for above and -1 only for below. For example, a current price of 90
        // against an above threshold of 100 gives -1 and reaches the last branch.
        if (response == 0) {
            setNotification("price is equals to:** ");
            setInactiveStateAlert();
            String textNotification = buildNotificationText(getString(R.string.alert_equals), priceAlert, isByPrice);
            // The last argument picks the sound in getSound: 0 for equal, 1 for above, -1 for
            // below.
            sendNotification(textNotification, getIntentNotification(), 0);
        }
        else if(response == 1 && isAbove) {
            setNotification("price is above:** ");
            setInactiveStateAlert();
            String textNotification = buildNotificationText(getString(R.string.alert_above).toLowerCase(), priceAlert, isByPrice);
            sendNotification(textNotification, getIntentNotification(), 1);
        }
        else if(response == -1 && !isAbove) {
            setNotification("price is below:** ");
            setInactiveStateAlert();
            String textNotification = buildNotificationText(getString(R.string.alert_below).toLowerCase(), priceAlert, isByPrice);
            sendNotification(textNotification, getIntentNotification(), -1);
        }
        else {
            setNotification("none alert war reached**");
        }
    }

    // this build the notificationText to send
    private String buildNotificationText(String text, String price, boolean isByPrice) {
        // pairArray[0] starts the text and pairArray[1] is the currency whose symbol is used. By
        // price the result reads "<pairArray[0]> <price_is> <text> <symbol><price>"; by percentage
        // it reads "<pairArray[0]> <price_is> 10% <text> <than_desired>".
        String[] pairArray = getTickerConvert(idAlert);
        String textNotification = pairArray[0]+" "+getString(R.string.price_is)+" ";

        String currencySymbol = CurrencyUtils.getCurrencySymbol(pairArray[1]);
        if(isByPrice) {
            textNotification += text+" "+currencySymbol+ConversionCientifica.convertNumberByDecimasls(price);
        } else {
            textNotification += price+"% "+text+" "+getString(R.string.than_desired);
        }

        return textNotification;
    }

    // get pair of the alert by id
    private String[] getTickerConvert(int idAlert) {
        return alertsDB.getPairById(idAlert);
    }

    // this return a intent with data
    private Intent getIntentNotification() {
        String[] pairArray = getTickerConvert(idAlert);
        String currencySymbol = CurrencyUtils.getCurrencySymbol(pairArray[1]);
        Intent intent = new Intent(this, CoinsDetailsActivity.class);
        // coinModelo is the coin returned by this alert's own price request in gettingPrices.
        intent.putExtra("coinsObject", coinModelo);
        intent.putExtra("currencyCountry", pairArray[1]);
        intent.putExtra("currencySymbol", currencySymbol);
        intent.putExtra("pagerPage", 3);

        FavCoinsDB favdb = new FavCoinsDB(this);
        // A new FavCoinsDB is opened for every notification to pass the current favorite flag to
        // the activity.
        intent.putExtra("isFavCoin", favdb.isFavoriteCoin(coinModelo.getId()));

        return intent;
    }

    // notification
    private void sendNotification(String notificationText, Intent intent, int i) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // addParentStack adds the activity's declared parents, so Back from the opened coin screen
        // returns to them instead of leaving the app.
        stackBuilder.addParentStack(CoinsDetailsActivity.class);
        stackBuilder.addNextIntent(intent);

        // Using idAlert as the request code keeps one PendingIntent per alert, and
        // FLAG_UPDATE_CURRENT refreshes its extras. The same idAlert is used as the notification
        // id, so a newer notification for an alert replaces the older one.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(
                idAlert,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_logo) // icono
                .setContentTitle(getString(R.string.app_name) +" - "+ getString(R.string.alert)) // titulo
                .setContentText(notificationText) // mensaje
                .setAutoCancel(true) // eliminar notificacion al hacer click
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText)) // text acomodado y multilineas
                .setContentIntent(pendingIntent); // pendingClickedNotification

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(idAlert, setDefaults(notificationBuilder, i).build());
    }

    // Sets sound, vibration and LED
    private NotificationCompat.Builder setDefaults(NotificationCompat.Builder builder, int i) {
        SharedPreferences sharedPreferences = getSharedPreferences("Preferences", Context.MODE_PRIVATE);

        // A stored 0 turns the LED off. A missing preference falls back to index 1.
        int color = sharedPreferences.getInt("notification_led", 1);

        if(sharedPreferences.getBoolean("notification_vibrate", true)) {
            // Android reads the array as alternating off and on durations: wait 1000 ms, then
            // vibrate 1000 ms.
            long[] vibrate = new long[]{1000, 1000};

            builder.setVibrate(vibrate);
        }

        if(sharedPreferences.getBoolean("notification_sound", true)) {
            // true selects the direction-specific raw sounds in getSound. false selects the system
            // default notification sound.
            boolean sound = sharedPreferences.getBoolean("notification_sound_type", true);
            builder.setSound(getSound(i, sound));
        }

        if(color != 0) {
            // The LED is on for 1000 ms and off for 3000 ms.
            builder.setLights(setColorLed(color), 1000, 3000);
        }

        return builder;
    }

    // it get sound Uri by id and boolean
    private Uri getSound(int id, boolean sound) {
        Uri defaultSoundUri;

        if(!sound) {
            defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            return defaultSoundUri;
        }

        String PACKAGE_NAME = getPackageName();
        switch (id) {
            // below
            case -1:
                defaultSoundUri = Uri.parse("android.resource://" + PACKAGE_NAME + "/" + R.raw.bajada);
                break;
            // equal
            case 0:
                defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                break;
            // above
            case 1:
                defaultSoundUri = Uri.parse("android.resource://" + PACKAGE_NAME + "/" + R.raw.subida);
                break;
            default:
                defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        return defaultSoundUri;
    }

    // set inactive state of an Alert
    private void setInactiveStateAlert() {
        // This runs before the notification text is built. Nothing in this service sets the alert
        // active again.
        alertsDB.changeAlertState(idAlert, false);
    }

    private void setNotification(String text) {
        // Only writes to the log under TAG. Despite its name, it shows no notification.
        Log.i(TAG, text);
    }

    // use retrofit to request the price of the current coinId/pair and return it as a string
    private String requestPrice(String coinId, String currencyCountry) {
        Gson gson = new Gson();
        RestApiAdapter restApiAdapter = new RestApiAdapter();

        // A new Gson and adapter are created for each alert's request against the REST base
        // address.
        Call<CoinPaEntity> conectCoindetails = restApiAdapter
                .establecerConexion(gson, "https://api.coinpaprika.com/v1/")
                .getCoinFromCoinPaprika(coinId, currencyCountry);

        String response = null;
        try {
            // execute() runs synchronously on the worker thread. A null body, such as on an HTTP
            // error, or a missing quote or price throws NullPointerException. That exception, like
            // an IOException, leaves response null, so the caller skips the alert.
            coinModelo = conectCoindetails.execute().body();
            response = coinModelo.getQuotes().getQuoteByCurrency(currencyCountry).getPrice().toMyString();
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public void onDestroy() {
        // IntentService stops itself once its queued intents are handled, so this runs after each
        // batch.
        super.onDestroy();
        setNotification("onDestroy");
    }

    /**
     * Maps LED preference indexes 1–9 to ARGB values for setLights. Any other value falls to the
     * default, which equals index 1. Index 0 never arrives because setDefaults skips the lights
     * for it.
     */
    private int setColorLed(int i) {
        int color;
        switch (i) {
            case 1:
                color = 0xff0000ff;
                break;
            case 2:
                color = 0xff00ffff;
                break;
            case 3:
                color = 0xff00ff00;
                break;
            case 4:
                color = 0xffffa500;
                break;
            case 5:
                color = 0xffff1493;
                break;
            case 6:
                color = 0xffff0000;
                break;
            case 7:
                color = 0xffc71585;
                break;
            case 8:
                color = 0xffffffff;
                break;
            case 9:
                color = 0xffffff00;
                break;
            default:
                color = 0xff0000ff;
        }

        return color;
    }
}
