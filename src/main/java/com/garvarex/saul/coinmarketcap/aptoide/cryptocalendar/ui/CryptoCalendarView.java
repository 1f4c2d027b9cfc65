/*
 * Callbacks a calendar screen implements so the presenter can deliver loaded events, categories
 * and coins. They also report request start, finish and failure, ask for the second date picker
 * and show a new period label.
 */
package com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.ui;

import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity.CryptoCalendarCategoryEntity;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity.CryptoCalendarCoinsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity.CryptoCalendarEntity;

import java.util.ArrayList;

public interface CryptoCalendarView {

    void onCalendarReceived(ArrayList<CryptoCalendarEntity> data);

    void onCategoriesSuccess(ArrayList<CryptoCalendarCategoryEntity> data);

    void onCoinsSuccess(ArrayList<CryptoCalendarCoinsEntity> data);

    void onRequestStarted();

    void onRequestFinished();

    void onRequestFailed(int errorMessage);

    void onSecondCalendarRequested();

    void onNewPeriodCreated(String periodCreated);

}
