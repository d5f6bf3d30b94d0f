// Stand-in for Google Play services sign-in, called members only: a local account, see GoogleSignInClient.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class GoogleSignIn {
    /** The account signed in in this process, until signOut. */
    static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        // Memory only; Play services keeps the account across restarts.
        return lastAccount;
    }

    /** data is what the sign-in screen answered: its own intent when an account was picked, null when cancelled. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra("id")) {
            return new Task<>(null, new ApiException(12501, "Sign in cancelled"));
        }
        String aud = data.getStringExtra("aud");
        try {
            String json = new JSONObject().put("sub", data.getStringExtra("id")).put("name", data.getStringExtra("name"))
                    .put("email", data.getStringExtra("email")).put("aud", aud).toString();
            lastAccount = new GoogleSignInAccount(aud == null ? null : Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            return new Task<>(null, new ApiException(8, e.getMessage()));
        }
        return new Task<>(lastAccount, null);
    }
}
