/*
 * Static helpers that turn category and coin lists into the arrays and comma-separated strings
 * used by the calendar's choice dialog, its labels and its requests.
 */
package com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.helper;

import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity.CryptoCalendarCategoryEntity;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity.CryptoCalendarCoinsEntity;

import java.util.ArrayList;

public class CryptoCalendarHelper {

    public static CharSequence[] transfromToCharArray(ArrayList<CryptoCalendarCategoryEntity> data) {

        // One slot longer than data: slot 0 holds "All" and each category shifts up by one. Two
        // categories a and b give ["All", a, b], so dialog index n maps to data index n-1.
        CharSequence[] categories = new CharSequence[data.size() + 1];
        int i = 1;

        categories[0] = "All";

        for (CryptoCalendarCategoryEntity categoryEntity : data) {
            categories[i] = categoryEntity.getName();
            i++;
        }

        return categories;
    }

    /**
     * Each id must lie in 0..size-1 or the write throws ArrayIndexOutOfBoundsException; repeated
     * ids just set the same flag again.
     */
    public static boolean[] getSelecteItems(ArrayList<Integer> idSelectedItems, int size) {

        boolean data[] = new boolean[size];

        for (int i = 0; i < size; i++) {
            data[i] = false;
        }

        for (int i = 0; i < idSelectedItems.size(); i++) {
            data[idSelectedItems.get(i)] = true;
        }

        return data;
    }

    /**
     * idList must not be empty. Each id is put in once, remapped.
     */
    public static String transformCategoriesToStringNumbers(ArrayList<Integer> idList) {

        String categories = null;

        for (int id : idList) {
            // Ids below 10 pass through, 10 becomes 11 and ids above 10 gain 2, so [3, 10, 12]
            // gives "3,11,14".
            if (id == 10) {
                id = 11;
            } else if (id > 10) {
                id += 2;
            }

            categories = categories == null ? String.valueOf(id) : categories.concat("," + id);
        }

        return categories;

    }

    public static String transformCategoriesToString(ArrayList<Integer> idList, CharSequence[] categories) {

        // idList must hold at least one id, and each id indexes categories directly, so [0, 2]
        // gives "All, " followed by the second category's name.
        String categoriesString = categories[idList.get(0)].toString();

        for (int i = 1; i < idList.size(); i++) {

            categoriesString = categoriesString.concat(", " + categories[idList.get(i)].toString());

        }

        return categoriesString;
    }

    public static String getAllCoinsForCardView(ArrayList<CryptoCalendarCoinsEntity> data) {

        // data must not be empty; names are joined with ", " in list order.
        String coins = data.get(0).getName();

        for (int i = 1; i < data.size(); i++) {

            coins = coins.concat(", " + data.get(i).getName());

        }

        return coins;

    }
}
