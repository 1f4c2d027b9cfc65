/*
 * Runs the settings screen's account and cloud-backup flow. Auth callbacks set registrationStep
 * and backupStep, and those two fields decide what the user and backup buttons show. A verified
 * user's uid is stored, and a settings listener checks for an existing backup. Creating a backup
 * writes favourites, alerts, portfolio and settings under that uid. A restore is a chain:
 * favourites, then alerts, then portfolio arrive one after another, each passed to SettingsModel
 * before the next is requested, and onRestoreFinished finally writes the backed-up settings into
 * preferences.
 */
package com.garvarex.saul.coinmarketcap.aptoide.settings;

import android.util.Log;

import com.google.firebase.auth.FirebaseUser;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.coindetails.alertsfragment.entities.AlertsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.databases.AlertsDB;
import com.garvarex.saul.coinmarketcap.aptoide.databases.FavCoinsDB;
import com.garvarex.saul.coinmarketcap.aptoide.databases.PortfolioDB;
import com.garvarex.saul.coinmarketcap.aptoide.lib.myfirebasedatabase.MyFirebaseDatabaseHelper;
import com.garvarex.saul.coinmarketcap.aptoide.lib.myfirebasedatabase.entity.MyFirebaseDatabaseEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;
import com.garvarex.saul.coinmarketcap.aptoide.settings.entity.SettingsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.settings.ui.SettingsView;
import com.garvarex.saul.coinmarketcap.aptoide.usercreation.authuser.AuthUser;
import com.garvarex.saul.coinmarketcap.aptoide.usercreation.authuser.AuthUserI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SettingsPresenter implements SettingsPresenterI,
        AuthUser.StateListener, MyFirebaseDatabaseHelper.ChildrenListener, SettingsPresenterI.RestoreListener {

    /**
     * The two step scales reuse the values 1 and 2 but live in separate fields and are checked by
     * separate switches.
     */
    public static final int USER_REGISTRATION_SIGN_UP = 1;
    public static final int USER_REGISTRATION_NOT_VERIFIED = 2;
    public static final int USER_REGISTRATION_VERIFIED = 3;

    public static final int SECURITY_BACK_UP_SIGN_UP = 1;
    public static final int SECURITY_BACK_UP_NOT_VERIFIED = 2;
    public static final int SECURITY_BACK_UP_CREATE = 3;
    public static final int SECURITY_BACK_UP_RESTORE_OVERRIDE = 4;

    /**
     * Both steps start at sign-up until onStateChanged reports a user.
     */
    private int registrationStep = USER_REGISTRATION_SIGN_UP;
    private int backupStep = SECURITY_BACK_UP_SIGN_UP;

    /**
     * This is the literal text "null", not a null reference. Any database call made before a
     * verified sign-in passes that text as the uid.
     */
    private String userUid = "null";

    /**
     * Created only in onRestore. The favourites, alerts and portfolio callbacks use it, so
     * onRestore must run before them.
     */
    private SettingsModelI settingsModel;

    private SettingsView settingsView;
    private AuthUserI authUser;
    private InternetUtils internetUtils;

    private MyFirebaseDatabaseHelper myFirebaseDatabase;
    private PreferenceUtils preferenceUtils;

    /**
     * Created when a verified user is seen. The settings and favourites callbacks fill it, and
     * updateSettings reads its settings. onOverride and onCreation take their own entity, which
     * hides this field.
     */
    private MyFirebaseDatabaseEntity fbDatabase;

    public SettingsPresenter(SettingsView settingsView, InternetUtils internetUtils) {

        this.settingsView = settingsView;
        this.internetUtils = internetUtils;

        // AuthUser gets this presenter as its StateListener, so auth changes arrive in
        // onStateChanged. onCreateAuth and onDestroy forward the lifecycle to it.
        authUser = new AuthUser(this);
        myFirebaseDatabase = new MyFirebaseDatabaseHelper();
    }

    @Override
    public void onStateChanged(FirebaseUser user) { //CALLBACK

        if (user != null) {

            if (!user.isEmailVerified()) {

                // An unverified user moves both steps to NOT_VERIFIED, so either button asks for
                // email verification.
                registrationStep = USER_REGISTRATION_NOT_VERIFIED;
                backupStep = SECURITY_BACK_UP_NOT_VERIFIED;

                settingsView.onUserDetected(user.getEmail(), R.string.email_not_verified);
                settingsView.onBackupUserStatus(user.getEmail(), R.string.email_not_verified);

            } else {

                registrationStep = USER_REGISTRATION_VERIFIED;
                // A verified user can create a backup. backup_not_detected stays on screen until
                // onChildrenChangedSettings reports an existing one.
                backupStep = SECURITY_BACK_UP_CREATE;

                userUid = user.getUid();

                settingsView.onUserDetected(user.getEmail(), R.string.email_verified);
                settingsView.onBackupUserStatus(user.getEmail(), R.string.backup_not_detected);

                //Check for existing backup
                fbDatabase = new MyFirebaseDatabaseEntity();
                myFirebaseDatabase.addListenerSettings(userUid, this);
            }

            Log.d("auth_user", "onAuthStateChanged:signed_in:" + user.getUid());

        } else {

            Log.d("auth_user", "onAuthStateChanged:signed_out");

            registrationStep = USER_REGISTRATION_SIGN_UP;
            backupStep = SECURITY_BACK_UP_SIGN_UP;

            settingsView.onUserNotDetected(R.string.no_account_registered, R.string.action_sign_up);
        }
    }

    @Override
    public void onUserButtonClicked(boolean isPaidUser) {

        // Free users get the same response from both buttons and never reach the step checks.
        if (isPaidUser) {
            checkRegistrationStep();
        } else {
            settingsView.onFreeUserDetected();
        }
    }

    private void checkRegistrationStep() {

        switch (registrationStep) {

            case USER_REGISTRATION_SIGN_UP:
                settingsView.onSignUpRequired();
                break;

            case USER_REGISTRATION_NOT_VERIFIED:
                settingsView.onEmailNotVerified();
                break;
            // A verified user falls through here, and the user button does nothing.
            default:
                break;
        }

    }

    @Override
    public void onBackupButtonClicked(boolean isPaidUser) {

        if (isPaidUser) {
            checkBackupStep();
        } else {
            settingsView.onFreeUserDetected();
        }
    }

    @Override
    public void onOverride(MyFirebaseDatabaseEntity fbDatabase) {

        // Override and creation differ only in the progress message. Both write the given entity
        // through createNewBackup.
        settingsView.onCreatingBackup(R.string.overriding_backup);
        createNewBackup(fbDatabase);
    }

    @Override
    public void onCreation(MyFirebaseDatabaseEntity fbDatabase) {

        settingsView.onCreatingBackup(R.string.creating_backup);
        createNewBackup(fbDatabase);
    }

    @Override
    public void onRestore(PreferenceUtils preferenceUtils, FavCoinsDB favCoinsDB, AlertsDB alertsDB, PortfolioDB portfolioDB) {

        settingsView.onRestoringBackup(R.string.restoring_backup);

        // With no network the restore stops at once and shows the same backup_failed message as a
        // failed creation.
        if (!internetUtils.isNetworkAvailable()) {
            backupCreationFailed();
            return;
        }


        // A new model is built for each restore with this presenter as its RestoreListener, so
        // onRestoreFinished comes back here.
        settingsModel = new SettingsModel(favCoinsDB, alertsDB, portfolioDB, this);
        // Kept for onRestoreFinished, which passes it to updateSettings.
        this.preferenceUtils = preferenceUtils;

        // Starts the chain. onChildrenChangedFavourite then requests alerts, and
        // onChildrenChangedAlerts requests the portfolio.
        retrieveFavouriteCoins();
    }

    private void retrievePortfolio() {

        myFirebaseDatabase.addListenerPortfolio(userUid, this);
    }

    private void retrieveAlerts() {

        myFirebaseDatabase.addListenerAlerts(userUid, this);
    }

    private void retrieveFavouriteCoins() {

        myFirebaseDatabase.addListenerFavouriteCoins(userUid, this);
    }

    private void updateSettings(PreferenceUtils preferenceUtils) {

        // If no backup settings were received, nothing is written to preferences and
        // onRestoredSettings is not called. fbDatabase itself is only set after a verified user is
        // seen.
        if (fbDatabase.getSettings() != null) {

            SettingsEntity settingsEntity = fbDatabase.getSettings();

            // These keys are preference names, and the rest of the app must read them under
            // exactly the same names.
            preferenceUtils.setString("baseCurrencyConverter", settingsEntity.getNationalCurrency());


            //multiple boolean
            Map<String, Boolean> myBooleans = new HashMap<>();
            myBooleans.put("isDarkTheme", settingsEntity.isDarkTheme());

            myBooleans.put("showVerticalLines", settingsEntity.isVerticalLines());
            myBooleans.put("showHorizontalLines", settingsEntity.isHorizontalLines());

            myBooleans.put("notification_news", settingsEntity.isNewsNotification());
            myBooleans.put("notification_update", settingsEntity.isUpdateNotification());
            myBooleans.put("notification_vibrate", settingsEntity.isVibrate());
            myBooleans.put("notification_sound", settingsEntity.isSound());
            // notification_sound_type is stored as a boolean taken from isSoundCustom.
            myBooleans.put("notification_sound_type", settingsEntity.isSoundCustom());

            preferenceUtils.setMultipleBoolean(myBooleans);


            //multiple integer
            Map<String, Integer> myIntegers = new HashMap<>();

            myIntegers.put("pageToDisplay", settingsEntity.getPageToDisplay());
            myIntegers.put("numberOfCoins", settingsEntity.getNumberOfCoins());
            myIntegers.put("notification_led", settingsEntity.getPosColorArray());

            preferenceUtils.setMultipleInt(myIntegers);

            settingsView.onRestoredSettings(settingsEntity);
        }
    }

    private void createNewBackup(MyFirebaseDatabaseEntity fbDatabase) {

        // The network check comes before any write, so going offline never leaves a partial backup
        // from this method.
        if (!internetUtils.isNetworkAvailable()) {
            backupCreationFailed();
            return;
        }

        // These three inserts get no listener from here. Only the settings insert receives this
        // presenter, so the done or failed message follows what that call reports.
        myFirebaseDatabase.insertFavouriteCoins(fbDatabase.getFavCoins(), userUid);
        myFirebaseDatabase.insertAlerts(fbDatabase.getAlerts(), userUid);
        myFirebaseDatabase.insertPortfolio(fbDatabase.getPortfolio(), userUid);

        myFirebaseDatabase.insertSettings(fbDatabase.getSettings(), userUid, this);

    }

    private void backupCreationFailed() {
        settingsView.onBackupFinished(R.string.backup_failed);
    }

    private void checkBackupStep() {

        switch (backupStep) {

            case SECURITY_BACK_UP_SIGN_UP:
                settingsView.onSignUpRequired();
                break;
            case SECURITY_BACK_UP_NOT_VERIFIED:
                settingsView.onEmailNotVerified();
                break;
            case SECURITY_BACK_UP_CREATE:
                settingsView.onBackupCreation();
                break;
            // This step is set only by onChildrenChangedSettings, that is, once an existing backup
            // has been found.
            case SECURITY_BACK_UP_RESTORE_OVERRIDE:
                settingsView.onBackupRestoreOverride();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateAuth() {
        authUser.onCreate();
    }

    @Override
    public void onDestroy() {
        authUser.onDestroy();
    }

    @Override
    public void onChildrenChangedSettings(SettingsEntity settingsEntity) {

        // The settings are cached for updateSettings. Moving to RESTORE_OVERRIDE makes the backup
        // button offer restore or override instead of create.
        fbDatabase.setSettings(settingsEntity);

        backupStep = SECURITY_BACK_UP_RESTORE_OVERRIDE;
        settingsView.onBackupDetected(settingsEntity.getDate());
    }

    @Override
    public void onChildrenChangedFavourite(ArrayList<String> favCoinsArray) {

        fbDatabase.setFavCoins(favCoinsArray);
        // The model applies the favourites, then alerts are requested, so the parts are processed
        // in order.
        settingsModel.onFavouriteCoinsRestored(favCoinsArray);
        retrieveAlerts();
    }

    @Override
    public void onChildrenChangedAlerts(ArrayList<AlertsEntity> alertsArray) {

        // Alerts are handed straight to the model and are not stored in fbDatabase.
        settingsModel.onAlertsRestored(alertsArray);
        retrievePortfolio();
    }

    @Override
    public void onChildrenChangedPortfolio(ArrayList<PortfolioEntity> portfolioArray) {

        Log.d("firebase_database", "portfolio received from online");
        // This is the last link. The model calls onRestoreFinished either directly (empty
        // portfolio) or after RestoreDBHelper finishes.
        settingsModel.onPortfolioRestored(portfolioArray);
    }


    @Override
    public void onCreationSuccess() {
        settingsView.onBackupFinished(R.string.backup_done);
    }

    @Override
    public void onCreationFail() {
        backupCreationFailed();
    }

    @Override
    public void onRestoreFinished() {

        // This uses the preferenceUtils saved in onRestore and the settings cached by
        // onChildrenChangedSettings.
        updateSettings(preferenceUtils);
    }
}
