/*
 * Serializable data holder for one chapter. It holds a topic total and a level total as strings,
 * class id, name, path and order strings, and levelList, a list of SectionBean. Counts are stored
 * as strings, so callers must parse them before doing arithmetic. The setters store the given
 * references, and getLevelList returns the stored list itself, so changes made through it show up
 * in this bean.
 */
package cn.talraro.mokaokuaiji.chapter.bean;

import java.io.Serializable;
import java.util.List;

public class ChapterBean implements Serializable {
    /**
     * Fixed so that serialized instances stay readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -5752257252822408698L;
    // 总题量
    private String topicCount;

    // 关卡总数
    private String levelCount;

    @Override
    public String toString() {
        // Includes levelList through the list's own toString, so each SectionBean's toString shows
        // up here.
        return "ChapterBean{" +
                "topicCount='" + topicCount + '\'' +
                ", levelCount='" + levelCount + '\'' +
                ", classId='" + classId + '\'' +
                ", className='" + className + '\'' +
                ", classPath='" + classPath + '\'' +
                ", myOrder='" + myOrder + '\'' +
                ", levelList=" + levelList +
                '}';
    }

    public String getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(String topicCount) {
        this.topicCount = topicCount;
    }

    public String getLevelCount() {
        return levelCount;
    }

    public void setLevelCount(String levelCount) {
        this.levelCount = levelCount;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassPath() {
        return classPath;
    }

    public void setClassPath(String classPath) {
        this.classPath = classPath;
    }

    public String getMyOrder() {
        return myOrder;
    }

    public void setMyOrder(String myOrder) {
        this.myOrder = myOrder;
    }

    public List<SectionBean> getLevelList() {
        return levelList;
    }

    public void setLevelList(List<SectionBean> levelList) {
        this.levelList = levelList;
    }

    /**
     * Declared after the accessors. Java allows this, and it has no effect on behaviour.
     */
    private String classId;

    private String className;

    private String classPath;

    private String myOrder;

    private List<SectionBean> levelList;
}
