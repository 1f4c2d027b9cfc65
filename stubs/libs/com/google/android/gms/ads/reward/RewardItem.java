// Stand-in for Google Mobile Ads' RewardItem. The plain SDK never rewards, so no instance is ever made.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
