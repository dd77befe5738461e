// Stand-in for Google Play services' GooglePlayServicesRepairableException (play-services-basement,
// an AAR): Play services need the user's action (never thrown here: the stand-ins have them).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
