package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.*;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.*;

/**
 * Stand-in for the downloader library's client marshaller: it starts the download service,
 * and links a client to it through a bound service and Messengers.
 */
public class DownloaderClientMarshaller {
    public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;

    /** No download is on record here, so the service always starts with a licence check. */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
                                                     Class<?> serviceClass)
            throws NameNotFoundException {
        // This stub ignores the notification intent, always starts the service and never returns
        // NO_DOWNLOAD_REQUIRED. The library's method can instead find the downloads complete and
        // skip the start.
        context.startService(new Intent(context, serviceClass));
        return LVL_CHECK_REQUIRED;
    }

    public static IStub CreateStub(IDownloaderClient client, Class<?> downloaderService) {
        return new Stub(client, downloaderService);
    }

    static class Stub extends Handler implements IStub, ServiceConnection {
        final IDownloaderClient mClient;
        final Class<?> mService;

        Stub(IDownloaderClient client, Class<?> service) {
            super(Looper.getMainLooper());
            mClient = client;
            mService = service;
        }

        public void handleMessage(Message msg) {
            if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED) {
                mClient.onDownloadStateChanged(msg.arg1);
            }
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            mClient.onServiceConnected(new Messenger(service));
        }

        public void onServiceDisconnected(ComponentName name) {
        }

        public Messenger getMessenger() {
            return new Messenger(this);
        }

        public void connect(Context c) {
            c.bindService(new Intent(c, mService), this, Context.BIND_AUTO_CREATE);
        }

        public void disconnect(Context c) {
            c.unbindService(this);
        }
    }
}
