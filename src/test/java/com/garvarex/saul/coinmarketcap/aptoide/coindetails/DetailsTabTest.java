/*
 * Checks pager index 2 of the coin details screen, the details page, which fills the description,
 * features, technology and mining fields from coin data that CoinScreen.useData can replace for
 * one test. The first test puts a site-relative link into the bundled description and expects it
 * rendered as an absolute link. The second covers the no-internet toast and, for a coin absent
 * from the coin list, the retry-later toast with the fields left empty. The fields fill
 * asynchronously, so reads go through AppHost.waitUntil.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.garvarex.saul.coinmarketcap.aptoide.coindetails.CoinScreen.text;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.ui.CoinsDetailsActivity;
import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailsTabTest {

    @After
    public void tearDown() {
        CoinScreen.closeAll();
    }

    @Test
    public void detailsShowOverviewWithAbsoluteLinksAndMining() {
        // Copies the bundled coins.json and rewrites one description prefix so that "Bitcoin" is
        // wrapped in an anchor with a relative href, which lets the test see how relative links
        // are resolved.
        CoinScreen.useData("coins.json", CoinScreen.bundled("coins.json").replace("\"description\":\"Bitcoin is the first",
                "\"description\":\"<a href=\\\"/coins/btc/overview\\\">Bitcoin</a> is the first"));
        CoinsDetailsActivity a = details("Bitcoin");
        // The view may not exist until the page is built, hence the null check inside the poll;
        // text starting with the plain word shows the anchor was rendered as a link, not shown as
        // raw markup.
        assertTrue(AppHost.waitUntil(() -> a.findViewById(R.id.tvDescriptionVal) != null
                && text(a, R.id.tvDescriptionVal).startsWith("Bitcoin is the first")));
        TextView description = a.findViewById(R.id.tvDescriptionVal);
        // The URLSpans come from the Spanned text; the only anchor is links[0], and its relative
        // path must be prefixed with the site's scheme and host.
        URLSpan[] links = ((Spanned) description.getText()).getSpans(0, description.length(), URLSpan.class);
        assertEquals("https://www.cryptocompare.com/coins/btc/overview", links[0].getURL());
        assertEquals("Peer-to-peer electronic cash.", text(a, R.id.tvFeaturesVal));
        assertEquals("Proof of work blockchain.", text(a, R.id.tvTechnologyVal));
        assertEquals("SHA-256", text(a, R.id.tvAlgorithmVal));
        assertEquals("PoW", text(a, R.id.tvProofTypeVal));
        // The start date is shown as day/month/year.
        assertEquals("28/04/2013", text(a, R.id.tvStartDateVal));
        assertEquals("2016 blocks", text(a, R.id.tvDifficultyAdjVal));
        assertEquals("50% every 210000 blocks", text(a, R.id.tvBlockRRVal));
        // Only the leading digits are compared, leaving the formatting of any further digits open.
        assertTrue(text(a, R.id.tvBlockRewardVal).startsWith("12.5"));
    }

    @Test
    public void offlineAndFailedRequestsShowToasts() {
        Intent btc = CoinScreen.tapCoin("Bitcoin", false, false);
        // The network is switched off before the activity starts, so its very first load already
        // sees no connection.
        AppHost.setOnline(false);
        CoinsDetailsActivity offline = CoinScreen.start(CoinsDetailsActivity.class, btc).get();
        ((ViewPager) offline.findViewById(R.id.viewPager)).setCurrentItem(2);
        assertTrue(ShadowToast.showedToast(offline.getString(R.string.no_internet)));
        CoinScreen.closeAll();

        CoinScreen.useData("coins.json", "[]"); // the coin is not in the coin list
        CoinsDetailsActivity failed = details("Bitcoin");
        // The failure toast arrives asynchronously and is polled; the algorithm field must then be
        // empty, not hold stale text.
        assertTrue(AppHost.waitUntil(() -> ShadowToast.showedToast(failed.getString(R.string.try_again_later))));
        assertEquals("", text(failed, R.id.tvAlgorithmVal));
    }

    /**
     * Opens the coin with the flag false and switches the pager to index 2, the details page,
     * returning without waiting for any data.
     */
    private static CoinsDetailsActivity details(String coin) {
        CoinsDetailsActivity a = CoinScreen.open(coin, false).get();
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(2);
        return a;
    }
}
