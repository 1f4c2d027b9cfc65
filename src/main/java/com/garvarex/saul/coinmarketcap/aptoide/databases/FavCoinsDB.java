package com.garvarex.saul.coinmarketcap.aptoide.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvarex.saul.coinmarketcap.aptoide.maintenance.entity.MaintenanceDbEntity;

import java.util.ArrayList;

/**
 * Keeps the favourite coin ids in the table fav_coins, inside a database file of the same name, at
 * schema version 1. onUpgrade does nothing, so raising the version leaves the existing table as it
 * is.
 */
public class FavCoinsDB extends SQLiteOpenHelper {
    public static final String FAV_COINS = "fav_coins";

    public FavCoinsDB(Context context) {
        super(context, FAV_COINS, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE fav_coins (_id INTEGER PRIMARY KEY AUTOINCREMENT, coin_id TEXT)");
    }

    /**
     * This method allows saving the fav coin to the database so that it can exist, after closing the application,
     * and thus be able to check if it is fav whenever we want.
     * @param coinId
     */
    public void saveNewCoin(String coinId) {
        // Passing null for _id lets AUTOINCREMENT assign the key. coin_id has no unique
        // constraint, so saving the same coin twice stores two rows.
        String sql = "INSERT INTO fav_coins VALUES ( null, ?)";
        SQLiteDatabase db = this.getWritableDatabase();
        // String.valueOf turns a null id into the text "null", so a null coin is stored as that
        // string, not as SQL NULL.
        db.execSQL(sql, new Object[]{String.valueOf(coinId)});
        db.close();
    }

    /**
     * This method will allow us to obtain the entire fav coins table.
     * @return
     */
    public ArrayList<String> getAllFavCoins() {
        ArrayList<String> list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT coin_id FROM fav_coins", null);
        // An empty table gives an empty list, never null.
        while (c.moveToNext()) {
            String coinId = c.getString(0);
            list.add(coinId);
        }
        db.close();
        c.close();
        return list;
    }

    /**
     * This method will allow us to check if the coin that we need to show in our details,
     * is fav in the database or not.
     * @param coinId
     * @return
     */
    public boolean isFavoriteCoin(String coinId) {
        boolean result;
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "SELECT coin_id FROM fav_coins WHERE coin_id=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(coinId)});
        // True when at least one row matches, so duplicate rows still count as one favourite.
        result = cursor.moveToNext();
        db.close();
        cursor.close();
        return result;
    }

    /**
     * This method will allow us to delete a fav coin from the database
     * @param coinId
     */
    public void deleteCoin(String coinId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "DELETE FROM fav_coins WHERE coin_id=?";
        // Removes every row holding this id, including duplicates.
        db.execSQL(sql, new Object[]{String.valueOf(coinId)});
        db.close();
    }

    /**
     * This method will allow us to delete all fav coins from the database
     */
    public void deleteAll () {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "DELETE FROM fav_coins";
        db.execSQL(sql);
        db.close();
    }

    /**
     * This method will allow us to restore the given fav coins into the local database.
     * @param coinsIdFB
     */
    public void restoreCoinsFB(ArrayList<String> coinsIdFB) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Each id is inserted on its own and existing rows are kept. Ids that are already stored
        // get a second row unless the table was cleared first.
        for (String coinIdFB : coinsIdFB) {
            String sql = "INSERT INTO fav_coins VALUES ( null, ?)";
            db.execSQL(sql, new Object[]{String.valueOf(coinIdFB)});
        }
        db.close();
    }

    /*********************************************************************************************/
    /*********************** MAINTENANCE METHODS ***********************/

    public ArrayList<MaintenanceDbEntity> getAllFavCoinsMaintenance() {
        ArrayList<MaintenanceDbEntity> list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns _id with each coin id so that updateFavByIdMaintenance can rewrite the rows by
        // primary key.
        Cursor c = db.rawQuery("SELECT _id, coin_id FROM fav_coins", null);
        while (c.moveToNext()) {
            list.add(new MaintenanceDbEntity(c.getInt(0), c.getString(1)));
        }
        db.close();
        c.close();
        return list;
    }

    public void updateFavByIdMaintenance (ArrayList<MaintenanceDbEntity> list) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (MaintenanceDbEntity entity : list) {
            // Only the row with this _id changes. The new coin id is bound as text.
            db.execSQL("UPDATE fav_coins SET coin_id=? WHERE _id=" + entity.getIdDB(),
                    new Object[]{String.valueOf(entity.getIdCoin())});
        }
        db.close();
    }

    /*********************************************************************************************/

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
