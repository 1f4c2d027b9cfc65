/*
 * Operations the settings screen calls on its presenter: forwarding the auth lifecycle, handling
 * the user and backup buttons based on a paid-user flag, and starting a backup creation, override
 * or restore. RestoreListener is how SettingsModel tells the presenter that local restoring is
 * complete.
 */
package com.garvarex.saul.coinmarketcap.aptoide.settings;

import com.garvarex.saul.coinmarketcap.aptoide.databases.AlertsDB;
import com.garvarex.saul.coinmarketcap.aptoide.databases.FavCoinsDB;
import com.garvarex.saul.coinmarketcap.aptoide.databases.PortfolioDB;
import com.garvarex.saul.coinmarketcap.aptoide.lib.myfirebasedatabase.entity.MyFirebaseDatabaseEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;

public interface SettingsPresenterI {

    void onCreateAuth();

    void onDestroy();

    void onUserButtonClicked(boolean isPaidUser);

    void onBackupButtonClicked(boolean isPaidUser);

    /**
     * The databases and preferences are passed in per call, so the restore writes into whatever
     * instances the caller provides.
     */
    void onRestore(PreferenceUtils preferenceUtils, FavCoinsDB favCoinsDB, AlertsDB alertsDB, PortfolioDB portfolioDB);

    void onOverride(MyFirebaseDatabaseEntity fbDatabase);

    void onCreation(MyFirebaseDatabaseEntity fbDatabase);


    /**
     * SettingsPresenter implements this and hands itself to SettingsModel, which calls
     * onRestoreFinished once the portfolio step is over.
     */
    interface RestoreListener {

        void onRestoreFinished();


    }

}
