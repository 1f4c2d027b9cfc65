/*
 * Shows the crypto calendar screen: a list of events plus period, coin and category labels that
 * open pickers when tapped. Taps go to the presenter, which runs the requests and calls back
 * through the CryptoCalendarView methods. Those callbacks toggle the progress bar and empty
 * message, fill the list, or open the category or coin chooser. The event list is one ArrayList
 * shared with the RecyclerView adapter and updated in place, and the chosen category indices
 * persist across dialog openings for the life of the view.
 */
package com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.ui;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.CryptoCalendarPresenter;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.CryptoCalendarPresenterI;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.adapter.RecyclerViewCryptoCalendar;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.dialogfragment.CryptoCalendarDialogFragment;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity.CryptoCalendarCategoryEntity;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity.CryptoCalendarCoinsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.entity.CryptoCalendarEntity;
import com.garvarex.saul.coinmarketcap.aptoide.cryptocalendar.helper.CryptoCalendarHelper;
import com.garvarex.saul.coinmarketcap.aptoide.lib.DatePickerFragment;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyAlertDialog;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.AdsUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.BillingUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;

import java.util.ArrayList;

public class CryptoCalendarFragment extends Fragment implements CryptoCalendarView, View.OnClickListener {

    private RecyclerView rvCryptoCalendar;

    private CryptoCalendarPresenterI cryptoCalendarPresenter;
    private RecyclerViewCryptoCalendar cryptoCalendarAdapter;

    private ArrayList<CryptoCalendarEntity> calendarArray;
    private ArrayList<Integer> idSelectedItems;

