// Stand-in for the AppCoins billing SDK's PaymentStatus.
package com.asf.appcoins.sdk.iab.payment;

public enum PaymentStatus {
    PENDING,
    SUCCESS,
    FAIL
}
