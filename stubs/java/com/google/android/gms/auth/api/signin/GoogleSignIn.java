// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignIn (sign-in service).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public final class GoogleSignIn {
    static GoogleSignInAccount lastSignedIn;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /**
     * Returns a static field that is lost when the process ends, while Play services keeps the
     * account in storage.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }
}
