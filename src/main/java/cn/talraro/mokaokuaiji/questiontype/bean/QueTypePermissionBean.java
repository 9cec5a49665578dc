package cn.talraro.mokaokuaiji.questiontype.bean;

/**
 * 题型练习的权限（get_quetype_permission）. A qid of "0" means no set could be built.
 */
public class QueTypePermissionBean {
    private String qid;

    public String getQid() {
        return qid;
    }

    @Override
    public String toString() {
        return "QueTypePermissionBean{" +
                "qid='" + qid + '\'' +
                '}';
    }
}
