/*
 * Read-only holder of one question-bank entry, its id, name and count, all kept as Strings;
 * nothing in the class assigns them, and toString prints all three.
 */
package cn.talraro.mokaokuaiji.home.bean.questionbank;

/**
 * 题库条目（get_class或assets中的questionbank.json）. num is shown as it is.
 */
public class QuestionBankListItemBean {
    private String classid;
    private String classname;
    private String num;

    public String getClassid() {
        return classid;
    }

    public String getClassname() {
        return classname;
    }

    public String getNum() {
        return num;
    }

    @Override
    public String toString() {
        return "QuestionBankListItemBean{" +
                "classid='" + classid + '\'' +
                ", classname='" + classname + '\'' +
                ", num='" + num + '\'' +
                '}';
    }
}
