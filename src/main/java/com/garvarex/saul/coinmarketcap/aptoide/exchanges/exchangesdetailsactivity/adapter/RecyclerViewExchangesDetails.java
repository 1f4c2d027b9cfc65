/*
 * Shows one card per trading pair of an exchange, from a list of CoingeckoExchangeEntity objects.
 * onCreateViewHolder inflates the card, and the holder caches its text views. onBindViewHolder
 * fills those views with rank, names, two volumes and two prices, each formatted through
 * ConversionCientifica. setFilter swaps the list and redraws every row, and clicking a card opens
 * a web page for that pair's market through MyWebBrowser.
 */
package com.garvarex.saul.coinmarketcap.aptoide.exchanges.exchangesdetailsactivity.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.lib.ConversionCientifica;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyWebBrowser;
import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.exchange.CoingeckoExchangeEntity;

import java.util.ArrayList;

public class RecyclerViewExchangesDetails extends RecyclerView.Adapter<RecyclerViewExchangesDetails.ViewHolderExchangesDetails> {
    private Context context;
    private ArrayList<CoingeckoExchangeEntity> pairsArray;
    private String exchangeId;

    public RecyclerViewExchangesDetails(Context context, ArrayList<CoingeckoExchangeEntity> pairsArray) {
        this.context = context;
        this.pairsArray = pairsArray;
    }

    @NonNull
    @Override
    public RecyclerViewExchangesDetails.ViewHolderExchangesDetails onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Passing the parent with attachToRoot false lets the card take the parent's layout
        // params, while RecyclerView attaches it itself.
        View v = layoutInflater.inflate(R.layout.card_view_markets, parent, false);
        RecyclerViewExchangesDetails.ViewHolderExchangesDetails vh = new RecyclerViewExchangesDetails.ViewHolderExchangesDetails(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderExchangesDetails holder, int position) {
        CoingeckoExchangeEntity marketEntity = pairsArray.get(position);
        holder.tvMarketRank.setText(marketEntity.getRank());
        holder.tvMarketExchange.setText(marketEntity.getCoinName());
        holder.tvMarketPair.setText(marketEntity.getPair());
        String currencyTag = marketEntity.getTarget();

        // One converter serves every field below, and each setVal or fromStringToDouble call
        // replaces its value. Keep each set immediately before its format, or a field would show
        // the previous field's number.
        ConversionCientifica conversionCientifica = new ConversionCientifica();
        // This first volume line uses the USD-converted volume, formatted against the pair's
        // target currency and given a USD symbol.
        holder.tvMarketVolume.setText(conversionCientifica.fromStringToDouble(marketEntity.getConvertedVolume().getUsd()).format(currencyTag, context).addSymbol("USD").getValString());

        conversionCientifica.setVal(marketEntity.getVolume());
        // The second volume line is the raw volume, tagged with the base currency's ticker.
        holder.tvMarketVolume2.setText(conversionCientifica.format(currencyTag, context).addTicker(marketEntity.getBase()).getValString());

        conversionCientifica.setVal(marketEntity.getLastPrice());
        holder.tvMarketPrice.setText(conversionCientifica.format(currencyTag, context).addSymbol(currencyTag).getValString());

        // The second price shows the pair in another unit. A target containing USD, such as USDT,
        // gives the BTC-converted price; any other target, such as ETH, gives the USD-converted
        // price.
        String val = "";
        if (currencyTag.contains("USD"))
            val = conversionCientifica.fromStringToDouble(marketEntity.getConvertedLastPrice().getBtc()).format("BTC", context).addTicker("BTC").getValString();
        else
            val = conversionCientifica.fromStringToDouble(marketEntity.getConvertedLastPrice().getUsd()).format("USD", context).addTicker("USD").getValString();
        holder.tvMarketPrice2.setText(val);
    }

    /**
     * Copies the items into a new list, so later changes to the caller's list do not reach the
     * adapter.
     */
    public void setFilter(ArrayList<CoingeckoExchangeEntity> coinsArray) {
        pairsArray = new ArrayList<>();
        pairsArray.addAll(coinsArray);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return pairsArray.size();
    }

    /**
     * The holder is an inner class so the click handler can read the adapter's list and context.
     */
    public class ViewHolderExchangesDetails extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvMarketRank;
        private TextView tvMarketExchange;
        private TextView tvMarketPair;
        private TextView tvMarketVolume, tvMarketVolume2;
        private TextView tvMarketPrice, tvMarketPrice2;

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION while the layout is changing, and an old
            // index can exceed the list after setFilter; both cases ignore the click.
            if (position == RecyclerView.NO_POSITION || position >= pairsArray.size())
                return;
            goToLink("https://www.coingecko.com/en/exchanges/" + pairsArray.get(position).getMarket().getId());
        }

        public ViewHolderExchangesDetails(View itemView) {
            super(itemView);
            tvMarketRank = (TextView) itemView.findViewById(R.id.tvMarketRank);
            tvMarketExchange = (TextView) itemView.findViewById(R.id.tvMarketExchange);
            tvMarketPair = (TextView) itemView.findViewById(R.id.tvMarketPair);
            tvMarketVolume = (TextView) itemView.findViewById(R.id.tvMarketVolume);
            tvMarketVolume2 = (TextView) itemView.findViewById(R.id.tvMarketVolume2);
            tvMarketPrice = (TextView) itemView.findViewById(R.id.tvMarketPrice);
            tvMarketPrice2 = (TextView) itemView.findViewById(R.id.tvMarketPrice2);
            // The whole card is the click target, and the holder handles the click itself.
            itemView.setOnClickListener(this);
        }

        private void goToLink(String link) {
            MyWebBrowser myWebBrowser = new MyWebBrowser();
            myWebBrowser.startBrowser(context, link);
        }
    }
}
