/*
 * Fetches news and source lists through NewsService, receives the results as that service's
 * callbacks, reshapes them and passes them on as NewsEvents posted to the shared event bus. Type 0
 * is a news failure, 1 a news list, 2 a source list and 3 a source failure. Paid-source news is
 * gathered in englishNewsArray, which requestCryptoCompareNews clears so each request starts
 * empty, and items from the RSS callback are appended to that same list. The nested AsyncTask
 * scrapes a page off the main thread and posts its outcome as a news event.
 */
package com.garvarex.saul.coinmarketcap.aptoide.news;

import android.os.AsyncTask;

import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.remoteconfigfb.MyRemoteConfig;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;
import com.garvarex.saul.coinmarketcap.aptoide.news.entities.NewsCryptoCompareEntity;
import com.garvarex.saul.coinmarketcap.aptoide.news.entities.NewsFeedsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.news.entities.NewsModel;
import com.garvarex.saul.coinmarketcap.aptoide.news.events.NewsEvents;
import com.garvarex.saul.coinmarketcap.aptoide.news.newsservice.NewsService;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewsModelImp implements NewsModelI, NewsService.OnReceivedNews {
    private final String URL_NEWS = "https://cointelegraph.com/";
    private ArrayList<NewsModel> englishNewsArray;
    /**
     * Set by displayCryptoCompareNews on both outcomes; checkNewsPrviders posts the gathered list
     * only while it is set, then clears it.
     */
    private boolean cryptoCompareNews = false;
    private boolean rssNews = false;


    public NewsModelImp() {

    }

    @Override
    public void startNewsRequest(String lang) {
        NewsService.requestCoins(lang, this);
    }

    @Override
    public void requestSources() {
        NewsService.requestSources(this);
    }

    @Override
    public void requestCryptoCompareNews(String srcs) {
        // Cleared first so items left from the previous request are not posted again alongside the
        // new ones.
        englishNewsArray = null;
        NewsService.requestCryptoCompareNewsBySource(srcs, this);
    }

    /**
     * Picks sources by substring match on the saved string, and a string containing "all" selects
     * all three; for example "ZyCrypto,Koinalert" gives [ZyCrypto, Koinalert].
     */
    private ArrayList<String> whichPaidSourcesToDisplay(String srs) {
        ArrayList<String> srcs = new ArrayList<>();
        if (srs.contains("AmbCrypto") || srs.contains("all")) {
            srcs.add("AmbCrypto");
        }
        if (srs.contains("ZyCrypto") || srs.contains("all")) {
            srcs.add("ZyCrypto");
        }
        if (srs.contains("Koinalert") || srs.contains("all")) {
            srcs.add("Koinalert");
        }
        return srcs;
    }

    @Override
    public void displayNews(ArrayList<NewsModel> news) {
        if (news == null) {
            createNewsEvent(0, null);
        } else {
            for (NewsModel nm : news) {
                // Every item from this callback gets the same fixed source name before being
                // posted as type 1.
                nm.setSource("CoinTelegraph");
            }
            createNewsEvent(1, news);
        }
    }

    @Override
    public void displaySources(ArrayList<NewsFeedsEntity> nfe) {
        if (nfe == null) {
            createSourcesEvent(3, null);
        } else {
            // Entries whose language is PT are dropped before the list is posted as type 2.
            createSourcesEvent(2, removePortugeseSource(nfe));
        }
    }

    /**
     * Appends three fixed EN entries to the given list in place and returns that same list.
     */
    private ArrayList<NewsFeedsEntity> addPaidSources(ArrayList<NewsFeedsEntity> data) {
        NewsFeedsEntity ambCrypto = new NewsFeedsEntity("AmbCrypto", "AmbCrypto", "EN");
        NewsFeedsEntity zyCrypto = new NewsFeedsEntity("ZyCrypto", "ZyCrypto", "EN");
        NewsFeedsEntity koinalert = new NewsFeedsEntity("Koinalert", "Koinalert", "EN");
        data.add(ambCrypto);
        data.add(zyCrypto);
        data.add(koinalert);
        return data;
    }

    @Override
    public void displayCryptoCompareNews(ArrayList<NewsCryptoCompareEntity> data) {
        // Set before the null check, so after a failure a later RSS callback with data makes
        // checkNewsPrviders post the RSS items by themselves.
        cryptoCompareNews = true;
        if (data == null) {
            // Failure: the error event stops the refresh indicator and shows the error toast.
            createNewsEvent(0, null);
        } else {
            if (englishNewsArray == null) {
                englishNewsArray = new ArrayList<>();
            }
            ArrayList<NewsModel> news = new ArrayList<>();
            NewsModel nm;
            for (NewsCryptoCompareEntity nc : data) {
                nm = new NewsModel();
                nm.setImageUrl(nc.getImageUrl());
                // postDate holds the formatted date, while pubDate keeps the raw timestamp.
                nm.setPostDate(GeneralUtils.timeStampToDate(nc.getPostDate()));
                nm.setPubDate(nc.getPostDate());
                nm.setPostTitle(nc.getPostTitle());
                nm.setPostUrl(nc.getPostUrl());
                nm.setSource(nc.getSource().getName());
                news.add(nm);
            }
            englishNewsArray.addAll(news);
            checkNewsPrviders();
        }
    }

    /**
     * Posts only after displayCryptoCompareNews has run, then clears both flags. For example, RSS
     * items that arrive first are only stored, and the later paid-source callback posts them with
     * its own; RSS items arriving after that post are appended but trigger no event.
     */
    private void checkNewsPrviders() {
        if (englishNewsArray != null) {
            if (cryptoCompareNews) {
                cryptoCompareNews = false;
                rssNews = false;
                createNewsEvent(1, englishNewsArray);
            }
        }
    }

    @Override
    public void displayRssNews(ArrayList<NewsModel> data) {
        rssNews = true;
        if (data == null) {
            // A failed RSS fetch posts nothing, so the paid-source callback alone decides whether
            // an error or a list is shown.
            return;
        }
        for (NewsModel nm : data) {
            // The displayed date is built from the raw pubDate that came with the item.
            nm.setPostDate(GeneralUtils.timeStampToDate(nm.getPubDate()));
        }
        if (englishNewsArray == null) {
            englishNewsArray = new ArrayList<>();
        }
        englishNewsArray.addAll(data);
        checkNewsPrviders();
    }

    /**
     * Edits the list in place. For example, with languages [EN, PT, PT, EN], removing index 1
     * shifts the second PT into index 1, and i-- makes the loop check that index again, leaving
     * [EN, EN].
     */
    private ArrayList<NewsFeedsEntity> removePortugeseSource(ArrayList<NewsFeedsEntity> data) {
        NewsFeedsEntity np;
        for (int i = 0; i < data.size(); i++) {
            np = data.get(i);
            if (np.getLang().equals("PT")) {
                data.remove(i);
                i--;
            }
        }
        return data;
    }

    /**
     * The presenter dispatches on the type code; the news list travels in the event.
     */
    private void createNewsEvent(int type, ArrayList<NewsModel> newsArray) {
        NewsEvents events = new NewsEvents();
        events.setEventType(type);
        events.setNewsArray(newsArray);
        postEvent(events);
    }

    private void createSourcesEvent(int type, ArrayList<NewsFeedsEntity> data) {
        NewsEvents events = new NewsEvents();
        events.setEventType(type);
        events.setSourcesArray(data);
        postEvent(events);
    }

    private void postEvent(NewsEvents events) {
        GreenRobotEventBus.getInstance().post(events);
    }

    /**
     * Runs startScraping on a background thread, and onPostExecute posts the result on the main
     * thread as type 0 for null and 1 otherwise.
     */
    public class RequestNews extends AsyncTask<Void, Integer, ArrayList<NewsModel>> {
        private final String DIV_MAIN = "main";
        /**
         * The column class is read from remote config when the task is created.
         */
        private final String CLASS_COL = MyRemoteConfig.getCointelegraphColumn();


        public RequestNews() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected ArrayList<NewsModel> doInBackground(Void... voids) {

            return startScraping();
        }

        private ArrayList<NewsModel> startScraping() {
            ArrayList<NewsModel> news = new ArrayList<>();

            String newsLink;
            String imgLink;
            String title;
            String date;

            try {
                // Waits up to 60 seconds, and maxBodySize(0) removes jsoup's body size limit so
                // the whole page is parsed.
                Document document = Jsoup.connect(URL_NEWS).userAgent("Mozilla/5.0").timeout(60 * 1000).maxBodySize(0).get();
                // If no element has id "main" this returns null and the next line throws, which
                // the catch turns into a null result.
                Element div = document.getElementById(DIV_MAIN);
                Elements links = div.getElementsByClass(CLASS_COL);
                for (Element ele : links) {
                    newsLink = ele.getElementsByTag("a").attr("href");
                    imgLink = ele.getElementsByClass("main-thumbnail hidden").text();
                    title = ele.getElementsByTag("a").attr("title");
                    date = ele.getElementsByClass("date").text();

                }
            } catch (Exception e) {
                e.printStackTrace();

                // Null signals failure to onPostExecute, which then posts a type 0 event.
                news = null;
            }

            return news;
        }

        @Override
        protected void onPostExecute(ArrayList<NewsModel> news) {
            super.onPostExecute(news);
            if (news == null) {
                createNewsEvent(0, news);
            } else {
                createNewsEvent(1, news);
            }
        }


    }

}
