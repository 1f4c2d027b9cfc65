/*
 * Runs the app's main screen: a drawer-driven activity that swaps content fragments into one
 * frame, starts other activities and opens outside links, mail and share sheets. onCreate wires
 * the toolbar and drawer, opens the saved start page, loads the pro flag, sets topic
 * subscriptions, starts the rating prompt and asks ForceUpdateChecker whether an update is needed.
 * Every drawer choice goes through onNavigationItemSelected, which either replaces the content
 * through mostrarFragment under a fixed tag or starts an intent, then closes the drawer. Those
 * tags let onBackPressed and onActivityResult find the shown fragment later, and Back returns to
 * the first menu item before leaving the screen.
 */
package com.garvarex.saul.coinmarketcap.aptoide;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RatingBar;

import com.garvarex.saul.coinmarketcap.aptoide.allalerts.AllAlertsFragment;
import com.garvarex.saul.coinmarketcap.aptoide.beam.ui.BeamFragment;
import com.garvarex.saul.coinmarketcap.aptoide.billing.BillingActivity;
import com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.view.BitcoinMapFragment;
import com.garvarex.saul.coinmarketcap.aptoide.changelog.dialogfragment.ChangeLogDialog;
import com.garvarex.saul.coinmarketcap.aptoide.changelog.ui.ChangeLogActivity;
import com.garvarex.saul.coinmarketcap.aptoide.chat.ui.ChatActivity;
import com.garvarex.saul.coinmarketcap.aptoide.coins.ui.FullCoinsFragment;
import com.garvarex.saul.coinmarketcap.aptoide.coinsfavourites.ui.FavouriteCoinsFragment;
import com.garvarex.saul.coinmarketcap.aptoide.converter.ui.ConverterFragment;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.ui.CryptoCalendarFragment;
import com.garvarex.saul.coinmarketcap.aptoide.cryptowallet.CryptoWalletActivity;
import com.garvarex.saul.coinmarketcap.aptoide.exchanges.ui.ExchangesFragment;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.ui.GlobalDataFragment;
import com.garvarex.saul.coinmarketcap.aptoide.icos.ui.IcosFragment;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyAlertDialog;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyWebBrowser;
import com.garvarex.saul.coinmarketcap.aptoide.lib.RateThisApp;
import com.garvarex.saul.coinmarketcap.aptoide.lib.Utils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.nexodialog.NexoDialogFragment;
import com.garvarex.saul.coinmarketcap.aptoide.lib.remoteconfigfb.ForceUpdateChecker;
import com.garvarex.saul.coinmarketcap.aptoide.lib.remoteconfigfb.MyRemoteConfig;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.AdsUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.BillingUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;
import com.garvarex.saul.coinmarketcap.aptoide.news.ui.NewsFragment;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.PortfolioCordinatorFragment;
import com.garvarex.saul.coinmarketcap.aptoide.settings.ui.SettingsActivity;
import com.garvarex.saul.coinmarketcap.aptoide.trading.TradingActivity;

public class Navigation extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        ForceUpdateChecker.OnUpdateNeededListener {

    /**
     * Fragment tags passed to mostrarFragment and later used with findFragmentByTag, so each must
     * stay distinct or a lookup could return the wrong fragment type and the cast in onBackPressed
     * would fail.
     */
    public static final String FRAGMENT_COINS = "fragment_coins";
    public static final String FRAGMENT_FAV_COINS = "fragment_fav_coins";
    public static final String FRAGMENT_NEWS = "fragment_news";
    public static final String FRAGMENT_GLOBAL_DATA = "fragment_global_data";
    public static final String FRAGMENT_PORTFOLIO = "fragment_portfolio";
    public static final String FRAGMENT_ALL_ALERTS = "fragment_all_alerts";
    public static final String FRAGMENT_CRYPTO_CALENDAR = "fragment_crypto_calendar";
    public static final String FRAGMENT_MAP = "fragment_bitcoin_map";
    public static final String FRAGMENT_CONVERTER = "fragment_converter";
    public static final String FRAGMENT_BEAM = "fragment_beam";
    public static final String FRAGMENT_EXCHANGE = "fragment_exchange";
    public static final String FRAGMENT_ICOS = "fragment_icos";

    /**
     * Assigned only inside isProUser, so anything reading it, such as showChangeLog, must run
     * after checkForProVersion in onCreate.
     */
    private PreferenceUtils preferenceUtils;

