// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (sign-in service).
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
