package com.garvarex.saul.coinmarketcap.aptoide.trading;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.garvarex.saul.coinmarketcap.aptoide.BaseApplication;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyWebBrowser;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.ImageUtils;

/**
 * Shows a screen of five buttons, each opening a fixed external trading link in a browser.
 * onCreate styles the status bar and app bar through BaseApplication and inflates the layout. It
 * then calls initViews to bind the buttons and initListners to register this activity as their
 * shared click listener. That order matters, because initListners dereferences the fields that
 * initViews fills. onClick maps the clicked view id to a string resource, and openLink resolves
 * that resource into the URL passed to MyWebBrowser.
 */
public class TradingActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btnNoviceTrader;
    private Button btnExpertTrader;
    private Button btnCoinbaseTrader;
    private Button btnCoinSwitchTrader;
    private Button btnEtoroTrader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.setCurrentPosition(this, true);
        BaseApplication.setStatusBarGradiant(this);
        // The layout must be inflated before the findViewById calls in initViews, or they return
        // null.
        setContentView(R.layout.activity_trading);
        BaseApplication.setAppBarGradient(this, getSupportActionBar());
        // Assumes the theme supplies an action bar; getSupportActionBar() returns null without
        // one, and this line would then throw.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
        initListners();


    }


    @Override
    public void onClick(View view) {
        // Each case pairs a button id with its link resource; ids that match no case are ignored.
        switch (view.getId()) {
            case R.id.btnNoviceTrader:
                openLink(R.string.changelly);
                break;
            case R.id.btnExpertTrader:
                openLink(R.string.binance);
                break;
            case R.id.btnCoinbaseTrader:
                openLink(R.string.coinbase);
                break;
            case R.id.btnCoinSwitchTrader:
                openLink(R.string.coinswitch_link);
                break;
            case R.id.btnEtoroTrader:
                openLink(R.string.etoro_link);
                break;
        }
    }

    /**
     * Takes a string resource id, not a URL; getString turns it into the link text handed to the
     * browser helper.
     */
    private void openLink(int stringLink) {
        new MyWebBrowser().startBrowser(this, getString(stringLink));
    }

    /**
     * Every button bound in initViews must be registered here, or its onClick case never runs.
     */
    private void initListners() {
        btnNoviceTrader.setOnClickListener(this);
        btnExpertTrader.setOnClickListener(this);
        btnCoinbaseTrader.setOnClickListener(this);
        btnCoinSwitchTrader.setOnClickListener(this);
        btnEtoroTrader.setOnClickListener(this);
    }

    private void initViews() {
        btnNoviceTrader = findViewById(R.id.btnNoviceTrader);
        btnExpertTrader = findViewById(R.id.btnExpertTrader);
        btnCoinbaseTrader = findViewById(R.id.btnCoinbaseTrader);
        btnCoinSwitchTrader = findViewById(R.id.btnCoinSwitchTrader);
        btnEtoroTrader = findViewById(R.id.btnEtoroTrader);
        // Loads the banner image into ivEtoro from a remote storage URL through the project's
        // Glide helper.
        ImageUtils.useGlideCustom((ImageView) findViewById(R.id.ivEtoro), "https://firebasestorage.googleapis.com/v0/b/example-project.appspot.com/o/banner-etoro.jpg?alt=media&token=YOUR_STORAGE_TOKEN");

    }
}
