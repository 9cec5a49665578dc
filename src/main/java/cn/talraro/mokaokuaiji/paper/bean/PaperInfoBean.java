/*
 * Describes one paper in the catalog list: id, title, counts and times as Strings, plus finish and
 * collect flags as ints. PaperCatalogHolder reads title, testtime, rid and iscollect from it. It
 * is Serializable and has only String and int fields.
 */
package cn.talraro.mokaokuaiji.paper.bean;

import java.io.Serializable;

public class PaperInfoBean implements Serializable {

    String papersid;
    String title;
    /**
     * Kept as a String. The catalog row does not display it and clears its count text instead.
     */
    String examcount;
    String classname;
    String dateline;
    /**
     * Shown in a row with an apostrophe appended, so "60" becomes 60'.
     */
    String testtime;
    /**
     * An rid of "0", null or empty hides the start image in a catalog row; any other value shows
     * it.
     */
    String rid;
    int isfinish;
    /**
     * A value of 1 shows the paper as collected; any other value shows it as not collected.
     */
    int iscollect;

    public String getPapersid() {
        return papersid;
    }

    public void setPapersid(String papersid) {
        this.papersid = papersid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExamcount() {
        return examcount;
    }

    public void setExamcount(String examcount) {
        this.examcount = examcount;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getTesttime() {
        return testtime;
    }

    public void setTesttime(String testtime) {
        this.testtime = testtime;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getIsfinish() {
        return isfinish;
    }

    public void setIsfinish(int isfinish) {
        this.isfinish = isfinish;
    }

    public int getIscollect() {
        return iscollect;
    }

    public void setIscollect(int iscollect) {
        this.iscollect = iscollect;
    }

    @Override
    public String toString() {
        return "PaperInfoBean{" +
                "papersid='" + papersid + '\'' +
                ", title='" + title + '\'' +
                ", examcount='" + examcount + '\'' +
                ", classname='" + classname + '\'' +
                ", dateline='" + dateline + '\'' +
                ", testtime='" + testtime + '\'' +
                ", rid='" + rid + '\'' +
                ", isfinish=" + isfinish +
                ", iscollect=" + iscollect +
                '}';
    }
}
