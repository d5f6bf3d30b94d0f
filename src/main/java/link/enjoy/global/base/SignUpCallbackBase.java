/*
 * Sign-up outcome; EnjoyGlobalBase sends code "10" when the login plugin is absent.
 */
package link.enjoy.global.base;

public interface SignUpCallbackBase {
    void onSignUpFail(String code, String message);

    void onSignUpSuccess();

}
