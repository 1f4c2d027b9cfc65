/*
 * Shows a searchable list of either crypto coins or fiat currencies in cards, with a name, a
 * symbol and an icon loaded through ImageUtils. Each element of the shared list is either a
 * CoinpaprikaSimpleEntity or a "SYMBOL-name" string, and onBindViewHolder chooses the layout
 * filling by runtime type. A tap passes the raw element at that position to the ItemListener.
 * setFilter swaps in a new list and redraws every row.
 */
package com.garvarex.saul.coinmarketcap.aptoide.converter.listingfragment.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.ImageUtils;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.entity.CoinpaprikaSimpleEntity;

import java.util.ArrayList;

public class RecyclerViewListing extends RecyclerView.Adapter<RecyclerViewListing.ViewHolderCoinsListed> {
    /**
     * Mixed element types: elements that are neither a CoinpaprikaSimpleEntity nor a String leave
     * the recycled row's old contents in place.
     */
    private ArrayList<Object> coinsList;
    private Context context;
    private ItemListener listener;

    public interface ItemListener {
        void onItemClicked(Object coinsList);
    }

    public RecyclerViewListing(ArrayList<Object> coinsList, Context context, ItemListener listener) {
        this.coinsList = coinsList;
        this.context = context;
        this.listener = listener;
    }

    public class ViewHolderCoinsListed extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvCoinSymbol;
        private TextView tvCoinName;
        private ImageView ivCoinIcon;

        public ViewHolderCoinsListed(View itemView) {
            super(itemView);

            //Set TextViews and ImageView
            tvCoinSymbol = itemView.findViewById(R.id.tvCoinSymbol);
            tvCoinName = itemView.findViewById(R.id.tvCoinName);
            ivCoinIcon = itemView.findViewById(R.id.ivCoinIcon);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is returned while the item is being removed or a layout is pending, so
            // the click is dropped instead of indexing the list with -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The listener gets an Object and must check its type itself, as the adapter does when
            // binding.
            listener.onItemClicked(coinsList.get(position));
        }

    }

    @NonNull
    @Override
    public RecyclerViewListing.ViewHolderCoinsListed onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the inflated card itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_search, parent, false);
        ViewHolderCoinsListed holder = new ViewHolderCoinsListed(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewListing.ViewHolderCoinsListed holder, int position) {
        if (coinsList.get(position) instanceof CoinpaprikaSimpleEntity) {
            CoinpaprikaSimpleEntity coinpaprikaSimple = (CoinpaprikaSimpleEntity) coinsList.get(position);

            holder.tvCoinName.setText(coinpaprikaSimple.getName());
            holder.tvCoinSymbol.setText(coinpaprikaSimple.getSymbol());

            ImageUtils.useGlide(holder.ivCoinIcon, ImageUtils.createCoinImageUrl(coinpaprikaSimple.getId()));
        } else if (coinsList.get(position) instanceof String) {
            String fullCurrency = (String) coinsList.get(position);

            // Each string must contain "-" so that index 1 exists; a value like "EUR-Euro" splits
            // into symbol "EUR" and name "Euro".
            String[] currency = fullCurrency.split("-");

            holder.tvCoinSymbol.setText(currency[0]);
            holder.tvCoinName.setText(currency[1]);

            String coinUrl;

            // BTC and ETH take a coin icon built from the part after the dash, while any other
            // symbol takes a currency icon built from the symbol.
            if (!currency[0].equals("BTC") && !currency[0].equals("ETH")) {
                coinUrl = ImageUtils.createCurrencyImageUrl(currency[0]);
            } else {
                coinUrl = ImageUtils.createCoinImageUrl(currency[1]);
            }

            ImageUtils.useGlide(holder.ivCoinIcon, coinUrl);
        }

    }

    public void setFilter(ArrayList<Object> coinsList) {
        // A fresh list is built, so later changes to the caller's list do not alter the adapter's
        // rows until setFilter is called again.
        this.coinsList = new ArrayList<>();
        this.coinsList.addAll(coinsList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return coinsList.size();
    }
}
