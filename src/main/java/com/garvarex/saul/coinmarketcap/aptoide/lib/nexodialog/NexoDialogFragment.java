package com.garvarex.saul.coinmarketcap.aptoide.lib.nexodialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyWebBrowser;

/**
 * Presents the crypto-backed loans partner; its button opens the tracker link given by the caller.
 */
public class NexoDialogFragment extends DialogFragment {

    private static final String ARG_URL = "url_tracker";

    public NexoDialogFragment() {
        // Required empty public constructor
    }

    /** Kept in the arguments, so the link survives a re-creation of the dialog. */
    public void setUrlTracker(String url) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        setArguments(args);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.nexo_dialog_title)
                .setMessage(R.string.nexo_dialog_message)
                .setPositiveButton(R.string.nexo_dialog_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String url = getArguments() == null ? null : getArguments().getString(ARG_URL);
                        if (url != null) new MyWebBrowser().startBrowser(getActivity(), url);
                    }
                })
                .setNegativeButton(R.string.nexo_dialog_close, null)
                .create();
    }
}
