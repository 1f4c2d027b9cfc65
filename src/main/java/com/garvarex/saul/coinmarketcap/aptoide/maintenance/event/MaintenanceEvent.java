/*
 * Carries one migration outcome from MaintenanceModel to the presenter over the event bus: a type
 * code from the three constants, and the list of unmatched ids, which the model sets only for
 * partial success.
 */
package com.garvarex.saul.coinmarketcap.aptoide.maintenance.event;

import java.util.ArrayList;

public class MaintenanceEvent {

    public final static int ON_SUCCESS_ALL_COINS_FOUND = 0;
    public final static int ON_SUCCESS_SOME_COINS_NOT_FOUND = 1;
    public final static int ON_FAILURE = 2;

    private int type;
    private ArrayList<String> coinsNotFound;

    public MaintenanceEvent(int type, ArrayList<String> coinsNotFound) {
        this.type = type;
        this.coinsNotFound = coinsNotFound;
    }

    public int getType() {
        return type;
    }

    public ArrayList<String> getCoinsNotFound() {
        return coinsNotFound;
    }
}
