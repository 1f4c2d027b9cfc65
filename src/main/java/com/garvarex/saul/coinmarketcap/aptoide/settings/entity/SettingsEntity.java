/*
 * Holds one snapshot of the user's settings as a plain mutable bean, and
 * SettingsView.onRestoredSettings receives an instance of it. Each field has one getter and one
 * setter that read or write it directly, with no validation, copying or change notification.
 * Callers fill the fields one setter at a time, so an instance holds only what has been set on it.
 */
package com.garvarex.saul.coinmarketcap.aptoide.settings.entity;

public class SettingsEntity {

    /**
     * Fields never set keep the Java defaults: 0 for the ints, false for the booleans and null for
     * the Strings.
     */
    private int pageToDisplay;
    private int numberOfCoins;
    /**
     * The field keeps the "is" prefix, but its accessors are isDarkTheme() and setDarkTheme().
     * Bean introspection therefore sees a property named darkTheme, and the same holds for
     * isVibrate, isSound and isSoundCustom.
     */
    private boolean isDarkTheme;
    private boolean verticalLines;
    private boolean horizontalLines;
    /**
     * Stored as given; nothing here checks the currency text or rejects null.
     */
    private String nationalCurrency;
    private boolean newsNotification;
    private boolean updateNotification;
    /**
     * Only an int is stored; nothing here checks it against any array bounds.
     */
    private int posColorArray;
    private boolean isVibrate;
    private boolean isSound;
    private boolean isSoundCustom;
    /**
     * Kept as a plain String with no parsing or format check, so any text or null round-trips
     * unchanged.
     */
    private String date;

    public int getPageToDisplay() {
        return pageToDisplay;
    }

    public void setPageToDisplay(int pageToDisplay) {
        this.pageToDisplay = pageToDisplay;
    }

    public int getNumberOfCoins() {
        return numberOfCoins;
    }

    public void setNumberOfCoins(int numberOfCoins) {
        this.numberOfCoins = numberOfCoins;
    }

    public boolean isDarkTheme() {
        return isDarkTheme;
    }

    public void setDarkTheme(boolean darkTheme) {
        isDarkTheme = darkTheme;
    }

    public boolean isVerticalLines() {
        return verticalLines;
    }

    public void setVerticalLines(boolean verticalLines) {
        this.verticalLines = verticalLines;
    }

    public boolean isHorizontalLines() {
        return horizontalLines;
    }

    public void setHorizontalLines(boolean horizontalLines) {
        this.horizontalLines = horizontalLines;
    }

    public String getNationalCurrency() {
        return nationalCurrency;
    }

    public void setNationalCurrency(String nationalCurrency) {
        this.nationalCurrency = nationalCurrency;
    }

    public boolean isNewsNotification() {
        return newsNotification;
    }

    public void setNewsNotification(boolean newsNotification) {
        this.newsNotification = newsNotification;
    }

    public boolean isUpdateNotification() {
        return updateNotification;
    }

    public void setUpdateNotification(boolean updateNotification) {
        this.updateNotification = updateNotification;
    }

    public int getPosColorArray() {
        return posColorArray;
    }

    public void setPosColorArray(int posColorArray) {
        this.posColorArray = posColorArray;
    }

    public boolean isVibrate() {
        return isVibrate;
    }

    public void setVibrate(boolean vibrate) {
        isVibrate = vibrate;
    }

    public boolean isSound() {
        return isSound;
    }

    public void setSound(boolean sound) {
        isSound = sound;
    }

    public boolean isSoundCustom() {
        return isSoundCustom;
    }

    public void setSoundCustom(boolean soundCustom) {
        isSoundCustom = soundCustom;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
