/*
 * Gson fills data from the JSON key "status_updates", giving the list of update entities.
 */
package com.garvarex.saul.coinmarketcap.aptoide.beam.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BeamWrapper {

    @SerializedName("status_updates")
    private ArrayList<BeamEntity> data;

    public ArrayList<BeamEntity> getData() {
        return data;
    }
}
