package com.solrovik.thecave;

import static com.solrovik.thecave.CaveActivityTest.engineCalls;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import tv.ouya.console.api.OuyaFacade;

@RunWith(RobolectricTestRunner.class)
public class OuyaClientTest {

    Application mApp = RuntimeEnvironment.getApplication();
    SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mApp);

    @Before
    public void onOuya() {
        ShadowBuild.setManufacturer("OUYA");
    }

    /** Starts the game and lets the store answer. */
    static ActivityController<CaveActivity> startCave() {
        ActivityController<CaveActivity> cave = Robolectric.buildActivity(CaveActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return cave;
    }

    /** PurchaseActivity as startTrialUpgrade() starts it, before the store answers. */
    static ActivityController<PurchaseActivity> startPurchase(CaveActivity cave) {
        cave.startTrialUpgrade();
        return Robolectric.buildActivity(PurchaseActivity.class,
            shadowOf(cave).getNextStartedActivityForResult().intent).create().start().resume();
    }

    @Test
    public void startOnOuyaSetsUpUnpaidClientAndHandsApkPath() {
        ActivityController<CaveActivity> cave = startCave();
        assertEquals("DFPCaveOuya", OuyaClient.getInstance().mProduct.getIdentifier());
        assertFalse(cave.get().isPurchased());
        // On OUYA the second init argument is the installed APK path and the OBB argument is null.
        assertTrue(engineCalls().contains("dfNativeInit null " + mApp.getApplicationInfo().sourceDir));
        cave.destroy();
        // Destroying the game clears the client singleton.
        assertNull(OuyaClient.getInstance());
    }

    @Test
    public void rememberedPurchaseHoldsWithoutAskingStore() {
        mPrefs.edit().putBoolean(OuyaClient.PREF_KEY_PURCHASED, true).commit();
        assertTrue(startCave().get().isPurchased());
        // A null product shows that the remembered flag skipped the product request.
        assertNull(OuyaClient.getInstance().mProduct);
    }

    @Test
    public void receiptForGameMarksPurchasedAndTellsEngine() {
        OuyaFacade.addReceipt(mApp, "DFPCaveOuya");
        assertTrue(startCave().get().isPurchased());
        assertTrue(mPrefs.getBoolean(OuyaClient.PREF_KEY_PURCHASED, false));
        // A receipt found at start tells the engine false, unlike the trial upgrade flow in
        // CaveActivityTest, which tells it true.
        assertTrue(engineCalls().contains("dfTrialPurchaseComplete false"));
    }

    @Test
    public void receiptForOtherProductChangesNothing() {
        OuyaFacade.addReceipt(mApp, "OtherProduct");
        assertFalse(startCave().get().isPurchased());
        // A receipt for another product is only logged, under the client's tag.
        assertEquals("Unknown identifier: OtherProduct",
                     ShadowLog.getLogsForTag(OuyaClient.TAG).get(0).msg);
    }

    @Test
    public void waitingPurchaseIgnoresBackEndsOnLeavingAndGetsRefused() {
        ActivityController<PurchaseActivity> controller = startPurchase(startCave().get());
        PurchaseActivity purchase = controller.get();
        // Back is ignored while the purchase waits for the store.
        purchase.onBackPressed();
        assertFalse(purchase.isFinishing());
        // Pausing and resuming the waiting screen finishes it.
        assertTrue(controller.pause().resume().get().isFinishing());
        // Idling runs the store's refusal; getBooleanExtra defaults to true below, so the
        // assertion passes only if a false PURCHASED extra was actually set.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CaveActivity.PURCHASE_ACTIVITY_RESULT, shadowOf(purchase).getResultCode());
        assertFalse(shadowOf(purchase).getResultIntent().getBooleanExtra("PURCHASED", true));
    }

    @Test
    public void purchasedGameReturnsAtOnce() {
        CaveActivity cave = startCave().get();
        // The game is marked purchased before the purchase screen opens, so that screen returns
        // without asking the store.
        OuyaClient.getInstance().setPurchased(true);
        PurchaseActivity purchase = startPurchase(cave).get();
        assertTrue(purchase.isFinishing());
        // The default here is false, so only an explicit true extra passes.
        assertTrue(shadowOf(purchase).getResultIntent().getBooleanExtra("PURCHASED", false));
    }
}
