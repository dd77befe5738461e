// Stand-in for com.adjust.sdk.LogLevel (Adjust SDK, AAR only).
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}
