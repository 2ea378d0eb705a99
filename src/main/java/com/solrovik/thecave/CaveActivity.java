/*
 * Hosts the game as an SDL activity. onCreate registers the Ouya purchase client when on Ouya
 * hardware, locates the expansion OBB, and passes the language, OBB path and APK path to native
 * code. It then caps the resolution and reports device details. Trial upgrades go through
 * PurchaseActivity, and its return is reported back to native code. onDestroy shuts the native
 * side down and clears the shared OuyaClient.
 */
package com.solrovik.thecave;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import org.libsdl.app.SDLActivity;

import tv.ouya.console.api.OuyaController;
import tv.ouya.console.api.OuyaFacade;

public class CaveActivity extends SDLActivity {

    // PRIVATE CONSTANTS //////////////////////////////////////////////////////
    static final String TAG = "SOLROVIK_JAVA";
    /**
     * Maps the two-letter code from Locale.getLanguage to the code sent to native code; for any
     * other language dfNativeSetLanguage is not called.
     */
    static final HashMap<String, String> LANGUAGE_MAP =
	new HashMap<String, String>() {
	    {
		put("en", "enUS");
		put("fr", "frFR");
		put("it", "itIT");
		put("de", "deDE");
		put("es", "esES");
	    }
	};

    // PUBLIC INTERFACE ///////////////////////////////////////////////////////
    public static boolean isRunningOnOUYAHardware() {
	boolean result = false;
	// Any Throwable raised by the facade lookup is logged and turned into false, so callers get a
	// plain answer.
	try {
	    if (OuyaFacade.getInstance() != null
		&& OuyaFacade.getInstance().isRunningOnOUYAHardware()) {
		result = true;
	    }
	} catch (Throwable e) {
	    Log.e(TAG, "Error checking for Ouya hardware", e);
	}
	return result;
    }

    /**
     * Joins decimal digits rather than adding them: store id 1, tc id 2 and OBB version 3 give
     * "1230", which parses to 1230. Integer.parseInt throws NumberFormatException if the joined
     * digits exceed the int range.
     */
    public static int getVersionCode(Context context, int obbVersion) {
	Resources resources = context.getResources();
	int storeId = resources.getInteger(R.integer.sku_store_id);
	int tcId = resources.getInteger(R.integer.sku_tc_id);
	String obbVersionCodeStr = Integer.toString(storeId)
	    + Integer.toString(tcId) + Integer.toString(obbVersion) + "0";
	return Integer.parseInt(obbVersionCodeStr);
    }
    

    // STATIC ACTIVITY INTERFACE //////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// Prevent the screen from timing out.
	getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	
	// Publishes the client so that isPurchased and PurchaseActivity can reach it through
	// OuyaClient.getInstance; a failure is logged and onCreate carries on without one.
	try {
	    if (isRunningOnOUYAHardware()) {
		OuyaClient.setInstance(new OuyaClient(this));
		OuyaController.init(this);
	    }
	} catch (Exception e) {
	    Log.e(TAG, "Error creating Ouya client:", e);
	}

	boolean bAllowObbDownloads = true;
	int obbVersion = getResources().getInteger(R.integer.main_obb_version);
	int obbVersionCode = getVersionCode(this, obbVersion);
	String obbPath = null;
	String apkFileName = null;

	// Looks for the expansion file at the save location for this version code; if the file is
	// absent, obbPath becomes null and native init receives null.
	if (bAllowObbDownloads) {
	    apkFileName =
		Helpers.getExpansionAPKFileName(this, true, obbVersionCode);
	    obbPath =
		Helpers.generateSaveFileName(this, apkFileName);
	    if (new File(obbPath).exists() == true) {
		Log.i("SOLROVIK", "Using downloaded OBB file: " + obbPath);
	    } else {
		Log.e("SOLROVIK", "Obb file does not exist: " + obbPath);
		obbPath = null;
	    }
	}
	// Pass through the locale so we can set up language metadata
	Locale locale = Locale.getDefault();
	// Only the language part of the locale is used, so French in France and French in Canada both
	// give "frFR".
	if (locale != null && LANGUAGE_MAP.containsKey(locale.getLanguage())) {
	    dfNativeSetLanguage(LANGUAGE_MAP.get(locale.getLanguage()));
	}

