/*
 * Holds one user message; the constructor sets all five String fields, and only isRead can change
 * afterwards, through setIsRead.
 */
package cn.talraro.mokaokuaiji.user.message.bean;

/**
 * 用户消息（get_msg_stats）, also read back from MessageDB. isRead is "0" for unread, "1" for read.
 */
public class MessageBean {
    private String id;
    private String content;
    private String uid;
    private String dateline;
    private String isRead;

    /**
     * All five parameters are Strings, so a swap still compiles; keep the order id, content, uid,
     * dateline, isRead.
     */
    public MessageBean(String id, String content, String uid, String dateline, String isRead) {
        this.id = id;
        this.content = content;
        this.uid = uid;
        this.dateline = dateline;
        this.isRead = isRead;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getUid() {
        return uid;
    }

    public String getDateline() {
        return dateline;
    }

    public String getIsRead() {
        return isRead;
    }

    /**
     * Changes this object in place, so every holder of the same instance sees the new value; "1"
     * marks the message read.
     */
    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    @Override
    public String toString() {
        return "MessageBean{" +
                "id='" + id + '\'' +
                ", content='" + content + '\'' +
                ", uid='" + uid + '\'' +
                ", dateline='" + dateline + '\'' +
                ", isRead='" + isRead + '\'' +
                '}';
    }
}
