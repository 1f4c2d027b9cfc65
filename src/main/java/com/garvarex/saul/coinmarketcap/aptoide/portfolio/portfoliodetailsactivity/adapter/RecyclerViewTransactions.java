/*
 * Binds a list of PortfolioEntity transactions to cards, one per row. setData replaces the whole
 * list and redraws. onBindViewHolder formats each field: the label comes from the transaction's
 * flags, the quantity's format from whether its coin is fiat, and the decimals and symbol of price
 * and total from its currency. Each TransactionViewHolder reads the adapter's list and listener
 * directly, so a click resolves to the transaction at that position when it is tapped.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.portfoliodetailsactivity.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.lib.ConversionCientifica;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.CurrencyUtils;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * The transactions of one pair: kind, trade date, quantity, price, total and exchange. A tap hands
 * the transaction to the listener.
 */
public class RecyclerViewTransactions extends RecyclerView.Adapter<RecyclerViewTransactions.TransactionViewHolder> {

    /**
     * Called with the tapped row's transaction, taken from the adapter's own list.
     */
    public interface OnTransactionClicked {
        void onTransactionClicked(PortfolioEntity transaction);
    }

    /**
     * Owned by the adapter: setData copies the caller's elements into it, so later changes to the
     * caller's list are not seen until setData runs again.
     */
    private final ArrayList<PortfolioEntity> transactions = new ArrayList<>();
    private final Context context;
    private final OnTransactionClicked listener;

    public RecyclerViewTransactions(Context context, OnTransactionClicked listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(ArrayList<PortfolioEntity> data) {
        transactions.clear();
        transactions.addAll(data);
        // A full refresh in which every row is rebound and no item animations run.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is still
        // passed so the layout's params are applied.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_view_portfolio_transaction, parent, false);
        return new TransactionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionViewHolder holder, int position) {
        PortfolioEntity transaction = transactions.get(position);
        // Decides only how the quantity is formatted; price and total go by the transaction's
        // currency instead.
        boolean coinIsFiat = CurrencyUtils.isAFiatCurrency(transaction.getCoin(), context);
        holder.tvType.setText(typeLabel(transaction));
        // GregorianCalendar months start at 0, so the stored trade month has to be 0-based: month
        // 0 with day 5 shows as 5 January, in the device locale's date format.
        holder.tvDate.setText(DateFormat.getDateInstance().format(new GregorianCalendar(
                transaction.getTradeYear(), transaction.getTradeMonth(), transaction.getTradeDay()).getTime()));
        holder.tvQuantity.setText(context.getString(R.string.amoutn_with_coin,
                ConversionCientifica.convertNumberByCurrency(transaction.getQuantity(), coinIsFiat),
                transaction.getCoin()));
        // Price and total are amounts in the pair's quote currency, so both use that currency's
        // decimals and symbol.
        String currency = transaction.getCurrency();
        holder.tvPrice.setText(context.getString(R.string.portfolio_details_price, formatAmount(transaction.getPrice(), currency)));
        holder.tvTotal.setText(context.getString(R.string.portfolio_details_total, formatAmount(transaction.getTotalCost(), currency)));
        holder.tvExchange.setText(transaction.getExchange());
    }

    /**
     * Rounds to the number of decimals chosen for the currency, without a leading sign, and adds
     * the currency's symbol.
     */
    private String formatAmount(String value, String currency) {
        return ConversionCientifica.convertNumberByDecimals(value,
                ConversionCientifica.getDecimalsByCurrency(currency), false, CurrencyUtils.getCurrencySymbol(currency));
    }

    /**
     * The checks run in order. A deducted row is labelled linked whatever its other flags.
     * Otherwise a fiat row is a deposit when bought and a withdrawal when not, and any other row
     * is a buy or a sell. For example, a deducted fiat buy shows the linked label.
     */
    private int typeLabel(PortfolioEntity transaction) {
        if (transaction.isDeducted()) {
            return R.string.portfolio_details_linked;
        }
        if (transaction.isFiat()) {
            return transaction.isBuy() ? R.string.portfolio_details_deposit : R.string.portfolio_details_withdrawal;
        }
        return transaction.isBuy() ? R.string.portfolio_details_buy : R.string.portfolio_details_sell;
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Not static, so onClick can read the adapter's list and listener.
     */
    public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvType;
        private TextView tvDate;
        private TextView tvQuantity;
        private TextView tvPrice;
        private TextView tvTotal;
        private TextView tvExchange;

        public TransactionViewHolder(@NonNull View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tvTransactionType);
            tvDate = itemView.findViewById(R.id.tvTransactionDate);
            tvQuantity = itemView.findViewById(R.id.tvTransactionQuantity);
            tvPrice = itemView.findViewById(R.id.tvTransactionPrice);
            tvTotal = itemView.findViewById(R.id.tvTransactionTotal);
            tvExchange = itemView.findViewById(R.id.tvTransactionExchange);
            // The whole card is the tap target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row being removed or not yet laid out reports NO_POSITION; such taps are dropped
            // rather than indexing the list with -1.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onTransactionClicked(transactions.get(position));
            }
        }
    }
}
