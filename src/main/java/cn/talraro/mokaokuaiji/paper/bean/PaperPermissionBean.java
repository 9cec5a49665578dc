/*
 * Holds rid, a continue flag and time used. rid is a String and the flag an int, with no toString
 * or validation.
 */
package cn.talraro.mokaokuaiji.paper.bean;

/**
 * 试卷是否拥有权限的数据Bean
 *
 */
public class PaperPermissionBean {

    String rid;
    int isContinue;
    String useTime;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getIsContinue() {
        return isContinue;
    }

    public void setIsContinue(int isContinue) {
        this.isContinue = isContinue;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }
}