	// Stays null off Ouya hardware or if the package lookup fails; because useAltPath is false,
	// sourceDir is the value passed on.
	String apkPathArg = null;
	if (isRunningOnOUYAHardware())
	{
	    try {
		String apkPath = getPackageManager().getApplicationInfo("com.solrovik.thecave", 0).sourceDir;
		String altApkPath = getPackageManager().getApplicationInfo("com.solrovik.thecave", 0).publicSourceDir;

		boolean useAltPath = false;

		if (useAltPath)
		{
		    apkPathArg = altApkPath;
		}
		else
		{
		    apkPathArg = apkPath;
		}
	    } catch (PackageManager.NameNotFoundException e) {
		Log.e(TAG, "Couldn't find package name: com.solrovik.thecave", e);
	    }
	}
	// The language has already been sent by this point; a null obbPath or apkPath is forwarded
	// unchanged.
	dfNativeInit(this, getAssets(), obbPath, apkPathArg);

	// restrictTo720p returns true unconditionally, so the 1280x720 cap applies on every device.
	if (restrictTo720p()) {
	    SDLActivity.SetMaxScreenResolution(1280, 720);
	}

	boolean bHasTouchScreen = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
	setDeviceInfo(Build.BRAND,
		      Build.DEVICE,
		      Build.MANUFACTURER,
		      Build.MODEL,
		      Build.PRODUCT,
		      Build.VERSION.RELEASE,
		      bHasTouchScreen);
    }

    private boolean checkAsset(String assetName)
    {
	try {
	    AssetFileDescriptor asset = getAssets().openFd(assetName);
	    if (asset != null)
	    {
		Log.i("XXX", "Found APK embedded asset zip: "+assetName);
		return true;
	    }
	} catch (IOException e) {
	    Log.e(TAG, "Error opening "+assetName, e);
	    return false;
	}
	return false;
    }

    private boolean restrictTo720p()
    {
	Log.i("HEYBEN", "restrictTo720p");
	return true;
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	dfNativeShutdown();
	// The client is cleared only on Ouya hardware, which is the only case where onCreate created
	// it.
	if (isRunningOnOUYAHardware()) {
	    OuyaClient.setInstance(null);
	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// The menu key goes to native code and also on to the superclass, so both see it.
	if (keyCode == KeyEvent.KEYCODE_MENU) {
	    // Forward the menu key to the native code.
	    SDLActivity.onNativeKeyDown(keyCode);
	}
	return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
	if (keyCode == KeyEvent.KEYCODE_MENU) {
	    SDLActivity.onNativeKeyUp(keyCode);
	}

	return super.onKeyUp(keyCode, event);
    }

    public void startTrialUpgrade() {
	Intent intent = new Intent(this, PurchaseActivity.class);
	startActivityForResult(intent, PURCHASE_ACTIVITY_CODE);
    }

    /**
     * Off Ouya hardware the game counts as purchased. On Ouya hardware the answer is the client's
     * cached flag, which can still change when a receipt check finishes.
     */
    public boolean isPurchased() {
	if (isRunningOnOUYAHardware()) {
	    return OuyaClient.getInstance().isPurchased();
	} else {
	    return true;
	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Reports completion with true for this request code, whatever resultCode or extras
	// PurchaseActivity returned.
	if (requestCode == PURCHASE_ACTIVITY_CODE) {
	    dfTrialPurchaseComplete(true);
	}
    }

    // CONSTANTS //////////////////////////////////////////////////////////////
    static final int PURCHASE_ACTIVITY_CODE = 0x1000;
    static final int PURCHASE_ACTIVITY_RESULT = 0x1001;


    // NATIVE INTERFACE CALLS /////////////////////////////////////////////////
    public native static void dfNativeInit(Activity activity, AssetManager assetManager, String obbPath, String apkPath);
    public native static void dfNativeShutdown();
    public static native void dfNativeSetLanguage(String language);
    public static native void dfTrialPurchaseComplete(boolean success);
    public static native void setDeviceInfo(
	String hardwareBrand,
	String hardwareDevice,
	String hardwareManufacturer,
	String hardwareModel,
	String hardwareProduct,
	String hardwareVersion,
	boolean hardwareHasTouchScreen);
}
