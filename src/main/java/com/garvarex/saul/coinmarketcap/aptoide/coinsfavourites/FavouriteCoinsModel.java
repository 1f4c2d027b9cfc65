/*
 * Loads the user's favourite coins: ids come from FavCoinsDB, and an AsyncTask fetches prices off
 * the main thread through CoinPaRequester. The outcome is posted on the GreenRobot event bus as a
 * FavCoinsEvents with type 0 (fetch failed or nothing matched), 1 (coin list) or 2 (no favourites
 * stored). Up to four favourites are fetched coin by coin and ordered by ascending rank with
 * quicksort; five or more come from one request for all coins, filtered by id. Callers get nothing
 * back; results arrive only through the bus.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coinsfavourites;

import android.os.AsyncTask;

import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.coinsfavourites.events.FavCoinsEvents;
import com.garvarex.saul.coinmarketcap.aptoide.databases.FavCoinsDB;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.entity.GlobalDataEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.CoinPaRequester;
import com.garvarex.saul.coinmarketcap.aptoide.lib.GreenRobotEventBus;
import com.garvarex.saul.coinmarketcap.aptoide.lib.currencyrates.Rates;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.entity.CoinpaprikaSimpleEntity;

import java.util.ArrayList;

public class FavouriteCoinsModel implements FavouriteCoinsModelI {
    /**
     * Ends up pointing at the array quicksort last returned, which is its own sorted argument.
     */
    int[] matrix;
    private FavCoinsDB favCoinsDB;

    public FavouriteCoinsModel(FavCoinsDB favCoinsDB) {
        this.favCoinsDB = favCoinsDB;
    }

    @Override
    public void getFavCoins(String currency) {
        ArrayList<String> favCoinsArrayList = favCoinsDB.getAllFavCoins();
        // With no stored favourites no request is made; type 2 is posted on the caller's thread
        // before getFavCoins returns.
        if (favCoinsArrayList.size() > 0)
            new FavCoinsAsync(favCoinsArrayList).execute(currency);
        else
            postEvent(2, null);

    }

    public class FavCoinsAsync extends AsyncTask<String, Void, ArrayList<CoinPaEntity>> implements CoinPaRequester.Callback {

        private CoinPaRequester requester;
        ArrayList<String> favCoinsArray;

        public FavCoinsAsync(ArrayList<String> favCoinsArray) {
            this.favCoinsArray = favCoinsArray;
            requester = new CoinPaRequester(this);
        }

        /**
         * Keeps favourite order, not rank order: for each stored id it scans the full list and
         * takes the first coin with an equal id, and ids absent from the response are skipped.
         * Returns null when the all-coins request fails, which onPostExecute turns into type 0.
         */
        private ArrayList<CoinPaEntity> requestAllFavCoins(String currency) {
            ArrayList<CoinPaEntity> favCoinsAll = new ArrayList<>();
            ArrayList<CoinPaEntity> coinsArray = requester.requetAllCoinsSync(currency);
            if (coinsArray == null) {
                return null;
            }
            for (int i = 0; i < favCoinsArray.size(); i++) {
                String fav1 = favCoinsArray.get(i);
                for (int a = 0; a < coinsArray.size(); a++) {
                    String fav2 = coinsArray.get(a).getId();
                    if (fav1.equals(fav2)) {
                        favCoinsAll.add(coinsArray.get(a));
                        break;
                    }
                }
            }
            return favCoinsAll;
        }

        @Override
        protected ArrayList<CoinPaEntity> doInBackground(String... strings) {
            ArrayList<CoinPaEntity> favCoinsEntities = new ArrayList<>();
            // use this method when there are more than the arbitrary value to avoid
            // asking several times for a coin (calling repeated times the api)
            if (favCoinsArray.size() > 4) {
                return requestAllFavCoins(strings[0]);
            }

            // Sized for every favourite, but only the first favCoinsEntities.size() slots get
            // filled, since a coin whose request returns null leaves no entry.
            int[] ranks = new int[favCoinsArray.size()];

            for (int i = 0; i < favCoinsArray.size(); i++) {
                String coinId = favCoinsArray.get(i);
                // Each request asks for the chosen currency plus one more: BTC normally, USD when
                // the chosen one is already BTC, e.g. "EUR,BTC" or "BTC,USD".
                String extraCurrency = strings[0].equals("BTC") ? "USD" : "BTC";
                CoinPaEntity coinPaEntity = requester.requestSpecificCoinSync(coinId, strings[0] + "," + extraCurrency);
                if (coinPaEntity != null) {
                    favCoinsEntities.add(coinPaEntity);
                    ranks[favCoinsEntities.size() - 1] = coinPaEntity.getRank();
                }
            }
            // An empty result is returned as it is; onPostExecute reports it as type 0.
            if (favCoinsEntities.size() < 1) {
                return favCoinsEntities;
            }

            // Sorting stops at the filled range, so the trailing zeros left by failed requests
            // never enter the order.
            ranks = quicksort(ranks, 0, favCoinsEntities.size() - 1);
            ArrayList<CoinPaEntity> orderedItems = new ArrayList<>();
            // order the coins by their sorted ranks
            for (int i = 0; i < favCoinsEntities.size(); i++) {
                // Each sorted rank picks the first coin carrying it; e.g. ranks 7, 2, 40 sort to
                // 2, 7, 40 and the coins come out in that order.
                int rank = ranks[i];

                for (int a = 0; a < favCoinsEntities.size(); a++) {
                    CoinPaEntity entity = favCoinsEntities.get(a);
                    if (entity.getRank() == rank) {
                        orderedItems.add(entity);
                        break;
                    }
                }
            }
            return orderedItems;
        }

        @Override
        protected void onPostExecute(ArrayList<CoinPaEntity> coinPaEntities) {
            super.onPostExecute(coinPaEntities);
            if (coinPaEntities == null || coinPaEntities.size() == 0)
                postEvent(0, null);
            else
                postEvent(1, coinPaEntities);
        }

        /**
         * The callback methods are left empty; this task reads its results from the return values
         * of the synchronous requester calls.
         */
        @Override
        public void onGlobalDataListener(GlobalDataEntity globalDataEntity) {

        }

        @Override
        public void onAllCoinsListener(ArrayList<CoinPaEntity> coinPaEntityArrayList) {

        }

        @Override
        public void onSpecificCoinListener(CoinPaEntity coinPaEntity) {

        }

        @Override
        public void onTickerListListener(ArrayList<CoinpaprikaSimpleEntity> coinpaprikaSimpleEntities) {

        }

        @Override
        public void onNewCurrencyRatesListener(Rates rates, boolean formatNumber) {

        }

        @Override
        public void onConvertedPricesListener() {

        }

    }


    /**
     * Hoare-style sort of a[p..r] into ascending order around the middle element, done in place,
     * so the returned array is a itself; p and r must be valid indices with p <= r. Example
     * [3,1,2] from 0 to 2: pivot 1, one swap gives [1,3,2], then the range 1..2 with pivot 3 swaps
     * to [1,2,3].
     */
    public int[] quicksort(int[] a, int p, int r) {
        matrix = new int[a.length];
        int x = a[(p + r) / 2];
        int i = p;
        int j = r;
        do {
            while (a[i] < x) i++;
            while (a[j] > x) j--;
            if (i <= j) {
                int t = a[i];
                a[i] = a[j];
                a[j] = t;
                i++;
                j--;
            }
        } while (i <= j);
        if (p < j) quicksort(a, p, j);
        if (i < r) quicksort(a, i, r);
        matrix = a;
        return matrix;
    }


    /**
     * Wraps the type code and the list, which may be null, in a new event and posts it on the
     * shared bus instance.
     */
    private void postEvent(int eventId, ArrayList<CoinPaEntity> coinPaEntityArrayList) {
        FavCoinsEvents events = new FavCoinsEvents();
        events.setEventType(eventId);
        events.setCoinsArray(coinPaEntityArrayList);
        GreenRobotEventBus.getInstance().post(events);
    }


}
