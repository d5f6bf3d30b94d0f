/*
 * Reports whether CommonLogin.changePassword succeeded, or gives its error code and message.
 */
package link.enjoy.global.common.login;

public interface ChangePasswordResultCallback {
    void onChangePasswordSuccess();

    void onChangePasswordFail(String errorCode, String errorMsg);
}
