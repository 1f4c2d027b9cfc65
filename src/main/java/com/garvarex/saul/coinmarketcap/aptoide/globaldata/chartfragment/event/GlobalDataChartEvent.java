package com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.event;

import com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.entity.GlobalDataChartFormattedEntity;

/**
 * Posted by GlobalDataChartModel. Types: 0 error (no chart), 1 USD chart ready, 2 chart converted
 * to another currency ready.
 */
public class GlobalDataChartEvent {

    private int eventType;
    private GlobalDataChartFormattedEntity chartFormatted;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public GlobalDataChartFormattedEntity getChartFormatted() {
        return chartFormatted;
    }

    public void setChartFormatted(GlobalDataChartFormattedEntity chartFormatted) {
        this.chartFormatted = chartFormatted;
    }
}
