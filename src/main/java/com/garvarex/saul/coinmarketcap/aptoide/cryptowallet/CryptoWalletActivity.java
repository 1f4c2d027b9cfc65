/*
 * Shows three hardware-wallet offers, each as a banner image with a card and a button, and opens
 * the matching store page in an external viewer when either one is tapped. onCreate reads an
 * optional "tracker" extra from the launching intent, then loads the banners and registers this
 * activity as the single click listener. Because of that order, the tracker value is settled
 * before any click can build a link.
 */
package com.garvarex.saul.coinmarketcap.aptoide.cryptowallet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.garvarex.saul.coinmarketcap.aptoide.BaseApplication;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.ImageUtils;

public class CryptoWalletActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Default tag appended to every store link. onCreate replaces it when the launching intent
     * carries a "tracker" extra.
     */
    private String customTracker = "FROM-CRYPTO-WALLETS";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.setCurrentPosition(this, true);
        BaseApplication.setStatusBarGradiant(this);
        setContentView(R.layout.activity_crypto_wallet);

        BaseApplication.setAppBarGradient(this, getSupportActionBar());
        // getStringExtra gives null when the extra is absent, so the default is kept; an empty
        // string would still replace it.
        String tracker = getIntent().getStringExtra("tracker");
        if (tracker != null){
            customTracker = tracker;
        }

        setBanners();
        setListeners();
    }

    private void setListeners() {
        findViewById(R.id.cvNanoX).setOnClickListener(this);
        findViewById(R.id.btnX).setOnClickListener(this);
        findViewById(R.id.cvNanoS).setOnClickListener(this);
        findViewById(R.id.btnS).setOnClickListener(this);
        findViewById(R.id.cvNanoPack).setOnClickListener(this);
        findViewById(R.id.btnPack).setOnClickListener(this);
    }

    /**
     * Each banner is loaded from remote storage through ImageUtils.useGlideCustom, so the three
     * image views must exist in activity_crypto_wallet.
     */
    private void setBanners() {
        ImageView nanoX = findViewById(R.id.ivBannerNanoX);
        ImageView nanoS = findViewById(R.id.ivBannerNanoS);
        ImageView nanoPack = findViewById(R.id.ivBannerNanoPack);

        ImageUtils.useGlideCustom(nanoX, "https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/ledger-x.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        ImageUtils.useGlideCustom(nanoS, "https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/ledger-nano-s.png?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        ImageUtils.useGlideCustom(nanoPack, "https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/ledger-nano-pack.png?alt=media&token=YOUR_DOWNLOAD_TOKEN");
    }

    @Override
    public void onClick(View view) {
        // Card and button for the same item fall through to one case, so both open the same page,
        // and any other id does nothing. With no extra, each link ends in
        // tracker=FROM-CRYPTO-WALLETS.
        switch (view.getId()){
            case R.id.cvNanoX:
            case R.id.btnX:
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://shop.ledger.com/pages/ledger-nano-x?r=YOUR_REFERRAL_ID&tracker="+customTracker)));
                break;
            case R.id.cvNanoS:
            case R.id.btnS:
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://shop.ledger.com/products/ledger-nano-s?r=YOUR_REFERRAL_ID&tracker="+customTracker)));
                break;
            case R.id.cvNanoPack:
            case R.id.btnPack:
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://shop.ledger.com/products/ledger-backup-pack?r=YOUR_REFERRAL_ID&tracker="+customTracker)));
                break;
        }
    }
}
