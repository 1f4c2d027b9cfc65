/*
 * Holds a base string and a Rates object, exposed through getters only, with no setters.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.currencyrates;

public class LastestRates {

  private String base;

  private Rates rates;

  public String getBase() {
    return base;
  }

  public Rates getRates() {
    return rates;
  }
}
