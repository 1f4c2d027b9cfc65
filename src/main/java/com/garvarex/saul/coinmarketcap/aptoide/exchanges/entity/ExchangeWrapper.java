/*
 * Gson target for a response whose data array holds ExchangeEntity items, returned as is by
 * getData.
 */
package com.garvarex.saul.coinmarketcap.aptoide.exchanges.entity;

import java.util.ArrayList;

public class ExchangeWrapper {
    ArrayList<ExchangeEntity> data;

    public ArrayList<ExchangeEntity> getData() {
        return data;
    }
}
