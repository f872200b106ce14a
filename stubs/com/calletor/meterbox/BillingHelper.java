/*
 * Stand-in for the store's in-app billing service, which is not rebuilt here. Setup always
 * succeeds, the store's catalogue has one product, "inapp_professional", and the purchases made
 * are kept in this device's preferences. A purchase answers unpaid (a failure) unless a test's own
 * call to setPaying has set this helper to pay.
 */
package com.calletor.meterbox;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.List;

public class BillingHelper
{
    private static final String PROFESSIONAL_PRICE = "$2.99";

    private final SharedPreferences purchases;
    private boolean paying;

    public BillingHelper(Context context)
    {
        purchases = context.getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE);
    }

    /** For tests only: a later purchase pays and is recorded. */
    void setPaying(boolean paying)
    {
        this.paying = paying;
    }

    public void startSetup(OnSetupFinishedListener listener)
    {
        // Calls the listener before returning, unlike the real helper, which reports setup only
        // after its connection to the store's billing service is made.
        listener.onSetupFinished(new BillingResult(true));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, InventoryListener listener)
    {
        Inventory inventory = new Inventory();
        if (querySkuDetails && moreSkus.contains("inapp_professional"))
            inventory.skuDetails.put("inapp_professional", new SkuDetails(PROFESSIONAL_PRICE));
        for (String sku : purchases.getAll().keySet())
            inventory.purchases.put(sku, new Purchase(sku, purchases.getString(sku, null)));
        // Answers synchronously on the caller's thread, unlike the real helper, which runs the
        // query on a background thread and posts the result back.
        listener.onInventoryQueried(new BillingResult(true), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnPurchaseFinishedListener listener, String developerPayload)
    {
        if (!paying)
        {
            listener.onPurchaseFinished(new BillingResult(false), null);
            return;
        }
        purchases.edit().putString(sku, developerPayload).commit();
        listener.onPurchaseFinished(new BillingResult(true), new Purchase(sku, developerPayload));
    }

    /**
     * Does nothing here; the real helper releases its service connection in dispose.
     */
    public void dispose()
    {
    }

    public static class BillingResult
    {
        private final boolean success;

        public BillingResult(boolean success)
        {
            this.success = success;
        }

        public boolean isSuccess()
        {
            return success;
        }

        public boolean isFailure()
        {
            return !success;
        }
    }

    public static class Inventory
    {
        final HashMap<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
        final HashMap<String, Purchase> purchases = new HashMap<String, Purchase>();

        public SkuDetails getSkuDetails(String sku)
        {
            return skuDetails.get(sku);
        }

        public Purchase getPurchase(String sku)
        {
            return purchases.get(sku);
        }
    }

    public static class SkuDetails
    {
        private final String price;

        public SkuDetails(String price)
        {
            this.price = price;
        }

        public String getPrice()
        {
            return price;
        }
    }

    public static class Purchase
    {
        private final String sku, developerPayload;

        public Purchase(String sku, String developerPayload)
        {
            this.sku = sku;
            this.developerPayload = developerPayload;
        }

        public String getSku()
        {
            return sku;
        }

        public String getDeveloperPayload()
        {
            return developerPayload;
        }
    }

    public interface InventoryListener
    {
        void onInventoryQueried(BillingResult result, Inventory inventory);
    }

    public interface OnSetupFinishedListener
    {
        void onSetupFinished(BillingResult result);
    }

    public interface OnPurchaseFinishedListener
    {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }
}
