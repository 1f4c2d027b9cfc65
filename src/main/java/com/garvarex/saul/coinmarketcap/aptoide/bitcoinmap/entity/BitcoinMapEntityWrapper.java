/*
 * Top-level JSON object whose "venues" array Gson fills with the venue list.
 */
package com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.entity;

import java.util.ArrayList;

public class BitcoinMapEntityWrapper {

    private ArrayList<BitcoinMapEntity> venues;

    public ArrayList<BitcoinMapEntity> getVenues() {
        return venues;
    }

}
