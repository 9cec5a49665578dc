/*
 * Read-only holder of one wrong-answer record; the class never assigns its six String fields, and
 * toString prints all of them.
 */
package cn.talraro.mokaokuaiji.record.bean;

import java.io.Serializable;

/**
 * One paper of the user's wrong-answer record (get_record, type 1). Every field is a String;
 * dateline is seconds since the epoch.
 */
public class IncorrectBean implements Serializable {
    /**
     * Fixed serialization version, so serialized records stay readable; a new value breaks the
     * earlier ones.
     */
    private static final long serialVersionUID = -2714962815640037385L;

    // 记录id，用于get_dotopics_arr
    private String id;
    private String rid;
    private String tid;
    private String title;
    // 错题数
    private String wrongnum;
    /**
     * Seconds since the epoch as text: parse it and multiply by 1000 for APIs that take
     * milliseconds.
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

    public String getWrongnum() {
        return wrongnum;
    }

    public String getDateline() {
        return dateline;
    }

    @Override
    public String toString() {
        return "IncorrectBean{" +
                "id='" + id + '\'' +
                ", rid='" + rid + '\'' +
                ", tid='" + tid + '\'' +
                ", title='" + title + '\'' +
                ", wrongnum='" + wrongnum + '\'' +
                ", dateline='" + dateline + '\'' +
                '}';
    }
}
