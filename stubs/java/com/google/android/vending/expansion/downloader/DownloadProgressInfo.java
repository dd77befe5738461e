// Stand-in for the APK Expansion downloader library's DownloadProgressInfo: a download's progress
// (no one here reads its figures).
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
}
