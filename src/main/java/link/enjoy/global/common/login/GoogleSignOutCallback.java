/*
 * Clears the shared Google sign-in client once sign-out completes, whether the task succeeded or
 * failed.
 */
package link.enjoy.global.common.login;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class GoogleSignOutCallback implements OnCompleteListener<Void> {
    @Override
    public void onComplete(Task<Void> task) {
        GoogleLoginHelper.googleSignInClient = null;
    }
}
