/*
 * Gson model of one project status update: its project, posting user, text, creation time and
 * category, read only through getters.
 */
package com.garvarex.saul.coinmarketcap.aptoide.beam.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One project status update. date is the ISO "created_at" text.
 */
public class BeamEntity {

    /**
     * Nested object mapped to BeamProjectEntity; Gson leaves it null when the response has no
     * project.
     */
    @SerializedName("project")
    private BeamProjectEntity project;
    @SerializedName("user")
    private String user;
    @SerializedName("description")
    private String description;
    /**
     * Kept as the raw created_at text; nothing here parses it.
     */
    @SerializedName("created_at")
    private String date;
    @SerializedName("category")
    private String category;

    public BeamProjectEntity getProject() {
        return project;
    }

    public String getUser() {
        return user;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getCategory() {
        return category;
    }
}
