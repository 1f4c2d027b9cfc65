// Stand-in for the AppCoins billing SDK's in-app billing entry point. buy() hands the payment to the
// wallet app (an intent started for PAYMENT_REQUEST_CODE) and the wallet's result comes back through
// onActivityResult. There is no wallet to pay with here, so the SDK answers unpaid: a payment the
// wallet did not return RESULT_OK for fails, and one it did is settled by paymentResolver, which main
// code never changes and which answers FAIL; test code may replace it to simulate a wallet that paid.
package com.asf.appcoins.sdk.iab;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.asf.appcoins.sdk.iab.payment.PaymentDetails;
import com.asf.appcoins.sdk.iab.payment.PaymentStatus;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class AppCoinsIab {

    /** Request code of the (absent) wallet's payment screen; its results belong to this SDK. */
    public static final int PAYMENT_REQUEST_CODE = 0x0acc;

    /** Settles a requested payment of a SKU id. No wallet here: every payment fails. */
    public Function<String, PaymentStatus> paymentResolver = skuId -> PaymentStatus.FAIL;

    /** The latest payment of a buy flow; null before any and after its purchase is consumed. */
    private volatile PaymentDetails currentPayment;

    AppCoinsIab() {
    }

    /** Starts the wallet's payment screen for the SKU; the outcome comes to onActivityResult. */
    public Completable buy(String skuId, Activity activity) {
        return Completable.fromAction(() -> {
            currentPayment = new PaymentDetails(PaymentStatus.PENDING, skuId);
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("appcoins://pay/" + skuId)),
                    PAYMENT_REQUEST_CODE);
        });
    }

    /** True when the result is the payment screen's, i.e. this SDK handled it and settled the payment. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        PaymentDetails payment = currentPayment;
        if (requestCode != PAYMENT_REQUEST_CODE || payment == null) {
            return false;
        }
        PaymentStatus status;
        try {
            status = resultCode == Activity.RESULT_OK ? paymentResolver.apply(payment.getSkuId()) : PaymentStatus.FAIL;
        } catch (Exception e) {
            status = PaymentStatus.FAIL;
        }
        currentPayment = new PaymentDetails(status, payment.getSkuId());
        return true;
    }

    /** Emits the latest payment, if a buy flow was started. */
    public Observable<PaymentDetails> getCurrentPayment() {
        return Observable.defer(() -> {
            PaymentDetails payment = currentPayment;
            return payment == null ? Observable.<PaymentDetails>empty() : Observable.just(payment);
        });
    }

    /** Consumes the purchase so the SKU can be bought again. */
    public void consume(String skuId) {
        currentPayment = null;
    }
}
