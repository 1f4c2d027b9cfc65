package com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar;

import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.event.CryptoCalendarEvent;
import com.garvarex.saul.coinmarketcap.aptoide.lib.DatePickerFragment;

import java.util.ArrayList;

/**
 * Contract of the crypto calendar presenter.
 */
public interface CryptoCalendarPresenterI {

  /**
   * The user wants to see the crypto calendar
   */
  void onCryptoCalendarSelected();

  /**
   * The user wants to see the crypto calendar categories
   */
  void onCategorySelected();

  /**
   * The user wants to see the crypto calendar coins
   */
  void onCoinsSelected();

  /**
   * The user has chosen the categories for the events
   * @param categories
   */
  void onCategoriesChosen(ArrayList<Integer> categories);

  /**
   * Type codes match those set by the model: 0/1 events, 2/3 categories, 4/5 coins.
   */
  void onEventMainThread(CryptoCalendarEvent event);

  /**
   * Presets the picker to the last first date, or to today if none was picked.
   */
  void onFirstCalendarDateRequested();

  /**
   * The coin id is saved as a filter and combined with the current categories and period.
   */
  void onCoinsChoseen(String idCoin);

    /**
     * Registers to the EventBus.
     */
    void onCreate();

    /**
     * Unregisters from the EventBus.
     */
    void onDestroy();

    DatePickerFragment.DateChangeListener getDateChangeListener();
}
