/*
 * Connects to the billing client on create, enables the buy button only while setup reports OK,
 * and launches the purchase flow for the premium SKU on tap. The client reports the outcome in
 * onPurchasesUpdated. On OK with a purchase list, each purchased SKU is stored as true in
 * SharedData and the activity finishes with result 1. Any other outcome keeps it open with a
 * status message. The back button finishes without setting a result.
 */
package com.velnozo.placeit.activity.purchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.velnozo.placeit.R;
import com.velnozo.placeit.data.SharedData;

import java.util.List;

/**
 * Offers the premium product "placeit_pro" through the billing client. A reported purchase is
 * stored under its SKU, as the silent purchase checks store it, and returns result 1.
 */
public class PurchaseActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    static final String PREMIUM_SKU = "placeit_pro";
    static final int PREMIUM_SUCCESS = 1;

    Context context;
    BillingClient mBillingClient;
    TextView purchaseStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase);
        context = getApplicationContext();
        purchaseStatus = (TextView) findViewById(R.id.purchaseStatus);

        final Button buy = (Button) findViewById(R.id.buy_btn);
        // Disabled until onBillingSetupFinished reports OK, so the purchase flow is only launched
        // after setup succeeded.
        buy.setEnabled(false);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setSku(PREMIUM_SKU).setType(BillingClient.SkuType.INAPP).build();
                mBillingClient.launchBillingFlow(PurchaseActivity.this, params);
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The activity is its own PurchasesUpdatedListener, so purchase results arrive in
        // onPurchasesUpdated below.
        mBillingClient = BillingClient.newBuilder(this).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                buy.setEnabled(billingResponseCode == BillingClient.BillingResponse.OK);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection disables buying again; nothing in this class reconnects.
                buy.setEnabled(false);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // The null check guards the loop. Any other response code, a cancel included, only updates
        // the status text and leaves the screen open.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Keyed by the SKU itself, so "placeit_pro" is stored as true under the same name
                // as PREMIUM_SKU.
                SharedData.store(context, purchase.getSku(), true);
            }
            setResult(PREMIUM_SUCCESS, new Intent());
            finish();
        } else {
            purchaseStatus.setText("Purchase not completed");
        }
    }
}
