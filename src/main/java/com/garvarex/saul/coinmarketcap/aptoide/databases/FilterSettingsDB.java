package com.garvarex.saul.coinmarketcap.aptoide.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.FilterCoinsEntity;

/**
 * Holds the coin filter settings in one table. Rows are laid out as _id followed by an
 * enable/from/to triple for price, market cap, volume, supply, 1h, 24h and 7d.
 */
public class FilterSettingsDB extends SQLiteOpenHelper {
    private static final String FILTER_SETTINGS_DB = "filter_settings_db";

    public FilterSettingsDB(Context context) {
        super(context, FILTER_SETTINGS_DB, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE filter_settings_db (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "enable_price INTEGER, from_price REAL, to_price REAL, enable_mc INTEGER, from_mc REAL, to_mc REAL, " +
                "enable_vol INTEGER, from_vol REAL, to_vol REAL, enable_supply INTEGER, from_supply REAL, to_supply REAL, " +
                "enable_1h INTEGER, from_1h REAL, to_1h REAL, enable_24h INTEGER, from_24h REAL, to_24h REAL, " +
                "enable_7d INTEGER, from_7d REAL, to_7d REAL)");
    }

    /**
     * This method allows to create a new row to insert the filter settings object, whenever the user applies
     * the filter options to the coins.
     * NOTE: Only must be inserted one row for this table and the rest of the new settings must be updated.
     * @param entity
     */
    public void saveFilterSettings(FilterCoinsEntity entity) {
        // Values are written into the SQL text in table column order. Moving one shifts every
        // later column. The new row's id is given back to the entity, so later saves update it.
        String sql = "INSERT INTO filter_settings_db VALUES ( null, " + entity.isPriceEnable() + ", " +
                entity.getFromPrice() + ", " + entity.getToPrice() + ", " + entity.isMarketCapEnable() + ", " +
                entity.getFromMarketCap() + ", " + entity.getToMarketCap() + ", " + entity.isVolEnable() + ", " +
                entity.getFromVolume() + ", " + entity.getToVolume() + ", " + entity.isSupplyEnable() + ", " +
                entity.getFromSupply() + ", " + entity.getToSupply() + ", " + entity.is1hEnable() + ", " +
                entity.getFrom1hChangeToDB() + ", " + entity.getTo1hChangeToDB() + ", " + entity.is24hEnable() + ", " +
                entity.getFrom24hChangeToDB() + ", " + entity.getTo24hChangeToDB() + ", " + entity.is7dEnable() + ", " +
                entity.getFrom7dChangeToDB() + ", " + entity.getTo7dChangeToDB() + ")";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
        Cursor c = db.rawQuery("SELECT last_insert_rowid()", null);
        if (c.moveToFirst()) entity.setDbId(c.getInt(0));
        c.close();
        db.close();
    }

    /**
     * This method allows to update the new filter settings after that user apply a new filter settings.
     * @param entity
     */
    public void updateFilterSettings(FilterCoinsEntity entity) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Changes only the row whose _id equals the entity's db id. An id that matches no row
        // changes nothing and gives no error.
        String sql = "UPDATE filter_settings_db SET enable_price=" + entity.isPriceEnable() + ", " +
                "from_price=" + entity.getFromPrice() + ", to_price=" + entity.getToPrice() +
                ", enable_mc=" + entity.isMarketCapEnable() + ", from_mc=" + entity.getFromMarketCap() +
                ", to_mc=" + entity.getToMarketCap() + ", enable_vol=" + entity.isVolEnable() +
                ", from_vol=" + entity.getFromVolume() + ", to_vol=" + entity.getToVolume() +
                ", enable_supply=" + entity.isSupplyEnable() + ", from_supply=" + entity.getFromSupply() +
                ", to_supply=" + entity.getToSupply() + ", enable_1h=" + entity.is1hEnable() +
                ", from_1h=" + entity.getFrom1hChangeToDB() + ", to_1h=" + entity.getTo1hChangeToDB() +
                ", enable_24h=" + entity.is24hEnable() + ", from_24h=" + entity.getFrom24hChangeToDB() +
                ", to_24h=" + entity.getTo24hChangeToDB() + ", enable_7d=" + entity.is7dEnable() +
                ", from_7d=" + entity.getFrom7dChangeToDB() + ", to_7d=" + entity.getTo7dChangeToDB() +
                " WHERE _id=" + entity.getDbId();

        db.execSQL(sql);
        db.close();
    }

