/*
 * Outer response model whose data object holds the PairWrapper.
 */
package com.garvarex.saul.coinmarketcap.aptoide.exchanges.exchangesdetailsactivity.entity;

public class PairWrapperFull {
    private PairWrapper data;

    public PairWrapper getData() {
        return data;
    }
}
