/*
 * Stores home-screen widget settings and their last shown market values in a SQLite table of the
 * same name as the database file. saveNewWidget inserts a row and gives its primary key back to
 * the entity. Later calls either refresh the six value columns by widget id or by that primary
 * key, or read rows back into WidgetEntity objects. The maintenance pair reads coin ids and short
 * pairs with their row ids, then writes corrected coin ids back by row id. Every method opens the
 * writable database and closes it before returning.
 */
package com.garvarex.saul.coinmarketcap.aptoide.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvarex.saul.coinmarketcap.aptoide.maintenance.entity.MaintenanceDbEntity;
import com.garvarex.saul.coinmarketcap.aptoide.widget.entity.WidgetEntity;

import java.util.ArrayList;

public class WidgetDB extends SQLiteOpenHelper {
    /**
     * Serves as both the database file name and the table name. The read and delete queries spell
     * out "widgets_db" literally, so renaming this constant means editing those queries too.
     */
    private static final String WIDGET_DB = "widgets_db";

    public WidgetDB(Context context) {
        super(context, WIDGET_DB, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The INSERT in saveNewWidget gives values by position, so its value list must follow this
        // exact column order: _id, three integers, nine text columns, then widget_type.
        db.execSQL("CREATE TABLE " + WIDGET_DB + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "widget_id INTEGER, layout_id INTEGER, refresh_interval INTEGER, coin_id TEXT, " +
                "pair TEXT, market_cap TEXT, volumen TEXT, price TEXT, convert TEXT, change_1h TEXT, " +
                "change_1d TEXT, change_7d TEXT, widget_type INTEGER)");
    }

    /**
     * This method will allow us to create a new widget in the database, when it is configured and
     * placed on user's homepage for the first time.
     * @param widget
     */
    public void saveNewWidget(WidgetEntity widget) {
        // Widget id, layout id, refresh interval and type are joined into the SQL text as numbers.
        // The nine placeholders are filled in order from coin_id through change_7d.
        String widgetCoin = "INSERT INTO " + WIDGET_DB + " VALUES ( null, " + widget.getWidgetId()
                + ", " + widget.getLayoutId() + ", " + widget.getRefreshInterval()
                + ", ?, ?, ?, ?, ?, ?, ?, ?, ?, " + widget.getWidgetType() + ")";

        SQLiteDatabase db = this.getWritableDatabase();
        // Text values are bound as their string form, so missing values are kept as "null"
        db.execSQL(widgetCoin, new Object[]{String.valueOf(widget.getCoinId()),
                String.valueOf(widget.getPair()), String.valueOf(widget.getMarketCap()),
                String.valueOf(widget.getVolumen()), String.valueOf(widget.getPrice()),
                String.valueOf(widget.getConvert()), String.valueOf(widget.getChange1H()),
                String.valueOf(widget.getChange1D()), String.valueOf(widget.getChange7D())});
        // The new row's id goes back on the entity, so updateWidgetByDatabaseId can store its first values.
        Cursor c = db.rawQuery("SELECT last_insert_rowid()", null);
        if (c.moveToFirst()) widget.setDataBaseId(c.getInt(0));
        c.close();
        db.close();
    }

    /**
     * This method will allow us to update the widget in the database according to its id.
     * @param widget
     */
    public void updateWidget(WidgetEntity widget) {
        // Matches on widget_id rather than _id, so every row sharing that widget id gets the same
        // six values. Coin, pair, convert, layout and type are left unchanged.
        String sql = "UPDATE " + WIDGET_DB + " SET market_cap=?, volumen=?, price=?, " +
                "change_1h=?, change_1d=?, change_7d=? WHERE widget_id=" + widget.getWidgetId();

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql, new Object[]{String.valueOf(widget.getMarketCap()),
                String.valueOf(widget.getVolumen()), String.valueOf(widget.getPrice()),
                String.valueOf(widget.getChange1H()), String.valueOf(widget.getChange1D()),
                String.valueOf(widget.getChange7D())});
        db.close();
    }

