// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi (sign-in
// service). The Google sign-in screen (GoogleSignInClient.getSignInIntent) answers with a result intent:
// extras id, id_token, email, display_name for the chosen account; no intent, or one without id_token, is a
// cancelled sign-in (status 12501). A signed-in account stays the last one until GoogleSignInClient.signOut.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInApi {
    public static final int SIGN_IN_CANCELLED = 12501;

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra("id_token")) {
            return new GoogleSignInResult(null, SIGN_IN_CANCELLED);
        }
        GoogleSignIn.lastSignedIn = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("id_token"),
                data.getStringExtra("email"), data.getStringExtra("display_name"));
        return new GoogleSignInResult(GoogleSignIn.lastSignedIn, 0);
    }
}
