/*
 * Operations the news view calls on its presenter: lifecycle hooks, news refreshes with or without
 * a language, language persistence and source selection.
 */
package com.garvarex.saul.coinmarketcap.aptoide.news;

import com.garvarex.saul.coinmarketcap.aptoide.news.events.NewsEvents;

import java.util.ArrayList;

public interface NewsPresenterI {
    void onCreate();

    void onDestroy();

    void onEventMainThread(NewsEvents events);

    void checkForNewsRequest();

    void checkForNewsRequest(String lang);

    void checkLanguageSettings();

    void saveLanguageSettings(String lang);

    void onSourcesSelected();

    void onSourcsChosen(ArrayList<Integer> sources);
}
