/*
 * Acts as the SettingsView of a SettingsPresenter and ties every control to one stored preference.
 * onCreate fills the controls from storage before any listener is attached, so loading writes
 * nothing and changes no subscription. After that, each change goes straight to PreferenceUtils,
 * and the two notification switches also update their topics. The presenter, created last, reports
 * account and backup state through the on* callbacks. A backup gathers the three databases and the
 * same preference keys with the same defaults, and after a restore loadSettings runs again with
 * the listeners attached.
 */
package com.garvarex.saul.coinmarketcap.aptoide.settings.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.garvarex.saul.coinmarketcap.aptoide.BaseApplication;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.billing.BillingActivity;
import com.garvarex.saul.coinmarketcap.aptoide.databases.AlertsDB;
import com.garvarex.saul.coinmarketcap.aptoide.databases.FavCoinsDB;
import com.garvarex.saul.coinmarketcap.aptoide.databases.PortfolioDB;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyAlertDialog;
import com.garvarex.saul.coinmarketcap.aptoide.lib.myfirebasedatabase.entity.MyFirebaseDatabaseEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.BillingUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.CurrencyUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;
import com.garvarex.saul.coinmarketcap.aptoide.settings.SettingsPresenter;
import com.garvarex.saul.coinmarketcap.aptoide.settings.SettingsPresenterI;
import com.garvarex.saul.coinmarketcap.aptoide.settings.entity.SettingsEntity;
import com.garvarex.saul.coinmarketcap.aptoide.usercreation.ui.LoginActivity;

/**
 * The settings screen. Each control writes at once the preference its readers use, with the
 * readers' defaults: base currency of the portfolio, dark theme, chart grid lines, news and update
 * notifications (also their FCM topics), alert vibration, sound and custom sound, LED colour, start
 * page and number of coins listed. The account and backup rows go through SettingsPresenter.
 */
public class SettingsActivity extends AppCompatActivity implements SettingsView, View.OnClickListener {

    /** Values of the "numberOfCoins" choices; 2000 or more means all coins. */
    private static final int[] NUMBER_OF_COINS = {100, 250, 500, 1000, 2000};

    /** Switch id, preference key, default the readers use. */
    private static final Object[][] SWITCHES = {
            {R.id.swDarkTheme, "isDarkTheme", false},
            {R.id.swVerticalLines, "showVerticalLines", false},
            {R.id.swHorizontalLines, "showHorizontalLines", true},
            {R.id.swNotificationNews, "notification_news", true},
            {R.id.swNotificationUpdate, "notification_update", true},
            {R.id.swVibrate, "notification_vibrate", true},
            {R.id.swSound, "notification_sound", true},
            {R.id.swSoundCustom, "notification_sound_type", true}
    };

    private SettingsPresenterI settingsPresenter;
    /**
     * Shared by loading, every listener and createBackup, so they all read and write the same
     * store.
     */
    private PreferenceUtils preferences;
    private TextView tvUserEmail, tvUserStatus, tvBackupTitle, tvBackupStatus;
    private Button btnUser, btnBackup;
    private ProgressBar pbBackup;
    private Spinner spBaseCurrency, spStartPage, spNumberOfCoins, spLed;

