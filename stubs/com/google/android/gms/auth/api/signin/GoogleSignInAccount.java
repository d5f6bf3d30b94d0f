// Stand-in for Google Play services sign-in, called members only: a local account, see GoogleSignInClient.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    /** Base64url of the account's JSON (sub, name, email, aud), which the server stand-in reads; null unless asked for. */
    public String getIdToken() {
        return idToken;
    }

    /** A local account does not expire. */
    public boolean isExpired() {
        return false;
    }
}
