/*
 * A mutable event object that carries an integer type code together with an optional price string
 * and an optional list of add/deduct property entities. Each setter only stores its argument, and
 * each getter returns the stored reference.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.addtransactionactivity.events;

import com.garvarex.saul.coinmarketcap.aptoide.portfolio.addtransactionactivity.entities.AddDeductPropertiesEntity;

import java.util.ArrayList;

public class AddTransactionEvent {

    /**
     * The three constants are the only values defined for eventType in this class. The setter does
     * not check its argument, so any other int is stored as given.
     */
    public static final int onFailedToGetCoins = 0;
    public static final int onSuccessToGetCoins = 1;
    public static final int onSuccessToGetPortfolioAddDeductProperties = 2;
    private String price;
    private int eventType;
    /**
     * The getter returns the same list reference that the setter received, so a receiver that
     * changes the list also changes the event's contents.
     */
    private ArrayList<AddDeductPropertiesEntity> addDeductPropertiesArray;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public ArrayList<AddDeductPropertiesEntity> getAddDeductPropertiesArray() {
        return addDeductPropertiesArray;
    }

    public void setAddDeductPropertiesArray(ArrayList<AddDeductPropertiesEntity> addDeductPropertiesArray) {
        this.addDeductPropertiesArray = addDeductPropertiesArray;
    }
}
