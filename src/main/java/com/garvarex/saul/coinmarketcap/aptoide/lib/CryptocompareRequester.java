package com.garvarex.saul.coinmarketcap.aptoide.lib;

import com.google.gson.Gson;
import com.garvarex.saul.coinmarketcap.aptoide.restapi.adapter.RestApiAdapter;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;

public class CryptocompareRequester {

    /**
     * Blocking call, so it must run off the main thread. Returns null on IOException, an error
     * answer or no body; otherwise returns the response-map value keyed by convert.
     */
    public String requestSpecificCoinSync(String exchange, String coin, String convert) {

        String coinValue = null;
        Call<HashMap<String,String>> getCoinValueCall = new RestApiAdapter()
                .establecerConexion(new Gson(), "https://min-api.cryptocompare.com/data/")
                .getSimplePriceCryptoCompare(exchange,coin, convert);
        try {
            coinValue = getCoinValueCall.execute().body().get(convert);
        } catch (IOException | RuntimeException e) { // no body, or an error answer Gson can't map
            e.printStackTrace();
        }

        return coinValue;
    }

}
