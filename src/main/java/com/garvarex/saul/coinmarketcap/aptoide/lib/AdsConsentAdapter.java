/*
 * Adapts the consent library's ad providers to list rows showing each provider's name. getView
 * reuses or inflates a row from the stored layout id and writes the name into the first TextView
 * found depth-first, so the layout may wrap that text in containers.
 */
package com.garvarex.saul.coinmarketcap.aptoide.lib;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.ads.consent.AdProvider;

import java.util.List;

/**
 * Lists the ad providers by name in the row's first TextView. getItem returns the AdProvider
 * itself, which the dialog opens the privacy policy of.
 */
public class AdsConsentAdapter extends ArrayAdapter<AdProvider> {

    /**
     * Kept because getView inflates rows itself instead of calling ArrayAdapter's getView.
     */
    private final int resource;

    public AdsConsentAdapter(Context context, int resource, List<AdProvider> providers) {
        super(context, resource, providers);
        this.resource = resource;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        TextView name = findText(row);
        if (name != null) {
            name.setText(getItem(position).getName());
        }
        return row;
    }

    /**
     * Searches depth-first, children in order; returns null when the tree holds no TextView, and
     * getView then leaves the row unchanged.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
