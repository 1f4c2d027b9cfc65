/*
 * Fetches beam data asynchronously from the CoinGecko API with Retrofit and reports the outcome on
 * the shared event bus rather than returning it. A successful response posts a BeamEvent of type 0
 * that carries the list. A failed call, or a response without data, posts type 1 with a null list.
 */
package com.garvarex.saul.coinmarketcap.aptoide.beam;

import android.util.Log;

import com.google.gson.Gson;
import com.garvarex.saul.coinmarketcap.aptoide.beam.entity.BeamEntity;
import com.garvarex.saul.coinmarketcap.aptoide.beam.entity.BeamWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.beam.event.BeamEvent;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.restapi.adapter.RestApiAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BeamModel implements BeamModelI {

    @Override
    public void requestBeam() {
        requestData();
    }

    private void requestData() {
        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Gson gson = new Gson();

        // enqueue returns at once, and the callbacks below run when the call completes.
        restApiAdapter.establecerConexion(gson, "https://api.coingecko.com/api/v3/").getBeamData().enqueue(new Callback<BeamWrapper>() {
            @Override
            public void onResponse(Call<BeamWrapper> call, Response<BeamWrapper> response) {
                // A missing body or a null data list throws NullPointerException here, which is
                // routed to onFailure so that subscribers still get an event.
                try {
                    ArrayList<BeamEntity> beamArray = response.body().getData();
                    Log.d("BEAM", "the size of beam is " + beamArray.size());

                    createEvent(0, beamArray);
                } catch (NullPointerException e) {
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<BeamWrapper> call, Throwable t) {
                t.printStackTrace();
                createEvent(1, null);
            }
        });
    }

    /**
     * Type 0 carries data and type 1 signals an error; BeamPresenter switches on these values.
     */
    private void createEvent(int type, ArrayList<BeamEntity> beamArray) {
        BeamEvent beamEvent = new BeamEvent(type, beamArray);
        GreenRobotEventBus.getInstance().post(beamEvent);
    }
}
