/*
 * Contract the presenter uses to start a fetch for one currency.
 */
package com.garvarex.saul.coinmarketcap.aptoide.globaldata.globaldatadetailsfragment;

public interface GlobalDataModelI {
    void requestGlobalData(String convertTo);
}
