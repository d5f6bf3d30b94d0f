// Stand-in for the Facebook SDK, called members only: a local account, see LoginManager.
package com.facebook;

public final class AccessToken {
    private static AccessToken current;
    private final String token;
    private final long expires;

    public AccessToken(String token, long expires) {
        this.token = token;
        this.expires = expires;
    }

    /** The token of the last login, until logOut. */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Memory only; the SDK also persists it.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    /** Base64url of the account's JSON (id, name), which the server stand-in reads. */
    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }
}
