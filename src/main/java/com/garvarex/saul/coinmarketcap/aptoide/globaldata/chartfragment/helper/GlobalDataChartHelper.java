/*
 * Maps a chart period in days to fixed request and display settings: a date pattern for axis
 * labels, a start time counted back from now, and lookup values for aggregation, interval, limit
 * and entry count. The periods handled are 1, 7, 30, 90, 180 and 365; 0 and any other value fall
 * to each switch's default branch. Every method is a stateless switch over the same period values,
 * so a new period needs a case in every switch, or it quietly gets the default.
 */
package com.garvarex.saul.coinmarketcap.aptoide.globaldata.chartfragment.helper;

import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class GlobalDataChartHelper {

    /**
     * Creates a new SimpleDateFormat with the default locale on every call. Periods 30, 90 and 180
     * share a day/month pattern, while 0, 365 and any unlisted value give month/year.
     */
    public static DateFormat getFormatByPeriod(int period) {

        switch (period) {
            case 0:
                return new SimpleDateFormat("MMM/yy");
            case 1://24H
                return new SimpleDateFormat("HH:mm");
            case 7://7D
                return new SimpleDateFormat("EE,dd");
            case 30:
                return new SimpleDateFormat("dd/MMM");
            case 90:
                return new SimpleDateFormat("dd/MMM");
            case 180:
                return new SimpleDateFormat("dd/MMM");
            case 365:
                return new SimpleDateFormat("MMM/yy");//1Y
            default:
                return new SimpleDateFormat("MMM/yy");
        }

    }

    public static long getPeriods(int period, long milisec) {
        // Subtracts whole days in milliseconds. The 1000L makes the product long, so large periods
        // do not overflow int: 365 days is 31,536,000,000 ms, which is beyond int range. Period 0
        // returns milisec unchanged.
        return milisec - (24 * 60 * 60 * 1000L * period);
    }

    public static String calculateTimeStartCoinPa(int period) {
        long millisec = getPeriods(period, GeneralUtils.getCurrentTimestamp());
        // Divides by 1000 with integer truncation. For period 1 the result is (now − 86,400,000) /
        // 1000.
        return String.valueOf(millisec / 1000);
    }

    public static String calculateAggregateEntries(int period) {

        String aggregate_entries;
        switch (period) {
            case 1:
                aggregate_entries = "10";
                break;
            case 7:
                aggregate_entries = "2";
                break;
            case 30:
                aggregate_entries = "8";
                break;
            case 90:
                aggregate_entries = "1";
                break;
            case 180:
                aggregate_entries = "2";
                break;
            case 365:
                aggregate_entries = "3";
                break;
            default:
                aggregate_entries = "3";
                break;
        }
        return aggregate_entries;
    }

    public static String calculateIntervalCoinpa(int period) {

        String interval_type;
        switch (period) {
            case 1:
                interval_type = "5m";
                break;
            case 7:
                interval_type = "10m";
                break;
            case 30:
                interval_type = "1h";
                break;
            case 90:
                interval_type = "2h";
                break;
            case 180:
                interval_type = "6h";
                break;
            case 365:
                interval_type = "12h";
                break;
            default:
                interval_type = "1d";
                break;
        }
        return interval_type;
    }

    /**
     * Unlike its siblings, this returns an int rather than a String. Period 0 and any unlisted
     * period get 5000.
     */
    public static int calculateLimitCoinpa(int period) {

        int limit;
        switch (period) {
            case 1:
                limit = 1000;
                break;
            case 7:
                limit = 1008;
                break;
            case 30:
                limit = 1000;
                break;
            case 90:
                limit = 1080;
                break;
            case 180:
                limit = 1000;
                break;
            case 365:
                limit = 1000;
                break;
            default:
                limit = 5000;
                break;
        }
        return limit;
    }

    /**
     * The default is "1", so period 0 and unknown periods ask for a single entry.
     */
    public static String calculateLimitEntries(int period) {

        String limit_entries;
        switch (period) {
            case 1:
                limit_entries = "144";
                break;
            case 7:
                limit_entries = "84";
                break;
            case 30:
                limit_entries = "90";
                break;
            case 90:
                limit_entries = "90";
                break;
            case 180:
                limit_entries = "90";
                break;
            case 365:
                limit_entries = "122";
                break;
            default:
                limit_entries = "1";
                break;
        }
        return limit_entries;
    }

}
