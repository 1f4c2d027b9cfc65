/*
 * Fetches live or upcoming ICO lists from a remote REST API through Retrofit and reports results
 * by posting an IcosEvent on the shared GreenRobot event bus instead of returning them.
 * requestIcos picks the request by type. Each callback posts the parsed list tagged with that
 * type. Any failure, including a missing body or nested object, posts TYPE_ICO_ENDED with a null
 * list, and subscribers read that as the error signal.
 */
package com.garvarex.saul.coinmarketcap.aptoide.icos.implementation;

import android.util.Log;

import com.google.gson.Gson;
import com.garvarex.saul.coinmarketcap.aptoide.icos.entity.IcoEntity;
import com.garvarex.saul.coinmarketcap.aptoide.icos.entity.IcoJsonWrapper;
import com.garvarex.saul.coinmarketcap.aptoide.icos.event.IcosEvent;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.restapi.adapter.RestApiAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IcosModel implements IcosModelI
{
    /**
     * TYPE_ICO_ENDED is never requested here. It is reused only as the failure type of posted
     * events.
     */
    public static final int TYPE_ICO_LIVE = 1;
    public static final int TYPE_ICO_UPCOMING = 2;
    public static final int TYPE_ICO_ENDED = 3;

    @Override
    public void requestIcos(int type)
    {
        // Any other type, including TYPE_ICO_ENDED, starts no request and posts no event.
        switch (type)
        {
            case TYPE_ICO_LIVE:
                requestLiveIcos();
                break;
            case TYPE_ICO_UPCOMING:
                requestUpcomingIcos();
                break;
        }
    }

    private void requestUpcomingIcos()
    {
        requestAllEvents("upcoming", new Callback<IcoJsonWrapper>() {
            @Override
            public void onResponse(Call<IcoJsonWrapper> call, Response<IcoJsonWrapper> response) {
                try {
                    // A null body, a null ico object or a null list all throw NullPointerException
                    // here. The catch routes that into onFailure, so bad payloads and network
                    // errors share one path.
                    ArrayList<IcoEntity> array = response.body().getIco().getUpcomingIcosArray();
                    Log.d("ICOS", "upcoming icos size = " + array.size());
                    createEvent(TYPE_ICO_UPCOMING, array);
                } catch (NullPointerException ex)
                {
                    onFailure(call, ex);
                }
            }

            @Override
            public void onFailure(Call<IcoJsonWrapper> call, Throwable t) {
                // Posts a null list with the failure type. IcosPresenter shows a try-again message
                // for it instead of listing ICOs.
                createEvent(TYPE_ICO_ENDED, null);
                t.printStackTrace();
            }
        });
    }

    private void requestLiveIcos()
    {
        requestAllEvents("live", new Callback<IcoJsonWrapper>() {
            @Override
            public void onResponse(Call<IcoJsonWrapper> call, Response<IcoJsonWrapper> response)
            {
                try {
                    ArrayList<IcoEntity> array = response.body().getIco().getLiveIcosArray();
                    Log.d("ICOS", "live icos size = " + array.size());
                    createEvent(TYPE_ICO_LIVE, array);
                } catch (NullPointerException ex)
                {
                    onFailure(call, ex);
                }
            }

            @Override
            public void onFailure(Call<IcoJsonWrapper> call, Throwable t) {
                createEvent(TYPE_ICO_ENDED, null);
                t.printStackTrace();
            }
        });
    }

    /**
     * Packs the type and list into one event, so subscribers can tell which request the result
     * belongs to.
     */
    private void createEvent(int type, ArrayList<IcoEntity> array)
    {
        final IcosEvent event = new IcosEvent();
        event.setType(type);
        event.setIcosArray(array);
        postEvent(event);
    }

    private void postEvent(IcosEvent event)
    {
        GreenRobotEventBus.getInstance().post(event);
    }

    /**
     * Builds a new adapter and Gson for every call. The type string ("upcoming" or "live") is
     * passed to getIcos, and enqueue runs the call asynchronously, returning before the callback
     * fires.
     */
    private static void requestAllEvents(String type, Callback<IcoJsonWrapper> callback)
    {
        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Gson gson = new Gson();
        restApiAdapter.establecerConexion(gson, "https://api.icowatchlist.com/public/v1/")
                .getIcos(type)
                .enqueue(callback);
    }
}
