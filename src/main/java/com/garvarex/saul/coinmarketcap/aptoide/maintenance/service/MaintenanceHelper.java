/*
 * Builds the migration dialogs on top of MyAlertDialog, each with a title, a message and one
 * button wired to a click listener. The public methods resolve resource ids to text, then pass it
 * to the private String overload, which creates and shows the dialog.
 */
package com.garvarex.saul.coinmarketcap.aptoide.maintenance.service;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.garvarex.saul.coinmarketcap.aptoide.Navigation;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyAlertDialog;

public class MaintenanceHelper {

    private static void showDialogMaintenance(Context context, int title, String msg, int button,
                                              DialogInterface.OnClickListener listener) {
        MyAlertDialog myAlert = new MyAlertDialog(context, title, msg);
        myAlert.setPossiteButton(button, listener);
        myAlert.showAlertDialog();
    }

    public static void showDialogMaintenance(Context context, int title, int msg, int button,
                                             DialogInterface.OnClickListener listener) {
        String stringMsg = context.getString(msg);
        showDialogMaintenance(context, title, stringMsg, button, listener);
    }

    public static void createMissingCoinDialog(Context context, final Activity activity, int stringDialog, String missingCoins) {
        // Captured as final for the anonymous listener, which uses it to send the report mail when
        // the button is pressed.
        final Resources resources = context.getResources();
        // The missing-coins string fills the format argument of the given string resource, so that
        // resource must take one argument.
        String msgDialog = context.getString(stringDialog, missingCoins);

        showDialogMaintenance(context, R.string.maintenance_success_title, msgDialog, R.string.maintenance_report,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Navigation.sendMail(resources, activity);
                    }
                });
    }

    /**
     * Confirmation dialog shown before running the migration; the caller's listener is attached to
     * its single button.
     */
    public static void maintenanceDialog(Context context, DialogInterface.OnClickListener listener) {
        int title = R.string.maintenance_execute;
        int message = R.string.maintenance_execute_msg;
        int button = R.string.maintenance_execute_yes;
        MaintenanceHelper.showDialogMaintenance(context, title, message, button, listener);
    }
}
