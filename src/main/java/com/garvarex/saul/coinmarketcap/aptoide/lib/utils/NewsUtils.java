/*
 * Maps news language labels to list positions and URL prefixes. It also converts a saved
 * comma-separated list of news sources to and from index lists and checkbox flags. Every index
 * refers to a position in the same NewsFeedsEntity list, so setSelectedSources, getSelectedSources
 * and transformIdsToSourcesString agree only while that list keeps its order.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.utils;

import android.content.Context;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.news.entities.NewsFeedsEntity;

import java.util.ArrayList;

public class NewsUtils {

    /**
     * These labels must match the cases in findLanguageCodeByLanguage exactly, including script
     * and parentheses.
     */
    public final static String NEWS_LANGUAGE_ENGLISH = "English";
    public final static String NEWS_LANGUAGE_GERMANY = "Deutsch";
    public final static String NEWS_LANGUAGE_ARABIC = "عربي (Arabic)";
    public final static String NEWS_LANGUAGE_ITALIAN = "Italiano";
    public final static String NEWS_LANGUAGE_JAPANESE = "(Japanese) 日本語";
    public final static String NEWS_LANGUAGE_SERBIAN = "Srpski";
    public final static String NEWS_LANGUAGE_SPANISH = "Español";
    public final static String NEWS_LANGUAGE_PORTUGUESE = "Português brasileiro";


    /**
     * Returns the index of lang in the news_languages_array resource, or 0 when it is absent.
     */
    public static int getNewsTranslationPos(Context context, String lang) {
        String[] languages = context.getResources().getStringArray(R.array.news_languages_array);
        return findPosition(languages, lang);
    }

    private static int findPosition(String[] languages, String lang) {
        for (int i = 0; i < languages.length; i++) {
            if (languages[i].equals(lang)) {
                return i;
            }
        }
        return 0;
    }


    public static String findLanguageCodeByLanguage(String language) {
        // Returns a prefix ending in a dot, for example "Deutsch" gives "de."; English and any
        // unknown label give no prefix.
        switch (language) {
            case NEWS_LANGUAGE_ENGLISH:
                language = "";
                break;
            case NEWS_LANGUAGE_GERMANY:
                language = "de.";
                break;
            case NEWS_LANGUAGE_ARABIC:
                language = "ar.";
                break;
            case NEWS_LANGUAGE_ITALIAN:
                language = "it.";
                break;
            case NEWS_LANGUAGE_JAPANESE:
                language = "jp.";
                break;
            case NEWS_LANGUAGE_SERBIAN:
                language = "rs.";
                break;
            case NEWS_LANGUAGE_SPANISH:
                language = "es.";
                break;
            case NEWS_LANGUAGE_PORTUGUESE:
                language = "br.";
                break;
            default:
                language = "";
        }

        return language;
    }

    public static String transformIdsToSourcesString(ArrayList<NewsFeedsEntity> listSources, ArrayList<Integer> lst) {
        String ret;
        // An empty selection is padded with index 0, which also changes the caller's list, so the
        // result names the first source.
        if (lst.size() == 0) {
            lst.add(0);
        }
        ret = listSources.get(lst.get(0)).getSource();

        // Sources are joined in list order, so indices [2, 0] give source 2, a comma, then source
        // 0.
        for (int i = 1; i < lst.size(); i++) {
            ret = ret.concat("," + listSources.get(lst.get(i)).getSource());
        }
        return ret;

    }

    public static ArrayList<Integer> setSelectedSources(ArrayList<NewsFeedsEntity> sources, String source) {
        ArrayList<Integer> lst = new ArrayList<>();
        // The literal "all" selects every index. Otherwise each comma-separated name maps to the
        // first source with that name, unmatched names are dropped, and a repeated name adds its
        // index twice.
        if (source.equals("all")) {
            for (int i = 0; i < sources.size(); i++) {
                lst.add(i);
            }
        } else {
            String[] sources2 = source.split(",");
            int j;
            for (String s : sources2) {
                for (j = 0; j < sources.size(); j++) {
                    if (s.equals(sources.get(j).getSource())) {
                        lst.add(j);
                        break;
                    }
                }
            }
        }

        return lst;
    }

    public static boolean[] getSelectedSources(ArrayList<Integer> lst, int length) {
        boolean[] sel = new boolean[length];
        int i;
        // A single source is always marked selected, whatever lst holds.
        if (length == 1) {
            sel[0] = true;
        } else {
            for (i = 0; i < length; i++) {
                sel[i] = false;
            }

            for (i = 0; i < lst.size(); i++) {
                // An index at or beyond length throws ArrayIndexOutOfBoundsException.
                sel[lst.get(i)] = true;
            }
        }
        return sel;
    }

    /**
     * Names come out in source order, so position i lines up with index i in the other methods.
     */
    public static CharSequence[] transformToCharArray(ArrayList<NewsFeedsEntity> listSources) {
        CharSequence[] sel = new CharSequence[listSources.size()];


        for (int i = 0; i < listSources.size(); i++) {
            sel[i] = listSources.get(i).getName();
        }

        return sel;
    }
}
