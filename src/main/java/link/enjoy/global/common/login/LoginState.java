/*
 * Shared static slots for the Facebook login flow: the SDK callback manager and the result
 * callback.
 */
package link.enjoy.global.common.login;

import com.facebook.CallbackManager;

public class LoginState {
    public static CallbackManager callbackManager;
    public static LoginResultCallback loginCallback;
}
