/*
 * Read-only holder of the login reply, a token and a user id, both Strings; nothing in the class
 * assigns them, and toString prints both.
 */
package cn.talraro.mokaokuaiji.home.bean.usercenter;

/**
 * 登录结果：令牌和用户id
 */
public class LoginBean {
    private String token;
    private String uid;

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "LoginBean{" +
                "token='" + token + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }
}
