/*
 * Stores price alerts in one SQLite table that shares its name with the database file, at schema
 * version 2. Each public method opens the writable database, runs one statement or query and
 * closes it before returning, so no connection is held between calls. Readers map cursor columns
 * by position into AlertsEntity, with the exchange, selected ticker and pair list going into a
 * nested CryptoComparePairs. Writers take the same fields back out as text. onUpgrade keeps
 * existing alerts by reading the old columns, rebuilding the table and reinserting them.
 */
package com.garvarex.saul.coinmarketcap.aptoide.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.entities.AlertsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.chartfragment.entities.CryptoComparePairs;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.entity.MaintenanceDbEntity;

import java.util.ArrayList;

public class AlertsDB extends SQLiteOpenHelper {

    /**
     * Used as both the database file name and the table name in every statement.
     */
    public static final String ALERTS_DB = "alerts_db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which rebuilds the
     * table.
     */
    private static final int VERSION_DB = 2;


    public AlertsDB(Context context) {
        super(context, ALERTS_DB, null, VERSION_DB);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters here: the INSERT statements give values by position with no column
        // list. The twelve placeholders after the null _id must therefore follow coin_id through
        // exchange_pairs exactly as declared.
        db.execSQL("CREATE TABLE "
                        + ALERTS_DB + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                        "coin_id TEXT, "+
                        "convert TEXT, "+
                        "is_by_price INTEGER, "+
                        "above TEXT, "+
                        "below TEXT, "+
                        "reference TEXT, "+
                        "is_active INTEGER, "+
                        "pair TEXT, " +
                        "exchange TEXT, " +
                        "is_persistent INTEGER, " +
                        "ticker_selected TEXT, " +
                        "exchange_pairs TEXT)"
        );
    }

    /**
     * Owns the connection for a single insert. The private overload takes a handle so onUpgrade
     * can insert on the database it is given without opening or closing another.
     */
    public void saveNewAlert(AlertsEntity alertsEntity){
        SQLiteDatabase db = this.getWritableDatabase();
        saveNewAlert(alertsEntity, db);
        db.close();
    }

