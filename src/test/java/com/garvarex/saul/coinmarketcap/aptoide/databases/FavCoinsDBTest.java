package com.garvarex.saul.coinmarketcap.aptoide.databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavCoinsDBTest {

    @Test
    public void savesReadsAndDeletesFavourites() {
        Context context = RuntimeEnvironment.getApplication();
        FavCoinsDB db = new FavCoinsDB(context);
        db.saveNewCoin("btc-bitcoin");
        db.saveNewCoin("eth-ethereum");

        assertEquals(Arrays.asList("btc-bitcoin", "eth-ethereum"), db.getAllFavCoins());
        assertTrue(db.isFavoriteCoin("eth-ethereum"));

        db.deleteCoin("btc-bitcoin");
        assertFalse(db.isFavoriteCoin("btc-bitcoin"));
        assertEquals(Arrays.asList("eth-ethereum"), db.getAllFavCoins());
    }
}
