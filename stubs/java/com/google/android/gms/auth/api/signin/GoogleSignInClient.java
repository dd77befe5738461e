// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInClient (sign-in
// service). getSignInIntent opens the Google sign-in screen (action SIGN_IN_ACTION); see GoogleSignInApi
// for its answer.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Status of a silent sign-in without a signed-in account. */
    public static final int SIGN_IN_REQUIRED = 4;

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(SIGN_IN_ACTION).putExtra("server_client_id", options.serverClientId)
                .putExtra("request_email", options.requestEmail);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.lastSignedIn;
        return new Task<GoogleSignInAccount>(account, account == null ? new ApiException(SIGN_IN_REQUIRED) : null);
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastSignedIn = null;
        return new Task<Void>(null, null);
    }
}
