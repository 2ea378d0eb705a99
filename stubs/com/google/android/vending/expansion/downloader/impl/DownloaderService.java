package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.*;
import android.util.Log;

import com.google.android.vending.expansion.downloader.*;

/**
 * Stand-in for the downloader library's download service. Its licence check stands in for
 * the Play licensing server and always refuses, so it never downloads: it reports the
 * unlicensed failure to its client, and pauses and continues on request.
 */
public abstract class DownloaderService extends Service {

    int mState = IDownloaderClient.STATE_IDLE;
    Messenger mClient;
    final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
                    mClient = msg.replyTo;
                    setState(mState);
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE_DOWNLOAD:
                    setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
                    // Continue reruns the refused licence check here, while the library's service
                    // resumes a paused download.
                    checkLicense();
                    break;
            }
        }
    });

    public abstract String getPublicKey();

    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        checkLicense();
        return START_NOT_STICKY;
    }

    void checkLicense() {
        Log.w("LVLDL", "No licensing server here: licence refused for key " + getPublicKey());
        setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
    }

    void setState(int state) {
        mState = state;
        if (mClient != null) {
            try {
                mClient.send(Message.obtain(null,
                        DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
            } catch (RemoteException e) {
                mClient = null;
            }
        }
    }
}
