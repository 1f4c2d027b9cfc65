/*
 * Holds one NewCoinEntity in the field data, read by getData and replaced by setData.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.coinsentity;

public class NewCoinWrapper {

    private NewCoinEntity data;

    public NewCoinEntity getData() {
        return data;
    }

    public void setData(NewCoinEntity data) {
        this.data = data;
    }


}
