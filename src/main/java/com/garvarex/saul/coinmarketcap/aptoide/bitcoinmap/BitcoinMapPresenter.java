/*
 * Mediates between the map view and the venue model: view callbacks start requests, and the
 * model's BitcoinMapEvents come back through onEventMainThread, which ends the loading state and
 * routes each type code to a view call. onCreate must register the presenter on the bus before
 * replies can reach it, and onDestroy unregisters it. The last requested map point and the warning
 * flag persist in PreferenceUtils, so they survive restarts. Venue details are fetched on click
 * and stored on the clicked entity through setData, with requestedItem and bitcoinMapItem
 * coordinating clicks that overlap a pending request.
 */
package com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap;

import android.util.Log;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.entity.BitcoinMapEntity;
import com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.entity.LatLngEntity;
import com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.event.BitcoinMapEvent;
import com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.view.BitcoinMapView;
import com.garvarex.saul.coinmarketcap.aptoide.lib.EventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;

import org.greenrobot.eventbus.Subscribe;

public class BitcoinMapPresenter implements BitcoinMapPresenterI {

    private BitcoinMapModelI bitcoinMapModel;
    private BitcoinMapView bitcoinMapView;
    private InternetUtils internetUtils;
    private PreferenceUtils preferenceUtils;
    private EventBus eventBus;
    /**
     * Most recently clicked venue, the one the view should end up showing.
     */
    private BitcoinMapEntity bitcoinMapItem;
    /**
     * Venue whose details request is in flight, or null when none is pending; allows one details
     * request at a time.
     */
    private BitcoinMapEntity requestedItem;

    public BitcoinMapPresenter(BitcoinMapView bitcoinMapView, InternetUtils internetUtils, PreferenceUtils preferenceUtils){
        this.bitcoinMapView = bitcoinMapView;
        this.internetUtils = internetUtils;
        this.preferenceUtils = preferenceUtils;
        bitcoinMapModel = new BitcoinMapModel();
        eventBus = GreenRobotEventBus.getInstance();
    }

    @Override
    public void onFABPressed(LatLngEntity latLngEntity) {
        // An offline press shows an error and sends nothing, but the location below is still saved
        // either way.
        if(internetUtils.isNetworkAvailable()){
            bitcoinMapView.onRequestStarted();
            bitcoinMapModel.onVenuesRequested(latLngEntity);
        }else {
            bitcoinMapView.onErrorOcurred(R.string.no_internet);
        }
        saveLocation(latLngEntity.getLatitud(), latLngEntity.getLongitud());
    }

    @Override
    public void onMapReady() {
        // saveLocation stores these as strings and Double.valueOf parses them back below; the
        // literals are fallbacks used until a location has been saved.
        String latitud = preferenceUtils.getString("map_latitud", "19.4284700");
        String longitud = preferenceUtils.getString("map_longitud", "-99.1276600");
        //For map movs
        bitcoinMapView.onLocationRetrieved(Double.valueOf(latitud), Double.valueOf(longitud));
        //Show warning message
        showWarningMessage();
    }

    private void showWarningMessage() {
        final String WARNING_KEY = "show_map_warning";
        // Defaults to true, so the warning appears on every map load until onWarningNotShowAgain
        // stores false.
        boolean mapWarning = preferenceUtils.getBoolean(WARNING_KEY, true);
        if(mapWarning){
            bitcoinMapView.onWarningMessage();
        }
    }

    private void saveLocation(String latitud, String longitud) {
        Log.d("bitcoin_map", "location saved Lat = "+ latitud+"; Lng = "+ longitud);
        preferenceUtils.setString("map_latitud", latitud);
        preferenceUtils.setString("map_longitud", longitud);
    }

    @Override
    public void onClusterItemClick(BitcoinMapEntity bitcoinMapEntity) {
        // Remembered so the type 2 case can show the latest clicked item. Only one details request
        // runs at a time; a later click is requested when the pending reply arrives.
        this.bitcoinMapItem = bitcoinMapEntity;
        // An entity that already has details is shown at once with no network call; details are
        // kept on it after the first successful fetch.
        if(bitcoinMapEntity.getData() == null){
            if(internetUtils.isNetworkAvailable()){
                bitcoinMapView.onRequestStarted();
                if(requestedItem == null){
                    requestedItem = bitcoinMapEntity;
                    bitcoinMapModel.onVenueDataRequested(bitcoinMapEntity.getId());
                }
            }else {
                bitcoinMapView.onErrorOcurred(R.string.no_internet);
            }
        }else {
            bitcoinMapView.onVenueDataReceived(bitcoinMapItem);
        }
    }

    @Override
    public void onWarningNotShowAgain() {
        preferenceUtils.setBoolean("show_map_warning", false);
    }

    @Subscribe
    @Override
    public void onEventMainThread(BitcoinMapEvent bitcoinMapEvent) {
        // Skips events that arrive when no view is attached.
        if(bitcoinMapView == null) return;
        // Every event type ends a request, so the loading state is cleared before dispatching on
        // the type.
        bitcoinMapView.onRequestEnded();

        switch (bitcoinMapEvent.getType()){
            // Venues received
            case 0:
                bitcoinMapView.onVenuesReceived(bitcoinMapEvent.getVenuesArray());
                break;

            // Venues request failed
            case 1:
                bitcoinMapView.onErrorOcurred(R.string.try_again_later);
                break;

            // Venue data received
            case 2:
                // Relies on requestedItem having been set by onClusterItemClick before the
                // request was made.
                BitcoinMapEntity receivedItem = requestedItem;
                requestedItem = null;
                receivedItem.setData(bitcoinMapEvent.getData());
                // Example: the user clicks A, then B before A's reply. A still stores its data,
                // but it is not the current item; B has no data yet, so B is requested now. If B
                // already had data, this event shows nothing.
                if(receivedItem == bitcoinMapItem){
                    bitcoinMapView.onVenueDataReceived(bitcoinMapItem);
                }else if(bitcoinMapItem.getData() == null){
                    onClusterItemClick(bitcoinMapItem);
                }
                break;

            // Venue data request failed
            case 3:
                // Clearing the pending marker lets the next click start a new details request.
                requestedItem = null;
                bitcoinMapView.onErrorOcurred(R.string.try_again_later);
                break;
        }
    }

    @Override
    public void onCreate() {
        // Pairs with onDestroy; it must run before any request so the reply events reach this
        // subscriber.
        eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        eventBus.unregister(this);
    }
}
