/*
 * Carries the result of a calendar, category or coin list load as an integer type code plus up to
 * three lists, read and written through plain getters and setters. Nothing in the class ties a
 * type code to the list that is filled, and every list stays null until its setter runs.
 */
package com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.event;

import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity.CryptoCalendarCategoryEntity;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity.CryptoCalendarCoinsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity.CryptoCalendarEntity;

import java.util.ArrayList;

public class CryptoCalendarEvent  {

    /**
     * Codes come in failure/success pairs per request kind: calendar 0/1, categories 2/3, coins
     * 4/5. Every failure code is even and every success code is odd.
     */
    public static final int ON_FAILED_TO_LOAD_CALENDAR = 0;
    public static final int ON_SUCCESS_TO_LOAD_CALENDAR = 1;

    public static final int ON_FAILED_TO_LOAD_CATEGORY_LIST = 2;
    public static final int ON_SUCCESS_TO_LOAD_CATEGORY_LIST = 3;

    public static final int ON_FAILED_TO_LOAD_COIN_LIST = 4;
    public static final int ON_SUCCESS_TO_LOAD_COIN_LIST = 5;

    /**
     * Defaults to 0, which equals ON_FAILED_TO_LOAD_CALENDAR, if setType is never called.
     */
    private int type;

    private ArrayList<CryptoCalendarEntity> calendarArray;
    private ArrayList<CryptoCalendarCoinsEntity> coinsArray;
    private ArrayList<CryptoCalendarCategoryEntity> categoryArray;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<CryptoCalendarEntity> getCalendarArray() {
        return calendarArray;
    }

    public void setCalendarArray(ArrayList<CryptoCalendarEntity> calendarArray) {
        this.calendarArray = calendarArray;
    }

    public ArrayList<CryptoCalendarCoinsEntity> getCoinsArray() {
        return coinsArray;
    }

    public void setCoinsArray(ArrayList<CryptoCalendarCoinsEntity> coinsArray) {
        this.coinsArray = coinsArray;
    }

    public ArrayList<CryptoCalendarCategoryEntity> getCategoryArray() {
        return categoryArray;
    }

    public void setCategoryArray(ArrayList<CryptoCalendarCategoryEntity> categoryArray) {
        this.categoryArray = categoryArray;
    }
}
