/*
 * Requests the news model accepts: news in a language, the list of sources, and news for chosen
 * sources.
 */
package com.garvarex.saul.coinmarketcap.aptoide.news;

public interface NewsModelI {
    void startNewsRequest(String lang);

    void requestSources();

    void requestCryptoCompareNews(String selectedSources);
}
