package com.garvarex.saul.coinmarketcap.aptoide.coins.entity;

import com.google.firebase.database.Exclude;
import com.google.gson.annotations.SerializedName;
import com.garvarex.saul.coinmarketcap.aptoide.lib.ConversionCientifica;

import java.io.Serializable;
import java.text.DecimalFormat;

public class CoinPaTickerQuoteEntity implements Serializable {

    /**
     * String tags accepted by getByTag.
     */
    public static final transient String PRICE = "price";
    public static final transient String VOL = "volume";
    public static final transient String MC = "market_cap";
    public static final transient String CHANGE_1H = "1h";
    public static final transient String CHANGE_24H = "24h";
    public static final transient String CHANGE_7D = "7d";

    private double price;
    @SerializedName("volume_24h")
    private double volume24h;
    @SerializedName("market_cap")
    private double marketCap;
    @SerializedName("percent_change_1h")
    private String change1H;
    @SerializedName("percent_change_24h")
    private String change24H;
    @SerializedName("percent_change_7d")
    private String change7d;
    @Exclude
    private transient int extraDecimals = 0;
    private transient double numberToFormat = Double.NaN;

    /**
     * Any unknown tag returns 0. The three change tags parse their string on each call, so a
     * non-numeric value throws NumberFormatException and a null one throws NullPointerException.
     */
    public double getByTag(String tag) {

        switch (tag) {
            case CoinPaTickerQuoteEntity.PRICE:
                return price;
            case CoinPaTickerQuoteEntity.VOL:
                return volume24h;
            case CoinPaTickerQuoteEntity.MC:
                return marketCap;
            case CoinPaTickerQuoteEntity.CHANGE_1H:
                return Double.parseDouble(change1H);
            case CoinPaTickerQuoteEntity.CHANGE_24H:
                return Double.parseDouble(change24H);
            case CoinPaTickerQuoteEntity.CHANGE_7D:
                return Double.parseDouble(change7d);
            default:
                return 0;
        }
    }

    /**
     * Loads price into numberToFormat and returns this, so the following formatting call in a
     * chain sees the price.
     */
    public CoinPaTickerQuoteEntity getPrice() {
        numberToFormat = price;
        return this;
    }

    public CoinPaTickerQuoteEntity getVolume24h() {
        numberToFormat = volume24h;
        return this;
    }

    public CoinPaTickerQuoteEntity getMarketCap() {
        numberToFormat = marketCap;
        return this;
    }

    public String getChange1H() {
        return change1H;
    }

    public String getChange24H() {
        return change24H;
    }

    public String getChange7d() {
        return change7d;
    }

    public void setExtraDecimals(int decimal) {
        this.extraDecimals = decimal;
    }

    /**
     * Index 0, 1 and 2 select the 1h, 24h and 7d change; any other index, including negatives,
     * falls back to 24h.
     */
    public String getChange(int i) {

        switch (i) {
            case 0:
                return getChange1H();
            case 1:
                return getChange24H();
            case 2:
                return getChange7d();
            default:
                return getChange24H();
        }
    }

    public double toDouble() {
        return numberToFormat;
    }

    /**
     * The string built here is what getNewPriceBtc slices by the position of its '.', so
     * formatting depends on ConversionCientifica producing a dot-separated result.
     */
    public String toMyString() {
        ConversionCientifica val = new ConversionCientifica();
        val.setVal(numberToFormat);
        return val.doubleToString().getValString();
    }

    /**
     * Only "BTC" and "ETH" get 8 decimals; every other code gets 2 plus extraDecimals. A null
     * currency makes the string switch throw NullPointerException.
     */
    public String formatPrice(String currency) {

        switch (currency) {

            case "BTC":
                return getNewPriceBtc(8);
            case "ETH":
                return getNewPriceBtc(8);
            default:
                return getNewPriceBtc(2);

        }
    }

