/*
 * Mutable holder that pairs a version name with the text of what that version added; the
 * change-log adapter reads one per card.
 */
package com.garvarex.saul.coinmarketcap.aptoide.changelog.entity;

public class ChangeLogEntity {
    private String versionName;
    private String newFeatures;

    public ChangeLogEntity(String versionName, String newFeatures){
        this.versionName = versionName;
        this.newFeatures = newFeatures;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getNewFeatures() {
        return newFeatures;
    }

    public void setNewFeatures(String newFeatures) {
        this.newFeatures = newFeatures;
    }
}
