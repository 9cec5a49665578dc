/*
 * Read-only holder of one finished-paper record; nothing in the class assigns its six String
 * fields, and toString prints all of them.
 */
package cn.talraro.mokaokuaiji.record.bean;

import java.io.Serializable;

/**
 * One finished paper of the user's record (get_record, type 0). Every field is a String; dateline
 * is seconds since the epoch.
 */
public class DoneBean implements Serializable {
    /**
     * Fixed serialization version; changing it makes records serialized earlier fail to read back.
     */
    private static final long serialVersionUID = 3391584706203619958L;

    // 记录id，用于get_dotopics_arr
    private String id;
    private String rid;
    private String tid;
    private String title;
    // 做过的题数
    private String donum;
    /**
     * Seconds, not milliseconds: multiply by 1000 before passing it to java.util.Date or other
     * millisecond APIs.
     */
    private String dateline;

    public String getId() {
        return id;
    }

    public String getRid() {
        return rid;
    }

    public String getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    public String getDonum() {
        return donum;
    }

    public String getDateline() {
        return dateline;
    }

    @Override
    public String toString() {
        return "DoneBean{" +
                "id='" + id + '\'' +
                ", rid='" + rid + '\'' +
                ", tid='" + tid + '\'' +
                ", title='" + title + '\'' +
                ", donum='" + donum + '\'' +
                ", dateline='" + dateline + '\'' +
                '}';
    }
}
