/*
 * Shows the user's portfolio holdings in a pull-to-refresh list and runs a maintenance process
 * each time its view is created. It is the view for a portfolio presenter, which loads data and
 * reports back through updatePortfolioRecycler and updateGlobalResumen. Those results are copied
 * into a list that the adapter was built with, and are also passed to an outside listener.
 * Gestures from an item touch helper come back here: a swipe asks for delete confirmation, and a
 * drag reorders the list and asks the presenter to save the order. Maintenance callbacks toggle a
 * progress card and the refresh gesture, and show result dialogs.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.portfoliofragment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.databases.PortfolioDB;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyAlertDialog;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.AdsUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.BillingUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.MaintenancePresenter;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.MaintenancePresenterI;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.MaintenanceView;
import com.garvarex.saul.coinmarketcap.aptoide.maintenance.service.MaintenanceHelper;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.helper.ItemTouchHelperAdapter;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.helper.SimpleItemTouchHelperCallback;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.portfoliofragment.PortfolioPresenter;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.portfoliofragment.PortfolioPresenterI;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.portfoliofragment.adapter.RecyclerViewPortfolio;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.searchactivity.SearchActivity;

import io.fabric.sdk.android.services.common.SafeToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements three callback roles: ItemTouchHelperAdapter for swipe and drag, PortfolioView for
 * presenter results, and MaintenanceView for maintenance progress.
 */
public class PortofolioFragment extends Fragment implements ItemTouchHelperAdapter, PortfolioView, MaintenanceView {
    /**
     * Stays null until setPortfolioListener is called. Both update callbacks dereference it
     * without a check, so it has to be set before the presenter delivers data.
     */
    private PortfolioListener portfolioListener;


    private PortfolioPresenterI portfolioPresenter;
    /**
     * The maintenance presenter, assigned in startMaintenance. Its retry dialogs call onStart on
     * it again.
     */
    private MaintenancePresenterI      presenter;
    private RecyclerView rvPortfolio;
    private RecyclerViewPortfolio portfolioAdapter;
    /**
     * The instance handed to the adapter in setUpRecycler. Its contents are changed in place with
     * clear and addAll rather than by reassigning the field.
     */
    private ArrayList<PortfolioEntity> portfolioArray;
    private CardView cvProgress;
    private SwipeRefreshLayout srPortfolio;
    /**
     * Lets the first onResume after construction skip a reload.
     */
    private boolean            isFirstTime = true;
    /**
     * Index into the sort options array, preselected in the sort dialog. It is set by the dialog
     * and also by the presenter through onRequestedSortingPos.
     */
    private int                sortByPos   = 0;
    private AdView             ad;

