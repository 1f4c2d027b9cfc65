/*
 * Lists the saved price alerts for one coin, read from AlertsDB by the "idCoin" argument, which
 * defaults to "bitcoin" when missing. onCreateView binds the views, builds the adapter over a
 * single list, then loads the rows, and every later reload refills that same list. The add menu
 * item opens AddAlertActivity for a result, and any OK result triggers a reload. The delete item
 * asks for confirmation, removes all of this coin's alerts, stops the alert worker when no alerts
 * remain at all, then reloads.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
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
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.adapter.RecyclerViewAlerts;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.addalertactivity.ui.AddAlertActivity;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.entities.AlertsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.databases.AlertsDB;
import com.garvarex.saul.coinmarketcap.aptoide.lib.alertmanager.MyWorkManager;

import java.util.ArrayList;

public class AlertsFragment extends Fragment {

    /**
     * onActivityResult does not compare against this code; it checks only the result code.
     */
    public static final int REQUEST_CODE = 10;
    private RecyclerView rvAlerts;
    private RecyclerViewAlerts alertsAdapter;
    private ArrayList<AlertsEntity> alertsArray;
    private TextView tvNoAlerts;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alerts, container, false);
        initViews(view);
        setHasOptionsMenu(true);
        setUpRecycler();
        // Must run after setUpRecycler, because upDateRecycler uses alertsArray and alertsAdapter,
        // which are null before then.
        getAlerts();
        return view;
    }

    private void getAlerts(){
        AlertsDB alertsDB = new AlertsDB(getContext());
        // Requires the fragment to have arguments; with none, getArguments() returns null and the
        // getString call throws.
        ArrayList<AlertsEntity> alertsArrayTemp = alertsDB.getAllAlertsByCoin(getArguments().getString("idCoin","bitcoin"));
        upDateRecycler(alertsArrayTemp);
    }

    private void upDateRecycler(ArrayList<AlertsEntity> alertsArrayTemp) {
        // Refills the list instance passed to the adapter in setUpRecycler rather than assigning a
        // new one, so the adapter and this fragment keep sharing the same object.
        alertsArray.clear();
        alertsArray.addAll(alertsArrayTemp);
        alertsAdapter.notifyDataSetChanged();
        chechArray();
    }

    private void chechArray() {
        // INVISIBLE keeps the message's layout space when alerts exist; with an empty list it
        // becomes VISIBLE.
        tvNoAlerts.setVisibility(alertsArray.size() > 0 ? View.INVISIBLE : View.VISIBLE);
    }

    private void initViews(View view) {
        rvAlerts = view.findViewById(R.id.rvAlerts);
        tvNoAlerts = view.findViewById(R.id.tvNoAlerts);
    }

    private void setUpRecycler() {
        rvAlerts.setHasFixedSize(true);
        rvAlerts.setLayoutManager(new LinearLayoutManager(getContext()));
        alertsArray = new ArrayList<>();
        alertsAdapter = new RecyclerViewAlerts(alertsArray, getContext());
        rvAlerts.setAdapter(alertsAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            getAlerts();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_alerts, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_alert:
                Intent intent = new Intent(getContext(), AddAlertActivity.class);
                // Passes this fragment's whole arguments bundle on, so the activity receives the
                // same coin id.
                intent.putExtra("bundle", getArguments());
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.action_delete_alerts:
                showAlertDialog(R.string.action_delete_alerts,R.string.delete_all_alerts_sure);
                break;
        }
        // Both handled items still return the superclass result rather than true.
        return super.onOptionsItemSelected(item);
    }

    private void showAlertDialog(int title, int message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message);
        builder.setTitle(title);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                AlertsDB alertsDB = new AlertsDB(getContext());
                alertsDB.deleteAllAlertsByCoin(getArguments().getString("idCoin","bitcoin"));
                // Runs after the delete, so the emptiness check sees the database without this
                // coin's alerts; alerts for other coins keep the worker running.
                checkForAlerts(alertsDB);
                getAlerts();
            }
        });

        // A null listener still closes the dialog, with no other action.
        builder.setNegativeButton(R.string.no, null);

        builder.setCancelable(true);
        builder.create().show();
    }

    // Stops the alert worker once no alerts remain for any coin
    private void checkForAlerts(AlertsDB alertsDB) {
        if(alertsDB.getAllAlertDetails().size()<1)
            MyWorkManager.cancel();
    }
}
