/*
 * Public user record handed to LoginCallbackBase after a successful login, built by copying the
 * login plugin's AppUser. The SerializedName keys let Gson map JSON keys such as nick_name,
 * create_time and picture onto these fields.
 */
package link.enjoy.global.base;

import com.google.gson.annotations.SerializedName;

import link.enjoy.global.common.login.AppUser;

public class AppUserBean {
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
    @SerializedName(value = "picture")
    public String avatar;
    /**
     * With no annotation, Gson uses the field name accessToken as the key.
     */
    public String accessToken;

    public AppUserBean() {
    }

    @Override
    public String toString() {
        return "AppUserBean{" +
                "unid='" + unid + '\'' +
                ", loginType='" + loginType + '\'' +
                ", loginId='" + loginId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", createTime=" + createTime +
                ", avatar='" + avatar + '\'' +
                ", accessToken='" + accessToken + '\'' +
                '}';
    }

    /**
     * The plugin's picture value becomes avatar, and every other field is copied under its own
     * name; a null appUser fails on the first read.
     */
    public AppUserBean(AppUser appUser) {
        this.createTime = appUser.createTime;
        this.loginId = appUser.loginId;
        this.nickName = appUser.nickName;
        this.loginType = appUser.loginType;
        this.unid = appUser.unid;
        this.accessToken = appUser.accessToken;
        this.avatar = appUser.picture;
    }
}
