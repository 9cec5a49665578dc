/*
 * Serializable holder of user-centre figures and a nested UserInfoBean, with plain getters and
 * setters and no checks or conversion. Most counts are kept as strings, so callers must parse them
 * themselves.
 */
package cn.talraro.mokaokuaiji.home.bean.usercenter;

import java.io.Serializable;

public class UserDataBean implements Serializable {
    int other;
    String wrongnum;
    String collectnum;
    UserInfoBean userinfo;
    /**
     * Typed Object, so getNum's result has to be cast or inspected by the caller before use.
     */
    Object num;
    String donum;

    public int getOther() {
        return other;
    }

    public void setOther(int other) {
        this.other = other;
    }

    public String getWrongnum() {
        return wrongnum;
    }

    public void setWrongnum(String wrongnum) {
        this.wrongnum = wrongnum;
    }

    public String getCollectnum() {
        return collectnum;
    }

    public void setCollectnum(String collectnum) {
        this.collectnum = collectnum;
    }

    public UserInfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfoBean userinfo) {
        this.userinfo = userinfo;
    }

    public Object getNum() {
        return num;
    }

    public void setNum(Object num) {
        this.num = num;
    }

    public String getDonum() {
        return donum;
    }

    public void setDonum(String donum) {
        this.donum = donum;
    }
}
