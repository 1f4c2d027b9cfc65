// Stand-in for the AppCoins billing SDK's PaymentDetails: the state of one purchase of a SKU.
package com.asf.appcoins.sdk.iab.payment;

public class PaymentDetails {

    private final PaymentStatus paymentStatus;
    private final String skuId;

    public PaymentDetails(PaymentStatus paymentStatus, String skuId) {
        this.paymentStatus = paymentStatus;
        this.skuId = skuId;
    }

    public PaymentStatus getPaymentStatus() {
        return paymentStatus;
    }

    public String getSkuId() {
        return skuId;
    }
}
