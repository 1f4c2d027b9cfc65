/*
 * Looks up currency codes by position in string-array resources, tells fiat codes apart from
 * others, maps codes to display symbols, and supplies a fixed comma-separated list of codes. Every
 * lookup compares with equals, so matching is exact and case-sensitive.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.utils;

import android.content.Context;

import com.garvarex.saul.coinmarketcap.aptoide.R;

import java.util.ArrayList;

public class CurrencyUtils {


    /**
     * Each find*Position method reads a different array resource and hands it to findPosition, so
     * a result is an index into that one array only.
     */
    public static int findCurrencyPortfolioPosition(String value, Context context) {
        String[] valueArray = context.getResources().getStringArray(R.array.currencies_portfolio_array);
        return findPosition(valueArray, value);
    }

    public static int findFiatPosition(String value, Context context) {
        String[] valueArray = context.getResources().getStringArray(R.array.fiat_array);
        return findPosition(valueArray, value);
    }

    /**
     * Reverse of findFiatPosition; a position outside fiat_array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String findFiatStringByPos(int position, Context context) {
        return context.getResources().getStringArray(R.array.fiat_array)[position];
    }


    public static int findCurrencyChartPosition(String value, Context context) {
        String[] valueArray = context.getResources().getStringArray(R.array.chart_currencies_array);
        return findPosition(valueArray, value);
    }

    public static int findCurrencyPosition(String value, Context context) {
        String[] valueArray = context.getResources().getStringArray(R.array.all_currencies_array);
        return findPosition(valueArray, value);
    }

    /**
     * Returns the first matching index, or 0 when nothing matches, so a missing item cannot be
     * told apart from the first entry of the array. A null item matches nothing and also gives 0.
     */
    private static int findPosition(String[] array, String item) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(item)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * List version with the same first-match and 0-on-miss rules; list elements must not be null,
     * because equals is called on them.
     */
    public static int findPosition(ArrayList<String> array, String item) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).equals(item)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Scans fiat_array for an exact match; currency must not be null, because equals is called on
     * it.
     */
    public static boolean isAFiatCurrency(String currency, Context ctx) {
        String[] fiatarray = ctx.getResources().getStringArray(R.array.fiat_array);

        for (String s : fiatarray) {
            if (currency.equals(s)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Unknown codes fall back to "$", the same symbol several listed codes return. Some symbols
     * are shared, such as "¥" for CNY and JPY and "฿" for BTC and THB, so a symbol cannot be
     * mapped back to one code. currency must not be null.
     */
    public static String getCurrencySymbol(String currency) {

        if (currency.equals("USD")) {
            return "$";
        } else if (currency.equals("BTC")) {
            return "฿";
        } else if (currency.equals("ETH")) {
            return "Ξ";
        } else if (currency.equals("EUR")) {
            return "€";
        } else if (currency.equals("MXN")) {
            return "$";
        } else if (currency.equals("CNY")) {
            return "¥";
        } else if (currency.equals("AUD")) {
            return "$";
        } else if (currency.equals("BRL")) {
            return "R$";
        } else if (currency.equals("CAD")) {
            return "$";
        } else if (currency.equals("CHF")) {
            return "Fr.";
        } else if (currency.equals("CLP")) {
            return "$";
        } else if (currency.equals("CZK")) {
            return "Kč";
        } else if (currency.equals("DKK")) {
            return "Kr";
        } else if (currency.equals("GBP")) {
            return "£";
        } else if (currency.equals("HKD")) {
            return "元";
        } else if (currency.equals("HUF")) {
            return "Ft";
        } else if (currency.equals("IDR")) {
            return "Rp";
        } else if (currency.equals("ILS")) {
            return "₪";
        } else if (currency.equals("INR")) {
            return "₹";
        } else if (currency.equals("JPY")) {
            return "¥";
        } else if (currency.equals("KRW")) {
            return "₩";
        } else if (currency.equals("MYR")) {
            return "RM";
        } else if (currency.equals("NOK")) {
            return "kr";
        } else if (currency.equals("NZD")) {
            return "$";
        } else if (currency.equals("PHP")) {
            return "₱";
        } else if (currency.equals("PKR")) {
            return "Rs";
        } else if (currency.equals("PLN")) {
            return "zł";
        } else if (currency.equals("RUB")) {
            return "₽";
        } else if (currency.equals("SEK")) {
            return "kr";
        } else if (currency.equals("SGD")) {
            return "S$";
        } else if (currency.equals("THB")) {
            return "฿";
        } else if (currency.equals("TRY")) {
            return "₺";
        } else if (currency.equals("TWD")) {
            return "NT$";
        } else if (currency.equals("ZAR")) {
            return "R";
        }

        return "$";
    }

    /**
     * Codes are joined by commas with no spaces and no trailing comma, starting with BTC and ETH;
     * USD is not in the list.
     */
    public static String getAllNationalCurrencies() {
        return  "BTC"+","+
                "ETH"+","+
                "AUD"+","+
                "BRL"+","+
                "CAD"+","+
                "CHF"+","+
                "CLP"+","+
                "CNY"+","+
                "CZK"+","+
                "DKK"+","+
                "EUR"+","+
                "GBP"+","+
                "HKD"+","+
                "HUF"+","+
                "IDR"+","+
                "ILS"+","+
                "INR"+","+
                "JPY"+","+
                "KRW"+","+
                "MXN"+","+
                "MYR"+","+
                "NOK"+","+
                "NZD"+","+
                "PHP"+","+
                "PKR"+","+
                "PLN"+","+
                "RUB"+","+
                "SEK"+","+
                "SGD"+","+
                "THB"+","+
                "TRY"+","+
                "TWD"+","+
                "ZAR";
    }

}
