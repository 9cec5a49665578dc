/*
 * Carries one row of the chapter catalog, with a chapter's fields and one level's fields side by
 * side on a single object. Every field has a setter and most have getters; classPath, myOrder and
 * isPass can only be set and appear only in toString. Numbers such as counts are kept as strings,
 * so readers must parse them. int fields read 0 and String fields read null until their setters
 * are called.
 */
package cn.talraro.mokaokuaiji.chapter.bean;

/**
 * Client-side flat row of the chapter catalog: one level (SectionBean's fields) together with
 * its chapter's fields. HomeFragment builds it; it is never parsed from JSON.
 */
public class LevelBean {
    // 章节的字段
    private String topicCount;
    /**
     * The chapter's fields go on every row, so a chapter with three levels gives three rows
     * carrying the same chapter values.
     */
    private String levelCount;
    private String classId;
    private String className;
    private String classPath;
    /**
     * Together with classPath, this can only be set; no getter reads it back.
     */
    private String myOrder;

    // 关卡的字段
    private String levelId;
    private String level;
    /**
     * The count for this level, kept apart from the chapter-wide topicCount.
     */
    private String topicNum;
    private String correct;
    private int percent;
    private int isFinish;
    /**
     * Write-only like classPath and myOrder: no getter reads it back.
     */
    private String isPass;
    /**
     * Defaults to 0 when setRid is never called.
     */
    private int rid;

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

    public void setClassPath(String classPath) {
        this.classPath = classPath;
    }

    public void setMyOrder(String myOrder) {
        this.myOrder = myOrder;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTopicNum() {
        return topicNum;
    }

    public void setTopicNum(String topicNum) {
        this.topicNum = topicNum;
    }

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    public void setIsPass(String isPass) {
        this.isPass = isPass;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    @Override
    public String toString() {
        return "LevelBean{" +
                "topicCount='" + topicCount + '\'' +
                ", levelCount='" + levelCount + '\'' +
                ", classId='" + classId + '\'' +
                ", className='" + className + '\'' +
                ", classPath='" + classPath + '\'' +
                ", myOrder='" + myOrder + '\'' +
                ", levelId='" + levelId + '\'' +
                ", level='" + level + '\'' +
                ", topicNum='" + topicNum + '\'' +
                ", correct='" + correct + '\'' +
                ", percent=" + percent +
                ", isFinish=" + isFinish +
                ", isPass='" + isPass + '\'' +
                ", rid=" + rid +
                '}';
    }
}
