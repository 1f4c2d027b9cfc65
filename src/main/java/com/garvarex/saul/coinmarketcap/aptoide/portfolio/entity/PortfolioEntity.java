/*
 * A plain bean whose getters and setters let SQLite code, the Firebase database mapper and Java
 * serialization share one object. Each flag has two accessor pairs: isX/setX(boolean) form the
 * Firebase property, while getX()/setX(int) carry @Exclude so Firebase ignores them and SQLite
 * code can read and write 0/1. The public no-argument constructor lets Firebase create instances
 * before filling them through setters. Numeric amounts are held as strings, so callers parse and
 * format them, and nothing here computes or checks them. Only getIconLink derives a value, and it
 * is excluded from Firebase.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity;

import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.ImageUtils;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.io.Serializable;

/**
 * One row of portfolio_db: a transaction, a pair's summary (resumen) or the "global" totals row.
 * Also the Firebase backup record and an Intent extra. Flags are booleans; their 0/1 int accessors
 * serve SQLite and are kept out of Firebase, like AlertsEntity. Amounts are decimal texts.
 */
@IgnoreExtraProperties
public class PortfolioEntity implements Serializable {

    private int id;
    private int posRow;
    /**
     * The trade date is three separate ints with no check that they form a real date; a new entity
     * holds 0/0/0.
     */
    private int tradeDay;
    private int tradeMonth;
    private int tradeYear;
    private int childId;
    /**
     * getIconLink passes this to the icon URL builder for both fiat and coin rows.
     */
    private String coinId;
    private String pair;
    private String coin;
    private String currency;
    private String exchange;
    /**
     * Amounts from here to priceBtc are text; no parsing or validation happens in this class, so a
     * caller must handle null or non-numeric values before arithmetic.
     */
    private String quantity;
    private String notes;
    private String feePercen;
    private String feeValue;
    private String totalCoinReceived;
    private String priceCurrent;
    private String holdingsUsd;
    private String holdingsBtc;
    private String currencyRate;
    private String totalCost;
    private String totalCostBtc;
    private String profits;
    private String profitsBtc;
    private String profitsChange;
    private String profitsChangeBtc;
    private String price;
    private String priceBtc;
    /**
     * These six flags each start false; every one has a boolean pair for Firebase and an int pair
     * for SQLite.
     */
    private boolean buy;
    private boolean deducted;
    private boolean buyDeducted;
    private boolean fiat;
    private boolean fee;
    private boolean resumen;

    /**
     * Firebase's mapper needs a public no-argument constructor to create an instance before
     * calling the setters.
     */
    public PortfolioEntity() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPosRow() {
        return posRow;
    }

    public void setPosRow(int posRow) {
        this.posRow = posRow;
    }

    public String getCoinId() {
        return coinId;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }

    public String getPair() {
        return pair;
    }

