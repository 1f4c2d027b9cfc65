/*
 * Fetches a coin's general details from the CryptoCompare web API in two chained asynchronous
 * Retrofit calls and reports the outcome on the shared event bus. The first call resolves the
 * coin's numeric id through a deserializer keyed to the converted ticker. Only its success
 * callback starts the second call, which loads the snapshot wrapped two levels deep. Both calls
 * report through DetailsEvent: success carries the snapshot, and failure carries null. No state is
 * kept between requests.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment;

import android.util.Log;

import com.google.gson.Gson;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.ChartModel;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.entity.cryptocompare.CryptocompareIdEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.entity.cryptocompare.CryptocompareSnapshotEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.entity.cryptocompare.CryptocompareSnapshotWrapperFull;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.event.DetailsEvent;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.restapi.adapter.RestApiAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailsModel implements DetailsModelI{

    @Override
    public void requestCryptoCompareId(String symbol, final String secondaryCurrency) {
        // The ticker is converted before use because the same converted string is the JSON key the
        // id deserializer looks up.
        String symbolMod = ChartModel.tickerFromCoinpaToCryptoCompare(symbol, secondaryCurrency);
        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Gson gson = restApiAdapter.buildCryptocompareIdDeserializer(symbolMod);
        Call<CryptocompareIdEntity> call = restApiAdapter.establecerConexion(gson,"https://www.cryptocompare.com/api/data/")
                .getCyptocompareId();
        call.enqueue(new Callback<CryptocompareIdEntity>() {
            @Override
            public void onResponse(Call<CryptocompareIdEntity> call, Response<CryptocompareIdEntity> response) {
                try {
                    // A null body throws NullPointerException here, and a non-numeric id throws
                    // NumberFormatException inside requestGeneralData, which runs synchronously
                    // within this try. Both are routed to onFailure so the view still gets a
                    // failure event.
                    String id = response.body().getId();
                    requestGeneralData(id);
                }
                catch (NullPointerException | NumberFormatException e) {
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<CryptocompareIdEntity> call, Throwable t) {
                t.printStackTrace();
                postEvent(DetailsEvent.ON_FAILURE_SNAPSHOT, null);
            }
        });
    }

    private void requestGeneralData(String idString) {
        // Integer.valueOf rejects non-numeric text, so the exception reaches the caller's catch
        // before any second request is sent.
        int id = Integer.valueOf(idString);
        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Gson gson = new Gson();
        Call<CryptocompareSnapshotWrapperFull> call = restApiAdapter.establecerConexion(gson,"https://www.cryptocompare.com/api/data/")
                .getCyptocompareSnapshot(id);
        call.enqueue(new Callback<CryptocompareSnapshotWrapperFull>() {
            @Override
            public void onResponse(Call<CryptocompareSnapshotWrapperFull> call, Response<CryptocompareSnapshotWrapperFull> response) {
                try {
                    // The snapshot sits under Data, then General. A missing level at any step,
                    // including a null entity on the log line, throws NullPointerException, which
                    // becomes the failure event.
                    CryptocompareSnapshotEntity entity = response.body().getData().getData();
                    Log.d("Charts", String.valueOf(entity.getAlgorithm()));
                    postEvent(DetailsEvent.ON_SUCCESS_SNAPSHOT, entity);
                }
                catch (NullPointerException e) {
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<CryptocompareSnapshotWrapperFull> call, Throwable t) {
                t.printStackTrace();
                postEvent(DetailsEvent.ON_FAILURE_SNAPSHOT, null);
            }
        });
    }

    private void postEvent(int type, CryptocompareSnapshotEntity snapshot) {
        DetailsEvent event = new DetailsEvent(type, snapshot);
        GreenRobotEventBus.getInstance().post(event);
    }
}
