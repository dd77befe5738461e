// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtilLight (sign-in
// service): the device here has Play services.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtilLight {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
