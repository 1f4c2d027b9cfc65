/*
 * Adapter for the all-alerts list that renders a mixed list: String items become ticker header
 * cards and AlertsEntity items become alert cards. getItemViewType picks the kind by the item's
 * class, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. On an
 * alert card, toggling the switch updates the entity and the database and may start or cancel
 * MyWorkManager, while tapping the row opens AddAlertActivity for that alert. The list belongs to
 * the caller and is read directly, so changes to it show only after the caller notifies the
 * adapter.
 */
package com.garvarex.saul.coinmarketcap.aptoide.allalerts.adapter;

import android.app.Activity;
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

public class RecyclerViewAllAlerts extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The same list object that the fragment fills; any item that is not a String must be an
     * AlertsEntity, or the casts in bind and click fail.
     */
    private ArrayList<Object> alertsArray;

    //------------------------------------CONSTANTES VIEW TYPE------------------------------
    private final int CATEGORY_LAYOUT = 0;

    public RecyclerViewAllAlerts(ArrayList<Object> alertsArray) {
        this.alertsArray = alertsArray;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Any view type other than CATEGORY_LAYOUT is treated as an alert card.
        if (viewType == CATEGORY_LAYOUT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_category, parent, false);
            holder = new ViewHolderItemCategory(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_alerts, parent, false);
            holder = new ViewHolderAllAlerts(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == CATEGORY_LAYOUT) {
            ViewHolderItemCategory holderCategory = (ViewHolderItemCategory) holder;
            String ticker = (String) alertsArray.get(position);

            holderCategory.tvCategory.setText(ticker);
        } else {
            ViewHolderAllAlerts holderAlert = (ViewHolderAllAlerts) holder;
            AlertsEntity alertsEntity = (AlertsEntity) alertsArray.get(position);

            // Bounds are prices when byPrice is set and percentages otherwise, in which case a "%"
            // suffix is appended.
            String appendPct = alertsEntity.isByPrice() ? "" : "%";

            // The literal string "null" marks an unset bound, which gives an empty part. Example:
            // above "100", below "null" and not byPrice give "≥ " plus the converted 100 plus "%".
            String priceAbove = alertsEntity.getPriceAbove().equals("null") ? "" :
                    "\u2265 " + ConversionCientifica.convertNumberByDecimasls(alertsEntity.getPriceAbove()) + appendPct;
            String priceBelow = alertsEntity.getPriceBelow().equals("null") ? "" :
                    "\u2264 " + ConversionCientifica.convertNumberByDecimasls(alertsEntity.getPriceBelow()) + appendPct;

            // A newline goes in only when both bounds are present; with one bound or none there is
            // nothing to separate.
            String linealBreak = priceAbove.equals("") || priceBelow.equals("") ? "" : "\n";
            String price = priceAbove + linealBreak + priceBelow;

            holderAlert.tvAlertsPair.setText(alertsEntity.getPair());
            holderAlert.tvAlertsPrice.setText(price);
            // setChecked does not fire the click listener, so filling the switch here writes
            // nothing back to the database.
            holderAlert.swAlert.setChecked(alertsEntity.isActive());
            holderAlert.tvExchange.setText(alertsEntity.getExchange().getExchangeId());

            if (alertsEntity.isPersistent()) {
                holderAlert.tvAlertMode.setText(R.string.alert_mode_persistent);
            } else {
                holderAlert.tvAlertMode.setText(R.string.alert_mode_one_shot);
            }
        }
    }

    @Override
    public int getItemCount() {
        return alertsArray.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows are recognised by being Strings; everything else maps to 10, which only has
        // to differ from CATEGORY_LAYOUT.
        if (alertsArray.get(position) instanceof String) return CATEGORY_LAYOUT;
        else return 10;
    }

    //-------------------------VIEW HOLDER DE LAYOUT TIPO CATEGORIA------------------------
    public class ViewHolderItemCategory extends RecyclerView.ViewHolder {
        private TextView tvCategory;

        public ViewHolderItemCategory(@NonNull View itemView) {
            super(itemView);
            tvCategory = (TextView) itemView.findViewById(R.id.tvCategory);
        }
    }

    //--------------------------VIEW HOLDER DE LAYOUT TIPO ALERT-------------------------
    public class ViewHolderAllAlerts extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvAlertsPair;
        private TextView tvAlertsPrice;
        private TextView tvExchange;
        private TextView tvAlertMode;

        private SwitchCompat swAlert;

        public ViewHolderAllAlerts(@NonNull View itemView) {
            super(itemView);

            tvAlertsPair = (TextView) itemView.findViewById(R.id.tvAlertsPair);
            tvAlertsPrice = (TextView) itemView.findViewById(R.id.tvAlertsPrice);
            tvExchange = (TextView) itemView.findViewById(R.id.tvExchange);
            tvAlertMode = (TextView) itemView.findViewById(R.id.tvAlertMode);

            swAlert = (SwitchCompat) itemView.findViewById(R.id.swAlert);

            // One listener serves both the switch and the whole row, and onClick tells them apart
            // by view id.
            swAlert.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Ignores clicks on a holder whose item no longer has a valid adapter position.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            if (v.getId() == swAlert.getId()) {
                AlertsDB alertsDB = new AlertsDB(v.getContext());
                // The switch has already toggled by the time the click listener runs, so this is
                // the new state.
                boolean isChecked = swAlert.isChecked();
                AlertsEntity alertsEntity = (AlertsEntity) alertsArray.get(getAdapterPosition());
                // Updates the in-memory entity as well as the database, so a rebind shows the new
                // state without a reload.
                alertsEntity.setActive(isChecked);
                int id = alertsEntity.getId();
                alertsDB.changeAlertState(id, isChecked);

                // The worker is started only when enabling leaves this count at exactly one, and
                // cancelled only when disabling leaves it at zero; any other count leaves it
                // unchanged.
                int size = alertsDB.getAllAlertDetails().size();

                if (isChecked && size == 1) {
                    MyWorkManager.create();
                } else if (!isChecked && size == 0) {
                    MyWorkManager.cancel();
                }
            } else {
                AlertsEntity alertsEntityModify = (AlertsEntity) alertsArray.get(getAdapterPosition());
                String coinSymbol = alertsEntityModify.getPair();

                Intent intentToNewActivity = new Intent(v.getContext(), AddAlertActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("idCoin", alertsEntityModify.getCoinId());
                // Keeps the part of the pair before the first "/", so "BTC/USD" gives "BTC"; the
                // pair must contain "/".
                bundle.putString("coinSymbol", coinSymbol.substring(0, coinSymbol.indexOf("/")));
                bundle.putInt("idAlert", alertsEntityModify.getId());
                bundle.putString("convert", alertsEntityModify.getConvert());

                // The extras travel as one nested bundle under the "bundle" key; the launch below
                // needs the view's context to be an Activity, and the result goes back to that
                // activity with request code 10.
                intentToNewActivity.putExtra("bundle", bundle);
                ((Activity) v.getContext()).startActivityForResult(intentToNewActivity, 10);
            }
        }
    }
}
