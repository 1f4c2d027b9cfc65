package com.garvarex.saul.coinmarketcap.aptoide.portfolio.addtransactionactivity.entities;

/**
 * Whether a pair the transaction can be deducted from exists in the portfolio, and which one.
 */
public class AddDeductPropertiesEntity {

    private boolean therePair;
    private String pair;

    public boolean isTherePair() {
        return therePair;
    }

    public void setTherePair(boolean therePair) {
        this.therePair = therePair;
    }

    public String getPair() {
        return pair;
    }

    public void setPair(String pair) {
        this.pair = pair;
    }
}