    /**
     * Subscribes to or unsubscribes from a Firebase Cloud Messaging topic.
     */
    public static void suscribirseATemas(String topic, boolean subscribe) {
        // Static, so it needs no activity instance; the Firebase calls start the subscription
        // change and return without waiting for it.
        if (subscribe) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.setCurrentPosition(this, true);
        BaseApplication.setStatusBarGradiant(this);
        setContentView(R.layout.activity_settings);
        BaseApplication.setAppBarGradient(this, getSupportActionBar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Has to exist before loadSettings reads it and before the listeners write to it.
        preferences = new PreferenceUtils(this);
        initViews();
        // Loading runs before setUpListeners, so setting each switch here does not fire
        // onSwitchChanged, which would change topics or recreate the screen.
        loadSettings();
        setUpListeners();
        // The presenter is built with this view and an internet checker and is then asked to begin
        // its account check.
        settingsPresenter = new SettingsPresenter(this, new InternetUtils(this));
        settingsPresenter.onCreateAuth();
    }

    private void initViews() {
        tvUserEmail = findViewById(R.id.tvUserEmail);
        tvUserStatus = findViewById(R.id.tvUserStatus);
        btnUser = findViewById(R.id.btnUser);
        tvBackupTitle = findViewById(R.id.tvBackupTitle);
        tvBackupStatus = findViewById(R.id.tvBackupStatus);
        btnBackup = findViewById(R.id.btnBackup);
        pbBackup = findViewById(R.id.pbBackup);
        spBaseCurrency = findViewById(R.id.spBaseCurrency);
        spStartPage = findViewById(R.id.spStartPage);
        spNumberOfCoins = findViewById(R.id.spNumberOfCoins);
        spLed = findViewById(R.id.spLed);
        // Each spinner's entries come from an array resource, and the stored indexes and
        // NUMBER_OF_COINS depend on the order of these arrays.
        setSpinnerItems(spBaseCurrency, R.array.fiat_array);
        setSpinnerItems(spStartPage, R.array.settings_start_pages);
        setSpinnerItems(spNumberOfCoins, R.array.settings_number_of_coins);
        setSpinnerItems(spLed, R.array.settings_led_colors);
    }

    private void setSpinnerItems(Spinner spinner, int arrayRes) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, arrayRes,
                android.R.layout.simple_spinner_item);
        // The closed spinner uses the compact item layout, and the open list uses the dropdown
        // layout.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Shows the stored preferences in the controls.
     */
    private void loadSettings() {
        // Each SWITCHES row is read by position and cast, so a row has to hold an id, a key and a
        // Boolean default, in that order.
        for (Object[] sw : SWITCHES) {
            ((SwitchCompat) findViewById((Integer) sw[0]))
                    .setChecked(preferences.getBoolean((String) sw[1], (Boolean) sw[2]));
        }
        // The currency is stored as its code, not an index, and is mapped to a position in
        // fiat_array.
        spBaseCurrency.setSelection(CurrencyUtils.findFiatPosition(
                preferences.getString("baseCurrencyConverter", "USD"), this));
        select(spStartPage, preferences.getInt("pageToDisplay", 0));
        // numberOfCoins stores a count rather than an index, so it is mapped back to a choice.
        spNumberOfCoins.setSelection(numberOfCoinsPosition(preferences.getInt("numberOfCoins", 2000)));
        // This default index of 1 matches the one createBackup uses, and the two have to stay the
        // same.
        select(spLed, preferences.getInt("notification_led", 1));
    }

    /**
     * A stored index outside the choices shows the first one.
     */
    private void select(Spinner spinner, int position) {
        // For example, a stored page index of 7 in a list of 5 entries selects 0, and a negative
        // index also falls back to 0.
        spinner.setSelection(position >= 0 && position < spinner.getCount() ? position : 0);
    }

    /**
     * Rounds up to the first choice that is not smaller than the count: 100 gives 0, 300 gives 2
     * (500), and anything above 2000 gives the last index.
     */
    private int numberOfCoinsPosition(int numberOfCoins) {
        for (int i = 0; i < NUMBER_OF_COINS.length; i++) {
            if (numberOfCoins <= NUMBER_OF_COINS[i]) {
                return i;
            }
        }
        return NUMBER_OF_COINS.length - 1;
    }

