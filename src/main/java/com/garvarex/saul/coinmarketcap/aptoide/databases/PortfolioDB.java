/*
 * Keeps portfolio trades and per-pair summary rows, called resumens, in one SQLite table, and
 * rebuilds each summary from the trades behind it. Save and update methods write a trade row,
 * sometimes after computing its own profit. The resumen methods then either add the single new
 * trade into the existing summary, or re-read every trade of the pair, turn each into a signed
 * movement (cost negative when money goes out, quantity negative when coins leave) and sum them
 * into the first one. Amounts are stored as decimal text and parsed with Double.parseDouble for
 * each calculation. Most methods open the writable database and close it before returning, while
 * helpers that take a SQLiteDatabase parameter leave closing to their caller.
 */
package com.garvarex.saul.coinmarketcap.aptoide.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvarex.saul.coinmarketcap.aptoide.maintenance.entity.MaintenanceDbEntity;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.addtransactionactivity.entities.AddDeductPropertiesEntity;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;

import java.util.ArrayList;

/**
 * Rows are split by is_resumen: 0 for transaction rows, including fiat and deducted ones, and 1
 * for the summary of one pair and coin_id. A row points at another through child_id, and
 * deleteResumenAndTransactions treats -1 as no link.
 */
public class PortfolioDB extends SQLiteOpenHelper {

    /**
     * The same name is used for the database file and for its only table, so every query builds
     * its FROM clause from it.
     */
    public static final String PORTFOLIO_DB = "portfolio_db";

