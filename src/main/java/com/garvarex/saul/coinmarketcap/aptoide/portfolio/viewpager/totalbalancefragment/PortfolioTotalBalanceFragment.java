/*
 * Shows the portfolio's total holdings and profit or loss in two text views, in either the
 * portfolio's own currency or BTC. New totals arrive through totalDataChanged. If the views do not
 * exist yet, the entity is only stored, and onCreateView displays it later; otherwise a
 * zero-valued USD entity is shown. Tapping the holdings view toggles BTC mode, redraws both views
 * and reports the new mode. Tapping the profit view only reports the tap. On resume, the view
 * pager is asked to redo its layout after half a second. Both callbacks have to be set before any
 * tap or resume.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.viewpager.totalbalancefragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.myviewpager.MyCustomViewPager;
import com.garvarex.saul.coinmarketcap.aptoide.lib.ConversionCientifica;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.CurrencyUtils;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;

public class PortfolioTotalBalanceFragment extends Fragment implements View.OnClickListener{

    private PortfolioEntity porta;
    private MyCustomViewPager.ViewPagerCallback viewPagerCallback;
    private boolean firstTime = true;
    private String holdings = "0", currency = "USD", profits = "0", change = "0";
    private PortfolioTotalBalanceCallback totalBalanceCallback;
    /**
     * Lives on the fragment instance, so the chosen mode survives view recreation.
     */
    private boolean showValuesInBtc = false;
    private TextView tvTotalHoldings, tvTotalProfitLoss;

    public void setViewPagerCallback(MyCustomViewPager.ViewPagerCallback viewPagerCallback){
        this.viewPagerCallback = viewPagerCallback;
    }

    public void setTotalBalanceCallback(PortfolioTotalBalanceCallback totalBalanceCallback){
        this.totalBalanceCallback = totalBalanceCallback;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_portfolio_total_balance, container, false);
        initViews(root);

        // firstTime is cleared only by totalDataChanged once views exist. After that, a recreated
        // view is filled from the stored entity.
        if (firstTime){
            // Keeps any entity stored by totalDataChanged before the views existed, and only falls
            // back to zeros when none was stored.
            generateFakePorta();
            // This path always uses the base currency and ignores showValuesInBtc.
            setTvTotalHoldingsText(porta.getHoldingsUsd(), porta.getCurrency());
            setTvTotalProfitLossText(porta.getProfits(), porta.getProfitsChange(), porta.getCurrency());
        } else {
            showTotals();
        }

        setUpListeners();

        return root;
    }

    private void generateFakePorta(){
        if (porta == null){
            porta = new PortfolioEntity();
            porta.setHoldingsUsd("0");
            porta.setCurrency("USD");
            porta.setProfits("0");
            porta.setProfitsChange("0");
        }
    }

    private void initViews(View root){
        tvTotalHoldings = root.findViewById(R.id.tvTotalHoldings);
        tvTotalProfitLoss = root.findViewById(R.id.tvTotalProfitLoss);
    }

    public void setTvTotalHoldingsText(String holdingsUsd, String currency){
        // The fiat check picks how the holdings number is formatted; the formatted amount is
        // followed by the currency code.
        tvTotalHoldings.setText(getString(R.string.amoutn_with_coin,
                ConversionCientifica.convertNumberByCurrency(holdingsUsd, CurrencyUtils.isAFiatCurrency(currency, getContext())),
                currency));
    }

    public void setTvTotalProfitLossText(String profits, String profitChange, String currency){
        String colorString = ConversionCientifica.converColorString(profits, true);
        // Color.parseColor throws IllegalArgumentException for any string it cannot parse, so
        // converColorString has to return a value such as "#RRGGBB".
        int color = Color.parseColor(colorString);
        tvTotalProfitLoss.setTextColor(color);
        // Profits use the currency's decimal count and symbol, while the percentage change always
        // uses two decimals.
        tvTotalProfitLoss.setText(getString(R.string.portfolio_profits_with_percenage,
                ConversionCientifica.convertNumberByDecimals(profits, ConversionCientifica.getDecimalsByCurrency(currency), true, CurrencyUtils.getCurrencySymbol(currency)),
                ConversionCientifica.convertNumberByDecimals(profitChange, 2, true)));
    }

    public void totalDataChanged(PortfolioEntity porta){
        // Without views, setting text would throw a NullPointerException. The entity is kept and
        // firstTime stays true, so the next onCreateView shows it.
        if (tvTotalHoldings == null) {
            this.porta = porta;
            return;
        }

        firstTime = false;
        this.porta = porta;

        showTotals();
    }

    /**
     * Shows the totals in BTC or in the base currency, whichever the last tap chose.
     */
    private void showTotals() {
        if (showValuesInBtc){
            setTvTotalHoldingsText(porta.getHoldingsBtc(), "BTC");
            setTvTotalProfitLossText(porta.getProfitsBtc(), porta.getProfitsChange(), "BTC");
        }else{
            setTvTotalHoldingsText(porta.getHoldingsUsd(), porta.getCurrency());
            setTvTotalProfitLossText(porta.getProfits(), porta.getProfitsChange(), porta.getCurrency());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvTotalProfitLoss:
                // totalBalanceCallback is dereferenced without a null check.
                totalBalanceCallback.onPercentageClicked();
                break;

            case R.id.tvTotalHoldings:
                // The first tap switches to BTC totals, and the second tap switches back to the
                // base currency.
                showValuesInBtc = !showValuesInBtc;
                showTotals();
                totalBalanceCallback.onHoldingsClicked(showValuesInBtc);
                break;
        }
    }

    public interface PortfolioTotalBalanceCallback{
        void onHoldingsClicked(boolean btcShowed);
        void onPercentageClicked();
    }

    private void setUpListeners(){
        tvTotalProfitLoss.setOnClickListener(this);
        tvTotalHoldings.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        update();
    }

    private void update(){
        // Created on the main thread in onResume, so the runnable also runs there, 500 ms later;
        // viewPagerCallback must be set by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPagerCallback.updateLayout();
            }
        }, 500);
    }
}
