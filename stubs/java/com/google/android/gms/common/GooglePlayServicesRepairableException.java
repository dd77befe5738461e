// Stand-in for Google Play services' GooglePlayServicesRepairableException (play-services-basement,
// an AAR): Play services are there but need the user's action.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
