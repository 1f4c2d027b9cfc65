/*
 * Gson model of one map venue's details: address parts, contact channels, a description and the
 * creation time, all read only through getters.
 */
package com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The details of one coinmap venue. Missing texts stay null; created_on is in seconds, 0 if absent.
 */
public class BitcoinVenueEntity {

    @SerializedName("street")
    private String street;
    /**
     * Each address part can be null on its own when the venue lacks it, so code that joins street,
     * house number, postcode and city must skip the null ones.
     */
    @SerializedName("houseno")
    private String houseNumber;
    @SerializedName("postcode")
    private String postCode;
    @SerializedName("city")
    private String city;
    @SerializedName("phone")
    private String phone;
    @SerializedName("email")
    private String email;
    @SerializedName("website")
    private String website;
    @SerializedName("facebook")
    private String facebook;
    @SerializedName("twitter")
    private String twitter;
    @SerializedName("description")
    private String description;
    /**
     * A primitive, so Gson leaves it at 0 when created_on is absent; multiply by 1000 for
     * milliseconds, e.g. 1500000000 becomes 1500000000000.
     */
    @SerializedName("created_on")
    private long createdOn;

    public String getStreet() {
        return street;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getCity() {
        return city;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getDescription() {
        return description;
    }

    public long getCreatedOn() {
        return createdOn;
    }
}
