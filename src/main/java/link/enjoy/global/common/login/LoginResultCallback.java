/*
 * Receives the logged-in AppUser on success, or an error code and message.
 */
package link.enjoy.global.common.login;

/**
 * login result callback
 */
public interface LoginResultCallback {
    void onLoginSuccess(AppUser user);

    void onLoginFailed(String errorCode, String errorMsg);
}
