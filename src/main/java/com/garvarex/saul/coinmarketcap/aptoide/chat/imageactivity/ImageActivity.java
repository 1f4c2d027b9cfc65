/*
 * Shows one image in ivImage, loading it through the Glide helper from the string passed in the
 * INTENT_IMAGE extra, after applying the app's status-bar and app-bar gradients.
 */
package com.garvarex.saul.coinmarketcap.aptoide.chat.imageactivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.garvarex.saul.coinmarketcap.aptoide.BaseApplication;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.ImageUtils;

public class ImageActivity extends AppCompatActivity {

    public static final String INTENT_IMAGE = "image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.setCurrentPosition(this, true);
        BaseApplication.setStatusBarGradiant(this);
        setContentView(R.layout.activity_image);
        BaseApplication.setAppBarGradient(this, getSupportActionBar());
        // getStringExtra returns null when the starting intent did not set INTENT_IMAGE, and that
        // null is handed to the image loader unchanged.
        String image = getIntent().getStringExtra(INTENT_IMAGE);

        ImageUtils.useGlide(((ImageView) findViewById(R.id.ivImage)), image);
    }
}
