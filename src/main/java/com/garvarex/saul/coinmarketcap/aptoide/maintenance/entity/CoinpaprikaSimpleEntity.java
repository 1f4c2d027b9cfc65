package com.garvarex.saul.coinmarketcap.aptoide.maintenance.entity;

/**
 * One coin of a coin list: coinpaprika "coins" or CoinGecko "coins/list" (both give id, name,
 * symbol).
 */
public class CoinpaprikaSimpleEntity {

    private String id;
    private String name;
    private String symbol;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }
}
