// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInResult (sign-in
// service).
package com.google.android.gms.auth.api.signin;

/**
 * Only status 0 succeeds; Play services accepts negatives too.
 */
public class GoogleSignInResult {
    private final GoogleSignInAccount account;
    private final int statusCode;

    GoogleSignInResult(GoogleSignInAccount account, int statusCode) {
        this.account = account;
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
