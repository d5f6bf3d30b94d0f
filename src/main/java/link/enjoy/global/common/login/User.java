/*
 * Gson model of the token response that is stored in LoginSession: SerializedName maps the
 * snake_case keys to fields, and each nested token bean carries its own expires_in.
 */
package link.enjoy.global.common.login;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class User {
    @SerializedName("aud")
    public List<String> aud;
    @SerializedName("client_id")
    public String clientId;
    @SerializedName("scope")
    public List<String> scope;
    @SerializedName("access_token")
    public AccessTokenBean accessToken;
    @SerializedName("refresh_token")
    public RefreshTokenBean refreshToken;
    @SerializedName("token_type")
    public String tokenType;
    @SerializedName("appUser")
    public AppUser appUser;

    public static class AccessTokenBean {
        @SerializedName("expires_in")
        public int expiresIn;
        @SerializedName("token")
        public String token;
        /**
         * Not present in the JSON; GuestLoginCallback sets it to the local receive time in
         * milliseconds.
         */
        public long createTime;
    }

    public static class RefreshTokenBean {
        @SerializedName("expires_in")
        public int expiresIn;
        @SerializedName("token")
        public String token;
        /**
         * Set the same way as the access token's createTime.
         */
        public long createTime;
    }
}
