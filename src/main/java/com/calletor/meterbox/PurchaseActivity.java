/*
 * Drives the upgrade screen. onCreate starts the loading-dots runnable and the billing setup, and
 * the setup, inventory and purchase callbacks report back by calling updateUiState with a state
 * number. updateUiState stops the dots, shows or hides the purchase button and sets the message.
 * State 1 also stores proGranted in the preferences that MainActivity reads in onResume. The
 * purchase button starts the flow through onPurchaseTouch, and onPurchaseConsumed is shared with
 * MainActivity so that only this app's purchase is accepted.
 */
package com.calletor.meterbox;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * The upgrade screen. It sets up billing, asks whether "inapp_professional" is owned and offers it
 * for its price; updateUiState shows where that stands.
 */
public class PurchaseActivity extends Activity
{
    // the developer payload that marks a purchase as this app's own
    static final String PAYLOAD = "com.calletor.meterbox:inapp_professional";

    final Handler handler = new Handler();
    /**
     * Posted in onCreate and removed in both updateUiState and onDestroy, so the dots stop once
     * any state is shown.
     */
    final Runnable delayedTask = new LoadingDotsRunnable(this);
    BillingHelper billingHelper;
    BillingHelper.InventoryListener inventoryListener;
    TextView messageText;
    /**
     * State 3 formats this into the not-owned message.
     */
    String price;
    int dotCount;
    boolean analyticsDisabled;
    private Button purchaseButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        messageText = (TextView) findViewById(R.id.tv_message);
        purchaseButton = (Button) findViewById(R.id.btn_purchase);
        purchaseButton.setOnTouchListener(new PurchaseTouchListener(this));
        inventoryListener = new InventoryCallback(this);
        handler.post(delayedTask);
        billingHelper = new BillingHelper(this);
        billingHelper.startSetup(new SetupCallback(this));
    }

    @Override
    protected void onDestroy()
    {
        // Removing the callback first keeps the runnable from touching the screen after destroy.
        handler.removeCallbacks(delayedTask);
        billingHelper.dispose();
        billingHelper = null;
        super.onDestroy();
    }

    /**
     * Ends the loading dots and shows the message of the state; the purchase button shows while
     * the product can be bought.
     */
    void updateUiState(int state)
    {
        handler.removeCallbacks(delayedTask);
        // The button shows for states 3 and 8, so a purchase can be started or retried; any state
        // without a case below keeps the old message.
        purchaseButton.setVisibility(state == 3 || state == 8 ? View.VISIBLE : View.GONE);
        switch (state)
        {
            case 1:
                messageText.setText(R.string.PURCHASE_UI_STATE_PRO);
                // MainActivity reads this back as proGranted
                getSharedPreferences(MainActivity.PREFERENCES, MODE_PRIVATE).edit().putBoolean("proGranted", true)
                        .apply();
                break;
            case 3:
                messageText.setText(getString(R.string.PURCHASE_UI_STATE_NOT_OWNED, price));
                break;
            case 4:
                messageText.setText(R.string.PURCHASE_UI_STATE_SETUP_FAILED);
                break;
            case 5:
                messageText.setText(R.string.PURCHASE_UI_STATE_QUERY_FAILED);
                break;
            case 6:
                messageText.setText(R.string.PURCHASE_UI_STATE_NO_DETAILS);
                break;
            case 8:
                messageText.setText(R.string.PURCHASE_UI_STATE_PURCHASE_FAILED);
                break;
            case 9:
                messageText.setText(R.string.PURCHASE_UI_STATE_NOT_VERIFIED);
                break;
        }
    }

    boolean onPurchaseTouch(View view, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP)
            billingHelper.launchPurchaseFlow(this, "inapp_professional", 10001, new PurchaseCallback(this), PAYLOAD);
        return false;
    }

    /**
     * A purchase is the app's own when it is "inapp_professional" with this app's payload.
     */
    static boolean onPurchaseConsumed(BillingHelper.Purchase purchase)
    {
        // The constants are the receivers of equals, so a null sku or payload gives false instead
        // of an exception.
        return "inapp_professional".equals(purchase.getSku()) && PAYLOAD.equals(purchase.getDeveloperPayload());
    }

    void sendAnalytics(String category, String action)
    {
        // This only writes to the log.
        Log.i("PurchaseActivity", category + ": " + action);
    }
}
