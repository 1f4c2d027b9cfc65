/*
 * Carries the outcome of a request as a type code together with its list of entities. The type is
 * compared against ON_SUCCESS_DATA_BEAM (0) or ON_FAILURE_DATA_BEAM (1).
 */
package com.garvarex.saul.coinmarketcap.aptoide.beam.event;

import com.garvarex.saul.coinmarketcap.aptoide.beam.entity.BeamEntity;

import java.util.ArrayList;

public class BeamEvent {

    public static final int ON_SUCCESS_DATA_BEAM = 0;
    public static final int ON_FAILURE_DATA_BEAM = 1;

    private int type;
    private ArrayList<BeamEntity> beamArray;

    public BeamEvent(int type, ArrayList<BeamEntity> beamArray) {
        this.type = type;
        this.beamArray = beamArray;
    }

    public int getType() {
        return type;
    }

    public ArrayList<BeamEntity> getBeamArray() {
        return beamArray;
    }
}
