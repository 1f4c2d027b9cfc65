/*
 * Declares the callbacks a settings screen implements to hear about backup creation, detection and
 * restore, restored settings, and the signed-in user's account state. Several of them carry an int
 * severity that both caller and implementer must read the same way.
 */
package com.garvarex.saul.coinmarketcap.aptoide.settings.ui;

import com.garvarex.saul.coinmarketcap.aptoide.settings.entity.SettingsEntity;

public interface SettingsView {
    public void onBackupRestoreOverride();

    public void onBackupCreation();

    /**
     * The date arrives as a String, matching how SettingsEntity stores its own date.
     */
    public void onBackupDetected(String date);

    public void onBackupFinished(int severity);

    public void onCreatingBackup(int severity);

    public void onRestoringBackup(int severity);

    public void onRestoredSettings(SettingsEntity settingsEntity);

    public void onSignUpRequired();

    public void onBackupUserStatus(String title, int severity);

    public void onEmailNotVerified();

    public void onFreeUserDetected();

    public void onUserDetected(String email, int severity);

    public void onUserNotDetected(int severity, int icon);
}