    public PortfolioDB(Context context) {
        // Schema version 1 with the default cursor factory; because onUpgrade does nothing,
        // raising this number would leave an existing table unchanged.
        super(context, PORTFOLIO_DB, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The column order is part of the contract: insertTransaction and restorePortfolio insert
        // positional VALUES with no column list, and getAllTransactionsFirebase reads cursor
        // indexes 0 to 33 in this order. Flags and date parts are INTEGER, while every amount,
        // price and percentage is TEXT that the calculations parse back with Double.parseDouble.
        db.execSQL("CREATE TABLE " + PORTFOLIO_DB + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, pos_row INTEGER," +
                " coin_id TEXT, pair TEXT, coin TEXT, currency TEXT, exchange TEXT, is_buy INTEGER, is_deducted INTEGER, is_buy_deducted INTEGER, trade_day INTEGER, " +
                "trade_month INTEGER, trade_year INTEGER, is_fiat INTEGER, child_id INTEGER, is_resumen INTEGER, quantity_coin TEXT, notes TEXT, is_fee INTEGER," +
                " fee_percen TEXT, fee_value TEXT, total_coin_received TEXT, price_current TEXT, holdings_usd TEXT," +
                " holdings_btc TEXT, currency_rate TEXT, total_cost TEXT, total_cost_btc TEXT, profits TEXT, profits_btc TEXT, profits_change TEXT, profits_change_btc TEXT, price TEXT," +
                " price_btc TEXT)");
    }

    /**
     * No migration is performed; the table created in onCreate stays as it is whatever the two
     * versions are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns every row, trades and resumens alike, with all 34 columns, so the list holds every
     * field restorePortfolio writes back, including _id and child_id. An empty table gives an
     * empty list.
     */
    public ArrayList<PortfolioEntity> getAllTransactionsFirebase() {

        SQLiteDatabase database = this.getWritableDatabase();
        ArrayList<PortfolioEntity> array_list = new ArrayList<>();
        Cursor res = database.rawQuery("SELECT _id, pos_row, coin_id, pair, coin, currency, exchange, is_buy, is_deducted, is_buy_deducted, trade_day, trade_month, trade_year, " +
                "is_fiat, child_id, is_resumen, quantity_coin, notes, is_fee, fee_percen, fee_value, total_coin_received, price_current, holdings_usd, " +
                "holdings_btc, currency_rate, total_cost, total_cost_btc, profits, profits_btc, profits_change, profits_change_btc, price, price_btc FROM " + PORTFOLIO_DB, null);
        // Cursor indexes follow the select list, which follows the CREATE TABLE order; a new
        // column means extending the list and adding its setter at the matching index.
        while(res.moveToNext()){
            PortfolioEntity portfolioEntity = new PortfolioEntity();
            portfolioEntity.setId(res.getInt(0));
            portfolioEntity.setPosRow(res.getInt(1));
            portfolioEntity.setCoinId(res.getString(2));
            portfolioEntity.setPair(res.getString(3));
            portfolioEntity.setCoin(res.getString(4));
            portfolioEntity.setCurrency(res.getString(5));
            portfolioEntity.setExchange(res.getString(6));
            portfolioEntity.setBuy(res.getInt(7));
            portfolioEntity.setDeducted(res.getInt(8));
            portfolioEntity.setBuyDeducted(res.getInt(9));
            portfolioEntity.setTradeDay(res.getInt(10));
            portfolioEntity.setTradeMonth(res.getInt(11));
            portfolioEntity.setTradeYear(res.getInt(12));
            portfolioEntity.setFiat(res.getInt(13));
            portfolioEntity.setChildId(res.getInt(14));
            portfolioEntity.setResumen(res.getInt(15));
            portfolioEntity.setQuantity(res.getString(16));
            portfolioEntity.setNotes(res.getString(17));
            portfolioEntity.setFee(res.getInt(18));
            portfolioEntity.setFeePercen(res.getString(19));
            portfolioEntity.setFeeValue(res.getString(20));
            portfolioEntity.setTotalCoinReceived(res.getString(21));
            portfolioEntity.setPriceCurrent(res.getString(22));
            portfolioEntity.setHoldingsUsd(res.getString(23));
            portfolioEntity.setHoldingsBtc(res.getString(24));
            portfolioEntity.setCurrencyRate(res.getString(25));
            portfolioEntity.setTotalCost(res.getString(26));
            portfolioEntity.setTotalCostBtc(res.getString(27));
            portfolioEntity.setProfits(res.getString(28));
            portfolioEntity.setProfitsBtc(res.getString(29));
            portfolioEntity.setProfitsChange(res.getString(30));
            portfolioEntity.setProfitsChangeBtc(res.getString(31));
            portfolioEntity.setPrice(res.getString(32));
            portfolioEntity.setPriceBtc(res.getString(33));

            array_list.add(portfolioEntity);
        }
        res.close();
        database.close();
        return array_list;
    }

    /**
     * Profit, profit change and holdings are computed on the passed entity before the insert, so
     * the stored row carries them and the caller's object is changed as well. No resumen is
     * touched here.
     */
    public void saveNewTransaction(PortfolioEntity portfolioEntity) {

        calculateIndividualProfit(portfolioEntity);
        insertTransaction(portfolioEntity);
    }

    /**
     * Fiat rows are inserted as given, with no profit computation.
     */
    public void saveNewFiat(PortfolioEntity portfolioEntity) {

        insertTransaction(portfolioEntity);
    }

    /**
     * After the insert, the highest _id is the new row, because AUTOINCREMENT gives each inserted
     * row an id above every id used before, so the caller learns the id of the row it just saved
     * as long as no other insert runs in between.
     */
    public int saveNewAddDeductOperation(PortfolioEntity portfolioEntity) {

        insertTransaction(portfolioEntity);
        return getLastChildId();
    }

    /**
     * The row is matched on the entity's own id rather than on the child_id column, so the caller
     * must place the target row's _id in it. Only quantity, cost, holdings, exchange, flags, date,
     * notes and received total are written.
     */
    public void updateAddDeductOpeartionByChildId(PortfolioEntity transactionEntity) {

        updateReductAddByChildId(transactionEntity);
    }

    /**
     * Profit fields are recomputed from the edited price, quantity and cost before the full
     * update, in the same way as for a new trade.
     */
    public void updateTransactionById(PortfolioEntity portfolioEntity) {

        calculateIndividualProfit(portfolioEntity);
        updateCoinByid(portfolioEntity);
    }

    /**
     * The same full update without recomputing profit, used for fiat rows.
     */
    public void updateFiatTransaction(PortfolioEntity portfolioEntity) {

        updateCoinByid(portfolioEntity);
    }

    /**
     * Reads the stored pair and coin_id of trade row id, copies the pair into the entity so the
     * caller sees it, and rebuilds that pair's resumen. If no trade row has that id, both entries
     * are null and calculateCoinId throws a NullPointerException.
     */
    public void updateReductAddPairResumen(PortfolioEntity transactionEntity) {

        String[] pairArray = getPairById(transactionEntity.getId());
        transactionEntity.setPair(pairArray[0]);
        String coinId = calculateCoinId(pairArray);
        updateResumenPair(pairArray[0], coinId);
    }

    /**
     * Chooses the coin_id filter used to rebuild a resumen. A pair without "/" is a fiat pair,
     * whose resumen has the currency code as coin_id, even when the row is a linked entry that
     * stores the bought coin's id. With "/", the lowercased part before it must equal the part of
     * coin_id before "-".
     * Pair "ABC/XYZ" with coin_id "abc-1" gives "abc-1", while any mismatch gives null, which
     * drops the coin_id filter in getTransactionsByPair.
     */
    private String calculateCoinId(String[] pairArray) {

        int indexOf = pairArray[0].indexOf("/");
        if (indexOf == -1) {
            return pairArray[0];
        } else {
            String vsCurrency = pairArray[0].substring(0, indexOf);
            // On this path coin_id must contain "-"; with none, indexOf gives -1 and substring(0,
            // -1) throws StringIndexOutOfBoundsException.
            String coinVal = pairArray[1].substring(0, pairArray[1].indexOf("-"));
            // Only the pair side is lowercased, so pair "ABC/XYZ" with coin_id "ABC-1" compares
            // "abc" with "ABC" and yields null.
            return vsCurrency.toLowerCase().equals(coinVal) ? pairArray[1] : null;
        }
    }

    /**
     * Uses the entity's pair and coin_id exactly as they are, without the calculateCoinId rule.
     */
    public void updateResumenPair(PortfolioEntity portfolioEntity) {
        updateResumenPair(portfolioEntity.getPair(), portfolioEntity.getCoinId());
    }

    /**
     * Rebuilds one resumen from scratch. With no trades left, every resumen of the pair is
     * deleted, whatever its coin_id. Otherwise the first trade becomes the accumulator, each later
     * trade is signed and added into it, and the result overwrites the resumen that has the
     * accumulator's pair and coin_id.
     */
    private void updateResumenPair(String pair, String coinId) {

        ArrayList<PortfolioEntity> array_list = getTransactionsByPair(pair, coinId);
        if (array_list.size() == 0) {
            deleteResumenByPair(pair);
        } else {
            // Opened after getTransactionsByPair has already closed its handle, and used only for
            // the final update.
            SQLiteDatabase database = getWritableDatabase();
            PortfolioEntity portfolioEntityResumen = array_list.get(0);
            // The first trade is transformed against itself. For a deducted row the cost factor
            // quantity/quantityResumen is then 1, so its cost stays and only its quantity and
            // holdings are signed.
            selectTypeOfResumenTransform(portfolioEntityResumen, portfolioEntityResumen);
            // Starts at 1 because index 0 is already the accumulator.
            for (int i = 1; i < array_list.size(); i++) {
                PortfolioEntity portfolioEntity = array_list.get(i);
                // The transform must run before the sum, because a deducted row takes its cost
                // share and price from the accumulator as it stands after the earlier trades.
                selectTypeOfResumenTransform(portfolioEntity, portfolioEntityResumen);
                selectTypeOfResumen(portfolioEntityResumen, portfolioEntity);
            }
            // currency_rate and holdings_btc are written from the accumulator, but no transform or
            // sum sets them, so they carry the first trade's stored values.
            updateResumenByPair(portfolioEntityResumen, database);
            database.close();
        }
    }

    /**
     * Looks up a transaction row (is_resumen 0, the last argument) by pair and coin_id. If one is
     * found, only its six holdings and profit fields are written.
     */
    public void updateGlobalResumen(PortfolioEntity portfolioEntityNew) {

        SQLiteDatabase database = getWritableDatabase();
        PortfolioEntity portfolioEntity = checkExistenceOfPairResumen(portfolioEntityNew.getPair(), portfolioEntityNew.getCoinId(), database, 0);
        if (portfolioEntity == null) {
            // With no matching row, the whole new entity is inserted with whatever is_resumen
            // value it carries.
            insertTransaction(portfolioEntityNew);
        } else {
            portfolioEntity.setHoldingsUsd(portfolioEntityNew.getHoldingsUsd());
            portfolioEntity.setProfits(portfolioEntityNew.getProfits());
            portfolioEntity.setProfitsChange(portfolioEntityNew.getProfitsChange());
            portfolioEntity.setCurrency(portfolioEntityNew.getCurrency());
            portfolioEntity.setHoldingsBtc(portfolioEntityNew.getHoldingsBtc());
            portfolioEntity.setProfitsBtc(portfolioEntityNew.getProfitsBtc());
            // The id is bound as text with the other values. The six columns written here are
            // among those getGlobalPorta reads back from trade rows.
            database.execSQL("UPDATE " + PORTFOLIO_DB + " SET holdings_usd=?"
                    + ", profits=?"
                    + ", profits_change=?"
                    + ", currency=?"
                    + ", holdings_btc=?"
                    + ", profits_btc=?"
                    + " WHERE _id=?",
                    textArgs(portfolioEntity.getHoldingsUsd(),
                            portfolioEntity.getProfits(),
                            portfolioEntity.getProfitsChange(),
                            portfolioEntity.getCurrency(),
                            portfolioEntity.getHoldingsBtc(),
                            portfolioEntity.getProfitsBtc(),
                            portfolioEntity.getId()));
        }
        database.close();
    }

    /**
     * The pair and coin_id are read before the delete, since getPairById finds only rows that
     * still exist; the resumen is then rebuilt without the deleted trade. A row named in this
     * trade's child_id is left in place.
     */
    public void deleteTransactionById(int id) {

        String[] pairArray = getPairById(id);
        deleteById(id);

        String coinId = calculateCoinId(pairArray);
        updateResumenPair(pairArray[0], coinId);
    }

    /**
     * Deletes every trade that feeds the resumen, the row each trade links to, and finally the
     * resumen itself. For each linked row, its pair is read before it is deleted and the resumen
     * it fed is rebuilt, so a summary under another pair is recomputed without it.
     */
    public void deleteResumenAndTransactions(PortfolioEntity resumenEntity) {

        ArrayList<PortfolioEntity> portfolioEntitiesList = getTransactionsByPair(resumenEntity.getPair(), resumenEntity.getCoinId());
        for (int i = 0; i < portfolioEntitiesList.size(); i++) {
            int id = portfolioEntitiesList.get(i).getChildId();
            deleteById(portfolioEntitiesList.get(i).getId());
            if (id != -1) {
                // The linked row must still exist at this point; if an earlier pass already
                // removed it, both entries are null and calculateCoinId throws.
                String[] pairArray = getPairById(id);
                deleteById(id);
                String coinId = calculateCoinId(pairArray);
                updateResumenPair(pairArray[0], coinId);
            }
        }
        // Removed by its own id after its trades, so no rebuild is run for this resumen.
        deleteById(resumenEntity.getId());
    }

    /**
     * Picks the sign rule for one row. A coin row that is not deducted gets buy or sell signs, a
     * fiat row that is not deducted gets fiat signs, and any deducted row, fiat or not, is scaled
     * against the resumen. The resumen argument is read only in that last case.
     */
    private void selectTypeOfResumenTransform(PortfolioEntity portfolioEntity, PortfolioEntity portfolioEntityResumen) {

        if (!portfolioEntity.isFiat() && !portfolioEntity.isDeducted()) {
            transforToResumen(portfolioEntity);
        } else if (portfolioEntity.isFiat() && !portfolioEntity.isDeducted()) {
            transforToFiatResumen(portfolioEntity);
        } else if (portfolioEntity.isDeducted()) {
            transforToDeductAddResumen(portfolioEntity, portfolioEntityResumen);
        }
    }

    /**
     * Fiat rows add quantities and costs, while all others recompute holdings and profit.
     */
    private void selectTypeOfResumen(PortfolioEntity portfolioEntityResumen, PortfolioEntity portfolioEntityFromArray) {

        if (portfolioEntityFromArray.isFiat()) {
            calculateFiatResumen(portfolioEntityResumen, portfolioEntityFromArray);
        } else {
            calculateResumenProfit(portfolioEntityResumen, portfolioEntityFromArray);
        }
    }

    /**
     * Returns the largest _id in the table, or -1 when the table is empty. It reads the table
     * itself, not the connection's last insert id.
     */
    private int getLastChildId() {

        SQLiteDatabase database2 = this.getWritableDatabase();
        int childId = -1;
        Cursor res2 = database2.rawQuery("SELECT _id FROM " + PORTFOLIO_DB + " ORDER BY _id DESC LIMIT 1", null);
        if (res2.moveToNext()) {
            childId = res2.getInt(0);
        }
        res2.close();
        database2.close();

        return childId;
    }

    // Converts values to the text that is bound to the ? placeholders of a statement
    private static String[] textArgs(Object... values) {
        // String.valueOf turns a null field into the four-letter text "null" and an int into
        // decimal text, so this helper never binds SQL NULL.
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    /**
     * A null _id lets AUTOINCREMENT choose the id. Integer fields are concatenated into the
     * statement, while the 22 text fields are bound in table order: five after pos_row, two after
     * is_resumen and fifteen after is_fee. Moving a column means moving both its placeholder and
     * its argument.
     */
    private void insertTransaction(PortfolioEntity transactionEntity) {

        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("INSERT INTO " + PORTFOLIO_DB + " VALUES ( null, "
                + transactionEntity.getPosRow() + ", ?, ?, ?, ?, ?, "
                + transactionEntity.getBuy() + ", "
                + transactionEntity.getDeducted() + ", "
                + transactionEntity.getBuyDeducted() + ", "
                + transactionEntity.getTradeDay() + ", "
                + transactionEntity.getTradeMonth() + ", "
                + transactionEntity.getTradeYear() + ", "
                + transactionEntity.getFiat() + ", "
                + transactionEntity.getChildId() + ", "
                + transactionEntity.getResumen() + ", ?, ?, "
                + transactionEntity.getFee() + ", ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                textArgs(transactionEntity.getCoinId(),
                        transactionEntity.getPair(),
                        transactionEntity.getCoin(),
                        transactionEntity.getCurrency(),
                        transactionEntity.getExchange(),
                        transactionEntity.getQuantity(),
                        transactionEntity.getNotes(),
                        transactionEntity.getFeePercen(),
                        transactionEntity.getFeeValue(),
                        transactionEntity.getTotalCoinReceived(),
                        transactionEntity.getPriceCurrent(),
                        transactionEntity.getHoldingsUsd(),
                        transactionEntity.getHoldingsBtc(),
                        transactionEntity.getCurrencyRate(),
                        transactionEntity.getTotalCost(),
                        transactionEntity.getTotalCostBtc(),
                        transactionEntity.getProfits(),
                        transactionEntity.getProfitsBtc(),
                        transactionEntity.getProfitsChange(),
                        transactionEntity.getProfitsChangeBtc(),
                        transactionEntity.getPrice(),
                        transactionEntity.getPriceBtc()));

        database.close();
    }

    /**
     * Marks the entity as a resumen, then either inserts it as the first summary of its pair and
     * coin_id or adds it into the existing one. The lookup runs before the sign transform, and the
     * transform applies in both branches, so a first buy is stored with a negative cost just like
     * one that is summed. On an existing resumen only quantity, price, holdings, profit and cost
     * are updated.
     */
    public void saveNewTransactionResumen(PortfolioEntity portfolioEntity) {

        portfolioEntity.setResumen(true);
        SQLiteDatabase database = getWritableDatabase();
        PortfolioEntity portfolioEntityResumen = checkExistenceOfPairResumen(portfolioEntity.getPair(), portfolioEntity.getCoinId(), database, 1);
        transforToResumen(portfolioEntity);
        if (portfolioEntityResumen == null) {
            insertTransaction(portfolioEntity);
        } else {
            calculateResumenProfit(portfolioEntityResumen, portfolioEntity);
            updateResumenById(portfolioEntityResumen, database);
        }

        database.close();
    }

    /**
     * The fiat variant: the same lookup, fiat signs, and the fiat sum, which leaves the resumen's
     * profit fields unchanged.
     */
    public void saveNewFiatResumen(PortfolioEntity portfolioEntity) {

        portfolioEntity.setResumen(true);
        SQLiteDatabase database = getWritableDatabase();
        PortfolioEntity portfolioEntityResumen = checkExistenceOfPairResumen(portfolioEntity.getPair(), portfolioEntity.getCoinId(), database, 1);
        transforToFiatResumen(portfolioEntity);
        if (portfolioEntityResumen == null) {
            insertTransaction(portfolioEntity);
        } else {
            calculateFiatResumen(portfolioEntityResumen, portfolioEntity);
            updateResumenById(portfolioEntityResumen, database);
        }

        database.close();
    }

    /**
     * Looks up a resumen by pair alone and takes the first match, whatever its coin_id. With none,
     * nothing is written. The entity is scaled against that resumen and summed by the fiat or coin
     * rule according to its own is_fiat flag.
     */
    public void saveNewDeductAddResumen(PortfolioEntity portfolioEntity) {

        portfolioEntity.setResumen(true);
        SQLiteDatabase database = getWritableDatabase();
        PortfolioEntity portfolioEntityResumen = checkExistenceOfPairResumen(portfolioEntity.getPair(), database, 1);
        if (portfolioEntityResumen != null) {
            // The transform changes the entity in place, so the signed quantity and scaled cost it
            // leaves are what the sum adds.
            transforToDeductAddResumen(portfolioEntity, portfolioEntityResumen);
            if (portfolioEntity.isFiat()) {
                calculateFiatResumen(portfolioEntityResumen, portfolioEntity);
            } else {
                calculateResumenProfit(portfolioEntityResumen, portfolioEntity);
            }

            updateResumenById(portfolioEntityResumen, database);
        }

        database.close();
    }

    /**
     * Writes six summary columns by id on the caller's handle, which stays open for the caller to
     * close.
     */
    private void updateResumenById(PortfolioEntity portfolioEntity, SQLiteDatabase database) {

        database.execSQL("UPDATE " + PORTFOLIO_DB + " SET quantity_coin=?"
                + ", price_current=?"
                + ", holdings_usd=?"
                + ", profits=?"
                + ", profits_change=?"
                + ", total_cost=?"
                + " WHERE _id=" + portfolioEntity.getId(),
                textArgs(portfolioEntity.getQuantity(),
                        portfolioEntity.getPriceCurrent(),
                        portfolioEntity.getHoldingsUsd(),
                        portfolioEntity.getProfits(),
                        portfolioEntity.getProfitsChange(),
                        portfolioEntity.getTotalCost()));
    }

    /**
     * Matches on pair, coin_id and is_resumen=1, so it updates every resumen with that pair and
     * coin_id. A coin_id that differs from the stored one changes no row and raises no error.
     */
    private void updateResumenByPair(PortfolioEntity portfolioEntity, SQLiteDatabase database) {

        database.execSQL("UPDATE " + PORTFOLIO_DB + " SET quantity_coin=?"
                + ", price_current=?"
                + ", holdings_usd=?"
                + ", profits=?"
                + ", profits_change=?"
                + ", total_cost=?"
                + ", currency_rate=?"
                + ", holdings_btc=?"
                + " WHERE pair=? AND is_resumen=1 AND coin_id=?",
                textArgs(portfolioEntity.getQuantity(),
                        portfolioEntity.getPriceCurrent(),
                        portfolioEntity.getHoldingsUsd(),
                        portfolioEntity.getProfits(),
                        portfolioEntity.getProfitsChange(),
                        portfolioEntity.getTotalCost(),
                        portfolioEntity.getCurrencyRate(),
                        portfolioEntity.getHoldingsBtc(),
                        portfolioEntity.getPair(),
                        portfolioEntity.getCoinId()));
    }

    /**
     * Sets the two holdings columns on every resumen of the pair, whatever its coin_id.
     */
    public void updateResumenFiat(PortfolioEntity portfolioEntity) {

        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("UPDATE " + PORTFOLIO_DB + " SET holdings_usd=?"
                + ", holdings_btc=?"
                + " WHERE pair=? AND is_resumen=1",
                textArgs(portfolioEntity.getHoldingsUsd(),
                        portfolioEntity.getHoldingsBtc(),
                        portfolioEntity.getPair()));

        database.close();
    }

    /**
     * Rewrites every editable column of one row by _id. pos_row, pair, coin, coin_id, is_fiat,
     * is_resumen, total_cost_btc, profits_change_btc and price_btc keep their stored values. The
     * sixteen placeholders are bound in the order the arguments are listed.
     */
    private void updateCoinByid(PortfolioEntity portfolioEntity) {

        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("UPDATE " + PORTFOLIO_DB + " SET quantity_coin=?"
                + ", price_current=?"
                + ", holdings_usd=?"
                + ", profits=?"
                + ", profits_change=?"
                + ", total_cost=?"
                + ", exchange=?"
                + ", is_buy=" + portfolioEntity.getBuy()
                + ", is_deducted=" + portfolioEntity.getDeducted()
                + ", is_buy_deducted=" + portfolioEntity.getBuyDeducted()
                + ", trade_day=" + portfolioEntity.getTradeDay()
                + ", trade_month=" + portfolioEntity.getTradeMonth()
                + ", trade_year=" + portfolioEntity.getTradeYear()
                + ", child_id=" + portfolioEntity.getChildId()
                + ", is_fee=" + portfolioEntity.getFee()
                + ", notes=?"
                + ", fee_percen=?"
                + ", fee_value=?"
                + ", total_coin_received=?"
                + ", price=?"
                + ", currency_rate=?"
                + ", currency=?"
                + ", holdings_btc=?"
                + ", profits_btc=?"
                + " WHERE _id=" + portfolioEntity.getId(),
                textArgs(portfolioEntity.getQuantity(),
                        portfolioEntity.getPriceCurrent(),
                        portfolioEntity.getHoldingsUsd(),
                        portfolioEntity.getProfits(),
                        portfolioEntity.getProfitsChange(),
                        portfolioEntity.getTotalCost(),
                        portfolioEntity.getExchange(),
                        portfolioEntity.getNotes(),
                        portfolioEntity.getFeePercen(),
                        portfolioEntity.getFeeValue(),
                        portfolioEntity.getTotalCoinReceived(),
                        portfolioEntity.getPrice(),
                        portfolioEntity.getCurrencyRate(),
                        portfolioEntity.getCurrency(),
                        portfolioEntity.getHoldingsBtc(),
                        portfolioEntity.getProfitsBtc()));

        database.close();
    }

    /**
     * A narrower update used by updateAddDeductOpeartionByChildId: the profit, fee, child_id,
     * currency, currency_rate, price and BTC columns keep their stored values.
     */
    private void updateReductAddByChildId(PortfolioEntity portfolioEntity) {

        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("UPDATE " + PORTFOLIO_DB + " SET quantity_coin=?"
                + ", price_current=?"
                + ", holdings_usd=?"
                + ", total_cost=?"
                + ", exchange=?"
                + ", is_buy=" + portfolioEntity.getBuy()
                + ", is_deducted=" + portfolioEntity.getDeducted()
                + ", is_buy_deducted=" + portfolioEntity.getBuyDeducted()
                + ", trade_day=" + portfolioEntity.getTradeDay()
                + ", trade_month=" + portfolioEntity.getTradeMonth()
                + ", trade_year=" + portfolioEntity.getTradeYear()
                + ", notes=?"
                + ", total_coin_received=?"
                + " WHERE _id=" + portfolioEntity.getId(),
                textArgs(portfolioEntity.getQuantity(),
                        portfolioEntity.getPriceCurrent(),
                        portfolioEntity.getHoldingsUsd(),
                        portfolioEntity.getTotalCost(),
                        portfolioEntity.getExchange(),
                        portfolioEntity.getNotes(),
                        portfolioEntity.getTotalCoinReceived()));

        database.close();
    }

    /**
     * Turns a coin trade into a signed movement. A buy adds totalCoinReceived coins and spends its
     * cost, so the cost turns negative. A sell removes its quantity and counts totalCoinReceived
     * as a positive cost. Example: a sell of quantity "1" with totalCoinReceived "55" becomes
     * quantity "-1" and cost "55". Signs are prepended as text, so stored amounts are expected to
     * carry none.
     */
    private void transforToResumen(PortfolioEntity portfolioEntity) {

        if (portfolioEntity.isBuy()) {
            portfolioEntity.setQuantity(portfolioEntity.getTotalCoinReceived());
            portfolioEntity.setTotalCost("-" + portfolioEntity.getTotalCost());
        } else {
            portfolioEntity.setTotalCost(portfolioEntity.getTotalCoinReceived());
            portfolioEntity.setQuantity("-" + portfolioEntity.getQuantity());
            portfolioEntity.setHoldingsUsd("-" + portfolioEntity.getHoldingsUsd());
        }
    }

    /**
     * The same sign convention for fiat, except that a buy keeps its own quantity and a sell keeps
     * its own cost.
     */
    private void transforToFiatResumen(PortfolioEntity portfolioEntity) {

        if (portfolioEntity.isBuy()) {
            portfolioEntity.setTotalCost("-" + portfolioEntity.getTotalCost());
        } else {
            portfolioEntity.setHoldingsUsd("-" + portfolioEntity.getHoldingsUsd());
            portfolioEntity.setQuantity("-" + portfolioEntity.getQuantity());
        }
    }

    /**
     * Scales an add or deduct row to the resumen's average cost: isBuy makes the movement
     * negative, and the cost share is resumenCost × quantity / resumenQuantity. Example: resumen
     * quantity 4 and cost -200, with a buy row of quantity 1 at price 60, gives quantity -1, cost
     * 50 and holdings -60; once summed the resumen holds 3 coins at cost -150. A zero resumen
     * quantity makes the share Infinity or NaN.
     */
    private void transforToDeductAddResumen(PortfolioEntity portfolioEntity, PortfolioEntity portfolioEntityResumen) {

        double quantity = Double.parseDouble(portfolioEntity.getQuantity());
        if (portfolioEntity.isBuy()) {
            quantity *= -1;
            portfolioEntity.setQuantity("-" + portfolioEntity.getQuantity());
            portfolioEntity.setHoldingsUsd("-" + portfolioEntity.getHoldingsUsd());
        }

        double quantityResumen = Double.parseDouble(portfolioEntityResumen.getQuantity());
        double totalCost = Double.parseDouble(portfolioEntityResumen.getTotalCost()) * quantity / quantityResumen;
        // Holdings use the row's own price, which is why they are computed before the price is
        // replaced with the resumen's.
        double holdingsUsd = quantity * Double.parseDouble(portfolioEntity.getPriceCurrent());

        portfolioEntity.setTotalCost(String.valueOf(totalCost));
        // The row takes the resumen's price so that calculateResumenProfit, which values the whole
        // holding at the incoming row's price, keeps the resumen's current price.
        portfolioEntity.setPriceCurrent(portfolioEntityResumen.getPriceCurrent());
        portfolioEntity.setHoldingsUsd(String.valueOf(holdingsUsd));
    }

    /**
     * Writes each entity's pos_row by _id on one open handle. getAllResumens sorts by this column,
     * so this sets the order it returns. Any row id is accepted, not only resumens.
     */
    public void updatePosRowResumen(ArrayList<PortfolioEntity> portfolioEntities) {

        SQLiteDatabase database = this.getWritableDatabase();
        for (int i = 0; i < portfolioEntities.size(); i++) {
            PortfolioEntity portfolioEntity = portfolioEntities.get(i);
            database.execSQL("UPDATE " + PORTFOLIO_DB + " SET pos_row=" + portfolioEntity.getPosRow() + " WHERE _id=" + portfolioEntity.getId());
        }
        database.close();
    }

    /**
     * Returns all resumens sorted by pos_row; rows with equal pos_row come back in an order SQLite
     * does not define. Fields outside the select list keep the entity's defaults.
     */
    public ArrayList<PortfolioEntity> getAllResumens() {

        SQLiteDatabase database = this.getWritableDatabase();
        ArrayList<PortfolioEntity> array_list = new ArrayList<>();
        Cursor res = database.rawQuery("SELECT _id, pair, coin, currency, quantity_coin, total_cost, profits, profits_change, price_current, holdings_usd, is_fiat, currency_rate, coin_id, holdings_btc FROM " + PORTFOLIO_DB + " WHERE is_resumen=1 ORDER BY pos_row", null);
        while(res.moveToNext()){
            PortfolioEntity portfolioEntity = new PortfolioEntity();
            portfolioEntity.setId(res.getInt(0));
            portfolioEntity.setPair(res.getString(1));
            portfolioEntity.setCoin(res.getString(2));
            portfolioEntity.setCurrency(res.getString(3));
            portfolioEntity.setQuantity(res.getString(4));
            portfolioEntity.setTotalCost(res.getString(5));
            portfolioEntity.setProfits(res.getString(6));
            portfolioEntity.setProfitsChange(res.getString(7));
            portfolioEntity.setPriceCurrent(res.getString(8));
            portfolioEntity.setHoldingsUsd(res.getString(9));
            portfolioEntity.setFiat(res.getInt(10));
            portfolioEntity.setCurrencyRate(res.getString(11));
            portfolioEntity.setCoinId(res.getString(12));
            portfolioEntity.setHoldingsBtc(res.getString(13));
            array_list.add(portfolioEntity);
        }
        res.close();
        database.close();
        return array_list;
    }

    /**
     * Returns the first resumen that has both pair and coin_id, or null. Returning inside the loop
     * means only one row is read, and with no ORDER BY the row chosen among duplicates is not
     * defined. Cursor and database are closed on both paths.
     */
    public PortfolioEntity getResumenByPair(String pair, String coinId) {

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor res = database.rawQuery("SELECT _id, pair, coin, currency, quantity_coin, total_cost, profits, profits_change," +
                " price_current, holdings_usd, currency_rate, coin_id FROM " + PORTFOLIO_DB + " WHERE is_resumen=1 AND pair=? " +
                "AND coin_id=?", textArgs(pair, coinId));
        PortfolioEntity portfolioEntity2 = new PortfolioEntity();
        while(res.moveToNext()){
            portfolioEntity2.setId(res.getInt(0));
            portfolioEntity2.setPair(res.getString(1));
            portfolioEntity2.setCoin(res.getString(2));
            portfolioEntity2.setCurrency(res.getString(3));
            portfolioEntity2.setQuantity(res.getString(4));
            portfolioEntity2.setTotalCost(res.getString(5));
            portfolioEntity2.setProfits(res.getString(6));
            portfolioEntity2.setProfitsChange(res.getString(7));
            portfolioEntity2.setPriceCurrent(res.getString(8));
            portfolioEntity2.setHoldingsUsd(res.getString(9));
            portfolioEntity2.setCurrencyRate(res.getString(10));
            portfolioEntity2.setCoinId(res.getString(11));
            res.close();
            database.close();
            return portfolioEntity2;
        }
        res.close();
        database.close();
        return null;
    }

    /**
     * Returns the first trade row, with is_resumen 0, that has the given pair, or null. Unlike the
     * resumen readers it includes holdings_btc and profits_btc.
     */
    public PortfolioEntity getGlobalPorta(String pair) {

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor res = database.rawQuery("SELECT _id, pair, coin, currency, quantity_coin, total_cost, profits, profits_change, price_current, holdings_usd, holdings_btc, profits_btc FROM " + PORTFOLIO_DB +
                " WHERE is_resumen=0 AND pair=?", textArgs(pair));

        PortfolioEntity portfolioEntity2 = new PortfolioEntity();
        while(res.moveToNext()){
            portfolioEntity2.setId(res.getInt(0));
            portfolioEntity2.setPair(res.getString(1));
            portfolioEntity2.setCoin(res.getString(2));
            portfolioEntity2.setCurrency(res.getString(3));
            portfolioEntity2.setQuantity(res.getString(4));
            portfolioEntity2.setTotalCost(res.getString(5));
            portfolioEntity2.setProfits(res.getString(6));
            portfolioEntity2.setProfitsChange(res.getString(7));
            portfolioEntity2.setPriceCurrent(res.getString(8));
            portfolioEntity2.setHoldingsUsd(res.getString(9));
            portfolioEntity2.setHoldingsBtc(res.getString(10));
            portfolioEntity2.setProfitsBtc(res.getString(11));
            res.close();
            database.close();
            return portfolioEntity2;
        }
        res.close();
        database.close();
        return null;
    }

    /**
     * Adds a signed movement into the resumen and revalues it. Holdings price the whole quantity
     * at the incoming row's price, and profit is holdings plus the signed cost. Example: resumen
     * quantity 1 and cost -40, plus a buy transformed to quantity 2 and cost -100 at price 60,
     * gives quantity 3, holdings 180, cost -140, profit 40 and change 40/140×100 ≈ 28.57. A total
     * cost of zero makes the change Infinity or NaN.
     */
    private void calculateResumenProfit(PortfolioEntity portfolioEntityResumen, PortfolioEntity portfolioEntity) {

        double quantity = Double.parseDouble(portfolioEntityResumen.getQuantity()) + Double.parseDouble(portfolioEntity.getQuantity());
        double priceCurrent = Double.parseDouble(portfolioEntity.getPriceCurrent());
        double holdingsUsd = priceCurrent * quantity;
        double totalCost = Double.parseDouble(portfolioEntityResumen.getTotalCost()) + Double.parseDouble(portfolioEntity.getTotalCost());
        double profits = holdingsUsd + totalCost;
        double profitsChange = profits / Math.abs(totalCost) * 100;

        portfolioEntityResumen.setQuantity(String.valueOf(quantity));
        portfolioEntityResumen.setPriceCurrent(String.valueOf(priceCurrent));
        portfolioEntityResumen.setHoldingsUsd(String.valueOf(holdingsUsd));
        portfolioEntityResumen.setTotalCost(String.valueOf(totalCost));
        portfolioEntityResumen.setProfits(String.valueOf(profits));
        portfolioEntityResumen.setProfitsChange(String.valueOf(profitsChange));
    }

    /**
     * Fiat holdings equal the summed quantity, so a fiat amount counts one to one. The signed costs
     * are summed as for coins, so a withdrawal or an amount moved into a coin lowers the cost with
     * the holdings. Profit fields are left as they were.
     */
    private void calculateFiatResumen(PortfolioEntity portfolioEntityResumen, PortfolioEntity portfolioEntity) {

        // Example: quantity 100 and cost -100 plus a fiat buy of 50 with cost -50 gives quantity
        // and holdings 150 and cost -150.
        double quantity = Double.parseDouble(portfolioEntityResumen.getQuantity()) + Double.parseDouble(portfolioEntity.getQuantity());
        double totalCost = Double.parseDouble(portfolioEntityResumen.getTotalCost()) + Double.parseDouble(portfolioEntity.getTotalCost());
        portfolioEntityResumen.setQuantity(String.valueOf(quantity));
        portfolioEntityResumen.setHoldingsUsd(String.valueOf(quantity));
        portfolioEntityResumen.setTotalCost(String.valueOf(totalCost));
    }

    /**
     * Finds the first row of the given kind with this pair, ignoring coin_id; isResumen is written
     * into the SQL as a number.
     */
    private PortfolioEntity checkExistenceOfPairResumen(String pair, SQLiteDatabase database, int isResumen) {

        String selectQuery = "SELECT _id, pair, coin, currency, quantity_coin, total_cost, profits, profits_change, price_current FROM "
                + PORTFOLIO_DB + " WHERE is_resumen=" + isResumen + " AND pair=?";

        return readPairResumen(selectQuery, textArgs(pair), database);
    }

    /**
     * The same lookup narrowed to one coin_id, used for resumen rows (1) and trade rows (0).
     */
    private PortfolioEntity checkExistenceOfPairResumen(String pair, String coinId, SQLiteDatabase database, int isResumen) {

        String selectQuery = "SELECT _id, pair, coin, currency, quantity_coin, total_cost, profits, profits_change, price_current FROM "
                + PORTFOLIO_DB + " WHERE is_resumen=" + isResumen + " AND pair=? AND coin_id=?";

        return readPairResumen(selectQuery, textArgs(pair, coinId), database);
    }

    /**
     * Runs a query built by the caller with no bound arguments; it must select the same nine
     * columns in the order readPairResumen reads them.
     */
    private PortfolioEntity checkExistenceOfPairResumen(String selectQuery, SQLiteDatabase database) {

        return readPairResumen(selectQuery, null, database);
    }

    /**
     * Reads only the first row, maps the nine leading columns by position, and closes the cursor
     * but not the caller's database; returns null when nothing matches. The entity has no coin_id,
     * flags or BTC values, and callers here use it only for quantity, cost and price sums and
     * updates by id.
     */
    private PortfolioEntity readPairResumen(String selectQuery, String[] selectionArgs, SQLiteDatabase database) {

        Cursor res = database.rawQuery(selectQuery, selectionArgs);
        if(res.moveToNext()){
            PortfolioEntity portfolioEntity2 = new PortfolioEntity();
            portfolioEntity2.setId(res.getInt(0));
            portfolioEntity2.setPair(res.getString(1));
            portfolioEntity2.setCoin(res.getString(2));
            portfolioEntity2.setCurrency(res.getString(3));
            portfolioEntity2.setQuantity(res.getString(4));
            portfolioEntity2.setTotalCost(res.getString(5));
            portfolioEntity2.setProfits(res.getString(6));
            portfolioEntity2.setProfitsChange(res.getString(7));
            portfolioEntity2.setPriceCurrent(res.getString(8));

            res.close();
            return portfolioEntity2;
        } else {
            res.close();
            return null;
        }
    }

    /**
     * Values one trade on its own. With a fee, a buy counts the coins actually received and a sell
     * counts totalCoinReceived as its cost. Profit is current value minus cost for a buy, and cost
     * minus current value for a sell. Example: a buy of 2 at cost 100 with price 60 gives holdings
     * 120, profit 20 and change 20; a sell of 1 with cost 55 at price 60 gives holdings 60, profit
     * -5 and change about -9.09. totalCost itself is not written back.
     */
    private void calculateIndividualProfit(PortfolioEntity portfolioEntity) {

        double priceCurrent = Double.parseDouble(portfolioEntity.getPriceCurrent());
        double quantity = Double.parseDouble(portfolioEntity.getQuantity());
        double totalCost = Double.parseDouble(portfolioEntity.getTotalCost());
        if (portfolioEntity.isFee()) {
            if (portfolioEntity.isBuy()) {
                quantity = Double.parseDouble(portfolioEntity.getTotalCoinReceived());
            } else {
                totalCost = Double.parseDouble(portfolioEntity.getTotalCoinReceived());
            }
        }
        double holdingsUsd = priceCurrent * quantity;
        double profits = holdingsUsd - totalCost;
        if (!portfolioEntity.isBuy()) {
            profits *= -1;
        }
        double profitsChange = profits / totalCost * 100;

        portfolioEntity.setProfits(String.valueOf(profits));
        portfolioEntity.setProfitsChange(String.valueOf(profitsChange));
        portfolioEntity.setHoldingsUsd(String.valueOf(holdingsUsd));
    }

    /**
     * A null coinId drops the coin_id filter. Otherwise every deducted row of the pair is
     * appended afterwards, regardless of coin_id.
     */
    public ArrayList<PortfolioEntity> getTransactionsByPair(String pair, String coinId) {

        ArrayList<PortfolioEntity> portfolioEntitiesList = new ArrayList<>();
        SQLiteDatabase database = getWritableDatabase();

        // The 28 selected columns and their indexes are shared with
        // getAddDeductTransactionsByPair, so both lists and their setters must change together.
        String selectStatement = "SELECT _id, pair, coin, currency, exchange, is_buy, is_deducted, is_buy_deducted, trade_day, trade_month," +
                " trade_year, child_id, quantity_coin, notes, is_fee, fee_percen, fee_value, total_coin_received, total_cost, profits," +
                " profits_change, price, is_fiat, price_current, holdings_usd, currency_rate, holdings_btc, coin_id FROM " + PORTFOLIO_DB +
                " WHERE is_resumen=0 AND pair=?";

        String[] selectionArgs;
        // A null coinId is not bound, since textArgs would pass it as the text "null".
        if (coinId != null) {
            selectStatement += " AND coin_id = ?";
            selectionArgs = textArgs(pair, coinId);
        } else {
            selectionArgs = textArgs(pair);
        }

        Cursor res = database.rawQuery(selectStatement, selectionArgs);
        while(res.moveToNext()){
            PortfolioEntity portfolioEntity2 = new PortfolioEntity();
            portfolioEntity2.setId(res.getInt(0));
            portfolioEntity2.setPair(res.getString(1));
            portfolioEntity2.setCoin(res.getString(2));
            portfolioEntity2.setCurrency(res.getString(3));
            portfolioEntity2.setExchange(res.getString(4));
            portfolioEntity2.setBuy(res.getInt(5));
            portfolioEntity2.setDeducted(res.getInt(6));
            portfolioEntity2.setBuyDeducted(res.getInt(7));
            portfolioEntity2.setTradeDay(res.getInt(8));
            portfolioEntity2.setTradeMonth(res.getInt(9));
            portfolioEntity2.setTradeYear(res.getInt(10));
            portfolioEntity2.setChildId(res.getInt(11));
            portfolioEntity2.setQuantity(res.getString(12));
            portfolioEntity2.setNotes(res.getString(13));
            portfolioEntity2.setFee(res.getInt(14));
            portfolioEntity2.setFeePercen(res.getString(15));
            portfolioEntity2.setFeeValue(res.getString(16));
            portfolioEntity2.setTotalCoinReceived(res.getString(17));
            portfolioEntity2.setTotalCost(res.getString(18));
            portfolioEntity2.setProfits(res.getString(19));
            portfolioEntity2.setProfitsChange(res.getString(20));
            portfolioEntity2.setPrice(res.getString(21));
            portfolioEntity2.setFiat(res.getInt(22));
            portfolioEntity2.setPriceCurrent(res.getString(23));
            portfolioEntity2.setHoldingsUsd(res.getString(24));
            portfolioEntity2.setCurrencyRate(res.getString(25));
            portfolioEntity2.setHoldingsBtc(res.getString(26));
            portfolioEntity2.setCoinId(res.getString(27));

            portfolioEntitiesList.add(portfolioEntity2);
        }
        // Without the coin_id filter the linked rows were already selected above.
        if (coinId != null) {
            portfolioEntitiesList.addAll(getAddDeductTransactionsByPair(pair, database));
        }

        // The cursor is closed only after the second query, which runs on the same open handle.
        res.close();
        database.close();

        return portfolioEntitiesList;
    }

    /**
     * Returns every deducted trade row of the pair, with any coin_id. It is read on the caller's
     * handle, which stays open.
     */
    private ArrayList<PortfolioEntity> getAddDeductTransactionsByPair(String pair, SQLiteDatabase database2) {

        ArrayList<PortfolioEntity> portfolioEntitiesList2 = new ArrayList<>();

        Cursor res2 = database2.rawQuery("SELECT _id, pair, coin, currency, exchange, is_buy, is_deducted, is_buy_deducted, trade_day, trade_month," +
                " trade_year, child_id, quantity_coin, notes, is_fee, fee_percen, fee_value, total_coin_received, total_cost, profits," +
                " profits_change, price, is_fiat, price_current, holdings_usd, currency_rate, holdings_btc, coin_id FROM " + PORTFOLIO_DB +
                " WHERE is_resumen=0 AND pair=? AND is_deducted=1", textArgs(pair));

        while(res2.moveToNext()){
            PortfolioEntity transactionEntity2 = new PortfolioEntity();
            transactionEntity2.setId(res2.getInt(0));
            transactionEntity2.setPair(res2.getString(1));
            transactionEntity2.setCoin(res2.getString(2));
            transactionEntity2.setCurrency(res2.getString(3));
            transactionEntity2.setExchange(res2.getString(4));
            transactionEntity2.setBuy(res2.getInt(5));
            transactionEntity2.setDeducted(res2.getInt(6));
            transactionEntity2.setBuyDeducted(res2.getInt(7));
            transactionEntity2.setTradeDay(res2.getInt(8));
            transactionEntity2.setTradeMonth(res2.getInt(9));
            transactionEntity2.setTradeYear(res2.getInt(10));
            transactionEntity2.setChildId(res2.getInt(11));
            transactionEntity2.setQuantity(res2.getString(12));
            transactionEntity2.setNotes(res2.getString(13));
            transactionEntity2.setFee(res2.getInt(14));
            transactionEntity2.setFeePercen(res2.getString(15));
            transactionEntity2.setFeeValue(res2.getString(16));
            transactionEntity2.setTotalCoinReceived(res2.getString(17));
            transactionEntity2.setTotalCost(res2.getString(18));
            transactionEntity2.setProfits(res2.getString(19));
            transactionEntity2.setProfitsChange(res2.getString(20));
            transactionEntity2.setPrice(res2.getString(21));
            transactionEntity2.setFiat(res2.getInt(22));
            transactionEntity2.setPriceCurrent(res2.getString(23));
            transactionEntity2.setHoldingsUsd(res2.getString(24));
            transactionEntity2.setCurrencyRate(res2.getString(25));
            transactionEntity2.setHoldingsBtc(res2.getString(26));
            transactionEntity2.setCoinId(res2.getString(27));

            portfolioEntitiesList2.add(transactionEntity2);
        }

        res2.close();
        return portfolioEntitiesList2;
    }

    /**
     * Returns {pair, coin_id} of a trade row; for a missing id or a resumen row both entries stay
     * null. The quoted id still matches, because SQLite applies the integer column's affinity to
     * the text.
     */
    private String[] getPairById(int id) {

        SQLiteDatabase database = this.getWritableDatabase();
        String[] pairArray = new String[2];
        Cursor res = database.rawQuery("SELECT pair, coin_id FROM " + PORTFOLIO_DB + " WHERE is_resumen=0 AND _id='" + id + "'", null);
        if(res.moveToNext()){
            pairArray[0] = res.getString(0);
            pairArray[1] = res.getString(1);
        }

        res.close();
        database.close();
        return pairArray;
    }

    /**
     * Returns one entry per resumen row of the coin, each marked as having a pair and carrying
     * that pair; an empty list means the coin has no resumen.
     */
    public ArrayList<AddDeductPropertiesEntity> getAddDeductExistence(String coin) {

        ArrayList<AddDeductPropertiesEntity> addDeductPropertiesList = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor res = database.rawQuery("SELECT pair FROM " + PORTFOLIO_DB + " WHERE is_resumen=1 AND coin=?",
                textArgs(coin));

        while(res.moveToNext()){
            AddDeductPropertiesEntity addDeductPropertiesEntity = new AddDeductPropertiesEntity();
            addDeductPropertiesEntity.setTherePair(true);
            addDeductPropertiesEntity.setPair(res.getString(0));

            addDeductPropertiesList.add(addDeductPropertiesEntity);
        }

        res.close();
        database.close();
        return addDeductPropertiesList;
    }

    /**
     * Deletes a single row of either kind by _id; no resumen is recomputed here.
     */
    private void deleteById(int id) {

        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM " + PORTFOLIO_DB + " WHERE _id=" + id);
        db.close();
    }

    /**
     * Removes all resumens of the pair, whatever their coin_id; the trade rows stay.
     */
    public void deleteResumenByPair(String pair) {

        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM " + PORTFOLIO_DB + " WHERE pair=? AND is_resumen=1", textArgs(pair));
        db.close();
    }

    /**
     * Empties the table of both kinds of row. The AUTOINCREMENT counter is kept, so rows inserted
     * later still get ids above any used before.
     */
    public void deleteAll() {

        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM " + PORTFOLIO_DB);
        db.close();
    }

    /**
     * Replaces the whole table with the given rows. The delete and the inserts are separate
     * statements, so if an insert throws, the old rows are already gone and only the rows inserted
     * before it remain.
     */
    public void restorePortfolioFB(ArrayList<PortfolioEntity> portfolioEntities) {

        deleteAll();
        restorePortfolio(portfolioEntities);
    }

    /**
     * Inserts each row with its own _id, so child_id links and pos_row order come back as they
     * were; two entries with the same id make the insert fail with a constraint error. The
     * placeholders follow the same layout as insertTransaction.
     */
    private void restorePortfolio(ArrayList<PortfolioEntity> portfolioEntities) {

        SQLiteDatabase database = this.getWritableDatabase();
        for (PortfolioEntity portfolioEntity: portfolioEntities) {

            database.execSQL("INSERT INTO " + PORTFOLIO_DB + " VALUES ( "
                    + portfolioEntity.getId() + ", "
                    + portfolioEntity.getPosRow() + ", ?, ?, ?, ?, ?, "
                    + portfolioEntity.getBuy() + ", "
                    + portfolioEntity.getDeducted() + ", "
                    + portfolioEntity.getBuyDeducted() + ", "
                    + portfolioEntity.getTradeDay() + ", "
                    + portfolioEntity.getTradeMonth() + ", "
                    + portfolioEntity.getTradeYear() + ", "
                    + portfolioEntity.getFiat() + ", "
                    + portfolioEntity.getChildId() + ", "
                    + portfolioEntity.getResumen() + ", ?, ?, "
                    + portfolioEntity.getFee() + ", ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    textArgs(portfolioEntity.getCoinId(),
                            portfolioEntity.getPair(),
                            portfolioEntity.getCoin(),
                            portfolioEntity.getCurrency(),
                            portfolioEntity.getExchange(),
                            portfolioEntity.getQuantity(),
                            portfolioEntity.getNotes(),
                            portfolioEntity.getFeePercen(),
                            portfolioEntity.getFeeValue(),
                            portfolioEntity.getTotalCoinReceived(),
                            portfolioEntity.getPriceCurrent(),
                            portfolioEntity.getHoldingsUsd(),
                            portfolioEntity.getHoldingsBtc(),
                            portfolioEntity.getCurrencyRate(),
                            portfolioEntity.getTotalCost(),
                            portfolioEntity.getTotalCostBtc(),
                            portfolioEntity.getProfits(),
                            portfolioEntity.getProfitsBtc(),
                            portfolioEntity.getProfitsChange(),
                            portfolioEntity.getProfitsChangeBtc(),
                            portfolioEntity.getPrice(),
                            portfolioEntity.getPriceBtc()));
        }

        database.close();
    }

