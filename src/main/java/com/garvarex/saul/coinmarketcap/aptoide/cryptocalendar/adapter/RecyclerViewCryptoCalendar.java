/*
 * Shows crypto calendar events as cards in a RecyclerView, filling each card from the
 * CryptoCalendarEntity at the same position in the list. onCreateViewHolder inflates the card and
 * the holder looks up its views once. onBindViewHolder copies the date, coins, English title and
 * description, vote count and percentage into those views each time a card is shown or recycled.
 * The holder also handles taps on the proof and source views, reading the link from the event at
 * its current position.
 */
package com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity.CryptoCalendarEntity;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.helper.CryptoCalendarHelper;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyWebBrowser;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.StringsUtils;

import java.util.ArrayList;

public class RecyclerViewCryptoCalendar extends RecyclerView.Adapter<RecyclerViewCryptoCalendar.CryptoCalendarViewHolder> {

    /**
     * Stored as passed, so later changes to the caller's list appear only after the adapter is
     * notified; both binding and clicks index into it.
     */
    private ArrayList<CryptoCalendarEntity> calendarArray;
    /**
     * Used to resolve strings and to start the browser or message from the click handlers.
     */
    private Context                         context;

    public RecyclerViewCryptoCalendar(ArrayList<CryptoCalendarEntity> calendarArray, Context context) {
        this.calendarArray = calendarArray;
        this.context = context;
    }

    @NonNull
    @Override
    public CryptoCalendarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent is
        // still passed so the card gets the parent's layout params.
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.card_view_crypto_calendar, parent, false);
        return new CryptoCalendarViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CryptoCalendarViewHolder holder, int position) {
        CryptoCalendarEntity entity = calendarArray.get(position);
        holder.tvDate.setText(StringsUtils.split(entity.getDate(), "T"));
        holder.tvCoin.setText(CryptoCalendarHelper.getAllCoinsForCardView(entity.getCoin()));
        holder.tvTitle.setText(entity.getTitle().getEnglish());

        // Both branches set the end drawable because holders are reused: without the reset, a card
        // recycled from a hot event would keep the icon.
        if (entity.isHot()) {
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_hot, 0);
        } else {
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        holder.tvDescription.setText(checkForNull(entity.getDescription().getEnglish()));
        // The vote count is passed as the format argument of the validation string.
        holder.tvValidation.setText(context.getString(R.string.crypto_calendar_validation, entity.getTotalVotes()));
        // getPercentage truncates, so a percentage of 87.9 shows as 87.
        holder.progressBar.setProgress(entity.getPercentage());
    }

    /**
     * Replaces a missing English description with the no-info string, so the card shows a
     * placeholder instead of a blank.
     */
    private String checkForNull(String description) {
        if (description == null) {
            return context.getString(R.string.crypto_calendar_no_info);
        } else {
            return description;
        }
    }

    @Override
    public int getItemCount() {
        return calendarArray.size();
    }

    public class CryptoCalendarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * tvProof and tvSource get no text in onBindViewHolder; here they serve only as tap
         * targets.
         */
        private TextView          tvDate, tvCoin, tvTitle, tvDescription, tvProof, tvSource, tvValidation;
        private NumberProgressBar progressBar;

        CryptoCalendarViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvCoin = itemView.findViewById(R.id.tvCoin);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvProof = itemView.findViewById(R.id.tvProof);
            tvSource = itemView.findViewById(R.id.tvSource);
            tvValidation = itemView.findViewById(R.id.tvValidation);
            progressBar = itemView.findViewById(R.id.progressBar);

            tvProof.setOnClickListener(this);
            tvSource.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the item was removed or a layout is pending; indexing the list
            // with it would throw.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            switch (v.getId()) {
                case R.id.tvProof:
                    goToLink(calendarArray.get(getAdapterPosition()).getProof());
                    break;
                case R.id.tvSource:
                    goToLink(calendarArray.get(getAdapterPosition()).getSource());
                    break;
            }
        }

        /**
         * A null link shows the no-available message instead of opening anything.
         */
        private void goToLink(String url) {
            if (url == null) {
                GeneralUtils.showToast(context, R.string.crypto_calendar_no_available);
            } else {
                new MyWebBrowser().startBrowser(context, url);
            }
        }
    }
}
