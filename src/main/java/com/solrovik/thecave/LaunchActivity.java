/*
 * Entry activity that chooses the first screen: debuggable builds show a single "Launch Cave"
 * button, while other builds launch at once. launchGame goes straight to CaveActivity on Ouya
 * hardware, or in debuggable builds unless DOWNLOADER_IN_DEBUG is set; otherwise it goes to the
 * downloader. It then finishes, so Back does not return here.
 */
package com.solrovik.thecave;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solrovik.thecave.downloader.DFDownloaderActivity;

public class LaunchActivity extends Activity {

    // CONSTANTS //////////////////////////////////////////////////////////////
    public static boolean DOWNLOADER_IN_DEBUG = false;

    // ACTIVITY INTERFACE /////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);

       boolean isDebuggable = 0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
       if (isDebuggable) {
	   Button launchButton = new Button(this);
	   launchButton.setText("Launch Cave");
	   setContentView(launchButton);
	   launchButton.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View v) {
		       launchGame();
		   }
	       });
       } else {
	   // In shipping builds, just launch the game.
	   launchGame();
       }
    }

    // UTILS //////////////////////////////////////////////////////////////////
    public void launchGame() {
	boolean isDebuggable = 0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
	if (CaveActivity.isRunningOnOUYAHardware()) {
	    startActivity(new Intent(LaunchActivity.this, CaveActivity.class));
	} else {
	    // Debuggable builds skip the download step unless DOWNLOADER_IN_DEBUG is true, so
	    // CaveActivity only finds an OBB that is already on the device.
	    if (isDebuggable && !DOWNLOADER_IN_DEBUG) {
		startActivity(new Intent(LaunchActivity.this, CaveActivity.class));
	    } else {
		startActivity(new Intent(LaunchActivity.this, DFDownloaderActivity.class));
	    }
	}
	finish();
    }
}