    /**
     * This method allows to obtain the filter settings to apply the filter to the coins that is going to be shown.
     * @return all filter settings.
     */
    public FilterCoinsEntity getFilter() {
        // When the table is empty, the entity comes back as freshly constructed, with no db id
        // read from the table.
        FilterCoinsEntity entity = new FilterCoinsEntity();
        SQLiteDatabase db = this.getWritableDatabase();
        // The cursor indexes used below follow this select list. Adding or reordering a column
        // shifts all of them.
        String sql = "SELECT _id, " +
                "enable_price, from_price, to_price, " +
                "enable_mc, from_mc, to_mc, " +
                "enable_vol, from_vol, to_vol, " +
                "enable_supply, from_supply, to_supply, " +
                "enable_1h, from_1h, to_1h, " +
                "enable_24h, from_24h, to_24h, " +
                "enable_7d, from_7d, to_7d " +
                "FROM filter_settings_db";

        // There is no ORDER BY, so if more than one row exists, the query does not fix which row
        // is read.
        Cursor c = db.rawQuery(sql, null);
        if (c.moveToNext()) {
            entity.setDbId(c.getInt(0)); //ID DB

            // ENABLE E INTEGER CON 0 (DISABLE) Y 1 (ENABLE)
            // FROM/TO PRECIO REAL (DECIMALES)
            // FROM/TO MC NOT REAL/INTEGER
            // FROM/TO VOL NOT REAL/INTEGER
            // FROM/TO SUPPLY NOT REAL/INTEGER

            //OBTENEMOS EL POSIBLE CAMPO PRECIO DON VALOR 0 (DISABLED) O 1 (ENABLED)
            entity.setEnablePrice(c.getInt(1));
            // REAL values are read as float, which narrows them to float precision.
            entity.setFromPrice(c.getFloat(2));
            entity.setToPrice(c.getFloat(3));

            //OBTENEMOS EL POSIBLE CAMPO MARKET CAP DON VALOR 0 (DISABLED) O 1 (ENABLED) SEGUIDO
            entity.setEnableMarketCap(c.getInt(4));
            // Market cap, volume and supply are stored as REAL but read with getLong, which drops
            // any fraction. For example, 1500.75 comes back as 1500.
            entity.setFromMarketCap(c.getLong(5));
            entity.setToMarketCap(c.getLong(6));

            //OBTENEMOS EL POSIBLE CAMPO VOLUMEN DON VALOR 0 (DISABLED) O 1 (ENABLED) SEGUIDO
            entity.setEnableVolume(c.getInt(7));
            entity.setFromVolume(c.getLong(8));
            entity.setToVolume(c.getLong(9));

            //OBTENEMOS EL POSIBLE CAMPO SUPPLY DON VALOR 0 (DISABLED) O 1 (ENABLED) SEGUIDO
            entity.setEnableSupply(c.getInt(10));
            entity.setFromSupply(c.getLong(11));
            entity.setToSupply(c.getLong(12));

            //OBTENEMOS EL POSIBLE CAMPO PRICE CHANGE 1H DON VALOR 0 (DISABLED) O 1 (ENABLED) SEGUIDO
            entity.setEnable1hChange(c.getInt(13));
            // The change values are written through the ...ToDB getters and read back through the
            // ...FromDB setters. Any conversion in one must stay paired with the other.
            entity.setFrom1hChangeFromDB(c.getFloat(14));
            entity.setTo1hChangeFromDB(c.getFloat(15));

            //OBTENEMOS EL POSIBLE CAMPO PRICE CHANGE 24H DON VALOR 0 (DISABLED) O 1 (ENABLED) SEGUIDO
            entity.setEnable24hChange(c.getInt(16));
            entity.setFrom24hChangeFromDB(c.getFloat(17));
            entity.setTo24hChangeFromDB(c.getFloat(18));

            //OBTENEMOS EL POSIBLE CAMPO PRICE CHANGE 7D D POSIBLE VALOR 0 (DISABLED) O 1 (ENABLED) SEGUIDO
            entity.setEnable7dChange(c.getInt(19));
            entity.setFrom7dChangeFromDB(c.getFloat(20));
            entity.setTo7dChangeFromDB(c.getFloat(21));
        }
        db.close();
        c.close();
        return entity;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
