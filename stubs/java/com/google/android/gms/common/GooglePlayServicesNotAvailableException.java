// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (play-services-basement,
// an AAR): Play services are missing; errorCode is the ConnectionResult code (1, SERVICE_MISSING).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
