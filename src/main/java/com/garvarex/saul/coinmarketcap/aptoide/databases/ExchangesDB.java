/*
 * Keeps each coin's exchange and pair choices, held in a CryptoComparePairs, in a one-table SQLite
 * store named like the database. Rows are read and updated by coin_id, and every method opens the
 * writable database and closes it before returning. saveNewExchange always inserts and
 * updateExchangeByCoinId only updates, so the choice between them rests with the caller. Nothing
 * in the schema makes coin_id unique.
 */
package com.garvarex.saul.coinmarketcap.aptoide.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CryptoComparePairs;

public class ExchangesDB extends SQLiteOpenHelper {

    public static final String EXCHANGES_DB = "exchanges_db";


    public ExchangesDB(Context context) {
        super(context, EXCHANGES_DB, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order fixes the positional VALUES list in saveNewExchange and the cursor
        // indexes in getExchangeByCoinId.
        db.execSQL("CREATE TABLE "
                        + EXCHANGES_DB + " ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                        "coin_id TEXT, "+
                        "exchangeId TEXT, "+
                        "ticker_selected TEXT, "+
                        "currency_selected TEXT, "+
                        "pairs TEXT)"
        );
    }

    /**
     * String.valueOf stores a null object field as the text null rather than SQL NULL, and a later
     * read returns that text.
     */
    public void saveNewExchange(CryptoComparePairs ccPairs){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("INSERT INTO " + EXCHANGES_DB + " VALUES ( null, ?, ?, ?, ?, ?)",
                new Object[]{
                        String.valueOf(ccPairs.getCoinId()),
                        String.valueOf(ccPairs.getExchangeId()),
                        String.valueOf(ccPairs.getSelectedCoinTicker()),
                        String.valueOf(ccPairs.getSelectedCurrency()),
                        String.valueOf(ccPairs.getAllPairs())
                });
        db.close();

    }

    /**
     * Rewrites every row whose coin_id matches. When none matches, nothing is written and no row
     * is created.
     */
    public void updateExchangeByCoinId(CryptoComparePairs ccPairs) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("UPDATE " + EXCHANGES_DB + " SET exchangeId=?"
                        + ", ticker_selected=?"
                        + ", currency_selected=?"
                        + ", pairs=?"
                        + " WHERE coin_id=?",
                new Object[]{
                        String.valueOf(ccPairs.getExchangeId()),
                        String.valueOf(ccPairs.getSelectedCoinTicker()),
                        String.valueOf(ccPairs.getSelectedCurrency()),
                        String.valueOf(ccPairs.getAllPairs()),
                        String.valueOf(ccPairs.getCoinId())
                });
        db.close();
    }

    /**
     * Reads only the first matching row. When the coin has no row, the freshly constructed object
     * is returned with nothing set from the database, so absence shows only through its unset
     * fields.
     */
    public CryptoComparePairs getExchangeByCoinId(String coinId) {
        CryptoComparePairs ccPairs = new CryptoComparePairs();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT _id, coin_id, exchangeId, ticker_selected, currency_selected, pairs FROM "
                + EXCHANGES_DB
                + " WHERE coin_id=?", new String[]{String.valueOf(coinId)});
        if (cursor.moveToNext()) {
            ccPairs.setDbId(cursor.getInt(0));
            ccPairs.setCoinId(cursor.getString(1));
            ccPairs.setExchangeId(cursor.getString(2));
            ccPairs.setSelectedCoinTicker(cursor.getString(3));
            ccPairs.setSelectedCurrency(cursor.getString(4));
            ccPairs.setAllPairs(cursor.getString(5));
        }
        db.close();
        cursor.close();
       return ccPairs;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {

    }

}
