/*
 * Carries the outcome of a venue request as an integer type code plus either a list of venues or
 * one venue's detail record. Which payload is present depends on the constructor used; the other
 * field stays null.
 */
package com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.event;

import com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.entity.BitcoinMapEntity;
import com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.entity.BitcoinVenueEntity;

import java.util.ArrayList;

public class BitcoinMapEvent {

    /**
     * Type codes returned by getType; one success and failure pair covers the list request and the
     * other covers the detail request.
     */
    public static final int ON_SUCCESS_TO_GET_VENUES = 0;
    public static final int ON_FAILURE_TO_GET_VENUES = 1;
    public static final int ON_SUCCESS_TO_GET_VENUE_DATA = 2;
    public static final int ON_FAILURE_TO_GET_VENUE_DATA = 3;


    private int type;
    private ArrayList<BitcoinMapEntity> venuesArray;
    private BitcoinVenueEntity data;

    public BitcoinMapEvent(int type, ArrayList<BitcoinMapEntity> venuesArray) {
        this.type = type;
        this.venuesArray = venuesArray;
    }

    public BitcoinMapEvent(int type, BitcoinVenueEntity data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public ArrayList<BitcoinMapEntity> getVenuesArray() {
        return venuesArray;
    }

    public BitcoinVenueEntity getData() {
        return data;
    }
}
