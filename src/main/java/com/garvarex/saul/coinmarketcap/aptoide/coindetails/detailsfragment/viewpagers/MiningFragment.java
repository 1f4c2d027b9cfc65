/*
 * Displays the mining fields of a snapshot in eight labels. onCreateView inflates the layout and
 * binds the labels, and setViews, called by the details screen, fills them: text fields through a
 * null-check helper and numeric fields through the scientific-number formatter.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.viewpagers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.entity.cryptocompare.CryptocompareSnapshotEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.ConversionCientifica;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.StringsUtils;

public class MiningFragment extends Fragment {

    private TextView tvAlgorithmVal;
    private TextView tvProofTypeVal;
    private TextView tvStartDateVal;
    private TextView tvDifficultyAdjVal;
    private TextView tvBlockRRVal;
    private TextView tvBlockNumberVal;
    private TextView tvNetworkHSVal;
    private TextView tvBlockRewardVal;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_mining, container, false);
        initViews(rootView);
        return rootView;
    }

    public void setViews(CryptocompareSnapshotEntity snapshotEntity) {
        // Only callable after onCreateView, since every label is bound there; each of the five
        // text values passes through StringsUtils.checkForNullStrings before display.
        tvAlgorithmVal.setText(StringsUtils.checkForNullStrings(snapshotEntity.getAlgorithm()));
        tvProofTypeVal.setText(StringsUtils.checkForNullStrings(snapshotEntity.getProofType()));
        tvStartDateVal.setText(StringsUtils.checkForNullStrings(snapshotEntity.getStartDate()));
        tvDifficultyAdjVal.setText(StringsUtils.checkForNullStrings(snapshotEntity.getDifficultyAdjustment()));
        tvBlockRRVal.setText(StringsUtils.checkForNullStrings(snapshotEntity.getBlockRewardReduction()));

        // The three numeric values are doubles, so they go through setFormat instead of the null
        // check.
        tvBlockNumberVal.setText(setFormat(snapshotEntity.getBlockNumber()));
        tvNetworkHSVal.setText(setFormat(snapshotEntity.getNetHashesPerSecond()));
        tvBlockRewardVal.setText(setFormat(snapshotEntity.getBlockReward()));
    }

    private String setFormat(double number) {

        // Every numeric label uses this same call, with empty strings for the last two arguments
        // of ConversionCientifica.converNumber.
        return ConversionCientifica.converNumber(number, "", "");
    }

    private void initViews(View rootView) {

        // Each id must exist in fragment_mining; a missing one leaves its field null and setViews
        // would fail on it.
        tvAlgorithmVal = (TextView) rootView.findViewById(R.id.tvAlgorithmVal);
        tvProofTypeVal = (TextView) rootView.findViewById(R.id.tvProofTypeVal);
        tvStartDateVal = (TextView) rootView.findViewById(R.id.tvStartDateVal);
        tvDifficultyAdjVal = (TextView) rootView.findViewById(R.id.tvDifficultyAdjVal);
        tvBlockRRVal = (TextView) rootView.findViewById(R.id.tvBlockRRVal);
        tvBlockNumberVal = (TextView) rootView.findViewById(R.id.tvBlockNumberVal);
        tvNetworkHSVal = (TextView) rootView.findViewById(R.id.tvNetworkHSVal);
        tvBlockRewardVal = (TextView) rootView.findViewById(R.id.tvBlockRewardVal);

    }
}
