/*
 * Contract between the add-transaction screen and its presenter. Lifecycle calls register and
 * unregister with the event bus, input callbacks pass the raw field strings for recalculation, and
 * the button, delete and receive methods cover saving, deleting and loading.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.addtransactionactivity;

import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.DatePickerFragment;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.addtransactionactivity.events.AddTransactionEvent;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;

public interface AddTransactionPresenterI {
    void onDestroy();

    void onCreate();

    void onCoinReceived(CoinPaEntity coinEntity);

    void onPriceCoinReceived(PortfolioEntity portfolioEntity);

    void onRadioGroupChanged(boolean buySelect, String quantityStr, String priceStr, String feeStr);

    void onCheckBoxChanged(boolean isFeeApply, String quantityStr, String priceStr, String feeStr);

    void onPriceQuantityChange(String quantityStr, String priceStr, String feeStr);

    void onSpinnerChange(String currency);

    /**
     * Takes every field as the raw text on screen plus the deduct/add switch state; the
     * implementation does the validation and parsing.
     */
    void onButtonPressed(String exchangeStr, String quantityStr, String priceStr, String currencyStr,
                         String totalStr, String feePercenStr, String feeStr, String totalReceivedStr,
                         boolean isDeductAdd, String note);

    void onDeductAddSwitchChange(boolean isChecked);

    void onPairDeductAddSelected(String pairDeductAdd);

    void onSavedCoinRecieved(PortfolioEntity portfolioEntity);

    void onDeletePressed();

    /**
     * Receives model answers posted on the event bus.
     */
    void onEventMainThread(AddTransactionEvent addTransactionEvent);

    DatePickerFragment.DateChangeListener getDateChangeListener();


}