    /**
     * Kept as a field because selectMenu reads its menu on every call, including from
     * onBackPressed.
     */
    private NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.setCurrentPosition(this, false);
        BaseApplication.setStatusBarGradiant(this);
        setContentView(R.layout.activity_navigation);
        // The toolbar must become the support action bar before the drawer toggle below is built
        // with it, so the hamburger icon attaches to it.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.setThemeToolbar(toolbar, BaseApplication.currentPosition);


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toggle icon match the drawer's current open or closed state.
        toggle.syncState();

        // navigationView has to be assigned before selectMenu runs below, since selectMenu reads
        // its menu.
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        MenuItem navNexo = navigationView.getMenu().findItem(R.id.nav_nexo);
        // The filter colour has zero alpha, so SRC_ATOP blending leaves the icon's own pixels
        // showing.
        navNexo.getIcon().setColorFilter(Color.parseColor("#00000000"), PorterDuff.Mode.SRC_ATOP);
        // Opens the saved start page by menu position; for example, a stored pageToDisplay of 2
        // becomes position 4 in getMainFragemnt.
        selectMenu(getMainFragemnt());
        checkForProVersion();
        setFirebaseTopics();
        rateApp();
        checkNewVersion();
    }

    /**
     * Requests ad consent only when BillingUtils does not report a pro user.
     */
    private void checkForConsent() {
        if (!BillingUtils.isProUser(this)) AdsUtils.retrieveAdConsent(this, getSupportFragmentManager());

    }

    /**
     * Shows the change log at most until the user clicks the dialog button, which stores the
     * change_log_32 flag so later calls return early.
     */
    private void showChangeLog() {
        if (preferenceUtils.getBoolean("change_log_32", false)) return;
        FragmentManager fm = getSupportFragmentManager();
        ChangeLogDialog dialogFragment = new ChangeLogDialog();
        dialogFragment.setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                preferenceUtils.setBoolean("change_log_32", true);
                dialogInterface.dismiss();
            }
        });
        dialogFragment.show(fm, "changeLog");
    }

    private void checkForProVersion() {
        isProUser();
    }

    /**
     * Reads the stored billing_is_pro flag, defaulting to false, and copies it into the shared
     * BaseApplication.isProUser field where other code can read it.
     */
    private boolean isProUser() {
        preferenceUtils = new PreferenceUtils(this);
        BaseApplication.isProUser = preferenceUtils.getBoolean("billing_is_pro", false);
        return BaseApplication.isProUser;
    }

    /**
     * Registers this activity as the listener, so a positive check comes back through
     * onUpdateNeeded.
     */
    private void checkNewVersion() {
        ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
    }

    private void rateApp() {
        RateThisApp.onCreate(this);
        RateThisApp.showRateDialogIfNeeded(this);
    }

    /**
     * Loops twice: the first pass subscribes topic news using notification_news and the second
     * subscribes update using notification_update, both defaulting to true; important_announcement
     * is always subscribed.
     */
    private void setFirebaseTopics() {
        SharedPreferences sharedPreferences = getSharedPreferences("Preferences", 0);
        String key = "notification_news";
        String topic = "news";
        for (int i = 0; i < 2; i++) {
            SettingsActivity.suscribirseATemas(topic, sharedPreferences.getBoolean(key, true));
            key = "notification_update";
            topic = "update";
        }
        SettingsActivity.suscribirseATemas("important_announcement", true);
    }

    /**
     * Replaces whatever sits in content_frame and tags the new fragment so it can be found later;
     * nothing is added to the back stack, so Back never undoes the swap.
     */
    private void mostrarFragment(Fragment newFragment, String FRAGMENT_NAME, int title) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, newFragment, FRAGMENT_NAME);
        ft.commit();
        // The title is set right away even though commit only schedules the transaction.
        setTitle(getString(title));
    }


    /**
     * Returns a menu position, not a menu id: the stored pageToDisplay defaults to 0, and a value
     * of 2 is remapped to 4 while every other value passes through.
     */
    private int getMainFragemnt() {
        SharedPreferences shared = getSharedPreferences("Preferences", MODE_PRIVATE);
        int mainVisitPage = shared.getInt("pageToDisplay", 0);
        if (mainVisitPage == 2) mainVisitPage = 4;
        return mainVisitPage;
    }

    /**
     * Back closes an open drawer first; otherwise, if the coins fragment is showing, default
     * handling runs, else the first menu item is opened.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            FullCoinsFragment coinsFragment = (FullCoinsFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_COINS);
            if (coinsFragment != null && coinsFragment.isVisible()) {
                // Since mostrarFragment never adds to the back stack, the default handling here
                // leaves the activity.
                super.onBackPressed();
            } else {
                // Any other page sends Back to position 0 instead of leaving, so a second Back
                // from there goes through the branch above.
                selectMenu(0);
            }
        }
    }

    /**
     * Opens the item first and then marks it checked, because a programmatic call does not
     * highlight the item the way a user tap does.
     */
    private void selectMenu(int position) {
        onNavigationItemSelected(navigationView.getMenu().getItem(position));
        navigationView.getMenu().getItem(position).setChecked(true);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Content pages go through mostrarFragment with a fresh fragment each time, while other
        // entries start activities, show dialogs or fire external intents.
        if (id == R.id.nav_all_coins) {
            mostrarFragment(new FullCoinsFragment(), FRAGMENT_COINS, R.string.all_coins);
        } else if (id == R.id.nav_news) {
            mostrarFragment(new NewsFragment(), FRAGMENT_NEWS, R.string.news);
        } else if (id == R.id.nav_fav_coins) {
            mostrarFragment(new FavouriteCoinsFragment(), FRAGMENT_FAV_COINS, R.string.fav_coins);
        } else if (id == R.id.nav_global_data) {
            mostrarFragment(new GlobalDataFragment(), FRAGMENT_GLOBAL_DATA, R.string.global_data);
        } else if (id == R.id.nav_chat) {
            Intent i = new Intent(this, ChatActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_nexo) {
            showNexoDialog();
        } else if (id == R.id.nav_pro) {
            Intent i = new Intent(this, BillingActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_wallet) {
            Intent i = new Intent(this, CryptoWalletActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_buy_sell) {
            Intent i = new Intent(this, TradingActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_change_log) {
            Intent i = new Intent(this, ChangeLogActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_portfolio) {
            mostrarFragment(new PortfolioCordinatorFragment(), FRAGMENT_PORTFOLIO, R.string.portfolio);
        } else if (id == R.id.nav_alerts) {
            mostrarFragment(new AllAlertsFragment(), FRAGMENT_ALL_ALERTS, R.string.alerts);
        } else if (id == R.id.nav_crypto_calendar) {
            mostrarFragment(new CryptoCalendarFragment(), FRAGMENT_CRYPTO_CALENDAR, R.string.crypto_calendar);
        } else if (id == R.id.nav_map) {
            mostrarFragment(new BitcoinMapFragment(), FRAGMENT_MAP, R.string.bitcoin_map);
        } else if (id == R.id.nav_converter) {
            mostrarFragment(new ConverterFragment(), FRAGMENT_CONVERTER, R.string.converter);
        } else if (id == R.id.nav_beam) {
            mostrarFragment(new BeamFragment(), FRAGMENT_BEAM, R.string.beam);
        } else if (id == R.id.nav_exchange) {
            mostrarFragment(new ExchangesFragment(), FRAGMENT_EXCHANGE, R.string.exchanges);
        } else if (id == R.id.nav_icos) {
            mostrarFragment(new IcosFragment(), FRAGMENT_ICOS, R.string.icos);
        } else if (id == R.id.nav_facebook) {
            openFB();
        } else if (id == R.id.nav_twitter) {
            openTwitter();
        } else if (id == R.id.nav_instagram) {
            openInstagram();
        } else if (id == R.id.nav_email) {
            sendMail(getResources(), this);
        } else if (id == R.id.nav_review) {
            reviewApp();
        } else if (id == R.id.nav_share) {
            shareApp();
        }else if(id == R.id.nav_config){
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        }else if (id == R.id.nav_privacy_policy) {
            openLink();
        }

        // Reached for every id, including ones matched by no branch, so the drawer always closes
        // and the item is reported as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }


    /**
     * Reveals the rating card and waits for the user's score; the card is hidden again as soon as
     * a rating is chosen.
     */
    private void reviewApp() {
        findViewById(R.id.cbRating).setVisibility(View.VISIBLE);
        final Navigation context = this;
        RatingBar rbar = findViewById(R.id.rbarScore);
        rbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // A score of 4 or more opens the store page; for example, 3.5 shows the low-score
                // dialog instead.
                if (v >= 4) goToPlayStore();
                else showLowScoreDialog(context);

                findViewById(R.id.cbRating).setVisibility(View.GONE);
            }
        });

    }

    /**
     * Offers the contact mail as the positive choice after a low rating; the negative button is
     * given no listener.
     */
    private void showLowScoreDialog(Context c) {
        MyAlertDialog myAlertDialog = new MyAlertDialog(c,
                R.string.low_review_score_title, R.string.low_review_score_msg);
        final Navigation navigation = this;
        myAlertDialog.setPossiteButton(R.string.low_review_score_possitive_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                sendMail(getResources(), navigation);
            }
        });
        myAlertDialog.setNegativeButton(R.string.low_review_score_cancel_btn, null);
        myAlertDialog.showAlertDialog();
    }

    /**
     * Shows the dialog fragment behind nav_nexo, handing it the tracking link it should open.
     */
    private void showNexoDialog() {
        FragmentManager fm = getSupportFragmentManager();
        NexoDialogFragment dialogFragment = new NexoDialogFragment();
        dialogFragment.setUrlTracker("https://nexo.io/instant-crypto-loans/?utm_source=coinmarketlive&utm_medium=fixed&utm_term=menu&utm_content=app_integration&utm_campaign=nexoeverywhere");
        dialogFragment.show(fm, "nexo");
    }

    /**
     * setPackage limits the intent to one installed app; when that app is missing, startActivity
     * throws ActivityNotFoundException and the web link is opened instead.
     */
    private void openInstagram() {
        Uri intentUri = Uri.parse("http://instagram.com/_u/example_account");
        Intent instaIntent = new Intent(Intent.ACTION_VIEW, intentUri);
        instaIntent.setPackage("com.instagram.android");
        try {
            startActivity(instaIntent);
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/instagram")));
        }
    }

    /**
     * Chooses between the app page link and the web page from fb_page_url: the app link is used
     * only when the package exists and is enabled.
     */
    private void openFB() {
        Intent i;
        Uri webUri = Uri.parse(getString(R.string.fb_page_url));
        try {
            ApplicationInfo facebookAppInfo = getPackageManager().getApplicationInfo("com.facebook.katana", 0);

            if (facebookAppInfo.enabled) {
                webUri = Uri.parse("fb://page/100000000000000");
                i = new Intent(Intent.ACTION_VIEW, webUri);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                i = new Intent(Intent.ACTION_VIEW, webUri);
            }
        } catch (Exception exception) {
            i = new Intent(Intent.ACTION_VIEW, webUri);
        }
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.fb_page_url))));
        }
    }

    /**
     * getPackageInfo throws when the app is absent, so reaching the next line means the package is
     * installed and the in-app link can be used.
     */
    private void openTwitter() {
        Intent intent;
        try {
            getPackageManager().getPackageInfo("com.twitter.android", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=100000000000000000"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/twitter"));
        }
        try {
            startActivity(intent);
        }catch (ActivityNotFoundException e){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/twitter")));
        }
    }

    /**
     * Sends the store link as plain text through the system share targets without a chooser.
     */
    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://app-store.example/?store_name=store");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Shows the privacy policy through MyWebBrowser rather than an outside intent.
     */
    private void openLink() {
        MyWebBrowser browser = new MyWebBrowser();
        browser.startBrowser(this, "https://privacy.example/policy");
    }

    /**
     * Public and static so other screens can reuse it; returns silently on a null activity or
     * resources.
     */
    public static void sendMail(Resources r, Activity activity) {
        if (activity == null || r == null) return;
        try {
            // A mailto URI with ACTION_VIEW carries the recipient, while subject and body travel
            // as extras.
            Intent emailIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mailto:" + r.getString(R.string.email_contact)));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, r.getString(R.string.email_subject));
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, r.getString(R.string.email_body));
            activity.startActivity(emailIntent);
        } catch (ActivityNotFoundException ex) {
            // Reached when no installed app handles the mail intent.
            GeneralUtils.showToast(activity, R.string.try_again_later);
        }
    }

    /**
     * Routes results to the fragment that asked for them by request code: the converter's
     * REQUEST_CODE goes to the converter tag, 10 goes to the alerts tag, and every other code goes
     * to the portfolio fragment when it exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(FRAGMENT_PORTFOLIO, "onActivityReslt");
        if (requestCode == ConverterFragment.REQUEST_CODE) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_CONVERTER);
            fragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 10) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_ALL_ALERTS);
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_PORTFOLIO);
            if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
        }
        // The super call still runs after manual routing so the base activity handles the result
        // as well.
        super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called by ForceUpdateChecker after checkNewVersion; title and text come from MyRemoteConfig,
     * and the positive button sends the user to the store page.
     */
    @Override
    public void onUpdateNeeded() {
        MyAlertDialog dialog = new MyAlertDialog(this, MyRemoteConfig.getUpdateVersionTitle(),
                MyRemoteConfig.getUpdateVersionText());
        dialog.setPossiteButton(R.string.alert_dialog_update_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                goToPlayStore();
            }
        });
        dialog.setNegativeButton(R.string.alert_dialog_update_no, null);
        dialog.showAlertDialog();
    }

    /**
     * Opens the store listing through ACTION_VIEW; the catch tries the same link again if no
     * handler is found.
     */
    private void goToPlayStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-store.example/?store_name=store")));
        } catch (ActivityNotFoundException e){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-store.example/?store_name=store")));
        }
    }
}
