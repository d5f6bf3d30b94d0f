/*
 * Reports sign-up success, or a local or server error code and message.
 */
package link.enjoy.global.common.login;

public interface SignUpResultCallback {
    void onSignUpSuccess();

    void onSignUpFail(String errorCode, String errorMsg);
}
