/*
 * Holds one calendar event as Gson reads it from JSON. @SerializedName maps keys such as
 * "date_event" and "vote_count" onto fields with other names, while the remaining fields are
 * matched by their own names. The adapter reads one of these to fill each card.
 */
package com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CryptoCalendarEntity {

    private CryptoCalendarTextEntity     title;
    /**
     * The JSON "coins" array, so an event can list several coins; the adapter passes the whole
     * list to CryptoCalendarHelper.
     */
    @SerializedName("coins")
    private ArrayList<CryptoCalendarCoinsEntity> coin;
    /**
     * Kept as the raw string; the adapter passes it to StringsUtils.split with "T" for display.
     */
    @SerializedName("date_event")
    private String                       date;
    private CryptoCalendarTextEntity     description;
    private String                       proof;
    private String                       source;
    @SerializedName("is_hot")
    private boolean                      isHot;
    @SerializedName("vote_count")
    private int                          totalVotes;
    @SerializedName("positive_vote_count")
    private int                          totalPositiveVotes;
    /**
     * Filled by Gson; it has no setter.
     */
    private double                       percentage;

    public CryptoCalendarTextEntity getTitle() {
        return title;
    }

    public void setTitle(CryptoCalendarTextEntity title) {
        this.title = title;
    }

    public ArrayList<CryptoCalendarCoinsEntity> getCoin() {
        return coin;
    }

    public void setCoin(ArrayList<CryptoCalendarCoinsEntity> coin) {
        this.coin = coin;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public CryptoCalendarTextEntity getDescription() {
        return description;
    }

    public void setDescription(CryptoCalendarTextEntity description) {
        this.description = description;
    }

    public String getProof() {
        return proof;
    }

    public void setProof(String proof) {
        this.proof = proof;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }

    public int getTotalVotes() {
        return totalVotes;
    }

    public void setTotalVotes(int totalVotes) {
        this.totalVotes = totalVotes;
    }

    public int getTotalPositiveVotes() {
        return totalPositiveVotes;
    }

    public void setTotalPositiveVotes(int totalPositiveVotes) {
        this.totalPositiveVotes = totalPositiveVotes;
    }

    /**
     * The cast truncates toward zero, so 87.9 becomes 87, which suits the integer progress bar.
     */
    public int getPercentage() {
        return (int)percentage;
    }
}
