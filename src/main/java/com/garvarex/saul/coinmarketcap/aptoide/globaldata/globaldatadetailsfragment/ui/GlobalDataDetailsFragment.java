/*
 * Shows total market cap, 24-hour volume, bitcoin dominance and the active currency count in a
 * currency picked from a spinner, and serves as the presenter's view. A load starts when a spinner
 * item is selected or the user swipes to refresh. Both paths pass the selected currency name to
 * the presenter, which answers through setGlobalData, showProgress and showErrorMsg. On view
 * creation the fragment restores the saved favorite currency into the spinner, which leads to the
 * first load. The presenter is registered on the event bus while the fragment exists and
 * unregistered in onDestroy.
 */
package com.garvarex.saul.coinmarketcap.aptoide.globaldata.globaldatadetailsfragment.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.entity.GlobalDataEntity;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.globaldatadetailsfragment.GlobalDataPresenter;
import com.garvarex.saul.coinmarketcap.aptoide.globaldata.globaldatadetailsfragment.GlobalDataPresenterI;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.CurrencyUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;

public class GlobalDataDetailsFragment extends Fragment implements GlobalDataView,
        AdapterView.OnItemSelectedListener {

    private TextView tvTotalMarketCap;
    private TextView tv24hVolume;
    private TextView tvBitcoinDominance;
    private TextView tvActiveCurrencies;
    private SwipeRefreshLayout refreshIndicatorMarketCap;
    private Spinner spinnerCurrency;
    private GlobalDataPresenterI globalDataPresenter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Order matters: views must exist before the adapter is set, and the adapter must be set
        // before a position can be selected. The listener must also be attached before
        // requestSpinnerPos, so that the restored selection reaches onItemSelected and starts a
        // load.
        View view=inflater.inflate(R.layout.fragment_global_data_details, container, false);
        initViews(view);
        initPresenter();
        setUpSpinner();
        setUpListerners();
        requestSpinnerPos();
        return view;
    }

    private void setUpListerners() {
        spinnerCurrency.setOnItemSelectedListener(this);
        refreshIndicatorMarketCap.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshes with whatever currency the spinner shows now.
                requestGlobalData(spinnerCurrency.getSelectedItem().toString());
            }
        });
    }

    private void requestSpinnerPos() {
        globalDataPresenter.requestSpinnerCurrencyPos();
    }

    private void setUpSpinner() {
        // Create an ArrayAdapter using the string array and a custom spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.all_currencies_array, R.layout.simple_spinner_black);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinnerCurrency.setAdapter(adapter);
    }

    private void initPresenter() {
        // When the view is created again, the old presenter is unregistered first so the bus does
        // not deliver each event to two presenters.
        if (globalDataPresenter != null) {
            globalDataPresenter.onDestroy();
        }
        ConnectivityManager connectivityManager= (ConnectivityManager) getActivity().getSystemService(Context
                .CONNECTIVITY_SERVICE);
        PreferenceUtils prefsUtils=new PreferenceUtils(getContext());
        globalDataPresenter=new GlobalDataPresenter(this, connectivityManager, prefsUtils);
        globalDataPresenter.onCreate();
    }

    private void initViews(View view) {
        tvTotalMarketCap=(TextView) view.findViewById(R.id.tvTotalMarketCap);
        // These ids come from fragment_global_data_details; the text views they name hold the
        // volume, the dominance and the currency count.
        tv24hVolume=(TextView) view.findViewById(R.id.tvAlgorithmVal);
        tvBitcoinDominance=(TextView) view.findViewById(R.id.tvProofTypeVal);
        tvActiveCurrencies=(TextView) view.findViewById(R.id.tvStartDateVal);
        spinnerCurrency=(Spinner) view.findViewById(R.id.spinnerCurrency);
        refreshIndicatorMarketCap=(SwipeRefreshLayout) view
                .findViewById(R.id.refreshIndicatorMarketCap);
        refreshIndicatorMarketCap.setColorSchemeResources(android.R.color.holo_blue_light,
            android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    @Override
    public void onDestroy() {
        // Unregisters the presenter before the fragment is torn down, so bus events stop reaching
        // this view.
        globalDataPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void setSpinnerCurrency(String favoriteCurrency) {
        int currencyPos= CurrencyUtils.findCurrencyPosition(favoriteCurrency, getContext());
        // Changing the selection leads to onItemSelected and a new request for that currency.
        spinnerCurrency.setSelection(currencyPos);
    }

    @Override
    public void showErrorMsg(int errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public void setGlobalData(GlobalDataEntity globalData, String currencySymbol) {
        // Amounts are formatted with the spinner's current currency name, not with the
        // currencySymbol argument.
        String convertCurrency=spinnerCurrency.getSelectedItem().toString();
        tvTotalMarketCap.setText(globalData.getMarketWithFormat(convertCurrency));
        tv24hVolume.setText(globalData.getVolumeWithFormat(convertCurrency));
        tvBitcoinDominance.setText(getString(R.string.bitcoin_dominance_percentage,
                globalData.getBitcoinDominance()));
        tvActiveCurrencies.setText(globalData.getTotalCurrencies());
    }

    @Override
    public void showProgress(boolean enable) {
        refreshIndicatorMarketCap.setRefreshing(enable);
    }

    private void showToast(int resId) {
        try {
            // getContext() can be null once the fragment is detached; the NullPointerException
            // that Toast then throws is printed instead of crashing the app.
            Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void requestGlobalData(String convertTo) {
        globalDataPresenter.requestGlobalData(convertTo);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item from the spinner itself, so position and id are not needed.
        String convertCurrency=parent.getSelectedItem().toString();
        requestGlobalData(convertCurrency);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
