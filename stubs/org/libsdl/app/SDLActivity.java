package org.libsdl.app;

import android.app.Activity;

/**
 * Stand-in for SDL's Java glue, which is not part of this source: it loads the game's
 * engine library, keeps the resolution limit and hands the key calls to the engine.
 */
public class SDLActivity extends Activity {

    public static int sMaxWidth;
    public static int sMaxHeight;

    static {
        System.loadLibrary("main");
    }

    public static void SetMaxScreenResolution(int width, int height) {
        sMaxWidth = width;
        sMaxHeight = height;
    }

    public static native void onNativeKeyDown(int keyCode);
    public static native void onNativeKeyUp(int keyCode);
}
