/*
 * Writes restored backup data into the local databases and tells the presenter when the restore is
 * done. SettingsPresenter calls these methods in a fixed order: favourites, then alerts, then
 * portfolio. Favourites and alerts are written directly. The portfolio goes through
 * RestoreDBHelper, and its completion comes back through onSuccess. Both the empty-portfolio
 * branch and onSuccess end in listener.onRestoreFinished.
 */
package com.garvarex.saul.coinmarketcap.aptoide.settings;

import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.entities.AlertsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.databases.AlertsDB;
import com.garvarex.saul.coinmarketcap.aptoide.databases.FavCoinsDB;
import com.garvarex.saul.coinmarketcap.aptoide.databases.PortfolioDB;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;
import com.garvarex.saul.coinmarketcap.aptoide.settings.helper.RestoreDBHelper;

import java.util.ArrayList;

public class SettingsModel implements SettingsModelI, RestoreDBHelper.OnRestoreListener {

    private PortfolioDB portfolioDB;
    private FavCoinsDB favCoinsDB;
    private AlertsDB alertsDB;
    private SettingsPresenterI.RestoreListener listener;

    public SettingsModel(FavCoinsDB favCoinsDB, AlertsDB alertsDB, PortfolioDB portfolioDB, SettingsPresenterI.RestoreListener listener) {

        this.favCoinsDB = favCoinsDB;
        this.alertsDB = alertsDB;
        this.portfolioDB = portfolioDB;

        this.listener = listener;
    }

    @Override
    public void onFavouriteCoinsRestored(ArrayList<String> favCoinsArray) {

        // An empty list leaves the local favourites as they are. Otherwise deleteAll runs first,
        // so the restored coins replace the local rows instead of merging with them.
        if (favCoinsArray.size() > 0) {
            favCoinsDB.deleteAll();
            favCoinsDB.restoreCoinsFB(favCoinsArray);
        }

    }

    @Override
    public void onAlertsRestored(ArrayList<AlertsEntity> alertsArray) {

        // Same rule as for favourites: an empty list keeps the local alerts, and a non-empty one
        // replaces them completely.
        if (alertsArray.size() > 0) {
            alertsDB.deleteAll();
            alertsDB.restoreAlertsFB(alertsArray);
        }

    }

    @Override
    public void onPortfolioRestored(ArrayList<PortfolioEntity> portfolioArray) {

        if (portfolioArray.size() > 0) {

            // Passing this as the listener is how onSuccess gets reached once the helper has
            // restored the portfolio.
            RestoreDBHelper restoreDBHelper = new RestoreDBHelper(portfolioDB, portfolioArray, this);
            restoreDBHelper.execute();

        } else {
            // With no portfolio to write, the restore is finished here. Without this call the
            // presenter would never apply the restored settings.
            listener.onRestoreFinished();
        }
    }

    @Override
    public void onSuccess() {
        listener.onRestoreFinished();
    }
}
