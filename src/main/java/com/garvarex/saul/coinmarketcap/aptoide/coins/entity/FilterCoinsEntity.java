/*
 * Holds a user's coin filter: for price, market cap, volume, supply and the 1h, 24h and 7d
 * changes, an enabled flag plus from and to bounds. Values arrive three ways: String setters that
 * parse typed input, typed setters, and *FromDB setters for the change bounds. Enabled flags also
 * take an int where only 1 means on, and the is*Enable methods return them as 1 or 0 for storage.
 * Change bounds use NaN for "no bound"; since NaN is not written to the database, the *ToDB
 * getters swap it for -11.11f and the *FromDB setters turn -11.11f back into NaN.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coins.entity;

import com.crashlytics.android.Crashlytics;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

public class FilterCoinsEntity {

    /**
     * Stays -1 until setDbId assigns a database id.
     */
    private int dbId = -1;
    private boolean enablePrice;
    private boolean enableMarketCap;

    private boolean enableVolume;
    private boolean enableSupply;
    private boolean enable1hChange;
    private boolean enable24hChange;
    private boolean enable7dChange;

    /**
     * Price, market-cap, volume and supply bounds start at 0, and blank text also yields 0, so
     * these have no separate "unset" value.
     */
    private float fromPrice;
    private long fromMarketCap;
    private long fromVolume;
    private long fromSupply;

    /**
     * The change bounds start as NaN, which is their "no bound" value and is kept by blank or "-"
     * text.
     */
    private float from1hChange = Float.NaN;
    private float from24hChange = Float.NaN;
    private float from7dChange = Float.NaN;

    private float toPrice;
    private long toMarketCap;
    private long toVolume;
    private long toSupply;

    private float to1hChange = Float.NaN;
    private float to24hChange = Float.NaN;
    private float to7dChange = Float.NaN;

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public void setEnablePrice(boolean enablePrice) {
        this.enablePrice = enablePrice;
    }

    /**
     * Only exactly 1 turns the flag on; 0, 2 or -1 all give false.
     */
    public void setEnablePrice(int enablePrice) {
        this.enablePrice = enablePrice == 1;
    }

    /**
     * Blank text or a lone "-" gives 0.0f, because nan is false here; null text throws
     * NullPointerException at trim.
     */
    public void setFromPrice(String fromPrice) {
        this.fromPrice = toFloat(fromPrice, false);
    }

    public void setToPrice(String toPrice) {
        this.toPrice = toFloat(toPrice, false);
    }

    public boolean isEnablePrice() {
        return enablePrice;
    }

    public float getFromPrice() {
        return fromPrice;
    }

    public float getToPrice() {
        return toPrice;
    }

    public boolean isEnableMarketCap() {
        return enableMarketCap;
    }

    public void setEnableMarketCap(boolean enableMarketCap) {
        this.enableMarketCap = enableMarketCap;
    }

    public void setEnableMarketCap(int enableMarketCap) {
        this.enableMarketCap = enableMarketCap == 1;
    }

    public boolean isEnableVolume() {
        return enableVolume;
    }

    public void setEnableVolume(boolean enableVolume) {
        this.enableVolume = enableVolume;
    }

    public void setEnableVolume(int enableVolume){
        this.enableVolume = enableVolume == 1 ;
    }

    public boolean isEnableSupply() {
        return enableSupply;
    }

    public void setEnableSupply(boolean enableSupply) {
        this.enableSupply = enableSupply;
    }

    public void setEnableSupply(int enableSupply) {
        this.enableSupply = enableSupply == 1 ;
    }

    public boolean isEnable1hChange() {
        return enable1hChange;
    }

    public void setEnable1hChange(boolean enable1hChange) {
        this.enable1hChange = enable1hChange;
    }

    public void setEnable1hChange(int enable1hChange) {
        this.enable1hChange = enable1hChange == 1;
    }

    public boolean isEnable24hChange() {
        return enable24hChange;
    }

    public void setEnable24hChange(boolean enable24hChange) {
        this.enable24hChange = enable24hChange;
    }

    public void setEnable24hChange(int enable24hChange) {
        this.enable24hChange = enable24hChange == 1;
    }

    public boolean isEnable7dChange() {
        return enable7dChange;
    }

    public void setEnable7dChange(boolean enable7dChange) {
        this.enable7dChange = enable7dChange;
    }

    public void setEnable7dChange(int enable7dChange) {
        this.enable7dChange = enable7dChange == 1;
    }

    public long getFromMarketCap() {
        return fromMarketCap;
    }

    public void setFromMarketCap(String fromMarketCap) {
        // Goes through toLong, so blank text gives 0, while decimals such as "1.5", grouping
        // commas or a lone "-" throw NumberFormatException.
        this.fromMarketCap = toLong(fromMarketCap);
    }

    public long getFromVolume() {
        return fromVolume;
    }

    public void setFromVolume(String fromVolume) {
        this.fromVolume = toLong(fromVolume);
    }

    public long getFromSupply() {
        return fromSupply;
    }

    public void setFromSupply(String fromSupply) {
        this.fromSupply = toLong(fromSupply);
    }

    public float getFrom1hChange() {
        return from1hChange;
    }

    /**
     * The marker means a real bound of exactly -11.11 is saved the same way as no bound and reads
     * back as NaN.
     */
    public float getFrom1hChangeToDB() {
        //Não salvei na base NAN, por isso coloquei outro número marcador
        if (Float.isNaN(from1hChange)) {
            return -11.11f;
        } else
            return from1hChange;
    }

    public void setFrom1hChange(String from1hChange) {
        // With nan set to true, blank text or a lone "-" leaves the bound as NaN, so it stays
        // open.
        this.from1hChange = toFloat(from1hChange, true);
    }

    public float getFrom24hChange() {
        return from24hChange;
    }

    public float getFrom24hChangeToDB() {
        //Não salvei na base NAN, por isso coloquei outro número marcador
        if (Float.isNaN(from24hChange)) {
            return -11.11f;
        } else
            return from24hChange;
    }

    public void setFrom24hChange(String from24hChange) {
        this.from24hChange = toFloat(from24hChange, true);
    }

    public float getFrom7dChange() {
        return from7dChange;
    }

    public float getFrom7dChangeToDB() {
        //Não salvei na base NAN, por isso coloquei outro número marcador
        if (Float.isNaN(from7dChange)) {
            return -11.11f;
        } else
            return from7dChange;
    }

    public void setFrom7dChange(String from7dChange) {
        this.from7dChange = toFloat(from7dChange, true);
    }


    public long getToMarketCap() {
        return toMarketCap;
    }

    public void setToMarketCap(String toMarketCap) {
        this.toMarketCap = toLong(toMarketCap);
    }

    public long getToVolume() {
        return toVolume;
    }

    public void setToVolume(String toVolume) {
        this.toVolume = toLong(toVolume);
    }

    public long getToSupply() {
        return toSupply;
    }

    public void setToSupply(String toSupply) {
        this.toSupply = toLong(toSupply);
    }

    public float getTo1hChange() {
        return to1hChange;
    }

    public float getTo1hChangeToDB() {
        //Não salvei na base NAN, por isso coloquei outro número marcador
        if (Float.isNaN(to1hChange)) {
            return -11.11f;
        } else
            return to1hChange;
    }

    public void setTo1hChange(String to1hChange) {
        this.to1hChange = toFloat(to1hChange, true);
    }

    public float getTo24hChange() {
        return to24hChange;
    }

    public float getTo24hChangeToDB() {
        //Não salvei na base NAN, por isso coloquei outro número marcador
        if (Float.isNaN(to24hChange)) {
            return -11.11f;
        } else
            return to24hChange;
    }

    public void setTo24hChange(String to24hChange) {
        this.to24hChange = toFloat(to24hChange, true);
    }

    public float getTo7dChange() {
        return to7dChange;
    }

    public float getTo7dChangeToDB() {
        //Não salvei na base NAN, por isso coloquei outro número marcador
        if (Float.isNaN(to7dChange)) {
            return -11.11f;
        } else
            return to7dChange;
    }

    public void setTo7dChange(String to7dChange) {
        this.to7dChange = toFloat(to7dChange, true);
    }

    /**
     * The int form mirrors setEnablePrice(int): storing this 1 or 0 and reading it back restores
     * the same flag.
     */
    public int isPriceEnable() {
        return enablePrice ? 1 : 0;
    }

    public int isMarketCapEnable() {
        return enableMarketCap ? 1 : 0;
    }


    public int isVolEnable() {
        return enableVolume ? 1 : 0;
    }

    public int isSupplyEnable() {
        return enableSupply ? 1 : 0;
    }

    public int is1hEnable() {
        return enable1hChange ? 1 : 0;
    }

    public int is24hEnable() {
        return enable24hChange ? 1 : 0;
    }

    public int is7dEnable() {
        return enable7dChange ? 1 : 0;
    }





    public void setFromPrice(float fromPrice) {
        this.fromPrice = fromPrice;
    }

    public void setFromMarketCap(long fromMarketCap) {
        this.fromMarketCap = fromMarketCap;
    }

    public void setFromVolume(long fromVolume) {
        this.fromVolume = fromVolume;
    }

    public void setFromSupply(long fromSupply) {
        this.fromSupply = fromSupply;
    }

    public void setFrom1hChange(float from1hChange) {
        this.from1hChange = from1hChange;
    }

    public void setFrom1hChangeFromDB(float from1hChangeValueFromDB) {
        //Não salvei na base NAN, por isso coloquei outro número marcador
        if (from1hChangeValueFromDB == -11.11f) {
            this.from1hChange = Float.NaN;
        } else
            this.from1hChange = from1hChangeValueFromDB;
    }

    public void setFrom24hChange(float from24hChange) {
        this.from24hChange = from24hChange;
    }

    public void setFrom24hChangeFromDB(float from24hChangeValueFromDB) {
        //Não salvei na base NAN, por isso coloquei outro número marcador
        if (from24hChangeValueFromDB == -11.11f) {
            this.from24hChange = Float.NaN;
        } else
            this.from24hChange = from24hChangeValueFromDB;
    }

    public void setFrom7dChange(float from7dChange) {
        this.from7dChange = from7dChange;
    }

    public void setFrom7dChangeFromDB(float from7dChangeValueFromDB) {
        //Não salvei na base NAN, por isso coloquei outro número marcador
        if (from7dChangeValueFromDB == -11.11f) {
            this.from7dChange = Float.NaN;
        } else
            this.from7dChange = from7dChangeValueFromDB;
    }

    public void setToPrice(float toPrice) {
        this.toPrice = toPrice;
    }

    public void setToMarketCap(long toMarketCap) {
        this.toMarketCap = toMarketCap;
    }

    public void setToVolume(long toVolume) {
        this.toVolume = toVolume;
    }

    public void setToSupply(long toSupply) {
        this.toSupply = toSupply;
    }

    public void setTo1hChange(float to1hChange) {
        this.to1hChange = to1hChange;
    }

    public void setTo1hChangeFromDB(float to1hChangeValueFromDB) {
        //Não salvei na base NAN, por isso coloquei outro número marcador
        if (to1hChangeValueFromDB == -11.11f) {
            this.to1hChange = Float.NaN;
        } else
            this.to1hChange = to1hChangeValueFromDB;
    }

    public void setTo24hChange(float to24hChange) {
        this.to24hChange = to24hChange;
    }

    public void setTo24hChangeFromDB(float to24hChangeValueFromDB) {
        //Não salvei na base NAN, por isso coloquei outro número marcador
        if (to24hChangeValueFromDB == -11.11f) {
            this.to24hChange = Float.NaN;
        } else
            this.to24hChange = to24hChangeValueFromDB;
    }

    public void setTo7dChange(float to7dChange) {
        this.to7dChange = to7dChange;
    }

    public void setTo7dChangeFromDB(float to7dChangeValueFromDB) {
        //Não salvei na base NAN, por isso coloquei outro número marcador
        if (to7dChangeValueFromDB == -11.11f) {
            this.to7dChange = Float.NaN;
        } else
            this.to7dChange = to7dChangeValueFromDB;
    }

    /**
     * Applies the empty rules first, then hands other text to stringToFloat; the nan flag picks
     * NaN for change bounds and 0.0f for price.
     */
    private float toFloat(String text, boolean nan) {
        text = text.trim();
        if (text.isEmpty()) {
            if (nan) {
                return Float.NaN;
            } else
                return 0.0f;
        }
        // A lone minus sign counts as empty input, so it yields NaN or 0.0f rather than a parse
        // attempt.
        if (text.equals("-")) {
            if (nan) {
                return Float.NaN;
            } else
                return 0.0f;
        }
        return stringToFloat(text, nan);
    }

    /**
     * Float.valueOf is tried first and accepts forms such as "1.5", "-3" or "1e3". Only text it
     * rejects goes to a DecimalFormat in the default locale.
     */
    private float stringToFloat(String text, boolean nan) {
        float valueFloat;
        try {
            valueFloat = Float.valueOf(text);
        } catch (NumberFormatException exception) {
            //fall back to parsing with the locale's number format (e.g. "," as decimal separator)
            DecimalFormat nf = new DecimalFormat();
            Number number = null;
            try {
                // DecimalFormat.parse reads the longest leading number and ignores the rest, so
                // "12abc" gives 12; a ParseException comes only when no number starts the text.
                number = nf.parse(text);
            } catch (ParseException ignored) {
                String decimalSeparator = String.valueOf(new DecimalFormatSymbols().getDecimalSeparator());
                // A lone decimal separator gives NaN only when nan is set; with nan unset, number
                // stays null and the result is 0.0f.
                if (text.equals(decimalSeparator)) {
                    if (nan) {
                        return Float.NaN;
                    }
                }
                if (!text.equals(decimalSeparator)) {
                    // Records the rejected text as a key on later crash reports and throws
                    // nothing, so parsing goes on and the result is 0.0f even when nan is set.
                    Crashlytics.setString("number_format_error", text);
                }
            }
            // number is null only after a ParseException, which makes 0.0f the fallback value.
            valueFloat = number == null ? 0.0f : number.floatValue();
        }
        return valueFloat;
    }

    /**
     * Unlike toFloat there is no "-" or locale fallback: a lone "-" and any non-integer text throw
     * NumberFormatException, and null throws NullPointerException.
     */
    private long toLong(String text) {
        text = text.trim();
        if (text.isEmpty()) {
            return 0;
        }
        return Long.valueOf(text);
    }
}
