/*
 * Holds the outcome of an add-alert operation as a plain mutable object. It carries an integer
 * event type, meant to be one of the three constants, plus a price string and an alert entity that
 * the sender may fill in.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity.events;

import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.entities.AlertsEntity;

public class AddAlertEvents {
    public final static int onFailedToGetCoins = 0;
    public final static int onSuccessToGetCoins = 1;
    public final static int onSuccessToGetAlert = 2;
    /**
     * Starts at 0 when never set, which equals onFailedToGetCoins.
     */
    private int eventType;
    private String price;
    private AlertsEntity alertsEntity;

    public AddAlertEvents() {
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public AlertsEntity getAlertsEntity() {
        return alertsEntity;
    }

    public void setAlertsEntity(AlertsEntity alertsEntity) {
        this.alertsEntity = alertsEntity;
    }
}