    private String getNewPriceBtc(int decimals) {

        String price = toMyString();

        try {
            // The zero suffix is fixed before extraDecimals is added, so the all-zeros test always
            // checks two or eight zeros.
            String ends = decimals == 2 ? "00" : "00000000";

            // get the index of the dot
            int dotPos = price.indexOf(".");
            if (decimals == 2)
                decimals = decimals + extraDecimals;
            // copy of the number up to `decimals` places after the dot
            String formattedPrice = price.substring(0, dotPos + decimals + 1);
            if (formattedPrice.endsWith(ends) && formattedPrice.startsWith("0"))
                return changeNumDecimalsString(price, getNoZeroDecimalsCount(price));
            // Example: "1234.5678" is cut to "1234.56" and then rendered as "1,234.56" by
            // changeNumDecimals.
            formattedPrice = changeNumDecimalsString(formattedPrice, decimals);
            return formattedPrice;
        } catch (StringIndexOutOfBoundsException e) {
            int dotPos = price.indexOf(".");
            return changeNumDecimalsString(price, price.length() - dotPos);
        } catch (NullPointerException exception) {
            exception.printStackTrace();
            return "N/A";
        }
    }

    /**
     * Counts the places up to and including the first nonzero decimal digit. For "0.00012345" the
     * dot is at 1 and the first nonzero digit at 5, giving 4; the 8 remaining digits exceed 4 +
     * extraDecimals when extraDecimals is 0, so 4 is returned and the value shows as "0.0001". If
     * no digit after the dot is nonzero, it returns length minus the dot's index.
     */
    private int getNoZeroDecimalsCount(String price) {

        int dotPos = price.indexOf(".");
        for (int i = dotPos + 1; i < price.length(); i++) {
            char c = price.charAt(i);
            if (c != '0') {
                int decimals = (i - dotPos);
                String numberCounter = price.substring(dotPos + 1);
                if (numberCounter.length() <= decimals + extraDecimals) {
                    decimals = decimals + (extraDecimals);
                }
                return decimals;
            }
        }
        return price.length() - dotPos;
    }

    /**
     * Text that Double.valueOf cannot parse, such as one with grouping commas, is returned
     * unchanged; a null text throws NullPointerException.
     */
    private String changeNumDecimalsString(String text, int decimals) {
        double number;
        try {
            number = Double.valueOf(text);
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
            return text;
        }
        return changeNumDecimals(number, decimals);
    }

    private String changeNumDecimals(double number, int decimals) {

        // The 8-decimal pattern also applies to any count without a case of its own: 0, negatives
        // and anything above 12.
        String decimalStyle = "#,###.00000000";
        switch (decimals) {
            case 1: {
                decimalStyle = "#,###.0";
                break;
            }
            case 2: {
                decimalStyle = "#,###.00";
                break;
            }
            case 3: {
                decimalStyle = "#,###.000";
                break;
            }
            case 4: {
                decimalStyle = "#,###.0000";
                break;
            }
            case 5: {
                decimalStyle = "#,###.00000";
                break;
            }
            case 6: {
                decimalStyle = "#,###.000000";
                break;
            }
            case 7: {
                decimalStyle = "#,###.0000000";
                break;
            }

            case 9: {
                decimalStyle = "#,###.000000000";
                break;
            }
            case 10: {
                decimalStyle = "#,###.0000000000";
                break;
            }
            case 11: {
                decimalStyle = "#,###.00000000000";
                break;
            }

            case 12: {
                decimalStyle = "#,###.000000000000";
                break;
            }
        }
        String zeroString = "";
        // With "#" as the integer part, DecimalFormat prints nothing before the separator for
        // values below 1, so 0.5 at 2 decimals becomes ".50" and this prefix turns it into "0.50".
        if (number < 1)
            zeroString = "0";

        // DecimalFormat uses the default locale's symbols, so the grouping and decimal marks in
        // the result follow the device locale.
        DecimalFormat formatField = new DecimalFormat(decimalStyle);
        return zeroString + formatField.format(number);
    }
}
