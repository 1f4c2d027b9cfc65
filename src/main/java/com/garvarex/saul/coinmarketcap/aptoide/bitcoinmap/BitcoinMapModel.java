/*
 * Fetches venue data from the coinmap REST API and turns each reply into a BitcoinMapEvent posted
 * on the shared GreenRobotEventBus, so results reach bus subscribers rather than being returned.
 * It offers two requests: a venue list for a bounding box, and the details of one venue by id.
 * Both run asynchronously through Retrofit's enqueue, and success and failure alike end in a
 * posted event whose type code tells subscribers which case happened. Each request builds a fresh
 * RestApiAdapter and Gson against the same base URL, so no state is kept between calls.
 */
package com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap;

import android.util.Log;

import com.google.gson.Gson;
import com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.entity.BitcoinMapEntity;
import com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.entity.BitcoinMapEntityWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.entity.BitcoinVenueEntity;
import com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.entity.BitcoinVenueEntityWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.entity.LatLngEntity;
import com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.event.BitcoinMapEvent;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.restapi.adapter.RestApiAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BitcoinMapModel implements BitcoinMapModelI {

    public BitcoinMapModel() {}

    /**
     * Entry point for the venue list; the result arrives later as a type 0 or type 1 event, not as
     * a return value.
     */
    @Override
    public void onVenuesRequested(LatLngEntity latLngEntity) {
        requestVenues(latLngEntity);
    }

    @Override
    public void onVenueDataRequested(int id) {
        // Converts the numeric id to its decimal text, so 42 becomes "42", because
        // requestVenueById passes it on as a String.
        requestVenueById(String.valueOf(id));
    }

    private void requestVenueById(String id) {
        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Call<BitcoinVenueEntityWrapper> responseCall = restApiAdapter.establecerConexion(new Gson(), "https://coinmap.org/api/v1/").getVenueById(id);
        responseCall.enqueue(new Callback<BitcoinVenueEntityWrapper>() {
            @Override
            public void onResponse(Call<BitcoinVenueEntityWrapper> call, Response<BitcoinVenueEntityWrapper> response) {
                try {
                    // A null body or null data throws NullPointerException here or on the log
                    // line; the catch sends that to onFailure, so subscribers get the type 3
                    // failure event instead of a crash.
                    BitcoinVenueEntity data = response.body().getData();
                    Log.d("bitcoin_map", "data = " + data.getPostCode());
                    // 2: venue data received
                    createEventData(2, data);
                }catch (NullPointerException n){
                    onFailure(call, n);
                }
            }

            @Override
            public void onFailure(Call<BitcoinVenueEntityWrapper> call, Throwable t) {
                t.printStackTrace();
                // 3: venue data request failed
                createEventData(3, null);
            }
        });
    }

    private void requestVenues(LatLngEntity latLngEntity) {
        RestApiAdapter restApiAdapter = new RestApiAdapter();
        // The box bounds are passed in the order minimum latitude, maximum latitude, minimum
        // longitude, maximum longitude.
        Call<BitcoinMapEntityWrapper> responseCall = restApiAdapter.establecerConexion(new Gson(), "https://coinmap.org/api/v1/").getAllVenues(latLngEntity.getMinLatitud(),latLngEntity.getMaxLatitud(),latLngEntity.getMinLongitud(), latLngEntity.getMaxLongitud());
        responseCall.enqueue(new Callback<BitcoinMapEntityWrapper>() {
            @Override
            public void onResponse(Call<BitcoinMapEntityWrapper> call, Response<BitcoinMapEntityWrapper> response) {
                try {
                    // A null body or null list throws here or at size(); the catch turns it into
                    // the type 1 failure event.
                    ArrayList<BitcoinMapEntity> venues = response.body().getVenues();
                    Log.d("bitcoin_map", "SIZE = " + venues.size());
                    // 0: venues received
                    createEvent(0, venues);
                }catch (NullPointerException n){
                    onFailure(call, n);
                }
            }

            @Override
            public void onFailure(Call<BitcoinMapEntityWrapper> call, Throwable t) {
                t.printStackTrace();
                // 1: venues request failed
                createEvent(1, null);
            }
        });
    }

    /**
     * Failure events carry a null list, so subscribers must check the type before reading the
     * venues.
     */
    private void createEvent(int type, ArrayList<BitcoinMapEntity> venues){
        BitcoinMapEvent bitcoinMapEvent = new BitcoinMapEvent(type, venues);
        GreenRobotEventBus.getInstance().post(bitcoinMapEvent);
    }

    /**
     * Same as createEvent but uses the BitcoinMapEvent constructor for a single venue's details,
     * serving types 2 and 3.
     */
    private void createEventData(int type, BitcoinVenueEntity venue){
        BitcoinMapEvent bitcoinMapEvent = new BitcoinMapEvent(type, venue);
        GreenRobotEventBus.getInstance().post(bitcoinMapEvent);
    }

}
