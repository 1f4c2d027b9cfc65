/*
 * Shows a snapshot's description, features and technology as HTML in three labels. setViews turns
 * relative links in each text into absolute ones with formatLinks, then parses the result with the
 * Html.fromHtml form suited to the device's Android version.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.viewpagers;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.entity.cryptocompare.CryptocompareSnapshotEntity;

public class OverviewFragment extends Fragment {

    private TextView tvDescriptionVal;
    private TextView tvFeaturesVal;
    private TextView tvTechnologyVal;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_overview, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {

        tvDescriptionVal = (TextView) rootView.findViewById(R.id.tvDescriptionVal);
        tvFeaturesVal = (TextView) rootView.findViewById(R.id.tvFeaturesVal);
        tvTechnologyVal = (TextView) rootView.findViewById(R.id.tvTechnologyVal);
    }

    public void setViews(CryptocompareSnapshotEntity snapshotEntity) {

        // Only the description label gets link handling, so only its anchors can be tapped.
        tvDescriptionVal.setMovementMethod(LinkMovementMethod.getInstance());

        // Android N added the flags overload of Html.fromHtml; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvDescriptionVal.setText(Html.fromHtml(formatLinks(snapshotEntity.getDescription()), Html.FROM_HTML_MODE_COMPACT));
            tvFeaturesVal.setText(Html.fromHtml(formatLinks(snapshotEntity.getFeatures()), 0));
            tvTechnologyVal.setText(Html.fromHtml(formatLinks(snapshotEntity.getTechnology()), Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE));
        } else {
            tvDescriptionVal.setText(Html.fromHtml(formatLinks(snapshotEntity.getDescription())));
            tvFeaturesVal.setText(Html.fromHtml(formatLinks(snapshotEntity.getFeatures())));
            tvTechnologyVal.setText(Html.fromHtml(formatLinks(snapshotEntity.getTechnology())));
        }
    }

    private String formatLinks(String link) {

        String replace = "https://www.cryptocompare.com";

        // Input must not be null; an empty text shows N/A instead.
        if (link.equals("")) {
            return "N/A";
        }

        // Each pass rewrites the first root-relative href by inserting the site prefix after the
        // six characters href=" so, for example, href="/coins becomes href=" plus the prefix plus
        // /coins. The character after the quote is then no longer a slash, so that occurrence is
        // not found again and the loop ends once none remain.
        while(true) {
            int index = link.indexOf("href=\"/");
            if (index == -1) {
                return link;
            }
            String top = link.substring(0, index + 6);
            String bottom = replace + link.substring(index + 6);
            link = top + bottom;
        }
    }
}
