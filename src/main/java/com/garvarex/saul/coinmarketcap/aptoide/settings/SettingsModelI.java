/*
 * Callbacks that receive each part of a downloaded backup so it can be stored locally. Favourite
 * coins arrive as plain strings, alerts and portfolio as entity lists.
 */
package com.garvarex.saul.coinmarketcap.aptoide.settings;

import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.entities.AlertsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;

import java.util.ArrayList;

public interface SettingsModelI {

    void onFavouriteCoinsRestored(ArrayList<String> favCoinsArray);

    void onAlertsRestored(ArrayList<AlertsEntity> alertsArray);

    void onPortfolioRestored(ArrayList<PortfolioEntity> portfolioArray);

}
