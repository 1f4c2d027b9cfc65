// Stand-in for the AppCoins billing SDK's AppCoinsIabBuilder.
package com.asf.appcoins.sdk.iab;

import com.asf.appcoins.sdk.iab.entity.SKU;

import java.util.ArrayList;
import java.util.List;

public final class AppCoinsIabBuilder {

    private final String developerAddress;
    private List<SKU> skus = new ArrayList<>();

    public AppCoinsIabBuilder(String developerAddress) {
        this.developerAddress = developerAddress;
    }

    public AppCoinsIabBuilder withSkus(List<SKU> skus) {
        this.skus = new ArrayList<>(skus);
        return this;
    }

    /** Chooses the test network in the real SDK; there is no network here. */

    public AppCoinsIab createAppCoinsIab() {
        if (developerAddress == null || developerAddress.isEmpty()) {
            throw new IllegalArgumentException("developer address not set");
        }
        return new AppCoinsIab(skus);
    }
}
