/*
 * Binds a list of change-log entries to RecyclerView cards, showing each entry's version name and
 * its new-features text. The adapter keeps the list it was given, so that list's size sets the row
 * count and each bound position reads it directly. Later changes to the list show only once the
 * adapter is notified.
 */
package com.garvarex.saul.coinmarketcap.aptoide.changelog.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.changelog.entity.ChangeLogEntity;

import java.util.ArrayList;

public class RecyclerViewChangeLog extends RecyclerView.Adapter<RecyclerViewChangeLog.ChangeLogViewHolder> {
    private ArrayList<ChangeLogEntity> changeLogArray;

    public RecyclerViewChangeLog(ArrayList<ChangeLogEntity> changeLogArray){
        this.changeLogArray = changeLogArray;
    }

    @Override
    public ChangeLogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the card layout params from
        // the RecyclerView, while the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_view_change_log, parent, false);
        return new ChangeLogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChangeLogViewHolder holder, int position) {
        ChangeLogEntity changeLogEntity = changeLogArray.get(position);
        holder.tvVersionName.setText(changeLogEntity.getVersionName());
        holder.tvNewFeatures.setText(changeLogEntity.getNewFeatures());
    }

    @Override
    public int getItemCount() {
        return changeLogArray.size();
    }
    class ChangeLogViewHolder extends RecyclerView.ViewHolder{
        private TextView tvVersionName;
        private TextView tvNewFeatures;
        ChangeLogViewHolder(View itemView) {
            super(itemView);

            tvVersionName = (TextView) itemView.findViewById(R.id.tvVersionName);
            tvNewFeatures = (TextView) itemView.findViewById(R.id.tvNewFeatures);
        }
    }
}
