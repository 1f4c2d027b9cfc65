/*
 * Holds one stored row for the migration: its database id, its coin id, which the service
 * overwrites with the matched Coinpaprika id, and a ticker symbol used as a fallback match, left
 * null by the two-argument constructor.
 */
package com.garvarex.saul.coinmarketcap.aptoide.maintenance.entity;

public class MaintenanceDbEntity {

    private int idDB;
    private String idCoin;
    private String ticker;

    public MaintenanceDbEntity(int idDB, String idCoin) {
        this.idDB = idDB;
        this.idCoin = idCoin;
    }

    public MaintenanceDbEntity(int idDB, String idCoin, String ticker) {
        this.idDB = idDB;
        this.idCoin = idCoin;
        this.ticker = ticker;
    }

    public int getIdDB() {
        return idDB;
    }

    public String getIdCoin() {
        return idCoin;
    }

    public void setIdCoin(String idCoin) {
        this.idCoin = idCoin;
    }

    public String getTicker() {
        return ticker;
    }
}
