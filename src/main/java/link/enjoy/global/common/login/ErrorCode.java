/*
 * Local validation errors that CommonLogin returns before any request is sent: 9001 for the
 * username and 9002 for the password at sign-up, and 9003 for the new password in changePassword.
 */
package link.enjoy.global.common.login;

public interface ErrorCode {
    public static final String USERNAME_FORMAT_WRONG_CODE="9001";
    public static final String USERNAME_FORMAT_WRONG_MESSAGE="username format wrong";
    public static final String PASSWORD_FORMAT_WRONG_CODE="9002";
    public static final String PASSWORD_FORMAT_WRONG_MESSAGE="password format wrong";
    public static final String NEW_PASSWORD_FORMAT_WRONG_CODE="9003";
    public static final String NEW_PASSWORD_FORMAT_WRONG_MESSAGE="new password format wrong";
}
