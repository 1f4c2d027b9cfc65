/*
 * Outer Gson model that holds the ICO payload under the JSON key ico.
 */
package com.garvarex.saul.coinmarketcap.aptoide.icos.entity;

public class IcoJsonWrapper {
    private IcoJsonEntity ico;

    public IcoJsonEntity getIco() {
        return ico;
    }

    public void setIco(IcoJsonEntity ico) {
        this.ico = ico;
    }
}
