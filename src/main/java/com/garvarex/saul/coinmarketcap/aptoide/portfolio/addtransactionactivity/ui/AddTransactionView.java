/*
 * Defines the calls a presenter makes to drive the add/edit transaction screen. These are setters
 * that fill fields and labels, error markers for single fields, dialogs, a progress toggle and a
 * completion callback. In the implementing activity, several int parameters are string resource
 * ids rather than plain numbers, including both arguments of setTvQantityAndPrice, setTvTradeDate,
 * the second argument of setTvDeductAdd and the month argument of setTradeDate.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.addtransactionactivity.ui;

public interface AddTransactionView {
    void setCurrentPrice(String price, String currenyCode);

    void setCurrentPriceEditText(String price);

    void setCoinToBuySell(String coinId);

    void setTvTotalValues(String totalValue, String totalFee, String totalReceivedValue);

    void setTvCoinsAndCurrencies(String quantityCurrency, String priceCurrency);

    void setTvDinamicCoinCurrency(String currency);

    void setTvQantityAndPrice(int qauntityDrawable, int priceDrawable);

    void setTvDeductAdd(String CoinName, int deductAddDrawable);

    void setTvTradeDate(int date);

    void showProgress(boolean progress);

    void showErrorMsg(int messageId);

    /**
     * The second argument is resolved with getString in the activity, so it must be a string
     * resource id for the month name.
     */
    void setTradeDate(int year, int i, int dayOfMonth);

    void showETExchangeError();

    void showETQuantityError();

    void showETPriceError();

    void showETFeeError();

    void showDialog(int message, String currency);

    /**
     * Tapping an item in the implementing activity reports the chosen text back through
     * onPairDeductAddSelected on the presenter.
     */
    void showChooserDialog(CharSequence[] items, int title);

    void setSwitchDeductAdd(boolean IsDeduct);

    /**
     * In the activity, this callback finishes the screen with RESULT_OK.
     */
    void onTransactionSaved();

    void setCheckBoxFee(boolean IsFee);

    void setSpinnerCurrencyPos(String currency);

    void setNotes(String notes);

    void setExchange(String exchange);

    void setRBBuySell(boolean boolen);

    void setEtQuantity(String quantity);

    void setEtTradePrice(String price);

    void setEtFee(String fee);
}
