// Stand-in for the APK Expansion downloader library's IDownloaderService: the download service as
// its clients address it.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    void onClientUpdated(Messenger clientMessenger);
}
