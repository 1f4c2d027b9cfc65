/*
 * Sits between NewsView and NewsModelImp. View actions start requests on the model, and the
 * results come back as NewsEvents on the event bus to onEventMainThread, which updates the view.
 * onCreate must register the presenter before any request so that results are received, and
 * onDestroy drops the view and unregisters. An empty language code selects the multi-source path,
 * where the user picks from a fetched source list saved under "news_sources"; any other code asks
 * the model for news in that language, with the source chooser limited to one entry.
 */
package com.garvarex.saul.coinmarketcap.aptoide.news;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.lib.EventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.NewsUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;
import com.garvarex.saul.coinmarketcap.aptoide.news.entities.NewsFeedsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.news.entities.NewsModel;
import com.garvarex.saul.coinmarketcap.aptoide.news.events.NewsEvents;
import com.garvarex.saul.coinmarketcap.aptoide.news.ui.NewsView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class NewsPresenter implements NewsPresenterI {

    private NewsView newsView;
    private NewsModelI newsModel;

    private EventBus eventBus;
    private ConnectivityManager connectivityManager;
    private PreferenceUtils preferenceUtils;
    /**
     * Null until checkLanguageSettings or checkForNewsRequest(String) sets it. The no-argument
     * request, onSourcsChosen and chooseNewsProvider call isEmpty on it, so one of those setters
     * must run first.
     */
    private String languageCode;
    private String savedSources;
    /**
     * Indices of the chosen sources, created by showSources or chooseNewsProvider; onSourcsChosen
     * refills it in place, so it must already exist.
     */
    private ArrayList<Integer> idSelectedItems;
    /**
     * Cached from the last type 2 event, so reopening the chooser needs no new request.
     */
    private ArrayList<NewsFeedsEntity> sourcesArray;

    public NewsPresenter(NewsView newsView, ConnectivityManager connectivityManager, PreferenceUtils preferenceUtils) {
        this.newsView = newsView;
        this.newsModel = new NewsModelImp();
        this.eventBus = GreenRobotEventBus.getInstance();
        this.connectivityManager = connectivityManager;
        this.preferenceUtils = preferenceUtils;
    }

    @Override
    public void checkForNewsRequest() {
        checkForNews(languageCode);
    }

    @Override
    public void checkForNewsRequest(String lang) {
        // Stored so that later no-argument refreshes reuse this language.
        languageCode = NewsUtils.findLanguageCodeByLanguage(lang);
        checkForNews(languageCode);
    }


    private void checkForNews(String lang) {
        if (lang.isEmpty()) {   //LANGUAGE CODE EMPTY ALSO MEANS PAID SOURCES
            checkForCryptoCompareNews();
        } else {    //IF HAS LANGS THEN ONLY FREE NEWS PROVIDER
            if (isNetworkAvailable()) {
                newsView.startingRequest(R.string.loadig_news, 0);
                newsView.showRefreshIndicator(true);
                newsModel.startNewsRequest(lang);
            } else {
                errorOnNews(R.string.no_internet);
            }
        }

    }

    @Override
    public void checkLanguageSettings() {
        String langSettings = preferenceUtils.getString("news_language_translate", "English");
        // Loaded here so the first paid-source request and the chooser's preselection use the
        // saved choice.
        savedSources = preferenceUtils.getString("news_sources", "all");
        languageCode = NewsUtils.findLanguageCodeByLanguage(langSettings);
        newsView.setLanguagePos(langSettings);
    }

    @Override
    public void saveLanguageSettings(String lang) {
        preferenceUtils.setString("news_language_translate", lang);
    }


    @Override
    public void onSourcesSelected() {
        chooseNewsProvider();
    }

    @Override
    public void onSourcsChosen(ArrayList<Integer> ids) {
        if (!languageCode.isEmpty()) {   //IF NOT ENGLISH THEN FOR PAID SOURCES MUST BE EN
            return;
        }
        // The chosen indices are turned into the saved string and persisted before the refreshed
        // request sends that string.
        idSelectedItems.clear();
        idSelectedItems.addAll(ids);
        savedSources = NewsUtils.transformIdsToSourcesString(sourcesArray, idSelectedItems);
        preferenceUtils.setString("news_sources", savedSources);

        checkForCryptoCompareNews();
    }

    /**
     * The model receives the saved sources string, not the language.
     */
    private void checkForCryptoCompareNews() {
        if (isNetworkAvailable()) {
            newsView.startingRequest(R.string.loadig_news, 0);
            newsView.showRefreshIndicator(true);
            newsModel.requestCryptoCompareNews(savedSources);
        } else {
            errorOnNews(R.string.no_internet);
        }
    }

    private void chooseNewsProvider() {
        if (languageCode.isEmpty()) {     //IF NO LANGUAGE THEN  MULTI PROVIDER
            // The first opening fetches the list; it comes back as a type 2 event and is shown
            // from onEventMainThread.
            if (sourcesArray == null) {
                checkForSources();
            } else {
                showSources(sourcesArray);
            }
        } else {
            if (idSelectedItems == null) {
                idSelectedItems = new ArrayList<>();
            }
            newsView.onNewsSourcesReceived(new CharSequence[]{"CoinTelegraph"},
                    idSelectedItems, NewsUtils.getSelectedSources(idSelectedItems, 1));  //not allowed to choose other than cointelegraph source when use other languages
        }
    }

    private void checkForSources() {
        if (isNetworkAvailable()) {
            // Only the refresh indicator is turned on here; showSources or errorOnNews turns it
            // off.
            newsView.showRefreshIndicator(true);
            newsModel.requestSources();
        } else {
            errorOnNews(R.string.no_internet);
        }
    }


    @Override
    @Subscribe
    public void onEventMainThread(NewsEvents events) {
        // newsView is null after onDestroy, so any event reaching this point then is dropped.
        if (newsView != null) {
            // The codes match those NewsModelImp posts: 0 and 3 are failures, 1 carries news and 2
            // carries sources; other codes are ignored.
            switch (events.getEventType()) {
                case 0:
                    errorOnNews(R.string.error_ocurred);
                    break;
                case 1:
                    showNews(events.getNewsArray());
                    break;
                case 3:
                    errorOnNews(R.string.error_ocurred);
                    break;
                case 2:
                    sourcesArray = events.getSourcesArray();
                    showSources(sourcesArray);
                    break;
            }
        }
    }

    private void showSources(ArrayList<NewsFeedsEntity> nfe) {
        CharSequence[] names = NewsUtils.transformToCharArray(nfe);
        // Preselection is rebuilt from savedSources each time the list is shown.
        idSelectedItems = NewsUtils.setSelectedSources(nfe, savedSources);
        newsView.onNewsSourcesReceived(names, idSelectedItems,
                NewsUtils.getSelectedSources(idSelectedItems, nfe.size()));
        newsView.showRefreshIndicator(false);
    }


    private void showNews(ArrayList<NewsModel> news) {
        newsView.showNews(news);
        newsView.showRefreshIndicator(false);
    }

    private void errorOnNews(int msg) {
        newsView.showError(msg);
        newsView.showRefreshIndicator(false);
    }

    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = this.connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so both checks are
        // needed.
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }

    @Override
    public void onCreate() {
        this.eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        // The view is cleared first so that a late event cannot reach a destroyed view.
        newsView = null;
        this.eventBus.unregister(this);
    }

}
