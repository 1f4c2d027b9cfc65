/*
 * Runs PortfolioDB.restorePortfolioFB on the supplied portfolio list on an AsyncTask background
 * thread. When that call returns, the listener's onSuccess runs on the main thread.
 */
package com.garvarex.saul.coinmarketcap.aptoide.settings.helper;

import android.os.AsyncTask;

import com.garvarex.saul.coinmarketcap.aptoide.databases.PortfolioDB;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;

import java.util.ArrayList;

public class RestoreDBHelper extends AsyncTask<Void, Integer, Boolean> {

    private PortfolioDB portfolioDB;
    private ArrayList<PortfolioEntity> portfolio;
    private OnRestoreListener listener;

    public RestoreDBHelper(PortfolioDB portfolioDB, ArrayList<PortfolioEntity> portfolio, OnRestoreListener listener) {
        this.portfolioDB = portfolioDB;
        this.portfolio = portfolio;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Runs on the worker thread, so the database write stays off the UI thread.
        portfolioDB.restorePortfolioFB(portfolio);
        // Always true; onPostExecute ignores the value, so the listener cannot tell outcomes
        // apart.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // The listener is used without a null check, so the constructor must be given one.
        listener.onSuccess();
    }

    public interface OnRestoreListener {
        void onSuccess();
    }
}
