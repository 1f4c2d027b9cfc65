/*
 * Carries one portfolio result between components: an event type code plus an optional entry list
 * and an optional global summary entry. The type codes form two pairs, whether a saved portfolio
 * exists (0, 1) and whether an update succeeded (2, 3).
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.portfoliofragment.events;

import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;

import java.util.ArrayList;

public class PortfolioEvent {

    public static final int THERE_IS_NOT_A_SAVED_PORTFOLIO = 0;
    public static final int THERE_IS_A_SAVED_PORTFOLIO = 1;

    public static final int ON_SUCCESS_TO_UPDATE_PORTFOLIO = 2;
    public static final int ON_FAILED_TO_UPDATE_PORTFOLIO = 3;

    /**
     * An unset type defaults to 0, which equals THERE_IS_NOT_A_SAVED_PORTFOLIO.
     */
    private int eventType;
    /**
     * Null unless setPortaArray was called.
     */
    private ArrayList<PortfolioEntity> portaArray;
    private PortfolioEntity resumenGlobal;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public ArrayList<PortfolioEntity> getPortaArray() {
        return portaArray;
    }

    public void setPortaArray(ArrayList<PortfolioEntity> portaArray) {
        this.portaArray = portaArray;
    }

    public PortfolioEntity getResumenGlobal() {
        return resumenGlobal;
    }

    public void setResumenGlobal(PortfolioEntity resumenGlobal) {
        this.resumenGlobal = resumenGlobal;
    }
}
