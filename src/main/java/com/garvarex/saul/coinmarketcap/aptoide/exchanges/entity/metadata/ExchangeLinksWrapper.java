/*
 * Holds the website, twitter, blog, chat and fee link lists of one exchange, with plain getters
 * and setters. ExchangeLinksDeserializer sets all five after parsing and stores null for any list
 * whose source array was empty, so each getter can return null.
 */
package com.garvarex.saul.coinmarketcap.aptoide.exchanges.entity.metadata;

import java.util.ArrayList;

public class ExchangeLinksWrapper {

    /**
     * Lists are stored and returned by reference, so changes made through a getter's result reach
     * this object.
     */
    private ArrayList<String> website;
    private ArrayList<String> twitter;
    private ArrayList<String> blog;
    private ArrayList<String> chat;
    private ArrayList<String> fees;

    public ArrayList<String> getWebsite() {
        return website;
    }

    public void setWebsite(ArrayList<String> website) {
        this.website = website;
    }

    public ArrayList<String> getTwitter() {
        return twitter;
    }

    public void setTwitter(ArrayList<String> twitter) {
        this.twitter = twitter;
    }

    public ArrayList<String> getBlog() {
        return blog;
    }

    public void setBlog(ArrayList<String> blog) {
        this.blog = blog;
    }

    public ArrayList<String> getChat() {
        return chat;
    }

    public void setChat(ArrayList<String> chat) {
        this.chat = chat;
    }

    public ArrayList<String> getFees() {
        return fees;
    }

    public void setFees(ArrayList<String> fees) {
        this.fees = fees;
    }
}