    public void setPortfolioListener(PortfolioListener portfolioListener) {
        this.portfolioListener = portfolioListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_portofolio, container, false);
        // Runs first because every later step reads the view fields it assigns; setUpRecycler
        // creates portfolioArray and the adapter.
        initViews(view);
        initPresenter();
        setHasOptionsMenu(true);
        setUpRecycler();
        // Needs rvPortfolio, so it runs after initViews; it must also come after setUpRecycler so
        // the list and adapter exist when gestures arrive.
        setUpTouchHelper();
        setUpListeners();
        checkForProVersion();
        // Maintenance starts on every view creation, not only once per fragment.
        startMaintenance();
        return view;
    }

    private void startMaintenance() {
        presenter = new MaintenancePresenter(this, new InternetUtils(getContext()), new PreferenceUtils(getContext()));
        presenter.onCreate();
        // The presenter receives a weak reference to the context rather than the context itself.
        presenter.onStart(new WeakReference<>(getContext()));
    }

    private void checkForProVersion() {
        // Pro users get the ad view hidden and never loaded; everyone else gets an ad request.
        if (BillingUtils.isProUser(getContext())) {
            ad.setVisibility(View.GONE);
        } else {
            initAd();
        }
    }

    private void setUpListeners() {
        srPortfolio.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh only asks the presenter for data; the spinner is stopped when
                // the presenter calls showLoading(false).
                getPortfolio();
            }
        });
    }

    private void getPortfolio() {
        portfolioPresenter.onPortfolioRequested();
    }

    private void initPresenter() {
        PreferenceUtils preferenceUtils = new PreferenceUtils(getContext());
        // getContext() is used unchecked here because onCreateView runs while the fragment is
        // attached.
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        portfolioPresenter = new PortfolioPresenter(this, connectivityManager, new PortfolioDB(getContext()), preferenceUtils);
        portfolioPresenter.onCreate();
    }

    private void setUpTouchHelper() {
        SimpleItemTouchHelperCallback touchHelperCallback = new SimpleItemTouchHelperCallback(this, getContext());
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchHelperCallback);
        itemTouchHelper.attachToRecyclerView(rvPortfolio);
    }

    private void setUpRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvPortfolio.setHasFixedSize(true);
        rvPortfolio.setLayoutManager(linearLayoutManager);
        rvPortfolio.setNestedScrollingEnabled(false);
        portfolioArray = new ArrayList<>();
        // The adapter and this fragment share portfolioArray, so later edits to it need a notify
        // call to reach the screen.
        portfolioAdapter = new RecyclerViewPortfolio(getContext(), portfolioArray);
        rvPortfolio.setAdapter(portfolioAdapter);
    }

    private void initViews(View view) {
        rvPortfolio = view.findViewById(R.id.rvPortfolio);
        ad = view.findViewById(R.id.adViewPortfolio);
        cvProgress = view.findViewById(R.id.cvProgress);
        srPortfolio = view.findViewById(R.id.srPortfolio);
        srPortfolio.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    private void loadItems() {
        // Reloads synchronously from a new PortfolioDB, bypassing the presenter and the listener.
        portfolioArray.clear();
        PortfolioDB temporalDatasource = new PortfolioDB(getContext());
        portfolioArray.addAll(temporalDatasource.getAllResumens());
        portfolioAdapter.notifyDataSetChanged();
    }

    @Override
    public void updatePortfolioRecycler(ArrayList<PortfolioEntity> portfolio) {
        // Replaces the contents in place, then forwards the presenter's list to the listener
        // unchanged.
        portfolioArray.clear();
        portfolioArray.addAll(portfolio);
        portfolioAdapter.notifyDataSetChanged();
        portfolioListener.onItemsReceived(portfolio);
    }

    @Override
    public void updateGlobalResumen(PortfolioEntity portfolio) {
        portfolioListener.onTotalDataReceived(portfolio);
        // The totals go to the listener first, then their currency becomes the adapter's display
        // currency.
        portfolioAdapter.setGlobalCurrency(portfolio.getCurrency());
    }

    public void setShowHoldingsInBtc(boolean showHoldingsBtc) {
        portfolioAdapter.setShowHoldingsBtc(showHoldingsBtc);
        portfolioAdapter.notifyDataSetChanged();
    }

    public void setShowHoldingsInPercentage() {
        // Each call flips the current percentage flag, so two calls restore the original display.
        portfolioAdapter.setShowPercentage(!portfolioAdapter.isShowPercentage());
        portfolioAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading(boolean visible) {
        // Drives only the swipe spinner; cvProgress is reserved for maintenance.
        srPortfolio.setRefreshing(visible);
    }

    @Override
    public void showMsg(int msg) {
        showToast(msg);
    }

    @Override
    public void onRequestedSortingPos(int sortByPos) {
        this.sortByPos = sortByPos;
    }

    private void showToast(@StringRes int messageRes) {
        // Catches a NullPointerException, for example from a null context once the fragment is
        // detached, and only prints its trace.
        try {
            SafeToast.makeText(getContext(), messageRes, SafeToast.LENGTH_SHORT).show();
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        }
    }

    //Reload the portfolio when a launched activity returns RESULT_OK
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is ignored, so any launched activity that returns RESULT_OK triggers a
        // reload.
        if (resultCode == Activity.RESULT_OK) {
            getPortfolio();
        }
    }

    @Override
    public void onResume() {
        // Later resumes reload, which covers returning from SearchActivity. That activity is
        // started without a result request, so onActivityResult does not fire for it.
        if (!isFirstTime) {
            getPortfolio();
        }
        isFirstTime = false;

        super.onResume();
    }

    private void initAd() {
        ad.loadAd(AdsUtils.initAd());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add_portfolio, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled cases still fall through to the superclass result instead of returning
        // true.
        switch (item.getItemId()) {
            case R.id.action_add_transaction:
                Intent intent = new Intent(getContext(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.action_sort_porta:
                showSortDialog();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showSortDialog() {
        MyAlertDialog alertDialog = new MyAlertDialog(getContext(), getString(R.string.sort_by));
        // The current sortByPos is preselected. A click stores the new index before the presenter
        // sorts, then closes the dialog.
        alertDialog.setSingleChoiceItems(R.array.array_sort_portfolio, sortByPos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sortByPos = which;
                portfolioPresenter.onSort(sortByPos);
                dialog.dismiss();
            }
        });
        alertDialog.showAlertDialog();
    }

    //Swipe and drag methods
    @Override
    public void onItemDismiss(final int position) {
        // A swipe only asks for confirmation; the row is restored or deleted by the dialog's
        // buttons.
        createDialogDelete(R.string.delete_transaction_title, R.string.delete_transaction_msg, position);
    }
    private void deleteAResumen(int position) {
        // The entity is read at the swiped position and handed to the presenter. The list is then
        // fetched again rather than edited locally.
        portfolioPresenter.onDeletedResumen(portfolioArray.get(position));
        getPortfolio();
    }

    private void createDialogDelete(@StringRes int title, @StringRes int msg, final int position) {
        MyAlertDialog alertDialog = new MyAlertDialog(getContext(), title, msg);
        alertDialog.setPossiteButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                deleteAResumen(position);
            }
        });
        alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                // Declining rebinds the swiped row so it reappears in place.
                portfolioAdapter.notifyItemChanged(position);
            }
        });
        alertDialog.showAlertDialog();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Adjacent swaps shift every item in between. Moving from 1 to 3 swaps (1,2) then (2,3):
        // the item at 1 ends at 3, and the items at 2 and 3 move up to 1 and 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(portfolioArray, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(portfolioArray, i, i - 1);
            }
        }
        // The adapter is told about the move, then the whole reordered list is sent to the
        // presenter on each move callback.
        portfolioAdapter.notifyItemMoved(fromPosition, toPosition);
        //persist the new row order
        portfolioPresenter.updateRowPos(portfolioArray);
    }


    private void enableWidgets(boolean enable) {
        // Only the pull-to-refresh gesture is toggled.
        srPortfolio.setEnabled(enable);
    }

    /**
     * Reloads data and re-enables refresh. Pro users also get a recovery dialog, so onSuccess
     * shows them two dialogs.
     */
    private void successfulMaintenance() {
        getPortfolio();
        enableWidgets(true);
        if (BillingUtils.isProUser(getContext())) {
            MaintenanceHelper.showDialogMaintenance(getContext(), R.string.maintenance_success_update_recovery_title, R.string.maintenance_success_update_recovery_msg, R.string.ok, null);
        }
    }

    //-----Maintenance overrided methods
    @Override public void onAlreadyChanged() {
        // Reloads only; it does not call enableWidgets.
        getPortfolio();
    }
    @Override public void onInternetNeeded() {
        // The retry button restarts maintenance with a fresh weak reference to the current
        // context.
        MaintenanceHelper.showDialogMaintenance(getContext(), R.string.maintenance_error_title, R.string.maintenance_error_msg, R.string.try_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.onStart(new WeakReference<>(PortofolioFragment.this.getContext()));
            }
        });
    }
    /**
     * Refresh is disabled here, and onFinished does not re-enable it; only the successful paths
     * through successfulMaintenance do.
     */
    @Override public void onStarted() {
        enableWidgets(false);
        cvProgress.setVisibility(View.VISIBLE);
    }
    @Override public void onFinished() {
        cvProgress.setVisibility(View.GONE);
    }
    @Override public void onFailure() {
        MaintenanceHelper.showDialogMaintenance(getContext(), R.string.maintenance_error_title, R.string.maintenance_error_msg, R.string.try_again, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                presenter.onStart(new WeakReference<>(PortofolioFragment.this.getContext()));
            }
        });
    }
    @Override public void onSuccess() {
        successfulMaintenance();
        MaintenanceHelper.showDialogMaintenance(getContext(), R.string.maintenance_success_title, R.string.maintenance_success_msg, R.string.ok, null);
    }
    /**
     * One missing coin and several missing coins use different message strings.
     */
    @Override public void onSuccesAndMissingOneCoin(String coin) {
        successfulMaintenance();
        MaintenanceHelper.createMissingCoinDialog(getContext(), getActivity(), R.string.maintenance_mising_msg, coin);
    }
    @Override public void onSuccesAndMissingCoins(String coins) {
        successfulMaintenance();
        MaintenanceHelper.createMissingCoinDialog(getContext(), getActivity(), R.string.maintenance_mising_coins_msg, coins);
    }

    @Override
    public void onDestroyView() {
        // Destroys the ad even when it was only hidden for pro users, then releases both
        // presenters before the superclass call.
        ad.destroy();
        portfolioPresenter.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroyView();
    }

    /**
     * Receives the portfolio items and totals loaded by this fragment
     */
    public interface PortfolioListener {
        /**
         * Receives the same list the presenter passed to updatePortfolioRecycler.
         */
        void onItemsReceived(ArrayList<PortfolioEntity> items);
        /**
         * Receives the summary entity whose currency the adapter then uses.
         */
        void onTotalDataReceived(PortfolioEntity item);
    }
}
