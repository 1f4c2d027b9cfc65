/*
 * Small split and null-handling helpers for display strings.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib.utils;

public class StringsUtils {


    /**
     * Returns the text before the first regex match, or the whole string when nothing matches.
     */
    public static String split(String s, String regex) {
        String[] array = s.split(regex);
        return array[0];
    }


    public static String checkForNullStrings(String s){
        if(s==null || s.equals("")){
            return "N/A";
        }else{
            return s;
        }
    }

    /**
     * Null yields str; otherwise s is appended.
     */
    public static String checkForNullString(String string, String str, String s) {
        if (string == null) {
            return str;
        } else {
            return string + s;
        }
    }
}
