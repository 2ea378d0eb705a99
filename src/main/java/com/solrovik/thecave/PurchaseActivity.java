/*
 * Makes one purchase attempt on creation, shows the purchase layout, and returns
 * PURCHASE_ACTIVITY_RESULT with a PURCHASED extra taken from the client's flag. It uses the
 * OuyaClient that CaveActivity published.
 */
package com.solrovik.thecave;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PurchaseActivity extends Activity {

    // PRIVATE VARIABLES //////////////////////////////////////////////////////
    boolean mPaused = false;
    OuyaClient mOuya;


    // PRIVATE CONSTANTS //////////////////////////////////////////////////////
    static final String TAG = "SOLROVIK_JAVA";


    // STATIC ACTIVTY INTERFACE ///////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	final OuyaClient ouya = OuyaClient.getInstance();
	final Runnable onResult = new Runnable() {
	    public void run() {
		Intent data = new Intent();
		if (ouya.isPurchased()) {
		    data.putExtra("PURCHASED", true);
		} else {
		    data.putExtra("PURCHASED", false);
		}
		setResult(CaveActivity.PURCHASE_ACTIVITY_RESULT, data);
		finish();
	    }
	};
	ouya.doPurchaseRequest(onResult);
	setContentView(R.layout.purchase);
    }

    /**
     * Back is ignored, so the screen closes only through the purchase callback or on a resume.
     */
    @Override
    public void onBackPressed() { }

    @Override
    protected void onPause() {
	super.onPause();
	Log.i(TAG, "XXX: Pausing PurchaseActivity.");
	mPaused = true;
    }

    @Override
    protected void onResume() {
	super.onResume();
	// After any pause, the next resume finishes the activity; if the callback has not set a result
	// yet, the caller receives RESULT_CANCELED.
	if (mPaused) {
	    Log.i(TAG, "XXX: Resuming PurchaseActivity after pause, finishing.");
	    // Returning from a pause ends the purchase screen.
	    finish();
	}
    }

}
