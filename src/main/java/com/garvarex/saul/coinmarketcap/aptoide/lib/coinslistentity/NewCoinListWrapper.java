/*
 * Bean that wraps a list of NewCoinListEntity items in a data field, which stays null until
 * setData is called.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.coinslistentity;

import java.util.ArrayList;

public class NewCoinListWrapper {

  private ArrayList<NewCoinListEntity> data;


  public NewCoinListWrapper() {
  }

  public ArrayList<NewCoinListEntity> getData() {
    return data;
  }

  public void setData(ArrayList<NewCoinListEntity> data) {
    this.data = data;
  }
}
