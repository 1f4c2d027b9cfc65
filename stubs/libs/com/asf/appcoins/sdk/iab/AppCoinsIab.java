// Stand-in for the AppCoins billing SDK's in-app billing entry point. There is no wallet app to pay
// with here, so the SDK answers unpaid: a buy flow ends with a FAIL payment and an error, and no
// payment ever reaches SUCCESS. Each payment's status comes from paymentResolver, which main code
// never changes; test code may replace it to simulate a wallet that paid.
package com.asf.appcoins.sdk.iab;

import android.app.Activity;
import android.content.Intent;

import com.asf.appcoins.sdk.iab.entity.SKU;
import com.asf.appcoins.sdk.iab.payment.PaymentDetails;
import com.asf.appcoins.sdk.iab.payment.PaymentStatus;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class AppCoinsIab {

    /** Request code of the (absent) wallet's payment screen; its results belong to this SDK. */
    public static final int PAYMENT_REQUEST_CODE = 0x0acc;

    /** Settles a requested payment of a SKU id. No wallet here: every payment fails. */
    public Function<String, PaymentStatus> paymentResolver = skuId -> PaymentStatus.FAIL;

    private final List<SKU> skus;
    /** The latest payment of a buy flow; null before any and after its purchase is consumed. */
    private volatile PaymentDetails currentPayment;

    AppCoinsIab(List<SKU> skus) {
        this.skus = skus;
    }

    /** Completes only if the payment succeeded; otherwise errors with the payment's status. */
    public Completable buy(String skuId, Activity activity) {
        return Completable.defer(() -> {
            if (!isKnownSku(skuId)) {
                return Completable.error(new IllegalArgumentException("Unknown SKU " + skuId));
            }
            PaymentStatus status = paymentResolver.apply(skuId);
            currentPayment = new PaymentDetails(status, skuId);
            return status == PaymentStatus.SUCCESS ? Completable.complete()
                    : Completable.error(new IllegalStateException("Payment of " + skuId + " ended " + status));
        });
    }

    /** True when the result is the payment screen's, i.e. this SDK handled it. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == PAYMENT_REQUEST_CODE && currentPayment != null;
    }

    /** Emits the latest payment, if a buy flow was started. */
    public Observable<PaymentDetails> getCurrentPayment() {
        return Observable.defer(() -> {
            PaymentDetails payment = currentPayment;
            return payment == null ? Observable.<PaymentDetails>empty() : Observable.just(payment);
        });
    }

    /** Consumes a successful purchase so the SKU can be bought again. */
    public void consume(String skuId) {
        PaymentDetails payment = currentPayment;
        if (payment == null || !payment.getSkuId().equals(skuId) || payment.getPaymentStatus() != PaymentStatus.SUCCESS) {
            throw new IllegalStateException("No successful purchase of " + skuId + " to consume");
        }
        currentPayment = null;
    }

    private boolean isKnownSku(String skuId) {
        for (SKU sku : skus) {
            if (sku.getId().equals(skuId)) {
                return true;
            }
        }
        return false;
    }
}
