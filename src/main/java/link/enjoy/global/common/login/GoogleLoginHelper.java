/*
 * Static state shared by loginWithGoogle and onActivityResult during Google sign-in;
 * loginWithGoogleToken exchanges a Google ID token with the server through LoginApi using the
 * google type.
 */
package link.enjoy.global.common.login;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;

public class GoogleLoginHelper {
    public static LoginResultCallback loginCallback;
    public static GoogleSignInClient googleSignInClient;
    public static Context appContext;

    public static void loginWithGoogleToken(Context context, String token) {
        LoginApi.requestToken(context, "google", token, new GoogleTokenResponseCallback());
    }
}
