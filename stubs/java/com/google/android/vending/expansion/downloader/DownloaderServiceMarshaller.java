// Stand-in for the APK Expansion downloader library's DownloaderServiceMarshaller. There is no
// download service here, so the proxy it makes passes nothing on.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public class DownloaderServiceMarshaller {
    public static IDownloaderService CreateProxy(Messenger msg) {
        return new IDownloaderService() {
            public void onClientUpdated(Messenger clientMessenger) {
            }
        };
    }
}
