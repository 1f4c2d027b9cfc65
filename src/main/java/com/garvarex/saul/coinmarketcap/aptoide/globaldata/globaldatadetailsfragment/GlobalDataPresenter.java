/*
 * Links the details view to the model. It checks connectivity, shows progress, starts the model's
 * fetch, and receives the model's result as a GlobalDataEvent from the shared bus singleton. The
 * presenter only gets events between onCreate and onDestroy, which register and unregister it. The
 * currency symbol worked out when a request starts is kept and handed to the view with the data.
 */
package com.garvarex.saul.coinmarketcap.aptoide.globaldata.globaldatadetailsfragment;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.events.GlobalDataEvent;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.globaldatadetailsfragment.ui.GlobalDataView;
import com.garvarex.saul.coinmarketcap.aptoide.lib.EventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.CurrencyUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;

import org.greenrobot.eventbus.Subscribe;

public class GlobalDataPresenter implements GlobalDataPresenterI {
    private GlobalDataView globalDataView;
    private GlobalDataModelI globalDataModel;
    private ConnectivityManager connectivityManager;
    private PreferenceUtils preferences;
    private EventBus eventBus;
    /**
     * Symbol for the currency of the latest started request; a newer request overwrites it even if
     * an earlier result is still pending.
     */
    private String currencySymbol;

    public GlobalDataPresenter(GlobalDataView globalDataView, ConnectivityManager connectivityManager,
                               PreferenceUtils prefsUtils) {
        this.globalDataView = globalDataView;
        this.connectivityManager = connectivityManager;
        this.preferences = prefsUtils;
        this.globalDataModel = new GlobalDataModel();
        this.eventBus = GreenRobotEventBus.getInstance();
    }

    @Override
    public void requestGlobalData(String convertTo) {
        // Without an active connection no request is made; the view gets the no-internet message
        // and its refresh indicator is turned off.
        if (isNetworkAvailable()) {
            currencySymbol= CurrencyUtils.getCurrencySymbol(convertTo);
            globalDataView.showProgress(true);
            globalDataModel.requestGlobalData(convertTo);
        } else {
            globalDataView.showErrorMsg(R.string.no_internet);
            globalDataView.showProgress(false);
        }
    }

    @Override
    @Subscribe
    public void onEventMainThread(GlobalDataEvent globalDataEvent) {
        // Any event ends the progress indicator; a failure event changes nothing else on screen.
        globalDataView.showProgress(false);
        if (globalDataView == null) {
            return;
        }
        switch (globalDataEvent.getEventType()) {
            case GlobalDataEvent.onSuccessToGetGlobalData:
                globalDataView.setGlobalData(globalDataEvent.getGlobalDataEntity(), currencySymbol);
                break;
            case GlobalDataEvent.onFailedToGetGlobalData:
                break;
        }
    }

    @Override
    public void requestSpinnerCurrencyPos(){
        // Falls back to USD when no favorite currency is stored.
        globalDataView.setSpinnerCurrency(preferences.getString("favorite_currency", "USD"));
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
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network at all, or it is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
