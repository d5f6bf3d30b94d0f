/*
 * Reports a password change result; EnjoyGlobalBase passes code "10" when the login plugin is
 * absent.
 */
package link.enjoy.global.base;

public interface ChangePasswordCallbackBase {

    void onChangePasswordFail(String code, String message);

    void onChangePasswordSuccess();
}
