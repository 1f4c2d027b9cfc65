/*
 * Binds exchange entries to card views in a RecyclerView. It formats the volume in the selected
 * currency and lets each card expand its description through the arrow. Tapping the
 * trading-incentives icon shows an explanatory dialog, and tapping elsewhere on the card opens the
 * details activity with the exchange's name, id and website. setCurrency should match the currency
 * the model converted to, because the volume text reads either the BTC volume or the converted
 * one. setFilter replaces the shown entries with a copy of the given list.
 */
package com.garvarex.saul.coinmarketcap.aptoide.exchanges.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.exchanges.exchangesdetailsactivity.ui.ExchangesDetailsActivity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.ConversionCientifica;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyAlertDialog;
import com.garvarex.saul.coinmarketcap.aptoide.lib.coingeckoentities.exchange.CoingeckoExchangeSimpleEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.ImageUtils;

import java.util.ArrayList;

public class RecyclerViewExchanges extends RecyclerView.Adapter<RecyclerViewExchanges.ViewHolderExchanges>{

    private ArrayList<CoingeckoExchangeSimpleEntity> list;
    private Context context;
    /**
     * Only takes effect on views bound after it changes; it decides which volume field
     * checkForNullVals reads.
     */
    private String currency="USD";

    public RecyclerViewExchanges(Context context, ArrayList<CoingeckoExchangeSimpleEntity> exchangesArray) {
        this.context=context;
        list=exchangesArray;
    }

    public void setCurrency(String currency) {
        this.currency=currency;
    }

    @NonNull
    @Override
    public ViewHolderExchanges onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_exchanges_list, parent, false);
        return new ViewHolderExchanges(view);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolderExchanges holder, int position) {
        CoingeckoExchangeSimpleEntity exchange = list.get(position);
        holder.tvName.setText(exchange.getName());
        holder.tvCountry.setText(exchange.getCountry());
        // Shows the volume formatted in the current currency with its symbol.
        holder.tvVolVal.setText(checkForNullVals(exchange));
        holder.tvDescription.setText(exchange.getDescription());
        ImageUtils.useGlide(holder.ivIcon,exchange.getImage());
        // Both branches set visibility because recycled holders keep whatever state a previous
        // exchange left.
        if (exchange.isHasTradingIncentives()){
            holder.ivTradingIncentives.setVisibility(View.VISIBLE);
        }else {
            holder.ivTradingIncentives.setVisibility(View.GONE);
        }
        // Re-attached on every bind so the toggle acts on this holder's current views, flipping
        // between a visible description with an up arrow and a hidden one with a down arrow.
        holder.ivArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.tvDescription.getVisibility()== View.GONE){
                    holder.tvDescription.setVisibility(View.VISIBLE);
                    holder.ivArrow.setImageResource(R.drawable.ic_arrow_up);
                }else {
                    holder.tvDescription.setVisibility(View.GONE);
                    holder.ivArrow.setImageResource(R.drawable.ic_arrow_down);
                }
            }
        });
    }
    /**
     * For currency "BTC" it reads getVolumeBtc; for any other code, such as "EUR", it reads
     * getVolumeConverted. ConversionCientifica then formats the number and adds the currency
     * symbol.
     */
    private String checkForNullVals(CoingeckoExchangeSimpleEntity ex){
        double val = 0;
        if (currency.equals("BTC")){
            val = ex.getVolumeBtc();
        }else {
            val = ex.getVolumeConverted();
        }
        ConversionCientifica conversion = new ConversionCientifica();
        conversion.setVal(val);
        return conversion.format(currency, context).addSymbol(currency).getValString();
    }

    public void setFilter(ArrayList<CoingeckoExchangeSimpleEntity> finalList) {
        // Copies into a fresh list, so later in-place sorting of the caller's list does not
        // reorder the adapter until the next setFilter.
        list=new ArrayList<>();
        list.addAll(finalList);
        notifyDataSetChanged();
    }

    public class ViewHolderExchanges extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView tvName,tvCountry,tvVolVal,tvDescription;
        private ImageView ivIcon,ivTradingIncentives,ivArrow;

        public ViewHolderExchanges(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvCountry = itemView.findViewById(R.id.tvCountry);
            tvVolVal = itemView.findViewById(R.id.tvVolVal);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            ivTradingIncentives = itemView.findViewById(R.id.ivTradingIncentives);
            ivArrow = itemView.findViewById(R.id.ivArrow);
            // One listener serves the whole card and the incentives icon; onClick tells them apart
            // by view id.
            itemView.setOnClickListener(this);
            ivTradingIncentives.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION, returned while the item has no settled adapter
            // position, so such clicks are ignored.
            if (pos==-1){return;}
            if (view.getId()==R.id.ivTradingIncentives){
                //show trading incentives message
                MyAlertDialog alertDialog = new MyAlertDialog(context,R.string.trading_incentives_title,R.string.trading_incentives_msg);
                alertDialog.setPossiteButton(R.string.ok,null);
                alertDialog.showAlertDialog();
            }else {
                CoingeckoExchangeSimpleEntity exchange = list.get(pos);
                Intent intent = new Intent(context, ExchangesDetailsActivity.class);
                // The details activity receives the exchange under these three extra keys.
                intent.putExtra("exchange_name", exchange.getName());
                intent.putExtra("exchange_id", exchange.getId());
                intent.putExtra("exchange_website", exchange.getUrl());
                context.startActivity(intent);
            }
        }
    }
}