    private TextView tvPeriodValue;
    private TextView tvCoinsValue;
    private TextView tvCategoryValue;
    private TextView tvNoEvents;
    private ProgressBar progressBar;
    private AdView ad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crypto_calendar, container, false);

        // Views, presenter, list and listeners are all set up before initRequest, since the
        // callbacks below touch progressBar, tvNoEvents and calendarArray.
        initViews(view);

        initPresenter();
        setUpRecycler();
        setUpListeners(view);

        initRequest();

        checkForProVersion();

        return view;

    }

    private void initRequest() {
        cryptoCalendarPresenter.onCryptoCalendarSelected();
    }

    private void checkForProVersion() {

        // Pro users get the ad view hidden and no ad request; everyone else loads one.
        if (BillingUtils.isProUser(getContext())) {
            ad.setVisibility(View.GONE);
        } else {
            initAd();
        }

    }

    private void initAd() {
        ad.loadAd(AdsUtils.initAd());
    }

    private void initViews(View view) {
        rvCryptoCalendar = (RecyclerView) view.findViewById(R.id.rvCryptoCalendar);
        tvPeriodValue = (TextView) view.findViewById(R.id.tvPeriodValue);
        tvCoinsValue = (TextView) view.findViewById(R.id.tvCoinsValue);
        tvCategoryValue = (TextView) view.findViewById(R.id.tvCategoryValue);
        tvNoEvents = (TextView) view.findViewById(R.id.tvNoEvents);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        ad = (AdView) view.findViewById(R.id.adViewCryptoCalendar);

        // Created with the view, so chosen categories survive reopening the dialog but reset when
        // the view is rebuilt.
        idSelectedItems = new ArrayList<>();
    }

    @Override
    public void onCalendarReceived(ArrayList<CryptoCalendarEntity> data) {

        // Cleared and refilled rather than reassigned because the adapter holds this same list
        // instance; a new list would leave the adapter showing the old data.
        calendarArray.clear();
        calendarArray.addAll(data);

        cryptoCalendarAdapter.notifyDataSetChanged();

    }

    @Override
    public void onCategoriesSuccess(ArrayList<CryptoCalendarCategoryEntity> data) {

        // Index 0 is the "All" entry prepended by transfromToCharArray, so an empty selection
        // defaults to All before the checked flags are built.
        if (idSelectedItems.size() == 0) {
            idSelectedItems.add(0);
        }

        final CharSequence category[] = CryptoCalendarHelper.transfromToCharArray(data);

        MyAlertDialog myAlertDialog = new MyAlertDialog(getContext(), getString(R.string.choose_categories));

        myAlertDialog.setMultiChoiceItems(category, CryptoCalendarHelper.getSelecteItems(idSelectedItems, category.length),
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int index, boolean b) {

                        if (b) {
                            idSelectedItems.add(index);
                        } else {
                            // The cast makes remove drop the matching value. With a plain int it
                            // would call remove(int) and drop the element at that position
                            // instead.
                            idSelectedItems.remove((Integer) index);
                        }

                    }
                });

        myAlertDialog.setPossiteButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Unchecking every item falls back to All again, which also keeps
                // transformCategoriesToString from failing on an empty list.
                if (idSelectedItems.size() == 0) {
                    idSelectedItems.add(0);
                }

                cryptoCalendarPresenter.onCategoriesChosen(idSelectedItems);

                tvCategoryValue.setText(CryptoCalendarHelper.transformCategoriesToString(idSelectedItems, category));
            }
        });

        myAlertDialog.showAlertDialog();

    }

    @Override
    public void onCoinsSuccess(ArrayList<CryptoCalendarCoinsEntity> data) {

        // Uses the activity's android.app FragmentManager because that is the type this dialog's
        // show call takes here, unlike the child manager used for the date pickers.
        FragmentManager fm = getActivity().getFragmentManager();
        CryptoCalendarDialogFragment dFragment = new CryptoCalendarDialogFragment();

        CryptoCalendarDialogFragment.OnItemClicked listener = new CryptoCalendarDialogFragment.OnItemClicked() {
            @Override
            public void onDialogClosed(String data, String displayedData) {
                tvCoinsValue.setText(displayedData);
                cryptoCalendarPresenter.onCoinsChoseen(data);
            }
        };

        dFragment.setCoins(data);
        dFragment.setOnItemClicked(listener);

        // Show the dialog
        dFragment.show(fm, "coins");

    }

    @Override
    public void onRequestStarted() {

        // The empty message is hidden on every start, since onRequestFinished only ever shows it.
        progressBar.setVisibility(View.VISIBLE);
        tvNoEvents.setVisibility(View.GONE);

    }

    @Override
    public void onRequestFinished() {

        progressBar.setVisibility(View.GONE);

        // Shown only when the finished request left the list empty; a non-empty result keeps it
        // hidden from onRequestStarted.
        if (calendarArray.size() == 0) {
            tvNoEvents.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onRequestFailed(int errorMessage) {

        // errorMessage is an int code handed straight to the toast helper. Both indicators are
        // hidden so a failure does not read as an empty result.
        progressBar.setVisibility(View.GONE);
        tvNoEvents.setVisibility(View.GONE);

        GeneralUtils.showToast(getContext(), errorMessage);
    }

    @Override
    public void onSecondCalendarRequested() {

        // Opened only when the presenter asks for it after the first date. Both pickers share the
        // presenter's listener and differ only by tag.
        periodSelected("datePicker2");

    }

    @Override
    public void onNewPeriodCreated(String period) {

        tvPeriodValue.setText(period);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.tvCategoryValue:
                categorySelected();
                break;

            case R.id.tvCategory:
                categorySelected();
                break;

            case R.id.tvCoins:
                coinsSelected();
                break;

            case R.id.tvCoinsValue:
                coinsSelected();
                break;

            case R.id.tvPeriod:
                // The presenter is told a first date is coming before the picker opens, since both
                // pickers report through the same listener.
                cryptoCalendarPresenter.onFirstCalendarDateRequested();
                periodSelected("datePicker1");
                break;

            case R.id.tvPeriodValue:
                cryptoCalendarPresenter.onFirstCalendarDateRequested();
                periodSelected("datePicker1");
                break;
        }

    }

    private void periodSelected(String tag) {

        // Shown with the child fragment manager; the tag tells "datePicker1" from "datePicker2".
        DatePickerFragment.datePickerInstance(getContext(), cryptoCalendarPresenter.getDateChangeListener()).show(getChildFragmentManager(), tag);

    }

    private void coinsSelected() {
        cryptoCalendarPresenter.onCoinsSelected();
    }

    private void categorySelected() {
        cryptoCalendarPresenter.onCategorySelected();
    }

    private void setUpListeners(View view) {

        tvPeriodValue.setOnClickListener(this);
        tvCoinsValue.setOnClickListener(this);
        tvCategoryValue.setOnClickListener(this);

        view.findViewById(R.id.tvPeriod).setOnClickListener(this);
        view.findViewById(R.id.tvCoins).setOnClickListener(this);
        view.findViewById(R.id.tvCategory).setOnClickListener(this);
    }

    private void initPresenter() {
        // The presenter receives this fragment as its view and an InternetUtils for the context,
        // and onCreate runs before any request.
        cryptoCalendarPresenter = new CryptoCalendarPresenter(this, new InternetUtils(getContext()));
        cryptoCalendarPresenter.onCreate();
    }

    private void setUpRecycler() {

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        rvCryptoCalendar.setHasFixedSize(true);
        rvCryptoCalendar.setLayoutManager(llm);

        calendarArray = new ArrayList<>();
        cryptoCalendarAdapter = new RecyclerViewCryptoCalendar(calendarArray, getContext());

        rvCryptoCalendar.setAdapter(cryptoCalendarAdapter);

    }

    @Override
    public void onDestroyView() {
        // The ad is destroyed before the view goes away, and the presenter is told last.
        ad.destroy();
        super.onDestroyView();
        cryptoCalendarPresenter.onDestroy();
    }

}
