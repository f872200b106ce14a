/*
 * Drives PurchaseActivity under Robolectric against the BillingHelper in stubs and checks the
 * message text and the "proGranted" preference for each billing outcome. JUnit builds a new
 * instance per test, so every test gets its own activity from the field initializer. Purchases
 * fail unless a test calls setPaying(true) on the activity's helper. The last test bypasses the
 * helper and feeds its results straight into the three callback classes.
 */
package com.calletor.meterbox;

import static com.calletor.meterbox.MainActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest
{
    /**
     * setup() takes the activity through create, start and resume, so the first screen state is
     * already showing when a test body starts.
     */
    private final PurchaseActivity screen = Robolectric.buildActivity(PurchaseActivity.class).setup().get();

    private String message()
    {
        return screen.messageText.getText().toString();
    }

    private boolean proGranted()
    {
        // A missing key reads as false, so a screen where nothing was bought reports no pro
        // access.
        return screen.getSharedPreferences(MainActivity.PREFERENCES, Context.MODE_PRIVATE).getBoolean("proGranted", false);
    }

    @Test
    public void unpaidPurchaseOfTheOfferedProductFails()
    {
        // "$2.99" is the price the helper lists for "inapp_professional", so this message shows
        // the inventory query finished during setup.
        assertEquals(screen.getString(R.string.PURCHASE_UI_STATE_NOT_OWNED, "$2.99"), message());
        // The helper is not paying, so it answers with a failed result and a null purchase.
        tap(screen.findViewById(R.id.btn_purchase));
        assertEquals(screen.getString(R.string.PURCHASE_UI_STATE_PURCHASE_FAILED), message());
        assertFalse(screen.analyticsDisabled);
        assertFalse(proGranted());
    }

    @Test
    public void paidPurchaseUnlocksProAndIsOwnedOnTheNextVisit()
    {
        screen.billingHelper.setPaying(true);
        tap(screen.findViewById(R.id.btn_purchase));
        assertEquals(screen.getString(R.string.PURCHASE_UI_STATE_PRO), message());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_purchase).getVisibility());
        assertTrue(proGranted());
        // A second activity queries the same billing preferences, finds the stored purchase and
        // treats pro as already owned.
        PurchaseActivity again = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        assertTrue(again.analyticsDisabled);
    }

    @Test
    public void failuresShowTheirStateAndStopTheLoadingDots()
    {
        screen.handler.post(screen.delayedTask);
        new SetupCallback(screen).onSetupFinished(new BillingHelper.BillingResult(false));
        // Advances the main looper by one second so any reposted dots task gets a chance to run.
        // The next assertion shows it did not overwrite the failure text.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(screen.getString(R.string.PURCHASE_UI_STATE_SETUP_FAILED), message());

        // A failed query carries a null inventory, so the callback has to act on the result alone.
        new InventoryCallback(screen).onInventoryQueried(new BillingHelper.BillingResult(false), null);
        assertEquals(screen.getString(R.string.PURCHASE_UI_STATE_QUERY_FAILED), message());

        // An empty Inventory has no SKU details, so getSkuDetails returns null and the screen
        // shows NO_DETAILS.
        new InventoryCallback(screen).onInventoryQueried(new BillingHelper.BillingResult(true),
                new BillingHelper.Inventory());
        assertEquals(screen.getString(R.string.PURCHASE_UI_STATE_NO_DETAILS), message());

        // The payload differs from the one the activity sent, so verification fails even though
        // the result is a success.
        new PurchaseCallback(screen).onPurchaseFinished(new BillingHelper.BillingResult(true),
                new BillingHelper.Purchase("inapp_professional", "someone else's payload"));
        assertEquals(screen.getString(R.string.PURCHASE_UI_STATE_NOT_VERIFIED), message());
        assertFalse(proGranted());
    }
}