    private void saveNewAlert(AlertsEntity alertsEntity, SQLiteDatabase db) {
        // getExchange is used without a check, so the entity must already carry a
        // CryptoComparePairs. restoreAlertsFB and onUpgrade attach one before inserting.
        CryptoComparePairs ccPairs = alertsEntity.getExchange();
        // The leading null lets AUTOINCREMENT assign _id. String.valueOf writes a null object
        // field as the text null rather than SQL NULL, and the readers below return that text
        // unchanged.
        db.execSQL("INSERT INTO " + ALERTS_DB + " VALUES ( null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{
                        String.valueOf(alertsEntity.getCoinId()),
                        String.valueOf(alertsEntity.getConvert()),
                        alertsEntity.getByPrice(),
                        String.valueOf(alertsEntity.getPriceAbove()),
                        String.valueOf(alertsEntity.getPriceBelow()),
                        String.valueOf(alertsEntity.getPriceReference()),
                        alertsEntity.getActive(),
                        String.valueOf(alertsEntity.getPair()),
                        String.valueOf(ccPairs.getExchangeId()),
                        alertsEntity.getIsPersistent(),
                        String.valueOf(ccPairs.getSelectedCoinTicker()),
                        String.valueOf(ccPairs.getAllPairs())
                });
    }

    /**
     * Overwrites all twelve data columns of the row whose _id equals alertId, and an id with no
     * row changes nothing. Like saveNewAlert, it needs getExchange to be non-null.
     */
    public void updateAlertById(AlertsEntity alertsEntity, int alertId) {
        SQLiteDatabase db = this.getWritableDatabase();
        CryptoComparePairs ccPairs = alertsEntity.getExchange();
        db.execSQL("UPDATE " + ALERTS_DB + " SET coin_id=?, convert=?, is_by_price=?, above=?, below=?, reference=?, "
                        + "is_active=?, pair=?, exchange=?, is_persistent=?, ticker_selected=?, exchange_pairs=? WHERE _id="
                        + alertId,
                new Object[]{
                        String.valueOf(alertsEntity.getCoinId()),
                        String.valueOf(alertsEntity.getConvert()),
                        alertsEntity.getByPrice(),
                        String.valueOf(alertsEntity.getPriceAbove()),
                        String.valueOf(alertsEntity.getPriceBelow()),
                        String.valueOf(alertsEntity.getPriceReference()),
                        alertsEntity.getActive(),
                        String.valueOf(alertsEntity.getPair()),
                        String.valueOf(ccPairs.getExchangeId()),
                        alertsEntity.getIsPersistent(),
                        String.valueOf(ccPairs.getSelectedCoinTicker()),
                        String.valueOf(ccPairs.getAllPairs())
                });
        db.close();

    }

    /**
     * Returns one coin's alerts, active or not, reading only exchangeId into the nested pairs
     * object; ticker_selected and exchange_pairs stay unset. coin_id comes from the argument,
     * which the WHERE clause makes equal to the row's value.
     */
    public ArrayList<AlertsEntity> getAllAlertsByCoin(String coinID) {
        ArrayList<AlertsEntity> alertsEntities = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT _id, pair, above, below, is_active, is_by_price, convert, reference, is_persistent, exchange FROM "
                + ALERTS_DB
                + " WHERE coin_id=?", new String[]{String.valueOf(coinID)});
        while (cursor.moveToNext()) {
            // The constructor takes _id, pair, above, below and is_active, in cursor order 0 to 4.
            AlertsEntity alertsEntity = new AlertsEntity(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4));
            alertsEntity.setByPrice(cursor.getInt(5));
            alertsEntity.setConvert(cursor.getString(6));
            alertsEntity.setCoinId(coinID);
            alertsEntity.setPriceReference(cursor.getString(7));
            alertsEntity.setPersistent(cursor.getInt(8));
            CryptoComparePairs ccPairs = new CryptoComparePairs();
            ccPairs.setExchangeId(cursor.getString(9));
            alertsEntity.setExchange(ccPairs);
            alertsEntities.add(alertsEntity);
        }
        db.close();
        cursor.close();
        return alertsEntities;
    }

    /**
     * Returns only rows with is_active=1. is_active itself is not selected, so that field stays as
     * AlertsEntity constructs it.
     */
    public ArrayList<AlertsEntity> getAllAlertDetails() {
        ArrayList<AlertsEntity> alertsEntities = new ArrayList<>();
        Log.d(ALERTS_DB, "before upgrading");
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT _id, pair, above, below, coin_id, is_by_price, convert, reference, is_persistent, exchange, ticker_selected, exchange_pairs FROM " + ALERTS_DB + " WHERE is_active=1", null);
        while (cursor.moveToNext()) {
            AlertsEntity alertsEntity = new AlertsEntity();
            alertsEntity.setId(cursor.getInt(0));
            alertsEntity.setPair(cursor.getString(1));
            alertsEntity.setPriceAbove(cursor.getString(2));
            alertsEntity.setPriceBelow(cursor.getString(3));
            alertsEntity.setCoinId(cursor.getString(4));
            alertsEntity.setByPrice(cursor.getInt(5));
            alertsEntity.setConvert(cursor.getString(6));
            alertsEntity.setPriceReference(cursor.getString(7));
            alertsEntity.setPersistent(cursor.getInt(8));
            CryptoComparePairs ccPairs = new CryptoComparePairs();
            ccPairs.setExchangeId(cursor.getString(9));
            ccPairs.setSelectedCoinTicker(cursor.getString(10));
            ccPairs.setAllPairs(cursor.getString(11));
            alertsEntity.setExchange(ccPairs);
            alertsEntities.add(alertsEntity);
        }
        db.close();
        cursor.close();
        Log.d(ALERTS_DB, "after upgrading");
        return alertsEntities;
    }

    /**
     * Same mapping as getAllAlertDetails, but over every row, active or not, with is_active read
     * into the entity.
     */
    public ArrayList<AlertsEntity> getAllAlertDetailsFirebase() {
        ArrayList<AlertsEntity> alertsEntities = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT _id, pair, above, below, coin_id, is_by_price, convert, reference, is_active, is_persistent, exchange, ticker_selected, exchange_pairs FROM " + ALERTS_DB, null);
        while (cursor.moveToNext()) {
            AlertsEntity alertsEntity = new AlertsEntity();
            alertsEntity.setId(cursor.getInt(0));
            alertsEntity.setPair(cursor.getString(1));
            alertsEntity.setPriceAbove(cursor.getString(2));
            alertsEntity.setPriceBelow(cursor.getString(3));
            alertsEntity.setCoinId(cursor.getString(4));
            alertsEntity.setByPrice(cursor.getInt(5));
            alertsEntity.setConvert(cursor.getString(6));
            alertsEntity.setPriceReference(cursor.getString(7));
            alertsEntity.setActive(cursor.getInt(8));
            alertsEntity.setPersistent(cursor.getInt(9));
            CryptoComparePairs ccPairs = new CryptoComparePairs();
            ccPairs.setExchangeId(cursor.getString(10));
            ccPairs.setSelectedCoinTicker(cursor.getString(11));
            ccPairs.setAllPairs(cursor.getString(12));
            alertsEntity.setExchange(ccPairs);
            alertsEntities.add(alertsEntity);
        }
        db.close();
        cursor.close();
        return alertsEntities;
    }

    /**
     * Same full mapping as getAllAlertDetailsFirebase, with rows sorted by coin_id so each coin's
     * alerts sit together. coin_id is TEXT, so the order is by string comparison: "10" sorts
     * before "9".
     */
    public ArrayList<AlertsEntity> getAllAlertsDetailsOrdered() {
        ArrayList<AlertsEntity> alertsEntities = new ArrayList<>();
        Log.d(ALERTS_DB, "before upgrading");
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT _id, pair, above, below, coin_id, is_by_price, convert, reference, is_active, is_persistent, exchange, ticker_selected, exchange_pairs FROM "
                + ALERTS_DB
                + " ORDER BY coin_id", null);
        while (cursor.moveToNext()) {
            AlertsEntity alertsEntity = new AlertsEntity();
            alertsEntity.setId(cursor.getInt(0));
            alertsEntity.setPair(cursor.getString(1));
            alertsEntity.setPriceAbove(cursor.getString(2));
            alertsEntity.setPriceBelow(cursor.getString(3));
            alertsEntity.setCoinId(cursor.getString(4));
            alertsEntity.setByPrice(cursor.getInt(5));
            alertsEntity.setConvert(cursor.getString(6));
            alertsEntity.setPriceReference(cursor.getString(7));
            alertsEntity.setActive(cursor.getInt(8));
            alertsEntity.setPersistent(cursor.getInt(9));
            CryptoComparePairs ccPairs = new CryptoComparePairs();
            ccPairs.setExchangeId(cursor.getString(10));
            ccPairs.setSelectedCoinTicker(cursor.getString(11));
            ccPairs.setAllPairs(cursor.getString(12));
            alertsEntity.setExchange(ccPairs);
            alertsEntities.add(alertsEntity);
        }
        db.close();
        cursor.close();
        Log.d(ALERTS_DB, "after upgrading");
        return alertsEntities;
    }

    /**
     * Removes every alert of that coin; having no matching rows is not an error.
     */
    public void deleteAllAlertsByCoin(String coinId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "DELETE FROM " + ALERTS_DB
                + " WHERE coin_id=?";
        db.execSQL(query, new Object[]{String.valueOf(coinId)});
        db.close();
    }

    public void deleteAlertById(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + ALERTS_DB + " WHERE _id=" + id);
        db.close();
    }

    /**
     * Stores the flag as 1 or 0, the same encoding the is_active=1 filter in getAllAlertDetails
     * reads.
     */
    public void changeAlertState(int id, boolean isActive) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("UPDATE " + ALERTS_DB +
                " SET is_active=" + (isActive ? 1 : 0) +
                " WHERE _id=" + id);
        db.close();
    }

    /**
     * Collapses the table to one entity per coin_id, marked active when at least one of that
     * coin's alerts has is_active=1. It depends on ORDER BY coin_id: i marks where the scan
     * resumes, so each row is compared only from the most recently added coin onward.
     */
    public ArrayList<AlertsEntity> getAllAlerts() {
        ArrayList<AlertsEntity> alertsEntities = new ArrayList<>();
        Log.d(ALERTS_DB, "before upgrading");
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT coin_id, is_active FROM " + ALERTS_DB + " ORDER BY coin_id", null);
        int i = 0;
        boolean isActive;
        while (cursor.moveToNext()) {
            AlertsEntity alertsEntity = new AlertsEntity();
            String coinId = cursor.getString(0);
            isActive = cursor.getInt(1) == 1;

            // The first row seeds the list, and i stays 0, pointing at it.
            if (alertsEntities.size() == 0) {
                alertsEntity.setCoinId(coinId);
                alertsEntity.setActive(isActive);
                alertsEntities.add(alertsEntity);
                continue;
            }
            // rows are ordered by coin, so scanning starts at the last added coin
            int lastIndex = i;
            for (; i < alertsEntities.size(); i++) {

                if (alertsEntities.get(i).getCoinId().equals(coinId)) {
                    // Only switches false to true, so one active alert is enough and later
                    // inactive rows cannot clear it.
                    if (!alertsEntities.get(i).isActive() && isActive) {
                        alertsEntities.get(i).setActive(true);
                    }
                } else {
                    alertsEntity.setCoinId(coinId);
                    alertsEntity.setActive(isActive);
                    alertsEntities.add(alertsEntity);
                    // Moves the resume point to the entity just appended, which is now the last
                    // element.
                    lastIndex++;
                }

            }
            i = lastIndex;
        }

        db.close();
        cursor.close();
        Log.d(ALERTS_DB, "after upgrading");

        return alertsEntities;
    }

    /**
     * _id is the primary key, so the loop body runs at most once. With no such row, the new
     * unpopulated entity is returned.
     */
    public AlertsEntity getAlertById(int id) {
        AlertsEntity alertsEntity = new AlertsEntity();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT _id, pair, above, below, is_active, is_by_price, convert, coin_id, reference, is_persistent, exchange, ticker_selected, exchange_pairs FROM " +
                ALERTS_DB +
                " WHERE _id=" + id, null);

        while (cursor.moveToNext()) {
            alertsEntity.setId(cursor.getInt(0));
            alertsEntity.setPair(cursor.getString(1));
            alertsEntity.setPriceAbove(cursor.getString(2));
            alertsEntity.setPriceBelow(cursor.getString(3));
            alertsEntity.setActive(cursor.getInt(4));
            alertsEntity.setByPrice(cursor.getInt(5));
            alertsEntity.setConvert(cursor.getString(6));
            alertsEntity.setCoinId(cursor.getString(7));
            alertsEntity.setPriceReference(cursor.getString(8));
            alertsEntity.setPersistent(cursor.getInt(9));
            CryptoComparePairs ccPairs = new CryptoComparePairs();
            ccPairs.setExchangeId(cursor.getString(10));
            ccPairs.setSelectedCoinTicker(cursor.getString(11));
            ccPairs.setAllPairs(cursor.getString(12));
            alertsEntity.setExchange(ccPairs);
        }

        db.close();
        cursor.close();
        return alertsEntity;
    }

    /**
     * Splits the stored pair on a slash, so BTC/USD becomes {BTC, USD}. With no matching row it
     * returns a two-element array of nulls, and a pair without a slash gives a one-element array.
     */
    public String[] getPairById(int id) {
        String[] pair = new String[2];
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT pair FROM " +
                ALERTS_DB +
                " WHERE _id=" + id, null);
        while (cursor.moveToNext()) {
            pair = cursor.getString(0).split("/");
        }

        db.close();
        cursor.close();
        return pair;
    }

    /**
     * Empties the table but keeps it. AUTOINCREMENT still remembers the highest id used, so new
     * ids continue past it.
     */
    public void deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "DELETE FROM " + ALERTS_DB;
        db.execSQL(query);
        db.close();
    }

    /**
     * Inserts every given alert on one open connection, each as a new row with a fresh _id; the
     * entities' own ids are not written. Existing rows are kept, so the same list inserted twice
     * appears twice.
     */
    public void restoreAlertsFB(ArrayList<AlertsEntity> alerts) {
        SQLiteDatabase db = this.getWritableDatabase();
        CryptoComparePairs ccPairs;
        for (AlertsEntity ae : alerts){
            ccPairs = retrieveExchange(ae);
            db.execSQL("INSERT INTO " + ALERTS_DB + " VALUES ( null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    new Object[]{
                            String.valueOf(ae.getCoinId()),
                            String.valueOf(ae.getConvert()),
                            ae.getByPrice(),
                            String.valueOf(ae.getPriceAbove()),
                            String.valueOf(ae.getPriceBelow()),
                            String.valueOf(ae.getPriceReference()),
                            ae.getActive(),
                            String.valueOf(ae.getPair()),
                            String.valueOf(ccPairs.getExchangeId()),
                            ae.getIsPersistent(),
                            String.valueOf(ccPairs.getSelectedCoinTicker()),
                            String.valueOf(ccPairs.getAllPairs())
                    });
        }
        db.close();
    }

    /**
     * Falls back to a pairs object holding only the alert's coin ticker when none is attached, so
     * either branch gives the insert a non-null object. Its exchange and pair list stay unset.
     */
    private CryptoComparePairs retrieveExchange(AlertsEntity ae) {
        if (ae.getExchange() != null)
            return ae.getExchange();
        CryptoComparePairs ccPairs= new CryptoComparePairs();
        ccPairs.setSelectedCoinTicker(ae.getCoinTicker());
        return ccPairs;
    }

    /**
     * Builds one entry per row from its _id, its coin_id and the part of pair before the first
     * slash: ETH/EUR gives ETH, and a pair without a slash is used whole.
     */
    public ArrayList<MaintenanceDbEntity> getAllAlertsMaintenance() {
        ArrayList<MaintenanceDbEntity> alerts = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT _id, coin_id, pair FROM " + ALERTS_DB, null);
        while (cursor.moveToNext()) {
            String coinCode = cursor.getString(2);
            int index = coinCode.indexOf("/");
            if (index != -1)
                coinCode = coinCode.substring(0, index);
            alerts.add(new MaintenanceDbEntity(cursor.getInt(0),
                    cursor.getString(1),
                    coinCode));
        }
        db.close();
        cursor.close();
        return alerts;
    }

    /**
     * Rewrites only coin_id, for each entity's row matched by its database id. All other columns
     * stay as they were.
     */
    public void updateAlertByIdMaintenance(ArrayList<MaintenanceDbEntity> alerts) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (MaintenanceDbEntity alert : alerts) {
            String query = "UPDATE " + ALERTS_DB +
                    " SET coin_id=?" +
                    " WHERE _id=" + alert.getIdDB();
            db.execSQL(query, new Object[]{String.valueOf(alert.getIdCoin())});
        }
        db.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(ALERTS_DB, "upgrade started");
        // Rows are read before the DROP destroys them. Only the nine columns up to is_active are
        // selected, so is_persistent and the exchange columns are not carried over.
        ArrayList<AlertsEntity> alertsList = getAllAlertDetailsUpgrade(db);
        db.execSQL("DROP TABLE IF EXISTS " + ALERTS_DB);
        onCreate(db);
        CryptoComparePairs ccPairs;
        // Each rebuilt alert gets a pairs object holding only its coin ticker, since no exchange
        // data was read, and is inserted with a new _id.
        for (AlertsEntity alert : alertsList){
            ccPairs = new CryptoComparePairs();
            ccPairs.setSelectedCoinTicker(alert.getCoinTicker());
            alert.setExchange(ccPairs);
            saveNewAlert(alert, db);
        }
        Log.d(ALERTS_DB, "upgrade finished");
    }

    /**
     * Takes the handle from onUpgrade and leaves it open; only the cursor is closed here.
     */
    private ArrayList<AlertsEntity> getAllAlertDetailsUpgrade(SQLiteDatabase db) {
        ArrayList<AlertsEntity> alertsEntities = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT _id, pair, above, below, coin_id, is_by_price, convert, reference, is_active FROM " + ALERTS_DB, null);
        while (cursor.moveToNext()) {
            AlertsEntity alertsEntity = new AlertsEntity();
            alertsEntity.setId(cursor.getInt(0));
            alertsEntity.setPair(cursor.getString(1));
            alertsEntity.setPriceAbove(cursor.getString(2));
            alertsEntity.setPriceBelow(cursor.getString(3));
            alertsEntity.setCoinId(cursor.getString(4));
            alertsEntity.setByPrice(cursor.getInt(5));
            alertsEntity.setConvert(cursor.getString(6));
            alertsEntity.setPriceReference(cursor.getString(7));
            alertsEntity.setActive(cursor.getInt(8));
            alertsEntities.add(alertsEntity);
        }
        cursor.close();
        return alertsEntities;
    }
}