    private void setUpListeners() {
        btnUser.setOnClickListener(this);
        btnBackup.setOnClickListener(this);
        for (Object[] sw : SWITCHES) {
            // Copied to a final local so each anonymous listener keeps its own row's key.
            final String key = (String) sw[1];
            ((SwitchCompat) findViewById((Integer) sw[0])).setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            onSwitchChanged(key, isChecked);
                        }
                    });
        }
        // Each spinner's position is turned into its stored form: a currency code here, a plain
        // index for start page and LED, and a count from NUMBER_OF_COINS.
        spBaseCurrency.setOnItemSelectedListener(new SpinnerListener() {
            @Override
            void onSelected(int position) {
                preferences.setString("baseCurrencyConverter", CurrencyUtils.findFiatStringByPos(position, SettingsActivity.this));
            }
        });
        spStartPage.setOnItemSelectedListener(new SpinnerListener() {
            @Override
            void onSelected(int position) {
                preferences.setInt("pageToDisplay", position);
            }
        });
        spNumberOfCoins.setOnItemSelectedListener(new SpinnerListener() {
            @Override
            void onSelected(int position) {
                // The position indexes NUMBER_OF_COINS directly, so settings_number_of_coins has
                // to list exactly its five values in the same order.
                preferences.setInt("numberOfCoins", NUMBER_OF_COINS[position]);
            }
        });
        spLed.setOnItemSelectedListener(new SpinnerListener() {
            @Override
            void onSelected(int position) {
                preferences.setInt("notification_led", position);
            }
        });
    }

    private void onSwitchChanged(String key, boolean isChecked) {
        // Every switch value is stored first, before the topic or theme handling below.
        preferences.setBoolean(key, isChecked);
        switch (key) {
            case "notification_news":
                suscribirseATemas("news", isChecked);
                break;
            case "notification_update":
                suscribirseATemas("update", isChecked);
                break;
            case "isDarkTheme":
                // The theme is applied when an activity is created, so this screen is rebuilt.
                if (isChecked != (BaseApplication.currentPosition != 0)) {
                    recreate();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The pro status is read on every click and passed on, and the presenter decides what each
        // button does with it.
        boolean isProUser = BillingUtils.isProUser(this);
        if (v.getId() == R.id.btnUser) {
            settingsPresenter.onUserButtonClicked(isProUser);
        } else if (v.getId() == R.id.btnBackup) {
            settingsPresenter.onBackupButtonClicked(isProUser);
        }
    }

    /**
     * Everything a backup holds: favourites, alerts, portfolio rows and these settings.
     */
    private MyFirebaseDatabaseEntity createBackup() {
        // Each database object is created just for this read.
        MyFirebaseDatabaseEntity backup = new MyFirebaseDatabaseEntity();
        backup.setFavCoins(new FavCoinsDB(this).getAllFavCoins());
        backup.setAlerts(new AlertsDB(this).getAllAlertDetailsFirebase());
        backup.setPortfolio(new PortfolioDB(this).getAllTransactionsFirebase());

        SettingsEntity settings = new SettingsEntity();
        // The keys and defaults here have to stay in step with SWITCHES and loadSettings;
        // otherwise a backup of an untouched setting records a different value from the one the
        // screen shows.
        settings.setNationalCurrency(preferences.getString("baseCurrencyConverter", "USD"));
        settings.setDarkTheme(preferences.getBoolean("isDarkTheme", false));
        settings.setVerticalLines(preferences.getBoolean("showVerticalLines", false));
        settings.setHorizontalLines(preferences.getBoolean("showHorizontalLines", true));
        settings.setNewsNotification(preferences.getBoolean("notification_news", true));
        settings.setUpdateNotification(preferences.getBoolean("notification_update", true));
        settings.setVibrate(preferences.getBoolean("notification_vibrate", true));
        settings.setSound(preferences.getBoolean("notification_sound", true));
        settings.setSoundCustom(preferences.getBoolean("notification_sound_type", true));
        settings.setPageToDisplay(preferences.getInt("pageToDisplay", 0));
        settings.setNumberOfCoins(preferences.getInt("numberOfCoins", 2000));
        settings.setPosColorArray(preferences.getInt("notification_led", 1));
        settings.setDate(GeneralUtils.getDatePhone());
        backup.setSettings(settings);
        return backup;
    }

    @Override
    public void onBackupCreation() {
        // createBackup runs only on Yes, so the backup holds the data as it is at that moment; No
        // just closes the dialog.
        MyAlertDialog dialog = new MyAlertDialog(this, R.string.settings_backup, R.string.settings_backup_create_msg);
        dialog.setPossiteButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                settingsPresenter.onCreation(createBackup());
            }
        });
        dialog.setNegativeButton(R.string.no, null);
        dialog.showAlertDialog();
    }

    @Override
    public void onBackupRestoreOverride() {
        // There are three choices. Restore lets the presenter write the stored backup into these
        // preferences and the three databases, Override replaces the stored backup with a fresh
        // one, and No does nothing.
        MyAlertDialog dialog = new MyAlertDialog(this, R.string.settings_backup, R.string.settings_backup_found_msg);
        dialog.setPossiteButton(R.string.settings_backup_restore, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                settingsPresenter.onRestore(preferences, new FavCoinsDB(SettingsActivity.this),
                        new AlertsDB(SettingsActivity.this), new PortfolioDB(SettingsActivity.this));
            }
        });
        dialog.setNeutralButton(R.string.settings_backup_override, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                settingsPresenter.onOverride(createBackup());
            }
        });
        dialog.setNegativeButton(R.string.no, null);
        dialog.showAlertDialog();
    }

    @Override
    public void onBackupDetected(String date) {
        tvBackupStatus.setText(getString(R.string.settings_backup_date, date));
    }

    @Override
    public void onBackupFinished(int severity) {
        // severity is used as a string resource in the status row and is also passed to the toast.
        showBackupProgress(false, severity);
        GeneralUtils.showToast(this, severity);
    }

    @Override
    public void onCreatingBackup(int severity) {
        showBackupProgress(true, severity);
    }

    @Override
    public void onRestoringBackup(int severity) {
        showBackupProgress(true, severity);
    }

    private void showBackupProgress(boolean working, int status) {
        // The button is disabled while work is running, so a second backup or restore cannot be
        // started from it.
        pbBackup.setVisibility(working ? View.VISIBLE : View.GONE);
        btnBackup.setEnabled(!working);
        tvBackupStatus.setText(status);
    }

    /**
     * The presenter has already written the restored preferences. The controls show them, and
     * their listeners resubscribe the topics and rebuild the screen if the theme changed.
     */
    @Override
    public void onRestoredSettings(SettingsEntity settingsEntity) {
        showBackupProgress(false, R.string.settings_restore_done);
        loadSettings();
        // Topics are set again explicitly, because the switch listeners fire only when a switch
        // actually changes.
        suscribirseATemas("news", settingsEntity.isNewsNotification());
        suscribirseATemas("update", settingsEntity.isUpdateNotification());
    }

    @Override
    public void onSignUpRequired() {
        // Sign-up or sign-in happens in LoginActivity.
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void onBackupUserStatus(String title, int severity) {
        // title is a ready-made string, while severity is a string resource.
        tvBackupTitle.setText(title);
        tvBackupStatus.setText(severity);
    }

    @Override
    public void onEmailNotVerified() {
        // Information only; OK just closes the dialog.
        MyAlertDialog dialog = new MyAlertDialog(this, R.string.email_not_verified, R.string.settings_verify_email_msg);
        dialog.setPossiteButton(R.string.ok, null);
        dialog.showAlertDialog();
    }

    @Override
    public void onFreeUserDetected() {
        // Yes opens BillingActivity, the neutral button opens LoginActivity with restore_purchase
        // set, and No just closes the dialog.
        MyAlertDialog dialog = new MyAlertDialog(this, R.string.settings_pro_title, R.string.settings_pro_msg);
        dialog.setPossiteButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                startActivity(new Intent(SettingsActivity.this, BillingActivity.class));
            }
        });
        dialog.setNeutralButton(R.string.settings_restore_purchase, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                startActivity(new Intent(SettingsActivity.this, LoginActivity.class).putExtra("restore_purchase", true));
            }
        });
        dialog.setNegativeButton(R.string.no, null);
        dialog.showAlertDialog();
    }

    @Override
    public void onUserDetected(String email, int severity) {
        tvUserEmail.setText(email);
        tvUserStatus.setText(severity);
        // The button text switches to the account label.
        btnUser.setText(R.string.settings_account);
    }

    /**
     * No account: the message goes to both rows and the button offers to sign up.
     */
    @Override
    public void onUserNotDetected(int severity, int icon) {
        // severity is a string resource put in both the email row and the backup status, icon is
        // used as the button's text resource, and the backup title goes back to its plain label.
        tvUserEmail.setText(severity);
        tvUserStatus.setText("");
        btnUser.setText(icon);
        tvBackupTitle.setText(R.string.settings_backup);
        tvBackupStatus.setText(severity);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including the one caused by recreate after a theme change.
        settingsPresenter.onDestroy();
    }

    /**
     * Reduces OnItemSelectedListener to one method that takes the position; when nothing is
     * selected, nothing is written.
     */
    private abstract static class SpinnerListener implements AdapterView.OnItemSelectedListener {
        abstract void onSelected(int position);

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            onSelected(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
