/*
 * Data operations the add-alert presenter relies on: price requests, whose answers come back as
 * events rather than return values, and storing, reading and deleting alerts in the alerts
 * database.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity;

import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.entities.AlertsEntity;

public interface AddAlertModelI {

    void requestPrice(String idCoin, String convert);

    void requestPrice(String exchangeId, String cryptoSymbol, String symbolPair);

    void saveAlert(AlertsEntity alertEntity);

    void updateAlert(AlertsEntity editAlertEntity, int idAlertEntity);

    void requestSavedAlertById(int idAlert);

    void deletAlertById(int idAlert);

    int getActiveAlertsSize();
}
