/*
 * Holds one home-screen widget's settings together with the display strings filled in after a
 * fetch. The identity and configuration fields are read by the fetch and storage code: widget id,
 * database id, background, refresh interval, type, coin id, pair and convert currency. Market cap,
 * volume, price and the three change fields are formatted text written back by the price service.
 * Every field is a plain get/set pair with no checks, so unset strings stay null and unset numbers
 * stay 0.
 */
package com.garvarex.saul.coinmarketcap.aptoide.widget.entity;

public class WidgetEntity {

    /**
     * Values for widgetType; WidgetHelper.startSavedWidgetsAlarm reads the stored type of each
     * saved widget.
     */
    public static final int WIDGET_TYPE_ONE = 1;
    public static final int WIDGET_TYPE_TWO = 2;
    public static final int WIDGET_TYPE_THREE= 3;
    public static final int WIDGET_TYPE_FOUR = 4;
    public static final int WIDGET_TYPE_FIVE = 5;

    private long time;
    private int widgetId;
    /**
     * Set to a background drawable resource id, as the placeholders in WidgetHelper do, and read
     * by the background and text-color helpers.
     */
    private int layoutId;

    private int refreshInterval;
    private int widgetType;

    /**
     * WidgetHelper's list update goes through updateWidgetByDatabaseId, so every entity in a saved
     * list needs this set.
     */
    private int dataBaseId;
    private String coinId;
    private String pair;

    // What we will show:
    private String marketCap;
    private String volumen;
    private String price;
    /**
     * Currency code used for the quote and its formatting. It must be non-null before a fetch, and
     * USD skips the rates request.
     */
    private String convert;

    private String change1H;
    private String change1D;
    private String change7D;


    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public int getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(int widgetType) {
        this.widgetType = widgetType;
    }

    public int getDataBaseId() {
        return dataBaseId;
    }

    public void setDataBaseId(int dataBaseId) {
        this.dataBaseId = dataBaseId;
    }

    public String getCoinId() {
        return coinId;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }

    public String getPair() {
        return pair;
    }

    public void setPair(String pair) {
        this.pair = pair;
    }

    public String getMarketCap() {
        return marketCap;
    }

    public void setMarketCap(String marketCap) {
        this.marketCap = marketCap;
    }

    public String getVolumen() {
        return volumen;
    }

    public void setVolumen(String volumen) {
        this.volumen = volumen;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getConvert() {
        return convert;
    }

    public void setConvert(String convert) {
        this.convert = convert;
    }


    public String getChange1H() {
        return change1H;
    }

    public void setChange1H(String change1H) {
        this.change1H = change1H;
    }

    public String getChange1D() {
        return change1D;
    }

    public void setChange1D(String change1D) {
        this.change1D = change1D;
    }

    public String getChange7D() {
        return change7D;
    }

    public void setChange7D(String change7D) {
        this.change7D = change7D;
    }
}
