/*
 * Holds one int status; if the reply never sets it, it stays at Java's default 0, which reads as
 * not collected.
 */
package cn.talraro.mokaokuaiji.paper.bean;

/**
 * 收藏试卷的结果（get_collect_papers）: 0 not collected, any other value collected.
 */
public class PaperCollectionBean {
    private int status;

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "PaperCollectionBean{" +
                "status=" + status +
                '}';
    }
}
