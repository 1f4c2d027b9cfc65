/*
 * Holds one exchange's trading pairs, keyed by coin ticker, along with the user's chosen exchange,
 * coin and currency. Gson fills the pairs map from JSON and skips the transient fields. Firebase
 * ignores getPairs and setPairs, so there the pairs move as the joined string handled by
 * getAllPairs and setAllPairs. Both of those work on the entry for selectedCoinTicker, so the
 * ticker must be set before them.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities;

import com.google.firebase.database.Exclude;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class CryptoComparePairs implements Comparator<CryptoComparePairs> {

    public static final transient String DEFAULT_EXCHANGE = "Average";
    /**
     * Stays "Average" until an exchange is set, and is the only key compare sorts on.
     */
    private transient String exchangeId = DEFAULT_EXCHANGE;
    private transient String selectedCoinTicker;
    private transient String selectedCurrency = "USD";
    private transient int dbId = -1;
    private transient String coinId;
    private HashMap<String, ArrayList<String>> pairs;

    @Exclude
    public ArrayList<String> getPairs() {
        // With no pairs loaded, this returns a new one-item list holding "USD", so changes made to
        // it are not kept.
        if (pairs == null) {
            ArrayList<String> usd = new ArrayList<>();
            usd.add("USD");
            return usd;
        }

        return pairs.get(selectedCoinTicker);
    }

    public String getAllPairs() {
        ArrayList<String> pairs = getPairs();
        // Joins the list with "-": [USD, EUR, BTC] gives "USD-EUR-BTC". The first item is taken
        // before the loop so the result has no leading dash.
        String result = pairs.get(0);
        for (int i = 1; i < pairs.size(); i++) {
            result = result.concat("-" + pairs.get(i));
        }
        return result;
    }

    public void setExchangeId(String exchangeId) {
        this.exchangeId = exchangeId;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public String getSelectedCurrency() {
        return selectedCurrency;
    }

    public void setSelectedCurrency(String selectedCurrency) {
        this.selectedCurrency = selectedCurrency;
    }

    public String getCoinId() {
        return coinId;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }

    public void setAllPairs(String allPairs) {
        // pairs are stored as a single "-" delimited string
        String[] splitPairs = allPairs.split("-");
        ArrayList<String> pairsArray = new ArrayList<>();
        Collections.addAll(pairsArray, splitPairs);

        if (pairs == null) {
            pairs = new HashMap<>();
        }
        // Replaces any list already stored for this ticker; with ticker "ETH", "USD-EUR" stores
        // ETH -> [USD, EUR].
        pairs.put(selectedCoinTicker, pairsArray);
    }

    @Override
    public int compare(CryptoComparePairs first, CryptoComparePairs second) {
        // Orders by exchange id ignoring case, so "binance" sorts before "Coinbase".
        return first.getExchangeId().compareToIgnoreCase(second.getExchangeId());
    }

    @Exclude
    public void setPairs(HashMap<String, ArrayList<String>> pairs) {
        this.pairs = pairs;
    }

    public String getSelectedCoinTicker() {
        return selectedCoinTicker;
    }

    public void setSelectedCoinTicker(String selectedCoinTicker) {
        this.selectedCoinTicker = selectedCoinTicker;
    }

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }
}
