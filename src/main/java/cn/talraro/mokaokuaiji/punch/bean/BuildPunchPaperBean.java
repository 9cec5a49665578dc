package cn.talraro.mokaokuaiji.punch.bean;

/**
 * 今日打卡试卷（get_daily）. A did of 0 means no paper was built.
 */
public class BuildPunchPaperBean {
    private int did;
    private String title;

    public int getDid() {
        return did;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "BuildPunchPaperBean{" +
                "did=" + did +
                ", title='" + title + '\'' +
                '}';
    }
}
