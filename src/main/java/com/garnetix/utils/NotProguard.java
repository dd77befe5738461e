package com.garnetix.utils;

/**
 * Marker for classes whose names and members must survive obfuscation, because games and the
 * plugin layer call them by name.
 */
public interface NotProguard {
}
