/*
 * Gson-mapped record of one exchange. Each field is filled by name or through @SerializedName, and
 * only volumeConverted is written later through its setter. The getters expose the values
 * read-only.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.exchange;

import com.google.gson.annotations.SerializedName;

/**
 * One exchange of CoinGecko's exchanges list. volumeConverted is not in the JSON: it holds the
 * BTC volume converted to the selected currency.
 */
public class CoingeckoExchangeSimpleEntity {

    private String id;
    private String name;
    private String country;
    private String description;
    private String url;
    private String image;
    /**
     * The JSON key is singular while the field and getter are plural; both hold the
     * has_trading_incentive value.
     */
    @SerializedName("has_trading_incentive")
    private boolean hasTradingIncentives;
    @SerializedName("trade_volume_24h_btc")
    private double volumeBtc;
    /**
     * transient keeps Gson from reading or writing this field, so it stays 0 until a caller
     * computes the converted volume and calls setVolumeConverted.
     */
    private transient double volumeConverted;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public boolean isHasTradingIncentives() {
        return hasTradingIncentives;
    }

    public double getVolumeBtc() {
        return volumeBtc;
    }

    public double getVolumeConverted() {
        return volumeConverted;
    }

    public void setVolumeConverted(double volumeConverted) {
        this.volumeConverted = volumeConverted;
    }
}
