/*
 * Offers the subscription whose product id arrives in the sbid extra and buys it through Play
 * Billing. A press on the upgrade button connects the BillingClient, looks up that subscription's
 * details and launches the purchase flow. The outcome comes back to onPurchasesUpdated, which
 * acknowledges a completed purchase, sets RESULT_OK and closes. A failed step, a missing sbid, a
 * lost connection or a purchase that is not completed only replaces the message text, so the user
 * can try again. Cancel finishes without setting a result.
 */
package com.velsarel.discoverwisconsin;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.velsarel.discoverwisconsin.common.BaseActivity;

import java.util.Collections;
import java.util.List;

/**
 * Buys the subscription of the extra sbid through Google Play Billing. Only a completed purchase
 * sets RESULT_OK.
 */
public class SubscriptionUpgradeActivity extends BaseActivity implements PurchasesUpdatedListener {

    /**
     * Built once in onCreate with this activity as the purchase listener and pending purchases
     * enabled; it is connected on each upgrade press and ended in onDestroy.
     */
    private BillingClient billingClient;
    private TextView tvMessage;
    private String sbid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prompt);
        sbid = getIntent().getStringExtra("sbid");
        tvMessage = findViewById(R.id.tv_message);
        // A missing extra shows as an empty string in the message; the purchase itself is refused
        // later, in onBillingSetupFinished.
        tvMessage.setText(getString(R.string.upgrade_message, sbid == null ? "" : sbid));
        Button upgrade = findViewById(R.id.btn_positive);
        upgrade.setText(R.string.upgrade_label);
        upgrade.setOnClickListener(v -> startUpgrade());
        Button cancel = findViewById(R.id.btn_negative);
        cancel.setText(R.string.cancel_label);
        cancel.setOnClickListener(v -> finish());
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
    }

    private void startUpgrade() {
        // The failure paths below all go through showFailure, which posts to the UI thread, so
        // these callbacks may run on any thread.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || sbid == null) {
                    showFailure();
                    return;
                }
                // Only the single sbid is queried, as a subscription; the first returned detail is
                // the one launched.
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(Collections.singletonList(sbid)).setType(BillingClient.SkuType.SUBS).build();
                billingClient.querySkuDetailsAsync(params, (result, skuDetails) -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetails != null && !skuDetails.isEmpty()) {
                        billingClient.launchBillingFlow(SubscriptionUpgradeActivity.this,
                                BillingFlowParams.newBuilder().setSkuDetails(skuDetails.get(0)).build());
                    } else {
                        showFailure();
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                showFailure();
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // The first purchase in the PURCHASED state ends the screen. For example, a list holding
        // one pending purchase finds no match in the loop and reaches showFailure, as a cancelled
        // or failed flow does.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged()) {
                        // An acknowledgement is sent only when the purchase is not yet
                        // acknowledged; its result is ignored, and the screen finishes without
                        // waiting for it.
                        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken()).build(), result -> { });
                    }
                    // setResult must come before finish so that the caller receives RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
            }
        }
        showFailure();
    }

    /**
     * runOnUiThread lets billing callbacks call this and still update the TextView.
     */
    private void showFailure() {
        runOnUiThread(() -> tvMessage.setText(R.string.upgrade_failed));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the billing connection so that it does not outlive the activity.
        billingClient.endConnection();
    }
}
