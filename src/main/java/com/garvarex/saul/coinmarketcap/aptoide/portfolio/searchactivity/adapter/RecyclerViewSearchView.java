/*
 * Binds coin rows for the search screen and decides what a tap opens. Each row shows the name, the
 * symbol and an icon loaded from a URL built from the coin id. The row list starts as the caller's
 * list and is replaced by a private copy on each setFilter. The calledFrom value fixed at
 * construction selects the tap target. In alert mode a tap opens the add-alert screen. In
 * portfolio mode the fiat row opens the fiat screen and any other coin opens the add-transaction
 * screen.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.searchactivity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity.ui.AddAlertActivity;
import com.garvarex.saul.coinmarketcap.aptoide.coins.entity.CoinPaEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.ImageUtils;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.addfiatactivity.ui.AddFiatActivity;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.addtransactionactivity.ui.AddTransactionActivity;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.searchactivity.SearchActivity;

import io.fabric.sdk.android.services.common.SafeToast;

import java.io.Serializable;
import java.util.ArrayList;

public class RecyclerViewSearchView extends RecyclerView.Adapter<RecyclerViewSearchView.SearchViewHolder> {

    private ArrayList<CoinPaEntity> coinsArray;
    /**
     * Used to start activities from row taps and cast to Activity for startActivityForResult, so
     * it must be an Activity.
     */
    private Context context;
    /**
     * One of SearchActivity's STARTED_FROM_ constants; with any other value a tap on a valid row
     * starts nothing.
     */
    private int calledFrom;

    public RecyclerViewSearchView(ArrayList<CoinPaEntity> coinsArray, Context context, int calledFrom) {
        this.coinsArray = coinsArray;
        this.context = context;
        this.calledFrom = calledFrom;
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_search, parent, false);
        SearchViewHolder holder = new SearchViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, int position) {
        CoinPaEntity coinEntity = coinsArray.get(position);
        holder.tvCoinName.setText(coinEntity.getName());
        holder.tvCoinSymbol.setText(coinEntity.getSymbol());
        // The coin id, not the symbol, keys the icon URL; for the fiat row this id is "fiat".
        String coinIcon = coinEntity.getId();
        ImageUtils.useGlide(holder.ivCoinIcon, ImageUtils.createCoinImageUrl(coinIcon));
    }

    public void setFilter(ArrayList<CoinPaEntity> filterModel) {
        // A fresh list is built, so the caller may change its own list afterwards without
        // affecting the rows, and the list passed to the constructor is no longer the one shown.
        coinsArray = new ArrayList<>();
        coinsArray.addAll(filterModel);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return coinsArray.size();
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvCoinSymbol;
        private TextView tvCoinName;
        private ImageView ivCoinIcon;

        public SearchViewHolder(View itemView) {
            super(itemView);
            tvCoinSymbol = itemView.findViewById(R.id.tvCoinSymbol);
            tvCoinName = itemView.findViewById(R.id.tvCoinName);
            ivCoinIcon = itemView.findViewById(R.id.ivCoinIcon);
            // The holder itself handles taps on the whole row.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives NO_POSITION when the row's data was removed or changed and
            // layout has not caught up. Reading coinsArray with it would then fail, so the user is
            // asked to try again instead.
            int adaPo = getAdapterPosition();
            if (adaPo != RecyclerView.NO_POSITION) {
                if (calledFrom == SearchActivity.STARTED_FROM_ALL_ALERTS) {
                    String idCoin = coinsArray.get(adaPo).getId();
                    Intent intent = new Intent(context, AddAlertActivity.class);
                    Bundle bundle = new Bundle();
                    // AddAlertActivity gets the id and symbol inside a nested Bundle under the key
                    // "bundle", started with request code 10.
                    bundle.putString("idCoin", idCoin);
                    bundle.putString("coinSymbol", coinsArray.get(adaPo).getSymbol());
                    intent.putExtra("bundle", bundle);
                    ((Activity) context).startActivityForResult(intent, 10);
                } else if (calledFrom == SearchActivity.STARTED_FROM_PORTFOLIO) {

                    // Fiat rows open AddFiatActivity with no extras and no result. Other coins
                    // open AddTransactionActivity with the whole entity as a Serializable extra
                    // and request code 1; the cast throws ClassCastException if the entity does
                    // not implement Serializable.
                    if (coinsArray.get(adaPo).isFiat()) {
                        Intent intent = new Intent(context, AddFiatActivity.class);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, AddTransactionActivity.class);
                        intent.putExtra("coinObject", (Serializable) coinsArray.get(adaPo));
                        ((Activity) context).startActivityForResult(intent, 1);
                    }
                }
            } else {
                showToast();
            }
        }
    }

    private void showToast() {
        try {

            // A NullPointerException from showing the toast is printed and ignored.
            SafeToast.makeText(context,
                    R.string.try_again,
                    Toast.LENGTH_SHORT).show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
