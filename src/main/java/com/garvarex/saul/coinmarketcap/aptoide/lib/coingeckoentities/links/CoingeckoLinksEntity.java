/*
 * Link groups for a coin as parsed by Gson: one reddit URL from "subreddit_url" and string lists
 * from "homepage", "blockchain_site" and "official_forum_url". Getters return the parsed lists
 * themselves, and absent keys give null.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.links;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CoingeckoLinksEntity {

    @SerializedName("subreddit_url")
    private String reddit;
    @SerializedName("homepage")
    private ArrayList<String> websites;
    @SerializedName("blockchain_site")
    private ArrayList<String> explorers;
    @SerializedName("official_forum_url")
    private ArrayList<String> forums;

    public String getReddit() {
        return reddit;
    }

    public ArrayList<String> getWebsites() {
        return websites;
    }

    public ArrayList<String> getExplorers() {
        return explorers;
    }

    public ArrayList<String> getForums() {
        return forums;
    }

}
