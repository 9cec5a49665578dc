package cn.talraro.mokaokuaiji.home.bean.usercenter;

import java.io.Serializable;

/**
 * The "userinfo" part of UserDataBean. Field names are the JSON keys, lower case as in
 * UserDataBean; the birth parts are numeric strings.
 */
public class UserInfoBean implements Serializable {
    private static final long serialVersionUID = 6235081460337297842L;

    private String nickname;
    private String sex;
    private String birthyear;
    private String birthmonth;
    private String birthday;
    private String mobile;
    /**
     * Server path that starts with one character the client drops before adding the host.
     */
    private String avatar;

    public String getNickName() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthYear() {
        return birthyear;
    }

    public String getBirthMonth() {
        return birthmonth;
    }

    public String getBirthDay() {
        return birthday;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public String toString() {
        return "UserInfoBean{" +
                "nickname='" + nickname + '\'' +
                ", sex='" + sex + '\'' +
                ", birthyear='" + birthyear + '\'' +
                ", birthmonth='" + birthmonth + '\'' +
                ", birthday='" + birthday + '\'' +
                ", mobile='" + mobile + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
