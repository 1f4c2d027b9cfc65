/*
 * Binds exchange market entries into card rows for a RecyclerView, formatting volumes and prices
 * through ConversionCientifica. Tapping a row opens that exchange's page, or shows a toast if
 * there is no id. Binding the last row notifies the bottom listener so the owner can load more.
 * The constructor's list is shown until setFilter replaces it with a copy.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.marketsfragment.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.lib.ConversionCientifica;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyWebBrowser;
import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.exchange.CoingeckoExchangeEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.recyclerbottom.OnBottomReachedListener;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;

import java.util.ArrayList;

public class RecyclerViewMarkets extends RecyclerView.Adapter<RecyclerViewMarkets.MarketsHolder> {
  /**
   * At first this is the caller's own list, so changes to it appear after a notify; after
   * setFilter it is a private copy.
   */
  private ArrayList<CoingeckoExchangeEntity> arrayEntities;
  private Context context;
  private OnBottomReachedListener onBottomReachedListener;

  public RecyclerViewMarkets(ArrayList<CoingeckoExchangeEntity> coingeckoExchangeEntities, Context context, OnBottomReachedListener onBottomReachedListener) {
    this.arrayEntities = coingeckoExchangeEntities;
    this.context = context;
    this.onBottomReachedListener = onBottomReachedListener;
  }

  @NonNull
  @Override
  public MarketsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_markets, parent, false);
    return new MarketsHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull MarketsHolder holder, int position) {
    CoingeckoExchangeEntity entity = arrayEntities.get(position);
    holder.tvMarketRank.setText(entity.getRank());
    holder.tvMarketExchange.setText(entity.getMarket().getName());
    holder.tvMarketPair.setText(entity.getPair());
    String currencyToExchange = entity.getTarget();
    // One converter is reused for every field, and each field sets a new value before formatting.
    ConversionCientifica conversionCientifica = new ConversionCientifica();
    // First volume line: the USD-converted volume, formatted for the target currency, with a USD
    // symbol.
    holder.tvMarketVolume.setText(
      conversionCientifica.fromStringToDouble(entity.getConvertedVolume().getUsd())
        .format(currencyToExchange, context).addSymbol("USD").getValString());
    // Second volume line: the raw volume tagged with the base ticker.
    conversionCientifica.setVal(entity.getVolume());
    holder.tvMarketVolume2
      .setText(conversionCientifica.format(currencyToExchange, context).addTicker(entity.getBase()).getValString());
    // Last price in the target currency, with that currency's symbol.
    conversionCientifica.setVal(entity.getLastPrice());
    holder.tvMarketPrice.setText(conversionCientifica.format(currencyToExchange, context).addSymbol(currencyToExchange).getValString());
    // The secondary price shows the other reference: for targets containing "USD", e.g. USD or
    // USDT, the BTC-converted price, and otherwise the USD-converted price.
    String price = currencyToExchange.contains("USD") ? conversionCientifica
      .fromStringToDouble(entity.getConvertedLastPrice().getBtc()).format("BTC", context).addTicker("BTC").getValString() :
      conversionCientifica
        .fromStringToDouble(entity.getConvertedLastPrice().getUsd()).format("USD", context).addTicker("USD").getValString();
    holder.tvMarketPrice2
      .setText(price);
    // This fires with argument 0 whenever the last position is bound, including rebinding after
    // notifyDataSetChanged, so the listener may be called more than once for the same end.
    if (position == arrayEntities.size() - 1) {
      onBottomReachedListener.onBottomReached(0);
    }
  }

  public void setFilter(ArrayList<CoingeckoExchangeEntity> exchangeEntities) {
    // Copying keeps later changes to the caller's list from changing what the adapter shows.
    arrayEntities = new ArrayList<>();
    arrayEntities.addAll(exchangeEntities);
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return arrayEntities.size();
  }

  public class MarketsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView tvMarketRank, tvMarketExchange, tvMarketPair, tvMarketVolume, tvMarketVolume2,
      tvMarketPrice, tvMarketPrice2;

    public MarketsHolder(View itemView) {
      super(itemView);
      tvMarketRank = itemView.findViewById(R.id.tvMarketRank);
      tvMarketExchange = itemView.findViewById(R.id.tvMarketExchange);
      tvMarketPair = itemView.findViewById(R.id.tvMarketPair);
      tvMarketVolume = itemView.findViewById(R.id.tvMarketVolume);
      tvMarketVolume2 = itemView.findViewById(R.id.tvMarketVolume2);
      tvMarketPrice = itemView.findViewById(R.id.tvMarketPrice);
      tvMarketPrice2 = itemView.findViewById(R.id.tvMarketPrice2);
      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      // A click while the row has no adapter position, e.g. during a layout change, is ignored.
      if (getAdapterPosition() == RecyclerView.NO_POSITION)
        return;
      // An exchange with a non-empty market id opens its page on the public site; a missing or
      // empty id shows a toast instead.
      String id = arrayEntities.get(getAdapterPosition()).getMarket().getId();
      if (id !=null && !id.isEmpty()) {
        goToLink("https://www.coingecko.com/en/exchanges/" + id);
      } else GeneralUtils.showToast(context, R.string.no_exchange_link, Toast.LENGTH_SHORT);
    }

    private void goToLink(String link) {
      MyWebBrowser webBrowser = new MyWebBrowser();
      webBrowser.startBrowser(context, link);
    }
  }
}
