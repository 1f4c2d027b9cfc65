package com.garvarex.saul.coinmarketcap.aptoide.portfolio.portfoliodetailsactivity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.BaseApplication;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.databases.PortfolioDB;
import com.garvarex.saul.coinmarketcap.aptoide.lib.ConversionCientifica;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.CurrencyUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.addfiatactivity.ui.AddFiatActivity;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.addtransactionactivity.ui.AddTransactionActivity;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.portfoliodetailsactivity.adapter.RecyclerViewTransactions;

/**
 * One pair of the portfolio: its summary and its transactions. A transaction opens for editing in
 * AddTransactionActivity (coins) or AddFiatActivity (fiat); the add button starts a new one for the
 * pair. Everything is read again from PortfolioDB whenever the screen comes back.
 */
public class PorfolioDetailsActivity extends AppCompatActivity
        implements RecyclerViewTransactions.OnTransactionClicked, View.OnClickListener {

    private PortfolioDB portfolioDB;
    /**
     * The summary row from the portfolio list. The reloaded summary lacks the fiat flag, so it is
     * taken from here.
     */
    private PortfolioEntity resumen;
    private RecyclerViewTransactions adapter;
    private TextView tvQuantity;
    private TextView tvPriceCurrent;
    private TextView tvTotalCost;
    private TextView tvProfits;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.setCurrentPosition(this, true);
        BaseApplication.setStatusBarGradiant(this);
        setContentView(R.layout.activity_portfolio_details);
        BaseApplication.setAppBarGradient(this, getSupportActionBar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        resumen = (PortfolioEntity) getIntent().getSerializableExtra("resumen");
        portfolioDB = new PortfolioDB(this);
        setTitle(resumen.getPair());

        tvQuantity = findViewById(R.id.tvDetailsQuantity);
        tvPriceCurrent = findViewById(R.id.tvDetailsPriceCurrent);
        tvTotalCost = findViewById(R.id.tvDetailsTotalCost);
        tvProfits = findViewById(R.id.tvDetailsProfits);
        findViewById(R.id.fabAddTransaction).setOnClickListener(this);

        RecyclerView rvTransactions = findViewById(R.id.rvTransactions);
        rvTransactions.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerViewTransactions(this, this);
        rvTransactions.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPair();
    }

    /**
     * Reads the summary and the transactions again. When the pair has no summary left (its last
     * transaction was deleted), the screen closes.
     */
    private void loadPair() {
        PortfolioEntity summary = portfolioDB.getResumenByPair(resumen.getPair(), resumen.getCoinId());
        if (summary == null) {
            finish();
            return;
        }
        summary.setFiat(resumen.isFiat());
        resumen = summary;
        showSummary();
        adapter.setData(portfolioDB.getTransactionsByPair(resumen.getPair(), resumen.getCoinId()));
    }

    private void showSummary() {
        String currency = resumen.getCurrency();
        tvQuantity.setText(getString(R.string.amoutn_with_coin,
                ConversionCientifica.convertNumberByCurrency(resumen.getQuantity(), resumen.isFiat()),
                resumen.getCoin()));
        tvPriceCurrent.setText(getString(R.string.portfolio_details_price, formatAmount(resumen.getPriceCurrent(), currency, false)));
        tvTotalCost.setText(getString(R.string.portfolio_details_total, formatAmount(resumen.getTotalCost(), currency, false)));
        tvProfits.setText(getString(R.string.portfolio_details_profits, formatAmount(resumen.getProfits(), currency, true),
                ConversionCientifica.convertNumberByDecimals(resumen.getProfitsChange(), 2, true)));
    }

    private String formatAmount(String value, String currency, boolean withSign) {
        return ConversionCientifica.convertNumberByDecimals(value,
                ConversionCientifica.getDecimalsByCurrency(currency), withSign, CurrencyUtils.getCurrencySymbol(currency));
    }

    /**
     * Opens the transaction for editing. A linked row belongs to the transaction of another pair
     * that created it, so it is edited there.
     */
    @Override
    public void onTransactionClicked(PortfolioEntity transaction) {
        if (transaction.isDeducted()) {
            GeneralUtils.showToast(this, R.string.portfolio_details_linked_edit);
            return;
        }
        Intent intent = new Intent(this, transaction.isFiat() ? AddFiatActivity.class : AddTransactionActivity.class);
        intent.putExtra("savedCoin", transaction);
        startActivity(intent);
    }

    /**
     * The add button: a new transaction of this pair.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        if (resumen.isFiat()) {
            intent = new Intent(this, AddFiatActivity.class);
            intent.putExtra("currencyToAddNewTransaction", resumen.getCurrency());
        } else {
            intent = new Intent(this, AddTransactionActivity.class);
            intent.putExtra("portaToAddNewTransaction", resumen);
        }
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
