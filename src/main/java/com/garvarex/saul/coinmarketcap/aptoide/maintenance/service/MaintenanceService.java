/*
 * Runs the migration of locally stored coin ids to Coinpaprika ids as an AsyncTask. doInBackground
 * first downloads the Coinpaprika ticker list. It then visits favourites, alerts, portfolio
 * transactions and widgets in turn. Each step normalizes an old id with checkIds, tries changeId
 * against the list, writes the matched entities back and collects the ids it could not match. A
 * null result means the download failed or the Context was collected; otherwise a list, possibly
 * empty and possibly with repeats, is handed to CallBack from onPostExecute.
 */
package com.garvarex.saul.coinmarketcap.aptoide.maintenance.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.garvarex.saul.coinmarketcap.aptoide.databases.AlertsDB;
import com.garvarex.saul.coinmarketcap.aptoide.databases.FavCoinsDB;
import com.garvarex.saul.coinmarketcap.aptoide.databases.PortfolioDB;
import com.garvarex.saul.coinmarketcap.aptoide.databases.WidgetDB;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.entity.CoinpaprikaSimpleEntity;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.entity.MaintenanceDbEntity;
import com.garvarex.saul.coinmarketcap.aptoide.restapi.adapter.RestApiAdapter;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class MaintenanceService extends AsyncTask<Void, Void, ArrayList<String>> {

    /**
     * Weak, so the task does not keep the Context alive; each store step calls get() again to
     * build its database helper.
     */
    private WeakReference<Context> contextW;
    private CallBack callBack;

    /**
     * Receives null on failure, or else the unmatched ids; it is called from onPostExecute on the
     * UI thread.
     */
    public interface CallBack {
        void onMaintenanceFinished(ArrayList<String> missingCoins);
    }

    public MaintenanceService(WeakReference<Context> contextW, CallBack callBack) {
        this.contextW = contextW;
        this.callBack = callBack;
    }

    @Override
    protected ArrayList<String> doInBackground(Void... voids) {
        // A blocking network call is allowed here because doInBackground runs off the UI thread.
        ArrayList<CoinpaprikaSimpleEntity> tickersList = getTickersList();
        if (tickersList == null) {
            return null;
        } else if (contextW.get() == null) {
            return null;
        } else {
            // One id may be added by several stores; for example, a coin that is both a favourite
            // and an alert appears twice.
            ArrayList<String> missingCoins = new ArrayList<>();
            missingCoins.addAll(changeFavouriteIds(tickersList));
            missingCoins.addAll(changeAlertsIds(tickersList));
            missingCoins.addAll(changePortfolioIds(tickersList));
            missingCoins.addAll(changeWidgetsIds(tickersList));
            return missingCoins;
        }
    }

    /**
     * Widgets try the id and its suffix first, then the stored ticker symbol; unmatched widgets
     * are collected and left out of the write-back.
     */
    private ArrayList<String> changeWidgetsIds(ArrayList<CoinpaprikaSimpleEntity> tickersList) {
        WidgetDB widgetDB = new WidgetDB(contextW.get());
        ArrayList<MaintenanceDbEntity> widgetList = widgetDB.getAllWidgetsMaintenance();
        ArrayList<String> missingCoins = new ArrayList<>();

        for (int i = 0; i < widgetList.size(); i++) {
            MaintenanceDbEntity widget = widgetList.get(i);
            // The alias is used only for matching and for the missing list; the entity keeps its
            // stored id unless changeId rewrites it.
            String idcoin = checkIds(widget.getIdCoin());
            boolean matchTicker = false;
            // The first pass compares against the full Coinpaprika id, then against the text after
            // its first hyphen.
            boolean found = changeId(tickersList, idcoin, widget, matchTicker);

            if (!found) {
                found = changeId(tickersList, widget.getTicker(), widget, true);
            }
            if (!found) {
                Log.d("MAINTENANCE", "coin not found = " + idcoin);
                missingCoins.add(idcoin);
                // No row is deleted here, unlike alerts and favourites; the widget is only dropped
                // from the list that is written back.
                widgetList.remove(widget);
                // Removing the current element shifts the rest left, so i is decremented to
                // revisit the same index. For [a, b, c] with b unmatched at i = 1, b is removed
                // and i goes to 0, then back to 1, which now points at c.
                i--;
            }
        }

        // Writes back only the matched widgets, carrying any id that changeId rewrote.
        widgetDB.updateWidgetByDatabaseId(widgetList);
        return missingCoins;
    }

    /**
     * Same flow as for widgets, applied to portfolio transactions.
     */
    private ArrayList<String> changePortfolioIds(ArrayList<CoinpaprikaSimpleEntity> tickersList) {
        PortfolioDB portfolioDB = new PortfolioDB(contextW.get());
        ArrayList<MaintenanceDbEntity> transactionList = portfolioDB.getAllTransactionsMaintenance();
        ArrayList<String> missingCoins = new ArrayList<>();

        for (int i = 0; i < transactionList.size(); i++) {
            MaintenanceDbEntity transaction = transactionList.get(i);
            String idcoin = checkIds(transaction.getIdCoin());
            boolean matchTicker = false;
            boolean found = changeId(tickersList, idcoin, transaction, matchTicker);

            if (!found) {
                matchTicker = true;
                found = changeId(tickersList, transaction.getTicker(), transaction, matchTicker);
            }
            if (!found) {
                Log.d("MAINTENANCE", "coin not found = " + idcoin);
                missingCoins.add(idcoin);
                // As with widgets, nothing is deleted; the transaction is only left out of the
                // update.
                transactionList.remove(transaction);
                i--;
            }
        }

        portfolioDB.updateCoinByidMaintenance(transactionList);
        return missingCoins;
    }

    /**
     * Same two-pass matching for alerts, but an unmatched alert is also deleted from storage by
     * its database id.
     */
    private ArrayList<String> changeAlertsIds(ArrayList<CoinpaprikaSimpleEntity> tickersList) {
        AlertsDB alertsDB = new AlertsDB(contextW.get());
        ArrayList<MaintenanceDbEntity> alertList = alertsDB.getAllAlertsMaintenance();
        ArrayList<String> missingCoins = new ArrayList<>();

        for (int i = 0; i < alertList.size(); i++) {
            MaintenanceDbEntity alert = alertList.get(i);
            String idcoin = checkIds(alert.getIdCoin());
            boolean matchTicker = false;
            boolean found = changeId(tickersList, idcoin, alert, matchTicker);

            if (!found) {
                matchTicker = true;
                found = changeId(tickersList, alert.getTicker(), alert, matchTicker);
            }
            if (!found) {
                Log.d("MAINTENANCE", "coin not found = " + idcoin);
                missingCoins.add(idcoin);
                alertsDB.deleteAlertById(alert.getIdDB());
                alertList.remove(alert);
                i--;
            }
        }

        // Matched alerts are written back with their rewritten ids; deleted ones are already out
        // of the list.
        alertsDB.updateAlertByIdMaintenance(alertList);
        return missingCoins;
    }

    /**
     * Favourites use only the id and suffix pass, with no ticker fallback.
     */
    private ArrayList<String> changeFavouriteIds(ArrayList<CoinpaprikaSimpleEntity> tickersList) {
        FavCoinsDB favCoinsDB = new FavCoinsDB(contextW.get());
        ArrayList<MaintenanceDbEntity> favCoinList = favCoinsDB.getAllFavCoinsMaintenance();
        ArrayList<String> missingCoins = new ArrayList<>();

        for (int i = 0; i < favCoinList.size(); i++) {
            MaintenanceDbEntity coin = favCoinList.get(i);
            String idcoin = checkIds(coin.getIdCoin());
            boolean matchTicker = false;
            boolean found = changeId(tickersList, idcoin, coin, matchTicker);

            if (!found) {
                Log.d("MAINTENANCE", "coin not found = " + idcoin);
                missingCoins.add(idcoin);
                // Deletes by the id as stored, not by the checkIds alias, because the row still
                // holds the old value.
                favCoinsDB.deleteCoin(coin.getIdCoin());
                favCoinList.remove(coin);
                i--;
            }
        }
        // The favourites left in the list are written back with their rewritten ids.
        favCoinsDB.updateFavByIdMaintenance(favCoinList);
        return missingCoins;
    }

    /**
     * Returns true when idcoin is already a Coinpaprika id, leaving the entity unchanged, or when
     * it matches one, after rewriting the entity's id; it returns false when nothing matches.
     * Entries are tested in list order, and each entry gets both tests before the next one, so an
     * earlier suffix match wins over a later exact id.
     */
    private boolean changeId(ArrayList<CoinpaprikaSimpleEntity> tickersList, String idcoin, MaintenanceDbEntity entity, boolean matchTicker) {
        //check if already coinpaprika id
        for (CoinpaprikaSimpleEntity ticker : tickersList) {
            if (idcoin.equals(ticker.getId())) {
                return true;
            }
            // Without matchTicker, the text after the first hyphen is compared: for an id of
            // btc-bitcoin the check is bitcoin, so a stored bitcoin becomes btc-bitcoin. With no
            // hyphen, indexOf gives -1 and the whole id is used. Both comparisons are
            // case-sensitive.
            String check = matchTicker ? ticker.getSymbol() : ticker.getId().substring(ticker.getId().indexOf("-") + 1);
            if (idcoin.equals(check)) {
                entity.setIdCoin(ticker.getId());
                return true;
            }
        }
        return false;
    }

    /**
     * Maps old stored ids to the value changeId should look for; any other id is returned
     * unchanged. idcoin must not be null, since a switch on a null String throws
     * NullPointerException.
     */
    private String checkIds(String idcoin) {
        switch (idcoin) {
            case "ripple":
                return "xrp";
            case "byteball":
                return "byteball-bytes";
            case "hypercash":
                return "hypercash";
            case "eccoin":
                return "ecc";
            case "dav-coin":
                return "dav-token";
            case "bytecoin-bcn":
                return "bytecoin";
            case "metaverse":
                return "metaverse-etp";
            case "golem-network-tokens":
                return "golem";
            case "iostoken":
                return "iost";
            case "polymath-network":
                return "polymath";
            case "zencash":
                return "horizen";
            case "crypto-com":
                return "mco";
            case "nebulas-token":
                return "nebulas";
            case "rlc":
                return "iexec-rlc";
            case "santiment":
                return "santiment-network-token";
            case "amber":
                return "ambrosus";
            case "spectre-dividend":
                return "spectreai-dividend-token";
            case "c20":
                return "crypto20";
            case "nav-coin":
                return "navcoin";
            case "medx":
                return "medibloc-erc20";
            case "gnosis-gno":
                return "gnosis";
            case "zip":
                return "zipper";
            case "red-pulse":
                return "red-pulse-phoenix";
            case "lockchain":
                return "locktrip";
            case "adx-net":
                return "adex";
            case "moss-coin":
                return "mossland";
            case "swarm-fund":
                return "swarm";
            case "hydrogen":
                return "hydro";
            case "qlink":
                return "qlc-chain";
            case "medibloc":
                return "medibloc-qrc20";
            case "game":
                return "gamecom";
            case "insolar":
                return "ins-ecosystem";
            case "legolas-exchange":
                return "lgo-exchange";
            case "library-credit":
                return "lbry-credits";
            case "scroll":
                return "scrl";
            case "liquidity-network":
                return "lqd";
            case "blockmason":
                return "blockmason-credit-protocol";
            case "kickico":
                return "kickcoin";
            case "cofound-it":
                return "cofoundit";
            case "hiveterminal-token":
                return "hive-project";
            case "doc-com-token":
                return "docademic";
            case "bloomtoken":
                return "bloom";
            case "playgroundz":
                return "internet-of-games";
            case "mark-space":
                return "markspace";
            case "darcio-ecosystem-coin":
                return "darico-ecosystem-coin";
            case "agrello-delta":
                return "agrello";
            case "bit-tube":
                return "bittube";
            case "peerplays-ppy":
                return "peerplays";
            case "html-coin":
                return "htmlcoin";
            case "decent-bet":
                return "decentbet";
            case "b2bcoin":
                return "tradove-b2bcoin";
            case "primalbase":
                return "primalbase-token";
            case "pal-network":
                return "policypal-network";
            case "aidoc":
                return "ai-doctor";
            case "ucash":
                return "universal-cash";
            case "iocoin":
                return "io-coin";
            case "guppy":
                return "matchpool";
            case "medical-chain":
                return "medicalchain";
            case "pandacoin-pnd":
                return "pandacoin";
            case "local-coin-swap":
                return "localcoinswap";
            case "spectre-utility":
                return "spectreai-utility-token";
            case "blocktrade-token":
                return "blocktrade";
            case "gems-protocol":
                return "gems";
            case "shield-xsh":
                return "shield";
            case "debitum-network":
                return "debitum";
            case "cononchain":
                return "canonchain";
            case "dubaicoin-dbix":
                return "dubaicoin";
            case "ixledger":
                return "ixt";
            case "formosa-financial":
                return "formosa";
            case "morpheus-network":
                return "morpheusnetwork";
            case "effect-ai":
                return "effectai";
            case "trust":
                return "wetrust";
            case "friends":
                return "friendz";
            case "heat-ledger":
                return "heat";
            case "korecoin":
                return "kore";
            case "insurepal":
                return "vouchforme";
            case "0xbtc":
                return "0xbitcoin";
            case "on-live":
                return "onlive";
            case "belacoin":
                return "bela";
            case "ethereum-blue":
                return "blue-protocol";
            case "divi-exchange-token":
                return "divi";
            case "tgame":
                return "truegame";
            case "1337coin":
                return "elite";
            case "memetic":
                return "memetic-pepecoin";
            case "giant-coin":
                return "giant";
            case "denarius-dnr":
                return "denarius";
            case "encryptotel":
                return "encryptotel-waves";
            case "level-up":
                return "level-up-coin";
            case "eboostcoin":
                return "eboost";
            case "fsbt-api-token":
                return "forty-seven-bank";
            case "russian-mining-coin":
                return "russian-miner-coin";
            case "ace":
                return "ace-tokenstars";
            case "exmr":
                return "ethereum-monero";
            case "voisecom":
                return "voise";
            case "filecoin":
                return "filecoin-futures";

            default:
                return idcoin;
        }
    }

    /**
     * Fetches the ticker list synchronously through Retrofit and returns null on any failure.
     */
    private ArrayList<CoinpaprikaSimpleEntity> getTickersList() {
        ArrayList<CoinpaprikaSimpleEntity> simpleList = null;
        RestApiAdapter adapter = new RestApiAdapter();
        Call<ArrayList<CoinpaprikaSimpleEntity>> call = adapter.
                establecerConexion(new Gson(), "https://api.coinpaprika.com/v1/").getTickersListCoinPa();
        try {
            Response<ArrayList<CoinpaprikaSimpleEntity>> response = call.execute();
            simpleList = response.body();
            // Besides logging, get(0) makes a null body, which Retrofit gives for an unsuccessful
            // response, throw NullPointerException, and an empty list throw
            // IndexOutOfBoundsException, so both count as failure.
            Log.d("MAINTENANCE", "coin id = " + simpleList.get(0).getId());

        } catch (IOException | NullPointerException | IndexOutOfBoundsException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            simpleList = null;
        }
        // Stays null after a caught exception, which doInBackground turns into a failed run.
        return simpleList;
    }

    /**
     * Same fetch-and-check pattern against the CoinGecko base URL and endpoint, with the same
     * null-on-failure result.
     */
    private ArrayList<CoinpaprikaSimpleEntity> getTickersListGecko() {
        ArrayList<CoinpaprikaSimpleEntity> simpleList = null;
        RestApiAdapter adapter = new RestApiAdapter();
        Call<ArrayList<CoinpaprikaSimpleEntity>> call = adapter.
                establecerConexion(new Gson(), "https://api.coingecko.com/api/v3/").getTickersListCoingecko();
        try {
            Response<ArrayList<CoinpaprikaSimpleEntity>> response = call.execute();
            simpleList = response.body();
            Log.d("MAINTENANCE", "coingecko id = " + simpleList.get(0).getId());
        } catch (IOException | NullPointerException | IndexOutOfBoundsException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            simpleList = null;
        }
        return simpleList;
    }

    @Override
    protected void onPostExecute(ArrayList<String> missingCoins) {
        super.onPostExecute(missingCoins);
        // The callback runs even when the task produced null, which MaintenanceModel reports as
        // failure.
        callBack.onMaintenanceFinished(missingCoins);
    }
}
