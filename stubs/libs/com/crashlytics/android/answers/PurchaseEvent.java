// Stand-in for Fabric Answers' PurchaseEvent; its fields go nowhere.
package com.crashlytics.android.answers;

public class PurchaseEvent {

    public PurchaseEvent putItemType(String itemType) {
        return this;
    }

    public PurchaseEvent putItemId(String itemId) {
        return this;
    }

    public PurchaseEvent putSuccess(boolean success) {
        return this;
    }
}
