/*
 * Downloads several RSS feeds on a background thread and merges their items into one NewsModel
 * list for displayRssNews. The feed URLs come as execute() arguments and are paired by index with
 * the source names given to the constructor. parseFeed walks each feed with a pull parser and
 * collects a title, link, image and publication date for each item. Once all four are known it
 * appends a NewsModel to a list that is shared across the feeds.
 */
package com.garvarex.saul.coinmarketcap.aptoide.news.newsservice;

import android.os.AsyncTask;
import android.util.Xml;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.garvarex.saul.coinmarketcap.aptoide.news.entities.NewsModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Like any AsyncTask, an instance runs once, so each fetch needs a new instance.
 */
public class RssNewsFeedService extends AsyncTask<String, Void, ArrayList<NewsModel>> {

    private NewsService.OnReceivedNews listener;
    private ArrayList<String> sourcesNames;


    public RssNewsFeedService(NewsService.OnReceivedNews listener, ArrayList<String> sourcesNames) {
        this.listener = listener;
        this.sourcesNames = sourcesNames;
    }


    /**
     * strings must hold at least as many URLs as sourcesNames, and strings[i] is tagged with
     * sourcesNames.get(i). A null or empty name list returns null rather than an empty list.
     */
    @Override
    protected ArrayList<NewsModel> doInBackground(String... strings) {
        if (sourcesNames == null || sourcesNames.size() == 0)
            return null;

        URL url;
        InputStream stream;
        ArrayList<NewsModel> array = new ArrayList<>();
        for (int i = 0; i < sourcesNames.size(); i++) {
            String s = strings[i];
            try {
                url = new URL(s);
                // The connection is wrapped so that Firebase Performance Monitoring records the
                // request.
                URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                stream = connection.getInputStream();
                // The same list is passed in and returned, so items build up across feeds. If a
                // feed fails to parse while the list is still empty, parseFeed returns null and
                // the next call starts a new list. If that happens on the last feed, the task
                // result is null.
                array = parseFeed(stream, s, sourcesNames.get(i), array);
            } catch (IOException e) {
                // An unreadable feed is skipped; the items collected from the others are kept.
                e.printStackTrace();
            }
        }
        return array;
    }


    /**
     * Holds one pending item at a time in the local variables. Each element's text overwrites its
     * field, so the latest title, link, image or date seen before the set is complete is the one
     * used.
     */
    private ArrayList<NewsModel> parseFeed(InputStream inputStream, String url, String sourceName, ArrayList<NewsModel> array) throws IOException {
        String title = null;
        String link = null;
        String imageUrl = null;
        long pubDateLong = 0;
        boolean isItem = false;
        boolean useRegexPassDate = false;
        boolean useRegexForImage = false;


        // Image extraction from the description is skipped for these feeds, and each title sets a
        // placeholder image instead.
        if (url.contains("ambcrypto") || url.contains("koinalert")) {
            useRegexForImage = true;
        }

        // ambcrypto gives the publication date as a plain number
        if (url.contains("ambcrypto"))
            useRegexPassDate = true;


        // check if hasn't got items
        if (array == null)
            array = new ArrayList<>();


        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            xmlPullParser.setInput(inputStream, null);
            // Moves to the root start tag so the loop begins inside the document.
            xmlPullParser.nextTag();

            while (xmlPullParser.next() != XmlPullParser.END_DOCUMENT) {
                int eventType = xmlPullParser.getEventType();
                String name = xmlPullParser.getName();
                // Text and end-document events have no name. Anchor tags are skipped so their text
                // is not read as a field.
                if (name == null || name.equals("a"))
                    continue;

                if (eventType == XmlPullParser.END_TAG) {
                    if (name.equalsIgnoreCase("item"))
                        isItem = false;
                    continue;
                }

                if (eventType == XmlPullParser.START_TAG && name.equalsIgnoreCase("item")) {
                    isItem = true;
                    continue;
                }

                // Reads the element's direct text and moves to its closing tag. An element with no
                // direct text yields "".
                String result = "";
                if (xmlPullParser.next() == XmlPullParser.TEXT) {
                    result = xmlPullParser.getText();
                    xmlPullParser.nextTag();
                }


                if (name.equalsIgnoreCase("title")) {

                    // The literal "null" makes the image count as present, so the item can
                    // complete without one, and the adapter shows its placeholder.
                    if (useRegexForImage)
                        imageUrl = "null";


                    title = result;

                } else if (name.equalsIgnoreCase("link")) {

                    link = result;

                } else if (name.equalsIgnoreCase("description")) {

                    if (!useRegexForImage) {

                        // Example: for <img src="u.jpg" class="webfeedsFeaturedVisual">, "src=" is
                        // at index 5, so position is 10. The class attribute is at index 17, so
                        // position2 is 15 and the substring is "u.jpg". The +5 skips src=" and the
                        // -2 skips the closing quote and the space.
                        int position = result.indexOf("src=") + 5;
                        int position2 = result.indexOf("class=\"webfeedsFeaturedVisual") - 2;
                        String sub;


                        // When a marker is missing, the image stays null and the item cannot
                        // complete. For example, no "src=" gives a position of 4, and no class
                        // marker gives a position2 of -3.
                        if (position2 > position) {
                            sub = result.substring(position, position2);
                            imageUrl = sub;
                        } else
                            imageUrl = null;
                    }
                } else if (name.equalsIgnoreCase("pubDate")) {

                    // The number is stored as it is. A non-numeric value throws
                    // NumberFormatException, which parseFeed does not catch.
                    if (useRegexPassDate)
                        pubDateLong = Long.parseLong(result);

                    else {

                        try {
                            // The date must use English day and month names. The milliseconds are
                            // cut to seconds, so 1,500,000,000,999 ms becomes 1,500,000,000. A
                            // parse failure leaves the previous value, usually 0, so the item
                            // stays incomplete.
                            Date date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH).parse(result);
                            pubDateLong = date.getTime();
                            pubDateLong = pubDateLong / 1000;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                }

                // A zero date counts as missing. Inside an item, the four fields become a
                // NewsModel and are reset for the next item. A complete set gathered outside an
                // item, such as from channel-level elements, is dropped.
                if (title != null && link != null && pubDateLong != 0 && imageUrl != null)
                    if (isItem) {

                        NewsModel newsModel = new NewsModel();
                        newsModel.setPostTitle(title);
                        newsModel.setPostUrl(link);
                        newsModel.setImageUrl(imageUrl);
                        newsModel.setPubDate(pubDateLong);
                        newsModel.setSource(sourceName);
                        array.add(newsModel);

                        title = null;
                        link = null;
                        imageUrl = null;
                        pubDateLong = 0;
                        isItem = false;
                    } else {
                        title = null;
                        link = null;
                        imageUrl = null;
                        pubDateLong = 0;
                    }

            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // A malformed document keeps what was already collected, including items from earlier
            // feeds. null is returned only when the shared list is still empty.
            if (array.size() == 0)
                return null;
        } finally {
            // The stream is closed after a normal parse, a parse error or an IOException alike.
            if (inputStream != null)
                inputStream.close();
        }

        return array;
    }


    @Override
    protected void onPostExecute(ArrayList<NewsModel> newsModels) {
        super.onPostExecute(newsModels);
        // Runs on the UI thread; null means no sources or nothing collected.
        listener.displayRssNews(newsModels);
    }
}
