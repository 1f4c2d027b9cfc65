/*
 * Requests the presenter can start; each returns void, so results must come back by another path,
 * such as the implementation's event bus.
 */
package com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar;

import java.util.ArrayList;

public interface CryptoCalendarModelI {

    void requestCryptoCalendar();
    void requestCategories();
    void requestCoins();
    void requestPerCategories(ArrayList<Integer> categories);
    void requestPerCoin(String coin);
    void requestPerPeriod(String date1, String date2);
}
