/*
 * Carries one global-market-data result over the event bus: the event type, which is one of the
 * two constants, and, on success, the entity to show. A failure event carries a null entity.
 */
package com.garvarex.saul.coinmarketcap.aptoide.globaldata.events;

import com.garvarex.saul.coinmarketcap.aptoide.globaldata.entity.GlobalDataEntity;

public class GlobalDataEvent {
    public static final int onFailedToGetGlobalData=0,onSuccessToGetGlobalData=1;

    private int eventType;
    private GlobalDataEntity globalDataEntity;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public GlobalDataEntity getGlobalDataEntity() {
        return globalDataEntity;
    }

    public void setGlobalDataEntity(GlobalDataEntity globalDataEntity) {
        this.globalDataEntity = globalDataEntity;
    }
}
