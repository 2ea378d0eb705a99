/*
 * Robolectric tests of CaveActivity on hardware that Build does not name as OUYA. They read what
 * the game hands its engine from the SOLROVIK_NATIVE log, in call order. mainObb removes the
 * expected main OBB file so each test decides whether it exists, and the After hook puts back the
 * default locale that some tests change. The tests cover the start-up hand-off of language, OBB
 * path and device info, key filtering, shutdown, the trial upgrade and the version code formula.
 */
package com.solrovik.thecave;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.*;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class CaveActivityTest {

    /**
     * The locale is captured once at class load, before any test changes it, so restoreLocale can
     * put it back.
     */
    static final Locale sLocale = Locale.getDefault();
    Application mApp = RuntimeEnvironment.getApplication();

    /** The calls that the engine stand-in reported, in order. */
    static List<String> engineCalls() {
        return ShadowLog.getLogsForTag("SOLROVIK_NATIVE").stream().map(l -> l.msg)
            .collect(Collectors.toList());
    }

    /** The main OBB file where the downloader saves it, on shared storage, not there yet. */
    public static File mainObb(Application app) {
        // When there is no OBB directory, an external "sdcard" directory is added so that
        // getObbDir gives a place for the file.
        if (app.getObbDir() == null) {
            ShadowEnvironment.addExternalDir("sdcard");
        }
        int obbVersion = app.getResources().getInteger(R.integer.main_obb_version);
        File obb = new File(Helpers.generateSaveFileName(app, Helpers.getExpansionAPKFileName(
            app, true, CaveActivity.getVersionCode(app, obbVersion))));
        // The file is deleted so every test starts without it; a test that wants it creates it.
        obb.delete();
        return obb;
    }

    static CaveActivity startCave() {
        return Robolectric.buildActivity(CaveActivity.class).setup().get();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(sLocale);
    }

    @Test
    public void startHandsObbLanguageResolutionAndDeviceToEngine() throws Exception {
        File obb = mainObb(mApp);
        // An empty file is enough here: the expected init call names its path.
        obb.createNewFile();
        Locale.setDefault(Locale.FRANCE);
        ShadowBuild.setModel("TestModel");
        shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true);
        // The limit is reset to 0 by 0 so the assertions below can only pass with the 1280 by 720
        // that the activity sets.
        SDLActivity.SetMaxScreenResolution(0, 0);
        CaveActivity cave = startCave();
        assertTrue((cave.getWindow().getAttributes().flags
                    & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        List<String> calls = engineCalls();
        // French in France reaches the engine as "frFR", with language and country joined;
        // Japanese gives the null that the next test expects.
        assertEquals("dfNativeSetLanguage frFR", calls.get(0));
        // The second argument is null here; on OUYA it carries the APK path (see OuyaClientTest).
        assertEquals("dfNativeInit " + obb + " null", calls.get(1));
        assertTrue(calls.get(2), calls.get(2).matches("setDeviceInfo touch .* TestModel .*"));
        assertEquals(1280, SDLActivity.sMaxWidth);
        assertEquals(720, SDLActivity.sMaxHeight);
    }

    @Test
    public void missingObbAndUnmappedLanguageHandNone() {
        mainObb(mApp);
        Locale.setDefault(Locale.JAPAN);
        startCave();
        assertEquals("dfNativeInit null null", engineCalls().get(0));
    }

    @Test
    public void onlyMenuKeyReachesEngine() {
        CaveActivity cave = startCave();
        // Clearing the log drops the start-up calls, so only key calls remain to compare.
        ShadowLog.clear();
        // Key A and MENU are both sent down and up, and only code 82 (MENU) is expected to reach
        // the engine.
        for (int key : new int[] { KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_MENU }) {
            cave.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
            cave.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals(List.of("onNativeKeyDown 82", "onNativeKeyUp 82"), engineCalls());
    }

    @Test
    public void destroyShutsEngineDown() {
        Robolectric.buildActivity(CaveActivity.class).setup().destroy();
        assertTrue(engineCalls().contains("dfNativeShutdown"));
    }

    @Test
    public void purchasedOffOuya() {
        assertTrue(startCave().isPurchased());
    }

    @Test
    public void trialUpgradeOpensPurchaseAndTellsEngine() {
        CaveActivity cave = startCave();
        cave.startTrialUpgrade();
        ShadowActivity.IntentForResult started = shadowOf(cave).getNextStartedActivityForResult();
        assertEquals(PurchaseActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(0x1000, started.requestCode);
        ShadowLog.clear();
        // The result intent is empty, with no PURCHASED extra, yet the engine is expected to hear
        // true.
        shadowOf(cave).receiveResult(started.intent, CaveActivity.PURCHASE_ACTIVITY_RESULT, new Intent());
        assertEquals(List.of("dfTrialPurchaseComplete true"), engineCalls());
    }

    @Test
    public void versionCodeJoinsSkuIdsAndObbVersion() {
        // sku_store_id 1, sku_tc_id 2, OBB version 3.
        assertEquals(1230, CaveActivity.getVersionCode(mApp, 3));
    }
}
