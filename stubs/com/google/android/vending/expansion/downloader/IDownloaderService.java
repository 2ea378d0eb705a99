package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/** Stand-in for the downloader library's service interface, as a client asks it. */
public interface IDownloaderService {
    void requestPauseDownload();
    void requestContinueDownload();
    void onClientUpdated(Messenger clientMessenger);
}
