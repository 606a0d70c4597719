// Stand-in for the Play Billing Library: the activity that runs the store's purchase screen
// (the BUY_INTENT) for a result, hands the result to the active billing client and finishes.
package com.android.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import billing.PlayBillingClient;

public class ProxyBillingActivity extends Activity {
    public static final int REQUEST_CODE_PURCHASE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        try {
            PendingIntent buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
            startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_CODE_PURCHASE, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            onActivityResult(REQUEST_CODE_PURCHASE, RESULT_CANCELED, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The library hands the result back through a receiver or a broadcast named in the
        // launching intent; this stub reads a static client field.
        PlayBillingClient client = PlayBillingClient.active;
        if (requestCode == REQUEST_CODE_PURCHASE && client != null) client.deliverPurchaseResult(data);
        finish();
    }
}
