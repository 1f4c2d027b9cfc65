/*
 * Holds a coin's general details as Gson parses them from the object under the response's
 * "General" key. Each field is bound to its capitalized JSON name by @SerializedName and exposed
 * only through a getter; nothing in the class changes a field after parsing. It implements
 * Serializable so instances can go through Java serialization.
 */
package com.garvarex.saul.coinmarketcap.aptoide.coindetails.detailsfragment.entity.cryptocompare;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CryptocompareSnapshotEntity implements Serializable {

    @SerializedName("Algorithm")
    private String algorithm;

    @SerializedName("ProofType")
    private String proofType;

    /**
     * Numeric fields are doubles, and a key missing from the JSON leaves them at 0.0, while
     * missing text fields stay null.
     */
    @SerializedName("BlockReward")
    private double blockReward;

    @SerializedName("StartDate")
    private String startDate;

    @SerializedName("Description")
    private String description;

    @SerializedName("Features")
    private String features;

    @SerializedName("Technology")
    private String technology;

    @SerializedName("NetHashesPerSecond")
    private double netHashesPerSecond;

    /**
     * Stored as a double, so printing it directly shows a fractional part, for example 500000.0.
     */
    @SerializedName("BlockNumber")
    private double blockNumber;

    @SerializedName("DifficultyAdjustment")
    private String difficultyAdjustment;

    @SerializedName("BlockRewardReduction")
    private String blockRewardReduction;

    public String getDescription() {
        return description;
    }

    public String getFeatures() {
        return features;
    }

    public String getTechnology() {
        return technology;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getProofType() {
        return proofType;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getDifficultyAdjustment() {
        return difficultyAdjustment;
    }

    public String getBlockRewardReduction() {
        return blockRewardReduction;
    }

    public double getBlockNumber() {
        return blockNumber;
    }

    public double getNetHashesPerSecond() {
        return netHashesPerSecond;
    }

    public double getBlockReward() {
        return blockReward;
    }
}
