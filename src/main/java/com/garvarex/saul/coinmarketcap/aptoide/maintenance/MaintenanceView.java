/*
 * Callbacks the migration presenter uses to report a run's start and end, each outcome, missing
 * coins as one joined string, and preconditions.
 */
package com.garvarex.saul.coinmarketcap.aptoide.maintenance;

public interface MaintenanceView {

    void onFinished();

    void onStarted();

    void onSuccess();

    void onSuccesAndMissingCoins(String missingCoins);

    void onSuccesAndMissingOneCoin(String missingCoin);

    void onFailure();

    void onInternetNeeded();

    void onAlreadyChanged();

}
