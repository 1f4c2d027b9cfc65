/*
 * Lists the calls the add/edit fiat screen makes to its presenter: three entry points (default,
 * preselected currency, saved entry), spinner changes, save and delete actions, and the listener
 * used by the date picker.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.addfiatactivity;

import com.garvarex.saul.coinmarketcap.aptoide.lib.DatePickerFragment;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;

public interface AddFiatPresenterI {

    DatePickerFragment.DateChangeListener getDateChangeListener();
    void onFiatReceived(String currency);
    void onSpinnerChange(String coinName);
    void onButtonPressed(String exchange, boolean isBuy,
                         String quantity, String notes);
    void onSavedFiatReceived(PortfolioEntity portfolioEntity);
    void onDeletePressed ();
    void onPriceCoinReceived(String currency);
}
