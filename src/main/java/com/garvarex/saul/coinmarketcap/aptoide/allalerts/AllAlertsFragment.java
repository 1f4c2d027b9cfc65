/*
 * Shows every saved price alert in one list, grouped under a header row for each coin ticker.
 * onCreateView binds the views, builds the adapter around alertsArray and then loads the alerts.
 * getAlerts reads the database, addCategories rebuilds alertsArray in place, and upDateRecycler
 * refreshes the adapter and the empty-state label. The list is reloaded on later resumes, on an OK
 * activity result and after deleting all alerts, which also cancels the background work through
 * MyWorkManager.
 */
package com.garvarex.saul.coinmarketcap.aptoide.allalerts;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.allalerts.adapter.RecyclerViewAllAlerts;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.entities.AlertsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.databases.AlertsDB;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyAlertDialog;
import com.garvarex.saul.coinmarketcap.aptoide.lib.alertmanager.MyWorkManager;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.searchactivity.SearchActivity;

import java.util.ArrayList;

public class AllAlertsFragment extends Fragment {
    private RecyclerView rvAlerts;
    private TextView tvNoAlerts;

    /**
     * Lets onResume skip its reload the first time, because onCreateView has just loaded the list.
     */
    private boolean firstTime = true;

    /**
     * Mixed list shared by reference with the adapter, where String entries are ticker headers and
     * AlertsEntity entries are alert rows; it is only cleared and refilled, never reassigned, so
     * the adapter keeps seeing the same object.
     */
    private ArrayList<Object> alertsArray;
    private RecyclerViewAllAlerts alertsAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_all_alerts, container, false);

        initViews(fragmentView);
        // Needed for onCreateOptionsMenu to be called, so that the add and delete actions appear.
        setHasOptionsMenu(true);

        //Configurar el recycler y sacar las alertas guardadas
        setUpRecycler();
        // Must come after setUpRecycler, which creates alertsArray and the adapter that getAlerts
        // fills and notifies.
        getAlerts();

        return fragmentView;
    }

    //-----------------------------------INFLAR ITEMS MENU-----------------------------------
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_alerts, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_add_alert:
                // Starts SearchActivity for the add action; the list is refreshed by onResume when
                // this fragment comes back into view.
                Intent intent = new Intent(getContext(), SearchActivity.class);
                intent.putExtra("called_from",1);
                startActivity(intent);
                break;

            case R.id.action_delete_alerts:
                // The confirmation only appears when the list holds something; any alert brings a
                // header with it, so the size is at least 2 in that case.
                if (alertsArray != null && alertsArray.size() > 0) showAlertDialog();
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    //-----------------------------------DIALOGO DELETE ALERTS-----------------------------------
    private void showAlertDialog() {
        MyAlertDialog alertDialog = new MyAlertDialog(getContext(), R.string.action_delete_alerts, R.string.delete_all_alerts_sure);

        alertDialog.setPossiteButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Borrar todas las alertas de la db
                new AlertsDB(getContext()).deleteAll();
                // With the alerts gone, the scheduled work is cancelled too, and getAlerts then
                // rebuilds an empty list so the no-alerts label shows.
                MyWorkManager.cancel();
                getAlerts();
            }
        });

        alertDialog.setNegativeButton(R.string.no, null);

        alertDialog.showAlertDialog();
    }

    //---------------------------------OBTENER ALERTAS DE LA DB---------------------------------
    private void getAlerts() {
        AlertsDB alertsDB = new AlertsDB(getContext());
        // Ordering matters, because addCategories only merges adjacent alerts that share a ticker.
        ArrayList<AlertsEntity> alerts = alertsDB.getAllAlertsDetailsOrdered();

        addCategories(alerts);
    }

    //----------------------------------AÑADIR CATEGORIAS----------------------------------
    private void addCategories(ArrayList<AlertsEntity> alertsDetails) {
        // Walks the alerts once and emits a ticker header whenever the ticker differs from the
        // previous alert's ticker. Example: tickers BTC, BTC, ETH give [BTC, a1, a2, ETH, a3]. An
        // empty input leaves the list empty.
        alertsArray.clear();
        String temporalTicker = null;

        for (AlertsEntity alertsEntity : alertsDetails) {
            String coinTicker = alertsEntity.getCoinTicker();

            // The first alert always gets a header; after that, a header is added only when the
            // ticker changes.
            if (temporalTicker == null) {
                alertsArray.add(coinTicker);
                alertsArray.add(alertsEntity);
            } else {
                if (temporalTicker.equals(coinTicker)) {
                    alertsArray.add(alertsEntity);
                } else {
                    alertsArray.add(coinTicker);
                    alertsArray.add(alertsEntity);
                }
            }

            temporalTicker = coinTicker;
        }

        upDateRecycler();
    }

    private void upDateRecycler() {
        // The whole list was rebuilt, so every row is redrawn.
        alertsAdapter.notifyDataSetChanged();
        chechArray();
    }

    //------------------------COMPROBAR SI SE MUESTRAN ELEMENTOS EN LA LISTA------------------------
    private void chechArray() {
        // INVISIBLE rather than GONE keeps the label's layout space.
        tvNoAlerts.setVisibility(alertsArray.size() > 0 ? View.INVISIBLE : View.VISIBLE);
    }

    //---------------------------------LLAMADAS AL RESUME----------------------------
    @Override
    public void onResume() {
        // Reloads on every resume after the first, for example when coming back from
        // SearchActivity.
        if (!firstTime) getAlerts();

        firstTime = false;

        super.onResume();
    }

    //---------------------------------RESULTADOS DE ACTIVITIES----------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result reloads from the database, because requestCode is not checked.
        if (resultCode == Activity.RESULT_OK) getAlerts();
    }

    //--------------------------------INICIALIZACION DE COMPONENTES PRINCIPALES---------------------------------
    private void initViews(View fragmentView) {
        rvAlerts = (RecyclerView) fragmentView.findViewById(R.id.rvAlerts);
        tvNoAlerts = (TextView) fragmentView.findViewById(R.id.tvNoAlerts);
    }

    //-------------------------------CONFIGURAR RECYCLER----------------------------
    private void setUpRecycler() {
        rvAlerts.setHasFixedSize(true);
        rvAlerts.setLayoutManager(new LinearLayoutManager(getContext()));

        // Created here and handed to the adapter; both must exist before getAlerts runs.
        alertsArray = new ArrayList<>();
        alertsAdapter = new RecyclerViewAllAlerts(alertsArray);

        rvAlerts.setAdapter(alertsAdapter);
    }
}
