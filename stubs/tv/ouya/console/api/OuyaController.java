package tv.ouya.console.api;

import android.content.Context;

/** Stand-in for the OUYA ODK's controller support: there is no controller to set up here. */
public class OuyaController {
    public static void init(Context context) {
    }
}
