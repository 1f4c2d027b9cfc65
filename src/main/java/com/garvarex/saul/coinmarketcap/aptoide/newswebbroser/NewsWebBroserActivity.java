/*
 * Shows one news article in a WebView, taking the page address and title from the launching
 * Intent's "url" and "title" extras. When no title is given the screen falls back to the news
 * string. A share menu item sends the title and address as plain text. The banner ad is loaded
 * unless BillingUtils reports a pro user, and it is destroyed with the activity.
 */
package com.garvarex.saul.coinmarketcap.aptoide.newswebbroser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.garvarex.saul.coinmarketcap.aptoide.BaseApplication;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.AdsUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.BillingUtils;

public class NewsWebBroserActivity extends AppCompatActivity {

    /**
     * Keys under which callers put the page address and title; the share action reads both extras
     * again from the same Intent.
     */
    public static final String URL_LINK = "url";
    public static final String URL_TITLE = "title";
    private AdView ad;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.setCurrentPosition(this, true);
        BaseApplication.setStatusBarGradiant(this);
        setContentView(R.layout.activity_news_web_broser);
        BaseApplication.setAppBarGradient(this, getSupportActionBar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        String url = intent.getStringExtra(URL_LINK);
        String title = intent.getStringExtra(URL_TITLE);
        // A missing title extra shows the generic news title instead.
        if (title != null)
            setTitle(title);
        else
            setTitle(getString(R.string.news));
        ad = (AdView) findViewById(R.id.adViewWebNews);
        checkForProVersion();
        WebView webView = (WebView) findViewById(R.id.wvBrowser);

        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links opening inside this WebView rather than passing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        showToast();
    }

    private void checkForProVersion(){
        if (BillingUtils.isProUser(this)) {
            ad.setVisibility(View.GONE);

        } else {
            initAd();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_news, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            Intent shareIntent = ShareCompat.IntentBuilder.from(this)
                    .setType("text/plain")
                    .setText(getString(R.string.share_news_text, getIntent().getStringExtra(URL_TITLE)
                    , getIntent().getStringExtra(URL_LINK)))
                    .getIntent();
            // Starting the share only when some app can handle it avoids
            // ActivityNotFoundException.
            if (shareIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(shareIntent);
            }
        }
        // Passing every item on lets the superclass handle the others, such as the Up arrow
        // enabled in onCreate.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Show toast message
     */
    private void showToast(){
        // A NullPointerException while building the toast is printed and the toast is skipped.
        try {
            Toast.makeText(this, getString(R.string.loadig_news), Toast.LENGTH_SHORT).show();
        } catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    private void initAd(){
        ad.loadAd(AdsUtils.initAd());
    }

    @Override
    protected void onDestroy() {
        ad.destroy();
        super.onDestroy();
    }
}
