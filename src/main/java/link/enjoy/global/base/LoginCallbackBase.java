/*
 * Login outcome: an AppUserBean on success, else a code and message.
 */
package link.enjoy.global.base;

public interface LoginCallbackBase {
    void onLoginSuccess(AppUserBean user);
    void onLoginFailed(String code, String msg);
}
