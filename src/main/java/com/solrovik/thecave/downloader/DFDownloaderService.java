package com.solrovik.thecave.downloader;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class DFDownloaderService extends DownloaderService {

    // PRIVATE CONSTANTS //////////////////////////////////////////////////////
    // The game's Play licensing key: a placeholder, as OuyaClient's DEVELOPER_ID.
    static final String BASE64_PUBLIC_KEY = "PLACEHOLDER";

    // DOWNLOADER SERVICE INTERFACE ///////////////////////////////////////////
    @Override
    public String getPublicKey() {
	return BASE64_PUBLIC_KEY;
    }
}
