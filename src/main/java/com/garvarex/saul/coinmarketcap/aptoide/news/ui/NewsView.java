/*
 * Callbacks the news presenter uses to drive its screen: refresh spinner, news list, toasts by
 * string resource ID, language position, and choices for a source dialog.
 */
package com.garvarex.saul.coinmarketcap.aptoide.news.ui;

import com.garvarex.saul.coinmarketcap.aptoide.news.entities.NewsModel;

import java.util.ArrayList;

public interface NewsView {

    void showRefreshIndicator(boolean enabled);
    void showNews(ArrayList<NewsModel> news);
    void showError(int errorMsgResId);
    void startingRequest(int strResId, int msgLenght);
    void setLanguagePos(String language);
    void onNewsSourcesReceived(CharSequence[] sources, ArrayList<Integer> selectedSources,
                               boolean[] checkedItems);

}
