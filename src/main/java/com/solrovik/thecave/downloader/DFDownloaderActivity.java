/*
 * Decides at start-up whether the game can run: if the main OBB expansion file is already present
 * at its expected size it opens CaveActivity at once, otherwise it starts DFDownloaderService
 * through the downloader marshaller and shows a progress screen. The client stub made in
 * initializeDownloadUI binds to the service from onStart until onStop. Once bound,
 * onServiceConnected builds a proxy and hands the stub's Messenger back, and from then on state
 * reports set the status text. STATE_COMPLETED opens the game, and the pause button sends pause or
 * continue requests through the same proxy.
 */
package com.solrovik.thecave.downloader;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Messenger;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import com.solrovik.thecave.CaveActivity;
import com.solrovik.thecave.R;

public class DFDownloaderActivity extends Activity implements IDownloaderClient {

    // PRIVATE VARIABLES //////////////////////////////////////////////////////
    IStub mDownloaderClientStub;
    IDownloaderService mRemoteService;
    TextView mStatusText;
    ProgressBar mProgressBar;
    TextView mProgressFraction;
    TextView mProgressPercent;
    Button mPauseButton;
    boolean mStatePaused = false;

    // PRIVATE CONSTANTS //////////////////////////////////////////////////////
    static final String TAG = "SOLROVIK_JAVA";

    // ACTIVITY INTERFACE /////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	if (!expansionFilesDelivered()) {
	    try {
		// This intent reopens this activity; the marshaller takes it as the notification client
		// for the download.
		PendingIntent pendingIntent =
		    PendingIntent.getActivity(this, 0, new Intent(this, DFDownloaderActivity.class),
					      PendingIntent.FLAG_IMMUTABLE);
		int startResult =
		    DownloaderClientMarshaller.startDownloadServiceIfRequired(this,
									      pendingIntent,
									      DFDownloaderService.class);
		// Any result other than NO_DOWNLOAD_REQUIRED means the service was started, so the
		// download screen stays up and the return skips launchGame. A NameNotFoundException falls
		// through to launchGame as well.
		if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
		    initializeDownloadUI();
		    return;
		}
	    } catch (NameNotFoundException e) {
		Log.e(TAG, "Cannot find own package", e);
	    }
	}
	launchGame();
    }

    @Override
    protected void onStart() {
	super.onStart();
	// The stub is null when onCreate went straight to the game, so there is no service to bind.
	if (mDownloaderClientStub != null) {
	    mDownloaderClientStub.connect(this);
	}
    }

    @Override
    protected void onStop() {
	if (mDownloaderClientStub != null) {
	    mDownloaderClientStub.disconnect(this);
	}
	super.onStop();
    }

    // DOWNLOADER CLIENT INTERFACE ////////////////////////////////////////////
    @Override
    public void onServiceConnected(Messenger m) {
	mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
	// Gives the service this client's Messenger so that it can send state changes back; before
	// this call it has no client to report to.
	mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

    @Override
    public void onDownloadStateChanged(int newState) {
	mStatusText.setText(Helpers.getDownloaderStringResourceIDFromState(newState));
	// Only completion leaves this screen; every other state just updates the status text.
	if (newState == IDownloaderClient.STATE_COMPLETED) {
	    launchGame();
	}
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
	// Scaled down to fit the bar's int range.
	mProgressBar.setMax((int) (progress.mOverallTotal >> 8));
	// Both values shift by the same 8 bits (a division by 256), so their ratio holds. For example,
	// a 2 MiB total gives a max of 8192 and 0.5 MiB done gives 2048, a quarter. Totals up to 2^39
	// bytes still fit an int.
	mProgressBar.setProgress((int) (progress.mOverallProgress >> 8));
	mProgressFraction.setText(Helpers.getDownloadProgressString(progress.mOverallProgress,
								    progress.mOverallTotal));
	mProgressPercent.setText(Helpers.getDownloadProgressPercent(progress.mOverallProgress,
								    progress.mOverallTotal));
    }

    // UTILS //////////////////////////////////////////////////////////////////
    boolean expansionFilesDelivered() {
	// The file name joins the version code from CaveActivity.getVersionCode with this OBB version.
	// The file counts as delivered only if it exists with exactly main_obb_size bytes, and a file
	// of another size is not deleted here.
	int obbVersion = getResources().getInteger(R.integer.main_obb_version);
	String fileName = Helpers.getExpansionAPKFileName(this, true,
							  CaveActivity.getVersionCode(this, obbVersion));
	return Helpers.doesFileExist(this, fileName,
				     getResources().getInteger(R.integer.main_obb_size), false);
    }

    void initializeDownloadUI() {
	// The stub must exist before onStart runs, because onStart is what connects it to the service.
	mDownloaderClientStub =
	    DownloaderClientMarshaller.CreateStub(this, DFDownloaderService.class);
	setContentView(R.layout.downloader);
	mStatusText = (TextView) findViewById(R.id.statusText);
	mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
	mProgressFraction = (TextView) findViewById(R.id.progressAsFraction);
	mProgressPercent = (TextView) findViewById(R.id.progressAsPercentage);
	mPauseButton = (Button) findViewById(R.id.pauseButton);
	mPauseButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    if (mStatePaused) {
			mRemoteService.requestContinueDownload();
		    } else {
			mRemoteService.requestPauseDownload();
		    }
		    // The label flips at once, before the service answers; the status text changes only
		    // when the service reports back.
		    setButtonPausedState(!mStatePaused);
		}
	    });
    }

    void setButtonPausedState(boolean paused) {
	mStatePaused = paused;
	mPauseButton.setText(paused ? R.string.text_button_resume : R.string.text_button_pause);
    }

    void launchGame() {
	// finish() keeps Back from returning to the downloader once the game is open.
	startActivity(new Intent(this, CaveActivity.class));
	finish();
    }
}
