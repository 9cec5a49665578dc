package cn.talraro.mokaokuaiji.examdatecity.bean;

/**
 * A city of the bundled city database: its name and its pinyin, whose first letter groups the
 * list under letter headers.
 */
public class CityBean {
    private String name;
    private String pinyin;

    public CityBean(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    /**
     * The header letter: the upper-case first letter of the pinyin.
     */
    public String getFirstLetter() {
        return pinyin.substring(0, 1).toUpperCase();
    }

    @Override
    public String toString() {
        return "CityBean{" +
                "name='" + name + '\'' +
                ", pinyin='" + pinyin + '\'' +
                '}';
    }
}
