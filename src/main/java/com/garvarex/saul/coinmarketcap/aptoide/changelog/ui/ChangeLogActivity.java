/*
 * Shows the change-log screen: it passes itself to the application helper's position setter, tints
 * the status bar, sets the change-log layout and then applies a gradient to the support action
 * bar.
 */
package com.garvarex.saul.coinmarketcap.aptoide.changelog.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garvarex.saul.coinmarketcap.aptoide.BaseApplication;
import com.garvarex.saul.coinmarketcap.aptoide.R;

public class ChangeLogActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.setCurrentPosition(this, true);
        BaseApplication.setStatusBarGradiant(this);
        setContentView(R.layout.activity_change_log);
        BaseApplication.setAppBarGradient(this, getSupportActionBar());
    }
    private void initViews(){

    }
    private void createTexts(){

    }
    private void setUpRecycler(){

    }
}
