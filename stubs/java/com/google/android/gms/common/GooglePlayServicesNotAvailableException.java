// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (play-services-basement,
// an AAR): Play services are missing (never thrown here: the stand-ins have them).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