    /**
     * Lists every non-fiat row, trades and resumens alike, with its id, its coin_id and its pair
     * cut at the first "/", and skips rows whose coin_id is "global". Example: pair "ABC/XYZ"
     * gives "ABC", while a pair without "/" is kept whole.
     */
    public ArrayList<MaintenanceDbEntity> getAllTransactionsMaintenance() {

        SQLiteDatabase database = this.getWritableDatabase();
        ArrayList<MaintenanceDbEntity> array_list = new ArrayList<>();
        Cursor res = database.rawQuery("SELECT _id, coin_id, pair FROM " + PORTFOLIO_DB + " WHERE is_fiat=0", null);
        while(res.moveToNext()) {
            String id2 = res.getString(1);
            if (!id2.equals("global")) {
                String pair = res.getString(2);
                int indexOf = pair.indexOf("/");
                if (indexOf != -1) {
                    pair = pair.substring(0, indexOf);
                }

                MaintenanceDbEntity maintenanceDbEntity = new MaintenanceDbEntity(res.getInt(0), id2, pair);
                array_list.add(maintenanceDbEntity);
            }
        }

        res.close();
        database.close();
        return array_list;
    }

    /**
     * Writes each entity's new coin_id onto its row by _id, using one handle for the whole list.
     */
    public void updateCoinByidMaintenance(ArrayList<MaintenanceDbEntity> maintenanceDbEntities) {

        SQLiteDatabase database = this.getWritableDatabase();
        for (MaintenanceDbEntity maintenanceDbEntity: maintenanceDbEntities) {
            database.execSQL("UPDATE " + PORTFOLIO_DB + " SET coin_id=?"
            + " WHERE _id=" + maintenanceDbEntity.getIdDB(), textArgs(maintenanceDbEntity.getIdCoin()));
        }

        database.close();
    }

    private String calculateCoinId(String pair, String coinId) {
        return null;
    }
}
