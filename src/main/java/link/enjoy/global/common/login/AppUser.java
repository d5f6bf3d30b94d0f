/*
 * Account record that Gson fills from the appUser object of a token response; each SerializedName
 * maps one of the server's snake_case keys to a field.
 */
package link.enjoy.global.common.login;

import com.google.gson.annotations.SerializedName;

public class AppUser {
    @SerializedName("unid")
    public String unid;
    @SerializedName("login_type")
    public String loginType;
    @SerializedName("login_id")
    public String loginId;
    @SerializedName("nick_name")
    public String nickName;
    @SerializedName("create_time")
    public int createTime;
    /**
     * Has no SerializedName; GuestLoginCallback and platformLoginSuccess copy it from
     * access_token.token after parsing.
     */
    public String accessToken;
    public String picture;

    @Override
    public String toString() {
        return "AppUser{" +
                "unid='" + unid + '\'' +
                ", loginType='" + loginType + '\'' +
                ", loginId='" + loginId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", createTime=" + createTime +
                ", accessToken='" + accessToken + '\'' +
                ", picture='" + picture + '\'' +
                '}';
    }
}
