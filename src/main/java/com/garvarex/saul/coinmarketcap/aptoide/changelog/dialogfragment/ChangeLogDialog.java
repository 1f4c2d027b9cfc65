/*
 * Builds a titled alert dialog whose body is a change-log list view and whose single OK button
 * calls back to a listener the caller sets.
 */
package com.garvarex.saul.coinmarketcap.aptoide.changelog.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import com.garvarex.saul.coinmarketcap.aptoide.R;

import it.gmariotti.changelibs.library.view.ChangeLogRecyclerView;

public class ChangeLogDialog extends DialogFragment {
    /**
     * Set this before the dialog is created, because onCreateDialog hands the current value to the
     * OK button; a null listener leaves the button only closing the dialog.
     */
    private DialogInterface.OnClickListener listener;

    public void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast needs the root of this layout to be a ChangeLogRecyclerView.
        ChangeLogRecyclerView changeLogView = (ChangeLogRecyclerView) layoutInflater.inflate(R.layout.activity_change_log, null);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.change_log)
                .setView(changeLogView)
                .setPositiveButton(R.string.ok, listener);

        // Create the AlertDialog object and return it
        return alertDialog.create();
    }
}
