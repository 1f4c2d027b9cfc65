/*
 * Methods the presenter calls on the add/edit fiat screen: fill fields from a saved entry, show
 * validation errors, set the trade date, and close after saving.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.addfiatactivity.ui;

public interface AddFiatView {

    void setSpinnerPos(String coinName);
      void setETExchange(String exchange);
      void setRBDepositWithdrawn(boolean isBuy);
      void setETQuantity(String quantity);
      void setNotes(String notes);
      void setTvQuantitySymbol(String currency);
      void onFiatSaved();
      void showETExchangeError();
      void showETQuantityError();
      void setTradeDate(int year, int month, int day);
}
