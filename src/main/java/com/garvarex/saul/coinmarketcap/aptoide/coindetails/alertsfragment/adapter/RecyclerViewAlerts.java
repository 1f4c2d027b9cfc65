/*
 * Shows saved price alerts as cards in a RecyclerView and reacts to taps on them. onBindViewHolder
 * turns each AlertsEntity into a pair label, a text with one or two price bounds, the exchange id
 * and a mode label. Each AlertsHolder sends a tap on its switch to AlertsDB and MyWorkManager. A
 * tap anywhere else on the card opens AddAlertActivity to edit that alert. The adapter and its
 * inner holders share the same list, context and AlertsDB handle.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity.ui.AddAlertActivity;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.entities.AlertsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.databases.AlertsDB;
import com.garvarex.saul.coinmarketcap.aptoide.lib.ConversionCientifica;
import com.garvarex.saul.coinmarketcap.aptoide.lib.alertmanager.MyWorkManager;

import java.util.ArrayList;

public class RecyclerViewAlerts extends RecyclerView.Adapter<RecyclerViewAlerts.AlertsHolder> {

    /**
     * Backing list, indexed by adapter position; the holder changes its entries in place when a
     * switch is toggled, so the list matches what was written to AlertsDB.
     */
    private ArrayList<AlertsEntity> alertsArray;
    /**
     * Must be an Activity, because a card click casts it to start AddAlertActivity for a result.
     */
    private Context context;
    private AlertsDB alertsDB;

    public RecyclerViewAlerts(ArrayList<AlertsEntity> alertsArray, Context context) {
        this.alertsArray = alertsArray;
        this.context = context;
        alertsDB = new AlertsDB(context);
    }

    @NonNull
    @Override
    public AlertsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_view_alerts, parent, false);
        return new AlertsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlertsHolder holder, int position) {
        AlertsEntity alertsEntity = alertsArray.get(position);

        String pair = alertsEntity.getPair();
        String price;
        String separator;
        String percentage;

        String priceAbove;
        String priceBelow;

        if (alertsEntity.isByPrice()) {
            percentage = "";
        } else {
            percentage = "%";
        }

        // The text "null" marks a bound that was never set, and that bound gets no line. For
        // example, a percentage alert with above "5" and below "null" shows only "≥ " plus the
        // formatted 5 and "%".
        if(alertsEntity.getPriceAbove().equals("null")){
            priceAbove = "";
        }else{
            priceAbove = "\u2265 " + ConversionCientifica.convertNumberByDecimasls(alertsEntity.getPriceAbove()) + percentage;
        }

        if(alertsEntity.getPriceBelow().equals("null")){
            priceBelow = "";
        }else{
            priceBelow = "\u2264 " + ConversionCientifica.convertNumberByDecimasls(alertsEntity.getPriceBelow()) + percentage;
        }

        // A newline goes between the bounds only when both exist, so a single bound has no stray
        // empty line.
        if(!priceAbove.equals("") && !priceBelow.equals("")){
            separator = "\n";
        }else{
            separator = "";
        }

        price = priceAbove + separator + priceBelow;

        holder.tvAlertsPair.setText(pair);
        holder.tvAlertsPrice.setText(price);
        holder.swAlert.setChecked(alertsEntity.isActive());
        holder.tvExchange.setText(alertsEntity.getExchange().getExchangeId());
        if(alertsEntity.isPersistent()){
            holder.tvAlertMode.setText(R.string.alert_mode_persistent);
        }else {
            holder.tvAlertMode.setText(R.string.alert_mode_one_shot);
        }
    }

    @Override
    public int getItemCount() {
        return alertsArray.size();
    }

    public class AlertsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvAlertsPair;
        private TextView tvAlertsPrice;
        private TextView tvExchange;
        private TextView tvAlertMode;
        private SwitchCompat swAlert;

        public AlertsHolder(View itemView) {
            super(itemView);
            tvAlertsPair = itemView.findViewById(R.id.tvAlertsPair);
            tvAlertsPrice = itemView.findViewById(R.id.tvAlertsPrice);
            tvExchange = itemView.findViewById(R.id.tvExchange);
            tvAlertMode = itemView.findViewById(R.id.tvAlertMode);
            swAlert = itemView.findViewById(R.id.swAlert);
            swAlert.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A card can be tapped while its item is being removed or before layout settles;
            // NO_POSITION would then make alertsArray.get fail.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            // The switch has already flipped when the click arrives, so isChecked is the new
            // state; it is written to both the in-memory entity and AlertsDB.
            if (v.getId() == swAlert.getId()) {
                boolean isChecked = swAlert.isChecked();
                AlertsEntity alertsEntity = alertsArray.get(getAdapterPosition());
                alertsEntity.setActive(isChecked);
                alertsDB.changeAlertState(alertsEntity.getId(), isChecked);

                // The count is read after the state is written. Enabling an alert that brings it
                // to exactly 1 creates the MyWorkManager job, and disabling one that brings it to
                // 0 cancels it. Any other count leaves the job as it is.
                int activeAlerts = alertsDB.getAllAlertDetails().size();
                if(isChecked && activeAlerts == 1) {
                    MyWorkManager.create();
                }else if(!isChecked && activeAlerts == 0){
                    MyWorkManager.cancel();
                }
            } else {
                AlertsEntity alertsEntity = alertsArray.get(getAdapterPosition());
                String symbolPair = alertsEntity.getPair();

                Intent intent = new Intent(context, AddAlertActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("idCoin", alertsEntity.getCoinId());
                // Keeps the text before the first "/", so "BTC/USD" gives "BTC"; the pair must
                // contain a "/" for substring to succeed.
                bundle.putString("coinSymbol", symbolPair.substring(0, symbolPair.indexOf("/")));
                bundle.putInt("idAlert", alertsEntity.getId());
                bundle.putString("convert", alertsEntity.getConvert());
                // The extras are nested under the "bundle" key and sent with request code 10, so
                // the receiving screen and the result handler work with those values.
                intent.putExtra("bundle", bundle);
                ((Activity) context).startActivityForResult(intent, 10);
            }

        }
    }
}
