/*
 * Event value that pairs a result type, one of the three constants for live success, upcoming
 * success or failure, with a list of ICOs.
 */
package com.garvarex.saul.coinmarketcap.aptoide.icos.event;

import com.garvarex.saul.coinmarketcap.aptoide.icos.entity.IcoEntity;

import java.util.ArrayList;

public class IcosEvent {
    public static final int ON_SUCCESS_ICOS_LIVE=1;
    public static final int ON_SUCCESS_ICOS_UPCOMING=2;
    public static final int ON_FAILURE=3;
    /**
     * This is a plain int, so nothing limits it to the three constants above.
     */
    private int type;
    private ArrayList<IcoEntity>icosArray;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<IcoEntity> getIcosArray() {
        return icosArray;
    }

    public void setIcosArray(ArrayList<IcoEntity> icosArray) {
        this.icosArray = icosArray;
    }
}
