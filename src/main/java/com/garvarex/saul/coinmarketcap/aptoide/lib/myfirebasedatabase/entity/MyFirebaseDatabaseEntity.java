/*
 * Bundles one user's favourite coin strings, alerts, portfolio entries and settings in a plain
 * bean with getters and setters. Its four fields have the same types as the four per-user nodes
 * that MyFirebaseDatabaseHelper writes separately under fav_coins, alerts_db, portfolio_db and
 * settings. Each field stays null until its setter is called.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.myfirebasedatabase.entity;

import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.entities.AlertsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;
import com.garvarex.saul.coinmarketcap.aptoide.settings.entity.SettingsEntity;

import java.util.ArrayList;

public class MyFirebaseDatabaseEntity {

  /**
   * Plain strings, the same element type that the favourites listener builds.
   */
  private ArrayList<String> favCoins;

  private ArrayList<AlertsEntity> alerts;

  private ArrayList<PortfolioEntity> portfolio;

  private SettingsEntity settings;

  public ArrayList<String> getFavCoins() {
    return favCoins;
  }

  public void setFavCoins(ArrayList<String> favCoins) {
    this.favCoins = favCoins;
  }

  public ArrayList<AlertsEntity> getAlerts() {
    return alerts;
  }

  public void setAlerts(ArrayList<AlertsEntity> alerts) {
    this.alerts = alerts;
  }

  public ArrayList<PortfolioEntity> getPortfolio() {
    return portfolio;
  }

  public void setPortfolio(ArrayList<PortfolioEntity> portfolio) {
    this.portfolio = portfolio;
  }

  public SettingsEntity getSettings() {
    return settings;
  }

  public void setSettings(SettingsEntity settings) {
    this.settings = settings;
  }
}
