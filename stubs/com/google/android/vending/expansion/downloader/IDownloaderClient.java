package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/** Stand-in for the downloader library's client interface: what the download service reports. */
public interface IDownloaderClient {
    int STATE_IDLE = 1;
    int STATE_COMPLETED = 5;
    int STATE_PAUSED_BY_REQUEST = 7;
    int STATE_FAILED_UNLICENSED = 15;

    void onServiceConnected(Messenger m);
    void onDownloadStateChanged(int newState);
    void onDownloadProgress(DownloadProgressInfo progress);
}
