/*
 * Tests which activity the manifest's launcher entry opens. A default build opens the downloader,
 * a debuggable build shows a "Launch Cave" button that opens CaveActivity only when clicked, and
 * OUYA hardware opens CaveActivity directly. launch resolves the activity from the package
 * manager's launch intent, so the tests follow the manifest. assertOpens, which the downloader
 * test also uses, checks both the started activity and that the launching activity finished.
 */
package com.solrovik.thecave;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.ViewGroup;
import android.widget.Button;

import com.solrovik.thecave.downloader.DFDownloaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    Application mApp = RuntimeEnvironment.getApplication();

    /** Starts the app as a launcher does, through the manifest's MAIN/LAUNCHER activity. */
    Activity launch() throws Exception {
        Intent intent = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
            .asSubclass(Activity.class), intent).setup().get();
    }

    public static void assertOpens(Class<?> expected, Activity activity) {
        assertEquals(expected.getName(),
                     shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shippingBuildOpensDownloader() throws Exception {
        assertOpens(DFDownloaderActivity.class, launch());
    }

    @Test
    public void debuggableBuildOpensCaveOnClick() throws Exception {
        // The flag has to be set on the app info before launch, so that the launcher reads it.
        mApp.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Button button = (Button) ((ViewGroup) launch().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Launch Cave", button.getText().toString());
        // Nothing may start before the click.
        assertNull(shadowOf(mApp).getNextStartedActivity());
        button.performClick();
        assertOpens(CaveActivity.class, (Activity) button.getContext());
    }

    @Test
    public void ouyaHardwareOpensCave() throws Exception {
        ShadowBuild.setManufacturer("OUYA");
        assertOpens(CaveActivity.class, launch());
    }
}
