package com.google.android.vending.expansion.downloader;

import android.content.Context;

import com.solrovik.thecave.R;

import java.io.File;
import java.util.Locale;

/**
 * Stand-in for the Google Play APK expansion downloader library's helpers. Files are saved in
 * the context's OBB directory; state texts are the library's strings in this app's resources.
 */
public class Helpers {

    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    public static String generateSaveFileName(Context c, String fileName) {
        return c.getObbDir() + File.separator + fileName;
    }

    public static boolean doesFileExist(Context c, String fileName, long fileSize,
                                        boolean deleteFileOnMismatch) {
        File file = new File(generateSaveFileName(c, fileName));
        if (file.exists()) {
            if (file.length() == fileSize) {
                return true;
            }
            if (deleteFileOnMismatch) {
                file.delete();
            }
        }
        return false;
    }

    public static String getDownloadProgressString(long overallProgress, long overallTotal) {
        return String.format(Locale.US, "%.2fMB/%.2fMB",
                overallProgress / 1048576.0, overallTotal / 1048576.0);
    }

    public static String getDownloadProgressPercent(long overallProgress, long overallTotal) {
        return overallTotal == 0 ? "" : overallProgress * 100 / overallTotal + "%";
    }

    public static int getDownloaderStringResourceIDFromState(int state) {
        switch (state) {
            case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
                return R.string.state_paused_by_request;
            case IDownloaderClient.STATE_FAILED_UNLICENSED:
                return R.string.state_failed_unlicensed;
            // Only two states have their own text in this stub; the library maps each of its
            // states, completion included, to its own string.
            default:
                return R.string.state_unknown;
        }
    }
}
