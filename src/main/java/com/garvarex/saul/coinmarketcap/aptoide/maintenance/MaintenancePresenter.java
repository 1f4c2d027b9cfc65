/*
 * Drives the coin id migration screen: it decides whether to run, starts the run through
 * MaintenanceModel, and turns the resulting MaintenanceEvent into MaintenanceView callbacks. A
 * stored boolean preference marks a finished migration. onStart skips the run when it is set, and
 * each outcome writes it: true on either success, false on failure. Results arrive through the
 * shared event bus, so onCreate must come before a run starts, and onDestroy ends delivery.
 */
package com.garvarex.saul.coinmarketcap.aptoide.maintenance;

import android.content.Context;

import com.garvarex.saul.coinmarketcap.aptoide.lib.EventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.event.MaintenanceEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class MaintenancePresenter implements MaintenancePresenterI {

    private MaintenanceView maintenanceView;
    private MaintenanceModelI maintenanceModel;
    private EventBus eventBus;
    private InternetUtils internetUtils;
    private PreferenceUtils preferenceUtils;


    public MaintenancePresenter(MaintenanceView maintenanceView, InternetUtils internetUtils,
                                PreferenceUtils preferenceUtils) {
        this.maintenanceView = maintenanceView;
        this.internetUtils = internetUtils;
        this.preferenceUtils = preferenceUtils;

        this.maintenanceModel = new MaintenanceModel();
        this.eventBus = GreenRobotEventBus.getInstance();
    }

    @Override
    public void onCreate() {
        // Registration lets the bus deliver MaintenanceEvent to onEventMainThread; without it the
        // model's result is never seen.
        eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        eventBus.unregister(this);
    }

    @Override
    public void onStart(WeakReference<Context> contextW) {
        // The default of false means a first launch runs the migration.
        if (preferenceUtils.getBoolean("already_changed_to_coinpaprika", false)) {
            maintenanceView.onAlreadyChanged();
        } else {
            startProcess(contextW);
        }
    }

    @Override
    public void onStartFromRecovery(WeakReference<Context> contextW) {
        // Skips the preference check, so the migration can run again even after it was marked
        // done.
        startProcess(contextW);
    }

    @SuppressWarnings("Unused")
    @Subscribe
    @Override
    public void onEventMainThread(MaintenanceEvent event) {
        // With no view the event is dropped and no preference is written.
        if (maintenanceView == null) {
            return;
        }
        // onFinished comes before the outcome callback, so the view learns the run ended before
        // hearing how.
        maintenanceView.onFinished();

        switch (event.getType()) {
            case MaintenanceEvent.ON_SUCCESS_ALL_COINS_FOUND:
                maintenanceView.onSuccess();
                saveApiChange(true);
                break;

            case MaintenanceEvent.ON_SUCCESS_SOME_COINS_NOT_FOUND:
                // Partial success still counts as done, so the flag is saved as true and onStart
                // will not rerun.
                checkMissingCoins(event.getCoinsNotFound());
                saveApiChange(true);
                break;

            case MaintenanceEvent.ON_FAILURE:
                maintenanceView.onFailure();
                // Saving false lets the next onStart try again.
                saveApiChange(false);
                break;
        }
    }

    private void startProcess(WeakReference<Context> contextW) {
        // Without a network, onStarted is not called and the model is not started.
        if (internetUtils.isNetworkAvailable()) {
            maintenanceView.onStarted();
            maintenanceModel.startChangeToCoinpaprika(contextW);
        } else {
            maintenanceView.onInternetNeeded();
        }
    }

    private void saveApiChange(boolean value) {
        preferenceUtils.setBoolean("already_changed_to_coinpaprika", value);
    }

    /**
     * Expects at least one entry, because the model sends this list only when it is non-empty. A
     * later name is appended only if it does not appear earlier in the list, e.g. [btc, eth,
     * btc] gives "btc, eth".
     */
    private void checkMissingCoins(ArrayList<String> missingCoinsList) {
        String missingCoins;

        if (missingCoinsList.size() == 1) {
            missingCoins = missingCoinsList.get(0);
            maintenanceView.onSuccesAndMissingOneCoin(missingCoins);
        } else {
            missingCoins = missingCoinsList.get(0);
            for (int i = 1; i < missingCoinsList.size(); i++) {
                // Repeats arise because one missing id can be reported by several stores. The
                // subList check keeps only the first appearance, so [eth, eth] still reaches
                // onSuccesAndMissingCoins as eth.
                if (!missingCoinsList.subList(0, i).contains(missingCoinsList.get(i))) {
                    missingCoins = missingCoins.concat(", " + missingCoinsList.get(i));
                }
            }
            maintenanceView.onSuccesAndMissingCoins(missingCoins);
        }
    }
}
