/*
 * Handles the outcome of a Google sign-in task. A successful account's ID token is handed to
 * GoogleLoginHelper for the backend login. A failed task falls back to launching the interactive
 * sign-in screen for a result on the stored activity.
 */
package link.enjoy.global.common.login;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import link.enjoy.global.base.util.LogUtil;

public final class GoogleSignInCallback implements OnCompleteListener<GoogleSignInAccount> {

    public final Activity activity;

    public GoogleSignInCallback(Activity activity) {
        this.activity = activity;
    }
    @Override
    public void onComplete(Task<GoogleSignInAccount> task) {
        if (task.isSuccessful()) {
            // A successful task with a null result does nothing further, so no login callback
            // fires in that case.
            if (task.getResult() != null) {
                LogUtil.e("GoogleLogin", task.getResult().toString());
                GoogleLoginHelper.loginWithGoogleToken(activity, task.getResult().getIdToken());
            }
        } else {
            // Needs GoogleLoginHelper.googleSignInClient to be non-null here;
            // GoogleSignOutCallback sets it to null.
            Intent signInIntent = GoogleLoginHelper.googleSignInClient.getSignInIntent();
            activity.startActivityForResult(signInIntent, 10896);
        }
    }
}