    public void setPair(String pair) {
        this.pair = pair;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public boolean isBuy() {
        return buy;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    @Exclude
    public int getBuy() {
        return buy ? 1 : 0;
    }

    @Exclude
    public void setBuy(int buy) {
        // Only exactly 1 becomes true: 0 gives false, and so do 2 or -1, so a stored value outside
        // 0/1 reads as false.
        this.buy = buy == 1;
    }

    public boolean isDeducted() {
        return deducted;
    }

    public void setDeducted(boolean deducted) {
        this.deducted = deducted;
    }

    /**
     * Excluded for the same reason as getBuy; getDeducted and isDeducted would both name the
     * property deducted.
     */
    @Exclude
    public int getDeducted() {
        return deducted ? 1 : 0;
    }

    @Exclude
    public void setDeducted(int deducted) {
        this.deducted = deducted == 1;
    }

    public boolean isBuyDeducted() {
        return buyDeducted;
    }

    public void setBuyDeducted(boolean buyDeducted) {
        this.buyDeducted = buyDeducted;
    }

    @Exclude
    public int getBuyDeducted() {
        return buyDeducted ? 1 : 0;
    }

    /**
     * Like setBuy(int), only 1 sets buyDeducted; setBuyDeducted(2) leaves it false.
     */
    @Exclude
    public void setBuyDeducted(int buyDeducted) {
        this.buyDeducted = buyDeducted == 1;
    }

    public int getTradeDay() {
        return tradeDay;
    }

    public void setTradeDay(int tradeDay) {
        this.tradeDay = tradeDay;
    }

    public int getTradeMonth() {
        return tradeMonth;
    }

    public void setTradeMonth(int tradeMonth) {
        this.tradeMonth = tradeMonth;
    }

    public int getTradeYear() {
        return tradeYear;
    }

    public void setTradeYear(int tradeYear) {
        this.tradeYear = tradeYear;
    }

    public boolean isFiat() {
        return fiat;
    }

    public void setFiat(boolean fiat) {
        this.fiat = fiat;
    }

    /**
     * getFiat returns 1 for a fiat row, which also makes getIconLink build a currency icon URL
     * instead of a coin one.
     */
    @Exclude
    public int getFiat() {
        return fiat ? 1 : 0;
    }

    @Exclude
    public void setFiat(int fiat) {
        this.fiat = fiat == 1;
    }

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    /**
     * True for a pair's summary row. Kept in the Firebase record so a restore rebuilds the
     * summaries.
     */
    public boolean isResumen() {
        return resumen;
    }

    public void setResumen(boolean resumen) {
        this.resumen = resumen;
    }

    @Exclude
    public int getResumen() {
        // A summary row gives 1 here for SQLite while isResumen gives true for Firebase; both read
        // the same field.
        return resumen ? 1 : 0;
    }

    @Exclude
    public void setResumen(int resumen) {
        this.resumen = resumen == 1;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public boolean isFee() {
        return fee;
    }

    public void setFee(boolean fee) {
        this.fee = fee;
    }

    @Exclude
    public int getFee() {
        return fee ? 1 : 0;
    }

    /**
     * setFee(int) clears the flag for anything but 1, so it never throws on an unexpected column
     * value.
     */
    @Exclude
    public void setFee(int fee) {
        this.fee = fee == 1;
    }

    public String getFeePercen() {
        return feePercen;
    }

    public void setFeePercen(String feePercen) {
        this.feePercen = feePercen;
    }

    public String getFeeValue() {
        return feeValue;
    }

    public void setFeeValue(String feeValue) {
        this.feeValue = feeValue;
    }

    public String getTotalCoinReceived() {
        return totalCoinReceived;
    }

    public void setTotalCoinReceived(String totalCoinReceived) {
        this.totalCoinReceived = totalCoinReceived;
    }

    public String getPriceCurrent() {
        return priceCurrent;
    }

    public void setPriceCurrent(String priceCurrent) {
        this.priceCurrent = priceCurrent;
    }

    public String getHoldingsUsd() {
        return holdingsUsd;
    }

    public void setHoldingsUsd(String holdingsUsd) {
        this.holdingsUsd = holdingsUsd;
    }

    public String getHoldingsBtc() {
        return holdingsBtc;
    }

    public void setHoldingsBtc(String holdingsBtc) {
        this.holdingsBtc = holdingsBtc;
    }

    public String getCurrencyRate() {
        return currencyRate;
    }

    public void setCurrencyRate(String currencyRate) {
        this.currencyRate = currencyRate;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public String getTotalCostBtc() {
        return totalCostBtc;
    }

    public void setTotalCostBtc(String totalCostBtc) {
        this.totalCostBtc = totalCostBtc;
    }

    public String getProfits() {
        return profits;
    }

    public void setProfits(String profits) {
        this.profits = profits;
    }

    public String getProfitsBtc() {
        return profitsBtc;
    }

    public void setProfitsBtc(String profitsBtc) {
        this.profitsBtc = profitsBtc;
    }

    public String getProfitsChange() {
        return profitsChange;
    }

    public void setProfitsChange(String profitsChange) {
        this.profitsChange = profitsChange;
    }

    public String getProfitsChangeBtc() {
        return profitsChangeBtc;
    }

    public void setProfitsChangeBtc(String profitsChangeBtc) {
        this.profitsChangeBtc = profitsChangeBtc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceBtc() {
        return priceBtc;
    }

    public void setPriceBtc(String priceBtc) {
        this.priceBtc = priceBtc;
    }

    /**
     * Icon URL of the row's coin or fiat currency; not stored.
     */
    @Exclude
    public String getIconLink() {
        // fiat alone chooses the builder; coinId is passed unchanged to either, so a fiat row's
        // coinId must be what createCurrencyImageUrl expects.
        return fiat ? ImageUtils.createCurrencyImageUrl(coinId) : ImageUtils.createCoinImageUrl(coinId);
    }
}
