/*
 * The venue attached to an exchange ticker: Gson fills name by its own key, id from "identifier"
 * and hasTradingIncentive from "has_trading_incentive"; a missing boolean stays false.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.exchange;

import com.google.gson.annotations.SerializedName;

public class CoingeckoExchangeMarketEntity {

    private String name;
    @SerializedName("identifier")
    private String id;
    @SerializedName("has_trading_incentive")
    private boolean hasTradingIncentive;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public boolean isHasTradingIncentive() {
        return hasTradingIncentive;
    }
}
