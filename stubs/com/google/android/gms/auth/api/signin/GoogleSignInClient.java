// Stand-in for Google Play services sign-in, called members only: a local account, see GoogleSignInClient.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * The account comes from the system properties standin.google.id, standin.google.name and
 * standin.google.email (plain defaults otherwise). The sign-in screen is not there: a run answers
 * the started intent as the screen would, handing that intent back as the result's data (see README).
 */
public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "standin.google.SIGN_IN";
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** Succeeds only while an account is signed in. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.lastAccount;
        return account != null ? new Task<>(account, null) : new Task<GoogleSignInAccount>(null, new ApiException(4, "Sign in required"));
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN)
                .putExtra("id", System.getProperty("standin.google.id", "google-user-1"))
                .putExtra("name", System.getProperty("standin.google.name", "Google User"))
                .putExtra("aud", options.serverClientId);
        if (options.emailRequested) {
            intent.putExtra("email", System.getProperty("standin.google.email", "google.user@example.com"));
        }
        return intent;
    }

    /**
     * Clears the account and returns a finished task at once, while Play services may complete
     * sign-out later.
     */
    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        return new Task<>(null, null);
    }
}
