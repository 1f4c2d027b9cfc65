/*
 * Binds a list of portfolio entries to card views in a RecyclerView, filling each row with pair,
 * holdings value, coin quantity, current price and profit. Three display settings (currency
 * symbol, percentage or absolute profit, BTC or fiat holdings) are read on every bind, so a change
 * shows only once rows are rebound. The list is stored by reference, so the adapter always shows
 * the caller's current contents. Tapping a row opens a details screen carrying that row's entry.
 * The view holder also recolours its card when an item-touch helper selects or releases it.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.portfoliofragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvarex.saul.coinmarketcap.aptoide.BaseApplication;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.lib.ConversionCientifica;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.CurrencyUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.ImageUtils;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.helper.ItemTouchHelperViewHolder;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.portfoliodetailsactivity.ui.PorfolioDetailsActivity;

import io.fabric.sdk.android.services.common.SafeToast;

import java.io.Serializable;
import java.util.ArrayList;

public class RecyclerViewPortfolio extends RecyclerView.Adapter<RecyclerViewPortfolio.PortfolioViewHolder> {


    /**
     * The caller's own list object; sorting or editing it outside the adapter changes what
     * getItemCount and onBindViewHolder see, so the adapter must be notified afterwards.
     */
    private ArrayList<PortfolioEntity> portfolioArray;
    private final Context context;
    /**
     * Used only for the holdings symbol when showHoldingsBtc is false; the number of decimals
     * still comes from the entry's own currency.
     */
    private String globalCurrency = "USD";
    /**
     * When true the profit column shows getProfitsChange as a percentage with two decimals; when
     * false it shows the absolute profit.
     */
    private boolean showPercentage = false;
    private boolean showHoldingsBtc = false;


    public RecyclerViewPortfolio(Context context,  ArrayList<PortfolioEntity> portfolioArray) {
        this.context = context;
        this.portfolioArray = portfolioArray;
    }

    public void setGlobalCurrency(String globalCurrency) {
        this.globalCurrency = globalCurrency;
    }

    public void setShowPercentage(boolean showPercentage) {
        this.showPercentage = showPercentage;
    }

    public boolean isShowPercentage() { return showPercentage; }

    public boolean isShowHoldingsBtc() { return showHoldingsBtc; }

    public void setShowHoldingsBtc(boolean showHoldingsBtc) { this.showHoldingsBtc = showHoldingsBtc; }

    @NonNull
    @Override
    public PortfolioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_portfolio, parent, false);
        return new PortfolioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewPortfolio.PortfolioViewHolder holder, int position) {
        PortfolioEntity portfolioEntity = portfolioArray.get(position);
        // The colour is derived from the absolute profit string in both modes, so the percentage
        // view is tinted by the same value.
        int color = Color.parseColor(ConversionCientifica.converColorString(portfolioEntity.getProfits()));
        Log.i("PORTFOLIO", "holdings value = "+portfolioEntity.getHoldingsUsd());

        holder.tvPair.setText(portfolioEntity.getPair());


        //SHOW HOLDINGS IN USD OR BTC
        if (showHoldingsBtc) {
            // In BTC mode "BTC" drives both the decimal count and the symbol.
            holder.tvHoldingsValue.setText(giveFormatToNumbers(portfolioEntity.getHoldingsBtc(), "BTC", false,  CurrencyUtils.getCurrencySymbol("BTC")));
        } else {
            // Decimals follow the entry's currency while the symbol follows globalCurrency, so the
            // two can come from different currencies; showSign is false, so no leading plus sign.
            holder.tvHoldingsValue.setText(giveFormatToNumbers(portfolioEntity.getHoldingsUsd(), portfolioEntity.getCurrency(), false, CurrencyUtils.getCurrencySymbol(globalCurrency)));
        }

        // The quantity is formatted by whether the coin itself is a fiat currency, then joined
        // with the coin name through a string resource.
        holder.tvHoldingsCoins.setText(
                context.getString(R.string.amoutn_with_coin,
                        ConversionCientifica.convertNumberByCurrency(
                                portfolioEntity.getQuantity(),
                                CurrencyUtils.isAFiatCurrency(
                                        portfolioEntity.getCoin(),
                                        context
                                )
                        ),
                        portfolioEntity.getCoin())

        );

        // Builder chain: parse the price string, format it for the entry's currency, prepend that
        // currency's symbol, then read the result back as text.
        String cientificNumberToDouble = new ConversionCientifica()
                .fromStringToDouble(portfolioEntity.getPriceCurrent())
                .format(portfolioEntity.getCurrency(),context)
                .addSymbol(portfolioEntity.getCurrency())
                .getValString();


        holder.tvPriceCurrent.setText(cientificNumberToDouble);


        if (showPercentage) {
            holder.tvProfitLoss.setText(context.getString(R.string.amount_in_percentage,
                    ConversionCientifica.convertNumberByDecimals(portfolioEntity.getProfitsChange(), 2, true)));
        } else {
            // showSign is true here so gains and losses carry their sign, unlike the holdings
            // value.
            holder.tvProfitLoss.setText(giveFormatToNumbers(portfolioEntity.getProfits(),
                    portfolioEntity.getCurrency(), true,  CurrencyUtils.getCurrencySymbol(portfolioEntity.getCurrency())));
        }


        holder.tvProfitLoss.setTextColor(color);


        // Verificacion de la moneda
        String iconImg;

        // Fiat entries and crypto coins use different icon URL builders, both keyed by the coin
        // id.
        if (portfolioEntity.isFiat()){
            iconImg = ImageUtils.createCurrencyImageUrl(portfolioEntity.getCoinId());
        } else{
            iconImg = ImageUtils.createCoinImageUrl(portfolioEntity.getCoinId());
        }

        ImageUtils.useGlide(holder.ivCoinIcon, iconImg);

    }

    //gives format to numbers
    private String giveFormatToNumbers(String value, String currency,
                                       boolean showSign, String symbol) {

        // The decimal count is chosen from currency, while symbol is passed in separately, so a
        // caller can pair one currency's precision with another's symbol.
        return ConversionCientifica.convertNumberByDecimals(value, ConversionCientifica.getDecimalsByCurrency(currency), showSign,  symbol);
    }

    @Override
    public int getItemCount() {
        return portfolioArray.size();
    }

    /**
     * Holds the row's views, found once per inflated card, and serves as both the row's click
     * listener and the item-touch helper's callback target.
     */
    public class PortfolioViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder,
                                                                                View.OnClickListener{

        protected ConstraintLayout container;
        protected TextView tvPair;
        protected ImageView ivCoinIcon;
        protected TextView tvHoldingsValue;
        protected TextView tvHoldingsCoins;
        protected TextView tvPriceCurrent;
        protected TextView tvProfitLoss;



        public PortfolioViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            tvPair = itemView.findViewById(R.id.tvPair);
            ivCoinIcon = itemView.findViewById(R.id.ivCoinIcon);
            tvHoldingsValue = itemView.findViewById(R.id.tvHoldingsValue);
            tvHoldingsCoins = itemView.findViewById(R.id.tvHoldingsCoins);
            tvPriceCurrent = itemView.findViewById(R.id.tvPriceCurrent);
            tvProfitLoss = itemView.findViewById(R.id.tvProfitLoss);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // -1 is RecyclerView.NO_POSITION, returned while the row is being removed or layout is
            // pending; a retry toast is shown instead of indexing the list with it.
            int position = getAdapterPosition();
            if (position == -1){
                showToast();
            } else {

                Intent intent = new Intent(context, PorfolioDetailsActivity.class);
                // The entry is cast to Serializable to fit in the intent and passed under the key
                // "resumen".
                intent.putExtra("resumen", (Serializable) portfolioArray.get(position));
                context.startActivity(intent);
            }

        }

        @Override
        public void onItemSelected(Context context) {
            // BaseApplication.currentPosition picks the colour set: 0 takes the blue accent, any
            // other value the dark accent.
            if (BaseApplication.currentPosition == 0){
                container.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccentBlue));
            } else {
                container.setBackgroundColor(ContextCompat.getColor(context, R.color.darkColorAccent));
            }
        }

        @Override
        public void onItemClear(Context context) {

            // Restores the card background using the same 0/other test as onItemSelected, so the
            // two methods must stay in step.
            if (BaseApplication.currentPosition == 0){
                container.setBackgroundColor(ContextCompat.getColor(context, R.color.cardview_light_background));
            } else {
                container.setBackgroundColor(ContextCompat.getColor(context, R.color.cardview_dark_background));
            }

        }
    }

    private void showToast() {
        // A NullPointerException while building or showing the toast is printed and swallowed, so
        // the click never crashes.
        try {

            SafeToast.makeText(context, R.string.try_again, Toast.LENGTH_SHORT).show();
        } catch (NullPointerException e){
            e.printStackTrace();
        }
    }
}
