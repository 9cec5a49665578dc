/*
 * Holds a record id (rid) and a level id read through getters; the class has no setters and no
 * other logic beyond toString for logging.
 */
package cn.talraro.mokaokuaiji.chapter.bean;

/**
 * 章节关卡的做题记录（get_chapter_permission）
 */
public class ChapterPermissionBean {
    private int rid;
    private String levelid;

    public int getRid() {
        return rid;
    }

    public String getLevelid() {
        return levelid;
    }

    @Override
    public String toString() {
        return "ChapterPermissionBean{" +
                "rid=" + rid +
                ", levelid='" + levelid + '\'' +
                '}';
    }
}
