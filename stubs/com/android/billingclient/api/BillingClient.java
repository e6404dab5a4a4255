// Stand-in for the Play billing 1.x client, which no registry serves in the form this code uses.
// Billing is not rebuilt: setup succeeds, the purchase history is empty and a purchase flow
// reports that billing is unavailable, so every user counts as unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

public abstract class BillingClient {

    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener);

    public abstract int launchBillingFlow(Activity activity, BillingFlowParams params);

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new UnpaidClient(listener);
        }
    }

    private static final class UnpaidClient extends BillingClient {
        private final PurchasesUpdatedListener listener;

        UnpaidClient(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        @Override
        public void startConnection(BillingClientStateListener stateListener) {
            stateListener.onBillingSetupFinished(BillingResponse.OK);
        }

        @Override
        public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
            historyListener.onPurchaseHistoryResponse(BillingResponse.OK, new ArrayList<Purchase>());
        }

        @Override
        public int launchBillingFlow(Activity activity, BillingFlowParams params) {
            listener.onPurchasesUpdated(BillingResponse.BILLING_UNAVAILABLE, null);
            return BillingResponse.BILLING_UNAVAILABLE;
        }
    }
}
