/*
 * Gson model for the ICO payload. It maps the JSON keys live, upcoming and finished onto three
 * lists of IcoEntity. A key that is missing from the JSON leaves its list null, so callers must
 * handle null as well as empty.
 */
package com.garvarex.saul.coinmarketcap.aptoide.icos.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IcoJsonEntity {
    @SerializedName("live")
    private ArrayList<IcoEntity>liveIcosArray;
    @SerializedName("upcoming")
    private ArrayList<IcoEntity>upcomingIcosArray;
    /**
     * The JSON key is finished, but it fills the field named for ended ICOs.
     */
    @SerializedName("finished")
    private ArrayList<IcoEntity>endedIcosArray;

    public ArrayList<IcoEntity> getLiveIcosArray() {
        return liveIcosArray;
    }

    public void setLiveIcosArray(ArrayList<IcoEntity> liveIcosArray) {
        this.liveIcosArray = liveIcosArray;
    }

    public ArrayList<IcoEntity> getUpcomingIcosArray() {
        return upcomingIcosArray;
    }

    public void setUpcomingIcosArray(ArrayList<IcoEntity> upcomingIcosArray) {
        this.upcomingIcosArray = upcomingIcosArray;
    }

    public ArrayList<IcoEntity> getEndedIcosArray() {
        return endedIcosArray;
    }

    public void setEndedIcosArray(ArrayList<IcoEntity> endedIcosArray) {
        this.endedIcosArray = endedIcosArray;
    }

}
