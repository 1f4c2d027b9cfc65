/*
 * Drives the coin details activity under Robolectric and checks its title, four tabs, starting
 * pager page, banner visibility and toolbar menu actions. The CoinScreen helper either opens a
 * coin directly or builds the intent a coin-row tap would send, which CoinScreen.start then
 * launches. Every test leaves its activities for the @After hook, which calls CoinScreen.closeAll
 * so the next test starts with no screen open. Opening without any coin extras must show only a
 * toast and build no tabs.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.ui.AlertsFragment;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.ui.CoinsDetailsActivity;
import com.garvarex.saul.coinmarketcap.aptoide.cryptowallet.CryptoWalletActivity;
import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CoinScreenTest {

    /**
     * Runs after every test, failed ones included, so an activity left open by one test cannot
     * leak into the next.
     */
    @After
    public void tearDown() {
        CoinScreen.closeAll();
    }

    @Test
    public void rowOpensTheCoinWithFourTabsAndItsMenu() {
        // With the flag false the banner must stay VISIBLE, as checked below; the second test
        // shows the opposite case.
        ActivityController<CoinsDetailsActivity> screen = CoinScreen.open("Ethereum", false);
        CoinsDetailsActivity activity = screen.get();
        assertEquals("Ethereum", activity.getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Chart", tabs.getTabAt(0).getText().toString());
        assertEquals("Alerts", tabs.getTabAt(3).getText().toString());
        // A plain row tap lands on page 0; only the alert-icon path in the next test asks for page
        // 3.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adViewCoinDetails).getVisibility());

        // Robolectric records each started activity instead of launching it, and
        // getNextStartedActivity pops that intent, so each click's intent is read on its own.
        shadowOf(activity).clickMenuItem(R.id.action_wallet);
        Intent wallet = shadowOf(activity).getNextStartedActivity();
        assertEquals(CryptoWalletActivity.class.getName(), wallet.getComponent().getClassName());
        // The exact tracker string is what the wallet screen receives, so a renamed source value
        // fails here.
        assertEquals("FROM-DETAILS-MENU", wallet.getStringExtra("tracker"));

        shadowOf(activity).clickMenuItem(R.id.action_etoro);
        Intent etoro = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, etoro.getAction());
        // The expected link is read from the same string resource the activity uses, not from a
        // literal.
        assertEquals(activity.getString(R.string.etoro_link), etoro.getDataString());

        shadowOf(activity).clickMenuItem(R.id.action_nexo);
        // The third menu item adds a tagged fragment asynchronously, so the test polls before
        // asserting that the fragment exists and that its dialog is showing.
        assertTrue(AppHost.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("nexo") != null));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("nexo"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void alertIconOpensTheAlertsTabAndProHidesTheBanner() {
        // tapCoin builds the intent without starting it, so its pagerPage extra can be checked
        // before the activity reads it; with both flags true, page 3 is requested and the banner
        // must be hidden.
        Intent intent = CoinScreen.tapCoin("Bitcoin", true, true);
        assertEquals(3, intent.getIntExtra("pagerPage", -1));
        CoinsDetailsActivity activity = CoinScreen.start(CoinsDetailsActivity.class, intent).get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(3, pager.getCurrentItem());
        // Page 3 must hold a visible AlertsFragment, which ties the page index to the tab order
        // checked in the first test, where tab 3 is titled Alerts.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AlertsFragment && f.isVisible()));
        assertEquals(View.GONE, activity.findViewById(R.id.adViewCoinDetails).getVisibility());
    }

    @Test
    public void withoutACoinOnlyAToastShows() {
        // An intent naming only the activity class carries no coin, so the screen must toast and
        // build zero tabs instead of crashing.
        CoinsDetailsActivity activity = CoinScreen.start(CoinsDetailsActivity.class,
                new Intent(AppHost.app(), CoinsDetailsActivity.class)).get();
        assertEquals(activity.getString(R.string.try_again_later), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
    }
}
