package com.solrovik.thecave.downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.*;

import com.google.android.vending.expansion.downloader.*;
import com.solrovik.thecave.*;

import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class DFDownloaderActivityTest {

    Application mApp = RuntimeEnvironment.getApplication();

    void writeObb(int size) throws Exception {
        try (RandomAccessFile obb = new RandomAccessFile(CaveActivityTest.mainObb(mApp), "rw")) {
            obb.setLength(size);
        }
    }

    /** Starts the activity; the test plays Android's part in running the service it starts. */
    DFDownloaderActivity startDownload() {
        DFDownloaderService service = Robolectric.buildService(DFDownloaderService.class).create().get();
        // The binder must be registered before the activity's onStart binds, so connect reaches
        // this service's messenger.
        shadowOf(mApp).setComponentNameAndServiceForBindService(
            new ComponentName(mApp, DFDownloaderService.class), service.onBind(null));
        DFDownloaderActivity activity = Robolectric.buildActivity(DFDownloaderActivity.class).setup().get();
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(DFDownloaderService.class.getName(), started.getComponent().getClassName());
        // The licence check runs now, possibly before any client is registered; the client update
        // processed on idle resends the stored state, so the refusal still shows.
        service.onStartCommand(started, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // A required download keeps the activity open.
        assertFalse(activity.isFinishing());
        return activity;
    }

    void assertShows(DFDownloaderActivity activity, int viewId, int stringId) {
        assertEquals(mApp.getString(stringId),
                     ((TextView) activity.findViewById(viewId)).getText().toString());
    }

    @Test
    public void deliveredObbOpensCaveWithoutDownload() throws Exception {
        // Exactly main_obb_size bytes counts as delivered, so no service may start.
        writeObb(mApp.getResources().getInteger(R.integer.main_obb_size));
        LaunchActivityTest.assertOpens(CaveActivity.class,
            Robolectric.buildActivity(DFDownloaderActivity.class).setup().get());
        assertNull(shadowOf(mApp).getNextStartedService());
    }

    @Test
    public void missingObbStartsDownloadThatLicenceCheckRefuses() {
        assertShows(startDownload(), R.id.statusText, R.string.state_failed_unlicensed);
    }

    @Test
    public void obbOfWrongSizeIsDownloadedAgain() throws Exception {
        // A 10-byte file does not match, so the assertions inside startDownload (a service starts
        // and the activity stays) are the test.
        writeObb(10);
        startDownload();
    }

    @Test
    public void pauseButtonPausesAndResumes() {
        DFDownloaderActivity activity = startDownload();
        activity.findViewById(R.id.pauseButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pause moves the service to PAUSED_BY_REQUEST and the button offers resume.
        assertShows(activity, R.id.statusText, R.string.state_paused_by_request);
        assertShows(activity, R.id.pauseButton, R.string.text_button_resume);
        activity.findViewById(R.id.pauseButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Continue reruns the licence check, which refuses again, and the button is back to pause.
        assertShows(activity, R.id.statusText, R.string.state_failed_unlicensed);
        assertShows(activity, R.id.pauseButton, R.string.text_button_pause);
    }

    @Test
    public void progressFillsProgressViews() {
        DFDownloaderActivity activity = startDownload();
        // The constructor takes the total first: 2 << 20 is 2 MiB and 1 << 19 is 0.5 MiB, which
        // gives a quarter, "0.50MB/2.00MB" and "25%".
        activity.onDownloadProgress(new DownloadProgressInfo(2 << 20, 1 << 19));
        ProgressBar bar = (ProgressBar) activity.findViewById(R.id.progressBar);
        // After the 8-bit shift the bar holds max 8192 and progress 2048.
        assertEquals(bar.getMax() / 4, bar.getProgress());
        assertEquals("0.50MB/2.00MB", ((TextView) activity.findViewById(R.id.progressAsFraction)).getText());
        assertEquals("25%", ((TextView) activity.findViewById(R.id.progressAsPercentage)).getText());
    }

    @Test
    public void completedDownloadOpensCave() {
        DFDownloaderActivity activity = startDownload();
        activity.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
        LaunchActivityTest.assertOpens(CaveActivity.class, activity);
    }
}