    /**
     * This method will allow us to update the widget in the database according to its primary key of database.
     * @param widget
     */
    public void updateWidgetByDatabaseId(WidgetEntity widget) {
        // Same six columns as updateWidget, but keyed on the primary key, so it changes at most
        // one row even when several rows share a widget id.
        String sql = "UPDATE " + WIDGET_DB + " SET market_cap=?, volumen=?, price=?, " +
                "change_1h=?, change_1d=?, change_7d=? WHERE _id=" + widget.getDataBaseId();

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql, new Object[]{String.valueOf(widget.getMarketCap()),
                String.valueOf(widget.getVolumen()), String.valueOf(widget.getPrice()),
                String.valueOf(widget.getChange1H()), String.valueOf(widget.getChange1D()),
                String.valueOf(widget.getChange7D())});
        db.close();
    }

    /**
     * Obtains the saved widget with the given widget id, or null if there is none.
     * @param widgetId
     * @return
     */
    public WidgetEntity getSavedWidgetByWidgetId(int widgetId) {
        // refresh_interval and _id are not selected, so those fields are never set on the returned
        // entity.
        WidgetEntity w = new WidgetEntity();
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "SELECT widget_id, layout_id, coin_id, pair, market_cap, volumen, price, convert, " +
                "change_1h, change_1d, change_7d, widget_type " +
                "FROM widgets_db WHERE widget_id=" + widgetId;
        Cursor c = db.rawQuery(sql, null);

        // Only the first matching row is read. If there are more rows with this widget id, the
        // rest are ignored.
        if (c.moveToNext()) {
            w.setWidgetId(c.getInt(0));
            w.setLayoutId(c.getInt(1));
            w.setCoinId(c.getString(2));
            w.setPair(c.getString(3));
            w.setMarketCap(c.getString(4));
            w.setVolumen(c.getString(5));
            w.setPrice(c.getString(6));
            w.setConvert(c.getString(7));
            w.setChange1H(c.getString(8));
            w.setChange1D(c.getString(9));
            w.setChange7D(c.getString(10));
            w.setWidgetType(c.getInt(11));
        } else {
            // A caller can tell an unsaved widget from a saved one only by this null, so callers
            // must check for it before use.
            w = null;
        }
        db.close();
        c.close();
        return w;
    }

    /**
     * Obtains all saved rows with the given widget id, including their database ids.
     * @param widgetId
     * @return
     */
    public ArrayList<WidgetEntity> getSavedWidgetArayByWidgetId(int widgetId) {
        ArrayList<WidgetEntity> list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Like getSavedWidgetByWidgetId, but returns every matching row and also selects _id as
        // column 12. Each entity can then be passed to updateWidgetByDatabaseId. An id with no
        // rows gives an empty list, not null.
        String sql = "SELECT widget_id, layout_id, coin_id, pair, market_cap, volumen, price, convert, " +
                "change_1h, change_1d, change_7d, widget_type, _id " +
                "FROM widgets_db WHERE widget_id=" + widgetId;
        Cursor c = db.rawQuery(sql, null);

        while (c.moveToNext()) {
            WidgetEntity w = new WidgetEntity();
            w.setWidgetId(c.getInt(0));
            w.setLayoutId(c.getInt(1));
            w.setCoinId(c.getString(2));
            w.setPair(c.getString(3));
            w.setMarketCap(c.getString(4));
            w.setVolumen(c.getString(5));
            w.setPrice(c.getString(6));
            w.setConvert(c.getString(7));
            w.setChange1H(c.getString(8));
            w.setChange1D(c.getString(9));
            w.setChange7D(c.getString(10));
            w.setWidgetType(c.getInt(11));
            w.setDataBaseId(c.getInt(12));
            list.add(w);
        }
        db.close();
        c.close();
        return list;
    }

    /**
     * This method will allow us to obtain all saved widgets with their type and refresh interval,
     * ordered by type.
     * @return
     */
    public ArrayList<WidgetEntity> getAllWidgets() {
        ArrayList<WidgetEntity> widgets = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        // Only type and refresh interval are filled in on each entity. Rows come in ascending
        // widget_type order, and an empty table yields an empty list.
        String sql = "SELECT widget_type, refresh_interval FROM widgets_db ORDER BY widget_type";
        Cursor c = db.rawQuery(sql, null);

        while(c.moveToNext()) {
            WidgetEntity widget = new WidgetEntity();
            widget.setWidgetType(c.getInt(0));
            widget.setRefreshInterval(c.getInt(1));
            widgets.add(widget);
        }

        db.close();
        c.close();

        return widgets;
    }

    public void deleteWidgetByWidgetId (int widgetId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row with this widget id, not only the first.
        String sql = "DELETE FROM widgets_db WHERE widget_id=" + widgetId;
        db.execSQL(sql);
        db.close();
    }

    /**********************************************************************************************/
    /******************************* MAINTENANCE METHODS ****************************************/

    public ArrayList<MaintenanceDbEntity> getAllWidgetsMaintenance() {
        ArrayList<MaintenanceDbEntity> list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT _id, coin_id, pair FROM " + WIDGET_DB, null);
        while (c.moveToNext()) {
            String coinId = c.getString(1);
            // saveNewWidget stores a missing coin id as the text "null" through String.valueOf.
            // Such rows are left out here, so they never get a coin id update.
            if (coinId.equals("null")) {
                continue;
            }
            String pair = c.getString(2);
            // Keeps only the text before the first "/", so "BTC/USD" becomes "BTC". A pair without
            // a slash, such as "BTC", is kept whole.
            int spaceIndex = pair.indexOf("/");
            if (spaceIndex != -1) {
                pair = pair.substring(0, spaceIndex);
            }
            list.add(new MaintenanceDbEntity(c.getInt(0), coinId, pair));
        }
        db.close();
        c.close();
        return list;
    }

    /**
     * Overloads the single-entity updateWidgetByDatabaseId, but here only coin_id is rewritten.
     * One UPDATE runs per entity, keyed by its row id, so an empty list changes nothing.
     */
    public void updateWidgetByDatabaseId(ArrayList<MaintenanceDbEntity> list) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (MaintenanceDbEntity entity : list) {
            String sql = "UPDATE " + WIDGET_DB + " SET coin_id=? WHERE _id=" + entity.getIdDB();
            db.execSQL(sql, new Object[]{String.valueOf(entity.getIdCoin())});
        }
        db.close();
    }


    /**********************************************************************************************/

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
