/*
 * Holds only the id of the user's current course; the class exposes it but never assigns it.
 */
package cn.talraro.mokaokuaiji.home.bean.drawer;

/**
 * 用户当前课程（get_attention）
 */
public class ToggleCourseBean {
    private String classid;

    public String getClassid() {
        return classid;
    }

    @Override
    public String toString() {
        return "ToggleCourseBean{" +
                "classid='" + classid + '\'' +
                '}';
    }
}
