/*
 * Shows a pull-to-refresh list of status updates that a presenter loads. onCreateView builds the
 * views, the list and the refresh listener, creates the presenter with this fragment as its
 * BeamView, and starts the first request; each swipe starts another. The BeamView callbacks turn
 * the refresh spinner on and off, show error toasts, and pass received lists to the adapter. A
 * menu item opens an info dialog, and onDestroyView tells the presenter to tear down.
 */
package com.garvarex.saul.coinmarketcap.aptoide.beam.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.beam.BeamPresenter;
import com.garvarex.saul.coinmarketcap.aptoide.beam.BeamPresenterI;
import com.garvarex.saul.coinmarketcap.aptoide.beam.adapter.RecyclerViewBeam;
import com.garvarex.saul.coinmarketcap.aptoide.beam.entity.BeamEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyAlertDialog;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;

import java.util.ArrayList;

public class BeamFragment extends Fragment implements BeamView {

    private BeamPresenterI beamPresenter;

    private RecyclerViewBeam beamAdapter;
    private RecyclerView rvBeam;
    private SwipeRefreshLayout srBeam;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_beam, container, false);

        // initViews must run first because setupRecycler and setupListener use rvBeam and srBeam.
        // initPresenter must come before startRequest, since startRequest calls through
        // beamPresenter.
        initViews(view);
        setupRecycler();
        setupListener();
        // Without this call, onCreateOptionsMenu is not invoked and the info item never appears.
        setHasOptionsMenu(true);
        initPresenter();
        startRequest();

        return view;
    }

    private void startRequest() {
        beamPresenter.onBeamRequested();
    }

    private void setupListener() {
        srBeam.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe takes the same path as the first load in onCreateView.
                startRequest();
            }
        });
    }

    private void initPresenter() {
        // A new presenter is built each time the view is created, using the current context for
        // InternetUtils.
        beamPresenter = new BeamPresenter(this, new InternetUtils(getContext()));
        beamPresenter.onCreate();
    }

    private void setupRecycler() {
        LinearLayoutManager lManager = new LinearLayoutManager(getContext());
        lManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Tells RecyclerView that content changes don't alter its own size, so it can skip a full
        // relayout.
        rvBeam.setHasFixedSize(true);
        rvBeam.setLayoutManager(lManager);
        // The adapter stays empty until onDataReceived hands it a list.
        beamAdapter = new RecyclerViewBeam();
        rvBeam.setAdapter(beamAdapter);
    }

    private void initViews(View view) {
        rvBeam = view.findViewById(R.id.rvBeam);
        srBeam = view.findViewById(R.id.srBeam);
        // The refresh spinner cycles through these four colors.
        srBeam.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    @Override
    public void onErrorOcurred(int messageResId) {
        GeneralUtils.showToast(getContext(), messageResId);
    }

    @Override
    public void onRequestStarted() {
        // Sets the spinner directly, so it also shows for the first load and not only after a
        // swipe.
        srBeam.setRefreshing(true);
    }

    @Override
    public void onRequestFinished() {
        srBeam.setRefreshing(false);
    }

    @Override
    public void onDataReceived(ArrayList<BeamEntity> beamArray) {
        // The adapter copies the list, so the presenter keeps its own reference without affecting
        // what is displayed.
        beamAdapter.setData(beamArray);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_beam, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_beam_info) {
            showInfoDialog();
        }
        // Returns the superclass result even for the info item, so the selection is not reported
        // as consumed here.
        return super.onOptionsItemSelected(item);
    }

    private void showInfoDialog() {
        MyAlertDialog beamDialog = new MyAlertDialog(getContext(), R.string.beam_dialog_title, R.string.beam_dialog_msg);
        beamDialog.setPossiteButton(R.string.ok, null);
        beamDialog.showAlertDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the onCreate call in initPresenter. Since each created view gets its own
        // presenter, that presenter is torn down with the view.
        beamPresenter.onDestroy();
    }
}
