/*
 * Display operations the presenter drives: showing data with its currency symbol, errors as string
 * resources, progress, and the restored spinner currency.
 */
package com.garvarex.saul.coinmarketcap.aptoide.globaldata.globaldatadetailsfragment.ui;

import com.garvarex.saul.coinmarketcap.aptoide.globaldata.entity.GlobalDataEntity;

public interface GlobalDataView {
    void setSpinnerCurrency(String currency);
    void showErrorMsg(int stringRes);
    void setGlobalData(GlobalDataEntity globalData, String currencySymbol);
    void showProgress(boolean enable);
}
