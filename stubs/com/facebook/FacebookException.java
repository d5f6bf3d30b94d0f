// Stand-in for the Facebook SDK, called members only: a local account, see LoginManager.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
