/*
 * Turns numbers given as text, double, float or long into display strings: grouped amounts with a
 * currency symbol, fixed-decimal prices, short forms such as "2.5mi", and colour codes for rises
 * and falls. Helpers build a DecimalFormat pattern, format the value, put back the integer "0"
 * that "#" patterns drop, and often trim trailing zeros with deleteCeroDecimals. Text that fails
 * to parse comes back raw or as "N/A". An instance is a fluent builder: fromStringToDouble or
 * setVal fills val, format or doubleToString fills valString, then addSymbol or addTicker extend
 * it. Most methods that switch the default locale to US leave it switched.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib;

import android.content.Context;

import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.CurrencyUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class ConversionCientifica {

    /**
     * Value the builder methods format; NaN marks input fromStringToDouble could not parse, and
     * format turns NaN into "N/A".
     */
    private double val;
    /**
     * Built text; null until format or doubleToString runs, and addSymbol and addTicker
     * concatenate onto whatever it holds.
     */
    private String valString;

    /**
     * Threshold-to-suffix table for shortNumbers. It is a TreeMap so floorEntry yields the largest
     * threshold not above a value, e.g. 2,500,000 gives 1,000,000 and "mi".
     */
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();

    /**
     * Fucntion to asign scientific numbers shorts to Strings
     */
    static {
        // Keys run from 10^3 to 10^18, the largest power of ten a long can hold, so every long of
        // at least 1000 has a floor entry.
        suffixes.put(1000L, "k");
        suffixes.put(1000000L, "mi");
        suffixes.put(1000000000L, "bi");
        suffixes.put(1000000000000L, "tri");
        suffixes.put(1000000000000000L, "P");
        suffixes.put(1000000000000000000L, "E");
    }


    /**
     * Function to convert string numbers to formatted numbers
     * @param number
     * @param suffix
     * @return
     */
    public static String converNumberString(String number, String suffix, String symbol) {
        // Parsed as double. Text that is not a number is shown as it is, with symbol and suffix;
        // null gives "N/A".
        try {
            double d = Double.valueOf(number);
            return converNumber(d, suffix, symbol);
        } catch ( NumberFormatException exception) {
            return symbol + number + " " + suffix;
        } catch (NullPointerException exception) {
            return "N/A";
        }
    }

    /**
     * Uses "#,###.00" from 1 upward and "#,###.00000000" below 1, negatives included, then trims
     * trailing zeros. Symbol and suffix are joined with no spaces, e.g. 1234.5 with "$" and ""
     * gives "$1,234.5".
     */
    public static String converNumber (double number, String suffix, String symbol) {
        DecimalFormat decimalFormat;
        // Set before the DecimalFormat is built so its symbols are US ones, "," for grouping and
        // "." for decimals, which deleteCeroDecimals and the "-." check rely on; the new default
        // stays for the whole process.
        Locale.setDefault(Locale.US);
        String small = "";
        String mi;
        // Below 1, eight decimals are kept and the integer "0" is put back, since "#,###" prints no integer
        // zero: 0.5 formats to ".50000000", becomes "0.50000000", then "0.5".
        if (number < 1) {
            decimalFormat = new DecimalFormat("#,###.00000000");
            // Negatives skip the prefix; their missing "0" is fixed after formatting instead.
            small = number < 0 ? "" : "0";
        } else {
            decimalFormat = new DecimalFormat("#,###.00");
        }

        mi = decimalFormat.format(number);
        // Negative fractions print as "-.25000000"; this makes "-0.25000000", later trimmed to
        // "-0.25".
        if (mi.startsWith("-."))
            mi = "-0" + mi.substring(1);
        return symbol + small + deleteCeroDecimals(mi) + suffix;
    }

    /**
     * Same as the two-argument overload, with the light-theme colours.
     */
    public  static String converColorString (String number) {
        return converColorString(number, false);
    }

    /**
     * Parses the text as a float and picks a colour by sign through converColor; null or
     * unparsable text gives "#000000".
     */
    public  static String converColorString (String number, boolean dark) {
        try {
            float intnumb = Float.valueOf(number);
            number = converColor(intnumb, dark);
        } catch (NullPointerException nullp) {
            number = "#000000";
        } catch (NumberFormatException nullp) {
            number = "#000000";
        }

        return number;
    }

    /**
     * Function to convert long numbers to short numbers (calculating it's decimals)
     * @param number
     * @return String
     */
    public static String convertNumberByDecimasls(String number) {
        // The decimal count is the number of characters after the first "."; with no "." indexOf
        // gives -1 and the count becomes the whole length, so "1234" is formatted with four
        // decimals as "1,234.0000".
        int index = number.indexOf(".");
        int decimalCalculate = number.length() - 1 - index;
        // BigDecimal keeps the digits exactly as written; text it rejects is returned unchanged.
        try {
            number = convertNumberByDecimasls(new BigDecimal(number), decimalCalculate);
        }catch (NumberFormatException nu){
            //nothing to do
        }

        return number;
    }
    /**
     * Function to convert long numbers to short numbers (calculating it's decimals)
     * @param number
     * @return String
     */
    public static String convertNumberByDecimasls(String number, String symbol) {
        // Same decimal counting and fallback as the overload above, with the symbol put in front
        // of the result.
        int index = number.indexOf(".");
        int decimalCalculate = number.length() - 1 - index;
        try {
            number = convertNumberByDecimasls(new BigDecimal(number), decimalCalculate, symbol);
        }catch (NumberFormatException nu){
            //nothing to do
        }

        return number;
    }

    /**
     * Function to convert long numbers to short numbers (with selec decimals)
     * @param num
     * @param decimals
     * @return String
     */
    public static String convertNumberByDecimasls(BigDecimal num, int decimals) {
        return convertNumberByDecimasls(num, decimals, "");
    }

    /**
     * Function to convert long numbers to short numbers (with selec decimals)
     * @param num
     * @param decimals
     * @param symbol
     * @return String
     */
    public static String convertNumberByDecimasls(BigDecimal num, int decimals, String symbol) {
        DecimalFormat decimalFormat;
        Locale.setDefault(Locale.US);
        String mi;
        String decimalsFormat = "#,###.";

        int contador = 0;
        // One "0" is appended per requested decimal, e.g. 3 gives "#,###.000".
        for(; contador<decimals; contador++) {
            decimalsFormat = decimalsFormat.concat("0");
        }

        decimalFormat = new DecimalFormat(decimalsFormat);

        // DecimalFormat rounds half-even by default, and unlike the double-based variants no
        // trailing zeros are trimmed here.
        mi = decimalFormat.format(num);
        // "#" prints no integer zero, so 0.5 at two decimals gives ".50", made "0.50" here.
        if (mi.startsWith("."))
            mi = "0" + mi;
        return (symbol + mi);
    }

    public static int getDecimalsByCurrency(String currencySymbol) {
        // Exact, case-sensitive match: only "BTC" and "ETH" get 8 decimals; every other symbol,
        // including "btc", gets 2.
        if (currencySymbol.equals("BTC")
                || currencySymbol.equals("ETH"))
            return 8;
        return 2;
    }

    /**
     * Unparsable text is returned as given and null becomes "N/A"; otherwise the number is
     * formatted with no symbol.
     */
    public static String convertNumberByDecimals(String f, int decimals, boolean fwithsign) {
        try {
            double num = Double.parseDouble(f);
            f = convertNumberByDecimals(num, decimals, fwithsign);
        } catch (NumberFormatException exception) {
            //nothing ToDo
        } catch (NullPointerException nullpoint) {
            f = "N/A";
        }

        return f;
    }

    /**
     * Same parsing rules as the overload above, passing the symbol on.
     */
    public static String convertNumberByDecimals(String f, int decimals, boolean fwithsign, String symbol) {
        try {
            double num = Double.parseDouble(f);
            f = convertNumberByDecimals(num, decimals, fwithsign, symbol);
        } catch (NumberFormatException exception) {
            //nothing ToDo
        } catch (NullPointerException nullpoint) {
            f = "N/A";
        }

        return f;
    }

    private static String convertNumberByDecimals(double f, int decimals, boolean fwithsign) {
        return convertNumberByDecimals(f, decimals, fwithsign, "");
    }

    /**
     * Formats with exactly decimals places, rebuilds sign and leading zero so the symbol sits
     * after any minus, adds "+" to positives when fwithsign is set, then trims trailing zeros.
     * E.g. -0.5, 2, "$": ".50" becomes "-$0.50", then "-$0.5"; 1234.5, 2, true, "$" gives
     * "+$1,234.5".
     */
    public static String convertNumberByDecimals(double f, int decimals, boolean fwithsign, String sign) {
        DecimalFormat decimalFormat;
        Locale.setDefault(Locale.US);
        String mi;
        String decimalsFormat = "#,###.";

        int contador = 0;
        for(; contador<decimals; contador++) {
            decimalsFormat = decimalsFormat.concat("0");
        }

        decimalFormat = new DecimalFormat(decimalsFormat);

        mi = decimalFormat.format(f);


        // Values in [0, 1) get the integer zero back: ".25" becomes "0.25".
        if (f >= 0 && f < 1) {
            mi = "0" + mi;

        } else if (f < 0) {
            // The minus is stripped and put back with the symbol after it; between -1 and 0 the
            // dropped "0" is added too.
            if (f > -1) {
                mi = "-" + sign + "0" + mi.replace("-","");
            } else {
                mi = "-" + sign +mi.replace("-","");
            }
        }
        // Zero and positives get the symbol in front; "+" goes only on values above zero and only
        // when fwithsign is set.
        if (f > 0){
            mi = sign + mi;
            if (fwithsign)
                mi = "+" + mi;
        } else if (f == 0) {
            mi = sign + mi;
        }

        return deleteCeroDecimals(mi);
    }

    /**
     * Removes trailing "0" characters and then a trailing ".", but never anything before the first
     * ".", so "1,200.500" becomes "1,200.5", "100.00" becomes "100", and text without "." is
     * returned unchanged.
     */
    private static String deleteCeroDecimals (String number) {
        int firstPoint = number.indexOf(".");
        if (firstPoint == -1)
            return number;

        String response = new String(number);
        // At most one pass per character from the last one down to the point; each pass drops the
        // last character, and the first character that is neither "0" nor "." stops the loop.
        for (int i = response.length()-1; i >= firstPoint; i--) {
            if (response.endsWith("0") || response.endsWith(".")) {

                response = response.substring(0,i);
            } else {
                break;
            }
        }

        return response;
    }


    /**
     * Function to covert a number to string format
     * @param number
     * @return String
     */
    public static String convertNumberByCurrency(String number, boolean isFiat) {
        // Fiat gets 2 decimals and anything else 8; the result is then trimmed of trailing zeros,
        // so fiat "2.50" comes back as "2.5".
        int numberOfDecimals = 8;
        if(isFiat){
            numberOfDecimals = 2;
        }else{
            numberOfDecimals = 8;
        }
        return convertNumberByDecimals(number, numberOfDecimals, false, "");
    }
    /**
     * Function to covert a number to string format
     * @param number
     * @return String
     */
    public static String convertNumber(String number) {
        // Trailing zeros are cut from the raw text first so countDecimals counts only significant
        // places: "3.1400" becomes "3.14" with 2 decimals. Text without "." counts as 8 decimals,
        // which are trimmed again: "42" stays "42".
        String numberWithZeroDecimals = deleteCeroDecimals(number);
        int numberOfDecimals = countDecimals(numberWithZeroDecimals);
        return convertNumberByDecimals(numberWithZeroDecimals, numberOfDecimals, false);
    }

    /**
     * Calculate the number of decimals
     * @param number
     * @return
     */
    public static int countDecimals(String number) {
        // Counts characters after the first "."; gives 8 when there is no "." or the text is null.
        int numberOfDecimals = 8;
        try {
            int index = number.indexOf(".");
            if (index == -1)
                return 8;

            numberOfDecimals = number.length() - index - 1;
        } catch (NumberFormatException e) {
            numberOfDecimals = 8;
        } catch (NullPointerException exception) {
            numberOfDecimals = 8;
        }
        return numberOfDecimals;
    }

    /**
     * Always one decimal with grouping: 1234 becomes "1,234.0"; zero formats as ".0" and is made
     * "0.0".
     */
    public static String convertLongToString (long number){
        DecimalFormat decimalFormat;
        Locale.setDefault(Locale.US);
        String temp;

        decimalFormat = new DecimalFormat("#,###.0");
        temp = decimalFormat.format(number);
        if (temp.startsWith("."))
            temp = "0" + temp;

        return temp;
    }
    /**
     * Same one-decimal pattern for doubles, rounding half-even: 1234.56 becomes "1,234.6".
     */
    public static String convertDoubleToString (double number){
        DecimalFormat decimalFormat;
        Locale.setDefault(Locale.US);
        String temp;

        decimalFormat = new DecimalFormat("#,###.0");
        temp = decimalFormat.format(number);
        if (temp.startsWith("."))
            temp = "0" + temp;

        return temp;
    }
    /**
     * Get decimal separator ( "." or "," )
     *
     * @return separator
     */
    public static String getDecimalSeparator() {
        // Reads the current default locale, so after any method here has switched it to US the
        // result is ".".
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
        DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
        char separator = dfs.getDecimalSeparator();

        return String.valueOf(separator);
    }

    /**
     * Function to conver number float to short number
     * @param number
     * @param symbol
     * @return
     */
    public static String shortNumbers(float number, String symbol) {
        // The cast drops the fraction rather than rounding, so 1999.9 is shortened as 1999, giving
        // "1.9k".
        return shortNumbers((long) number, symbol);
    }

    /**
     * Function to convert a string to short number
     * @param number
     * @param symbol
     * @return
     */
    public static String shortNumbersString(String number, String symbol) {
        try {
            // Everything from the first "." on is cut before parsing as a long: "2500000.75" gives
            // "2.5mi". Text that still fails comes back as symbol plus text, and null gives "N/A".
            int index = number.indexOf(".");
            if (index != -1) {
                number = number.substring(0, index);
            }
            long shortNumber = Long.valueOf(number);
            number = shortNumbers(shortNumber, symbol);
        } catch (NumberFormatException e) {
            number = symbol + number;
        } catch (NullPointerException e) {
            number = "N/A";
        }


        return number;
    }

    private static String shortNumbers(long value, String symbol) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return shortNumbers(Long.MIN_VALUE + 1, symbol);
        // For negatives the minus comes before the symbol: -1500 with "$" gives "-$1.5k".
        if (value < 0) return "-" + shortNumbers(-value, symbol);
        // Below 1000 there is no suffix and no decimal: 999 gives "999".
        if (value < 1000) return symbol + Long.toString(value); //deal with easy case

        // value is at least 1000 here, so a floor entry always exists.
        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Dividing by a tenth of the threshold keeps one extra digit, with integer truncation:
        // 2,540,000 / 100,000 = 25, read as 2.5 with "mi".
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal shows only under 10 units of the suffix and only when it is not zero: 25 gives
        // "2.5mi", 20 gives "2mi", and 123,456 gives 1234, so "123k".
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (symbol + (truncated / 10d) + suffix) : symbol + (truncated / 10) + suffix;
    }

    /**
     * General function to convert the price format to a more readable price
     * @param number
     * @return
     */
    public static String calculatePriceDecimals(String number) {
        // Cuts the text to eight characters after the "." without rounding, unless those eight are
        // all zeros, in which case the whole text is kept: "0.123456789" becomes "0.12345678",
        // "5.000000001" is unchanged. Text with no "." or fewer than eight decimals raises an
        // index error and is returned as given.
        String numberChanged = number;
        try {
            String ceros = ".00000000";
            String separator = number.substring(number.indexOf("."), number.indexOf(".") + 9);

            if (!separator.equals(ceros)) {
                numberChanged = number.substring(0, number.indexOf(".") + 9);
            }
        } catch (StringIndexOutOfBoundsException e) {
            numberChanged = number;
        }

        return numberChanged;
    }

    /**
     * Function to calculate the number of decimas
     * @param context
     * @param ticker
     * @return
     */
    public static int calculateDecimals(Context context, String ticker) {
        // 2 when CurrencyUtils reports the ticker as fiat, otherwise 8; format passes this to
        // setFormat.
        return CurrencyUtils.isAFiatCurrency(ticker, context) ? 2 : 8;
    }


    public void setVal(double val) {
        this.val = val;
    }

    public String getValString() {
        return valString;
    }

    /**
     * Null or unparsable text stores NaN rather than throwing; returns this for chaining.
     */
    public ConversionCientifica fromStringToDouble (String val) {
        try {
            this.val = Double.valueOf(val);
        } catch (NullPointerException e) {
            this.val = Double.NaN;
        }catch (NumberFormatException n) {
            this.val = Double.NaN;
        }

        return this;
    }

    /**
     * converNumber first gives grouped text with 2 or 8 decimals and trailing zeros trimmed, then
     * setFormat cuts it to the ticker's decimals. E.g. 0.5 at 2 decimals: "0.5" has fewer decimals
     * than asked, so setFormat's index-error path reformats it as "0.5". Text carrying grouping
     * commas fails to parse in changeNumDecimalsString and comes back unchanged from that step.
     */
    public ConversionCientifica format (String ticker,Context context) {

        if (Double.isNaN(this.val))
            this.valString = "N/A";
        else {
            String number = converNumber(this.val, "", "");
            this.valString = setFormat(number, calculateDecimals(context, ticker));
        }

        return this;
    }

    /**
     * Prefixes the symbol CurrencyUtils gives for the ticker.
     */
    public ConversionCientifica addSymbol (String ticker) {
        this.valString = CurrencyUtils.getCurrencySymbol(ticker) + this.valString;

        return this;
    }

    public ConversionCientifica addTicker (String ticker) {
        // Appended with no separator.
        this.valString = this.valString + ticker;

        return this;
    }

    /**
     * Counts the decimals String.valueOf shows for val and formats with exactly that many. For
     * "4.7019588684416347E-4" the 16 mantissa digits plus the exponent 4 give 20, which
     * simpleStringNumberFormat caps at 13; a positive exponent such as "2.3123123923939E6" gives 0
     * decimals.
     */
    public ConversionCientifica doubleToString() {

        String mi = String.valueOf(this.val);
        // The caller's default locale is saved here and put back on both return paths.
        Locale defLocale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        int decimales;
        if (mi.contains("E-")) {// -->4.7019588684416347E-4
            // e indexes the "-" of "E-", so substring(e + 1) holds the exponent digits and e - 1
            // is the "E" that ends the mantissa.
            int e = mi.indexOf("E-") + 1;
            int point = mi.indexOf(".");

            int as = Integer.valueOf(mi.substring(e + 1));
            decimales = mi.substring(point + 1, e-1).length();
            decimales = decimales + as;
        } else if (mi.contains("E")) {// ---> 2.3123123923939E6

            decimales = 0;
        } else if (mi.contains(".")) {
            int point = mi.indexOf(".");

            decimales = mi.substring(point + 1).length();
        } else {
            // String.valueOf of a double has "." or "E" unless it is NaN or Infinity, which end up
            // here as that text.
            this.valString = String.valueOf(this.val);
            Locale.setDefault(defLocale);
            return this;
        }

        this.valString = simpleStringNumberFormat(decimales);
        Locale.setDefault(defLocale);
        return this;
    }

    /**
     * Function to set a number to a specific decimals
     * @param numberOfDecimals
     * @return
     */
    private String simpleStringNumberFormat(int numberOfDecimals) {

        // The pattern has exactly numberOfDecimals zeros for 0 to 7 and 9 to 12; 8 and negative
        // counts take the eight-zero default, and counts above 12 get thirteen. No grouping is
        // used.
        DecimalFormat decimalFormat;
        Locale defLocale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        String format;
        switch (numberOfDecimals) {
            case 0: format = "###";
                break;
            case 1: format = "###.0";
                break;
            case 2: format = "###.00";
                break;
            case 3: format = "###.000";
                break;
            case 4: format = "###.0000";
                break;
            case 5: format = "###.00000";
                break;
            case 6: format = "###.000000";
                break;
            case 7: format = "###.0000000";
                break;
            case 9: format = "###.000000000";
                break;
            case 10: format = "###.0000000000";
                break;
            case 11: format = "###.00000000000";
                break;
            case 12: format = "###.000000000000";
                break;
            default: format = "###.00000000";
                break;
        }

        if (numberOfDecimals > 12)
            format = "###.0000000000000";

        // "###" prints no integer zero, so values between -1 and 1 get a "0" back.
        String finalFormat = val >= 0 && val < 1 ? "0" : "";
        decimalFormat = new DecimalFormat(format);

        String re = finalFormat + decimalFormat.format(val);
        // A negative fraction prints as "-.5"; this makes "-0.5".
        if (re.startsWith("-."))
            re = "-0" + re.substring(1);
        Locale.setDefault(defLocale);


        return re;

    }

    /**
     * Global function to set a number to a specific format
     * @param priceselected
     * @param selectedCurce
     * @return
     */
    public static String setFormat(String priceselected, int selectedCurce) {

        // Cuts priceselected to selectedCurce decimals, 2 or 8 as format passes them, then
        // reformats; text without "." is returned unchanged. When the cut starts with "0" and
        // every kept decimal is zero, the full text is used with enough decimals to reach the
        // first nonzero digit: "0.00000000345" at 8 gives 9 decimals, "0.000000003". Otherwise the
        // cut is reformatted: "10.2333433394" at 2 gives "10.23".
        try {

            String ceros = "00000000";
            if (selectedCurce == 2) {
                ceros = "00";
            }

            int point = priceselected.indexOf(".");
            if (point == -1)
                return priceselected;

            String preselectedFormat = priceselected.substring(0, point + selectedCurce + 1);

    	        /*this is the return de option 1 and 2 (depending of each one), option three is the defect
    	        1 option* priceSelected = 10.2333433394
    	        priceReturn > 10.23334*/
            String priceResult_mire1 = null;

    	        /*option 2* priceSelected = 0.00034389888
    	        priceReturn = 0.00034389888*/
            String priceResult_mire2 = null;

            if (preselectedFormat.endsWith(ceros) && preselectedFormat.startsWith("0")) {//option 2
                selectedCurce = getNoZeroDecimalsCount(priceselected);
                priceResult_mire2 = priceselected;
                return changeNumDecimalsString(priceResult_mire2, selectedCurce);

            } else {//option 1 and 3
                priceResult_mire1 = preselectedFormat;
                return changeNumDecimalsString(priceResult_mire1, selectedCurce);
            }

        } catch (StringIndexOutOfBoundsException error) { // 0.012
            // Reached when the text has fewer decimals than asked. Reformats with length minus the
            // point index, one more than the text has, and trimming removes the extra zero:
            // "0.012" gives 4, "0.0120", then "0.012".
            priceselected = changeNumDecimalsString(priceselected, (priceselected.length() - priceselected.indexOf(".")));
        } catch (NumberFormatException format) {

        } catch (NullPointerException null_) {
            null_.printStackTrace();
            priceselected = "N/A";
        }

        return priceselected;
    }

    /**
     * Returns the number of decimals that are not ceros
     *
     * @param number
     * @return
     */
    public static int getNoZeroDecimalsCount(String number) {
        // Returns the 1-based position of the first nonzero digit after the ".", e.g. "0.00034"
        // gives 4; with only zeros it returns the decimal count plus one.
        int point = number.indexOf(".");

        for (int i = point + 1; i < number.length(); i++) {
            if (number.charAt(i) != '0') {
                return i - point;
            }
        }

        return number.length() - point;

    }

    /**
     * Function to change the number of decimals in a string
     * @param value
     * @param newDecimals
     * @return
     */
    public static String changeNumDecimalsString (String value, int newDecimals) {
        try{
            // Unparsable text is returned as it is.
            double d = Double.valueOf(value);
            value = changeNumDecimals(d, newDecimals);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Function to change the number of decimals in a string
     * @param number
     * @param sumNum
     * @return
     */
    public static String changeNumDecimals (double number, int sumNum){
        // Grouped pattern with sumNum decimals for 1 to 7 and 9 to 12; 0, 8, negatives and counts
        // above 12 use eight. The leading "0" is then restored and trailing zeros trimmed: 1234.5
        // at 2 gives "1,234.50", then "1,234.5".
        DecimalFormat decimalFormat;
        String format;

        switch (sumNum) {
            case 1: format = "#,###.0";
                break;
            case 2: format = "#,###.00";
                break;
            case 3: format = "#,###.000";
                break;
            case 4: format = "#,###.0000";
                break;
            case 5: format = "#,###.00000";
                break;
            case 6: format = "#,###.000000";
                break;
            case 7: format = "#,###.0000000";
                break;
            case 9: format = "#,###.000000000";
                break;
            case 10: format = "#,###.0000000000";
                break;
            case 11: format = "#,###.00000000000";
                break;
            case 12: format = "#,###.000000000000";
                break;
            default: format = "#,###.00000000";
                break;
        }

        // Values in [0, 1) need the integer "0" that "#" drops.
        String finalFormat = number >= 0 && number < 1 ? "0" : "";
        decimalFormat = new DecimalFormat(format);

        String formatted = finalFormat + decimalFormat.format(number);
        if (formatted.startsWith("-."))
            formatted = "-0" + formatted.substring(1);
        return deleteCeroDecimals(formatted);
    }


    private static int calculateDecimals(float number) {
        // Works from the float's String.valueOf form: scientific text gives the exponent's
        // absolute value, otherwise the count of characters after ".". E.g. "1.5E-5" gives 5,
        // "2.5" gives 1, "1.0E10" gives 10.
        String strNumber = String.valueOf(number);
        int decimals;
        int point = strNumber.indexOf("E");
        if (point != -1) {
            if (strNumber.startsWith("-", point + 1)) {
                decimals = Integer.valueOf(strNumber.substring(point + 2));
            } else {
                decimals = Integer.valueOf(strNumber.substring(point + 1));
            }
        } else {
            point = strNumber.indexOf(".");
            decimals = strNumber.substring(point + 1).length();
        }

        return decimals;
    }

    /**
     * Returns a float number to a string number
     * @param number
     * @return
     */
    public static String transformToStringNoFormat (float number) {
        // Formats with the decimal count calculateDecimals reads from the float's text, without
        // grouping, then restores the leading "0": 0.25 gives ".25", then "0.25"; -0.25 gives
        // "-.25", then "-0.25". Counts of 8, negatives and counts above 12 use eight decimals, and
        // trailing zeros are not trimmed.
        int decimals = calculateDecimals(number);
        String format;
        DecimalFormat decimalFormat;

        switch (decimals) {
            case 0: format = "###";
                break;
            case 1: format = "###.0";
                break;
            case 2: format = "###.00";
                break;
            case 3: format = "###.000";
                break;
            case 4: format = "###.0000";
                break;
            case 5: format = "###.00000";
                break;
            case 6: format = "###.000000";
                break;
            case 7: format = "###.0000000";
                break;
            case 9: format = "###.000000000";
                break;
            case 10: format = "###.0000000000";
                break;
            case 11: format = "###.00000000000";
                break;
            case 12: format = "###.000000000000";
                break;
            default: format = "###.00000000";
                break;
        }

        decimalFormat = new DecimalFormat(format);
        String mi = decimalFormat.format(number);
        if (number >= 0 && number < 1) {
            mi = "0" + mi;

        } else if (number < 0) {
            if (number > -1) {
                mi = "-0" +mi.replace("-","");
            } else {
                mi = "-" +mi.replace("-","");
            }
        }

        return mi;
    }

    /**
     * Returns a long number to a string number
     * @param number
     * @return
     */
    public static String transformToStringNoFormat (long number) {
        // Plain digits, no grouping or decimals; negatives keep their minus.
        String format = "###";
        DecimalFormat decimalFormat;

        decimalFormat = new DecimalFormat(format);
        String mi = "";
        mi += decimalFormat.format(number);


        return mi;
    }

    /**
     * Function to return the proper color
     * @param number
     * @param dark
     * @return
     */
    private static String converColor(float number, boolean dark) {
        // Positive, zero and negative get separate codes, and dark switches only the positive and
        // negative shades. NaN fails both tests and gets the negative colour.
        if (number > 0) {
            return dark ? "#2ade65" : "#009933";
        } else if (number == 0) {
            return "#000000";
        } else {
            return dark ? "#FF4081" : "#ff3300";
        }

    }

}
