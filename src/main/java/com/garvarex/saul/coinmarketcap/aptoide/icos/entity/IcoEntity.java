/*
 * Gson model of one ICO card: name, image, description, website and start and end texts with their
 * timezone, read only through getters.
 */
package com.garvarex.saul.coinmarketcap.aptoide.icos.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One ICOWatchList ICO. start_time and end_time are plain texts ("2018-05-01 00:00:00") in the
 * given timezone ("UTC+0").
 */
public class IcoEntity {

    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private String image;
    @SerializedName("description")
    private String description;
    /**
     * Can be null; a tap on such a card then opens nothing.
     */
    @SerializedName("website_link")
    private String websiteLink;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    /**
     * Appended after a space to the shown start or end text in the list, and left off when null.
     */
    @SerializedName("timezone")
    private String timezone;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getWebsiteLink() {
        return websiteLink;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTimezone() {
        return timezone;
    }
}
