/*
 * Gson maps a JSON user and token payload onto these public fields, using the SerializedName keys.
 * The access and refresh tokens are nested objects, each with a token string, expires_in and
 * createTime.
 */
package link.enjoy.global.base;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用户信息Bean
 */

public class UserBean {

    @SerializedName("access_token")
    public AccessTokenBean accessToken;
    @SerializedName("client_id")
    public String clientId;
    @SerializedName("token_type")
    public String tokenType;
    @SerializedName("refresh_token")
    public RefreshTokenBean refreshToken;
    @SerializedName("appUser")
    public AppUserBean appUser;
    @SerializedName("aud")
    public List<String> aud;
    @SerializedName("scope")
    public List<String> scope;

    public static class AccessTokenBean {
        @SerializedName("token")
        public String token;
        /**
         * Has no annotation, so Gson reads and writes the JSON key "createTime" as written.
         */
        public long createTime;
        @SerializedName("expires_in")
        public int expiresIn;
    }

    public static class RefreshTokenBean {
        @SerializedName("token")
        public String token;
        public long createTime;
        @SerializedName("expires_in")
        public int expiresIn;
    }


}
