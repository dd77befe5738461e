// Stand-in for the APK Expansion downloader library's IDownloaderClient (Google Play's
// downloader_library, not on Maven Central): the callbacks a download client gets.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {
    int STATE_COMPLETED = 5;

    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
