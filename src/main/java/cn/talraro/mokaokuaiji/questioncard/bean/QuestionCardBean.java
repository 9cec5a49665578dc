package cn.talraro.mokaokuaiji.questioncard.bean;

import java.io.Serializable;

/**
 * One question. The two exam sites name some keys differently, so both sets are held: NetService
 * sends topicId, options, modelId, typeName and userAnswer; NetService2 (originSite 1) sends
 * topicid, optionscount, modelid, typename and useranswer. title, answer and explain are shared.
 * Only the set of the site the question came from is filled.
 */
public class QuestionCardBean implements Serializable {
    private static final long serialVersionUID = -1935873462380526126L;

    private String title;
    // 正确答案：单选 "A"，多选 "A,C"，判断 "1"/"0"
    private String answer;
    // 解析
    private String explain;

    // NetService
    private String topicId;
    // 选项个数
    private String options;
    // 1 单选，2 多选，3 判断，4/5/6 主观题
    private String modelId;
    private String typeName;
    // "未作答" 表示未作答
    private String userAnswer;

    // NetService2
    private String topicid;
    private String optionscount;
    private String modelid;
    private String typename;
    private String useranswer;

    public String getTitle() {
        return title;
    }

    public String getAnswer() {
        return answer;
    }

    public String getExplain() {
        return explain;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getOptions() {
        return options;
    }

    public String getModelId() {
        return modelId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public String getTopicid() {
        return topicid;
    }

    public String getOptionscount() {
        return optionscount;
    }

    public String getModelid() {
        return modelid;
    }

    public String getTypename() {
        return typename;
    }

    public String getUseranswer() {
        return useranswer;
    }

    @Override
    public String toString() {
        return "QuestionCardBean{" +
                "title='" + title + '\'' +
                ", answer='" + answer + '\'' +
                ", explain='" + explain + '\'' +
                ", topicId='" + topicId + '\'' +
                ", options='" + options + '\'' +
                ", modelId='" + modelId + '\'' +
                ", typeName='" + typeName + '\'' +
                ", userAnswer='" + userAnswer + '\'' +
                ", topicid='" + topicid + '\'' +
                ", optionscount='" + optionscount + '\'' +
                ", modelid='" + modelid + '\'' +
                ", typename='" + typename + '\'' +
                ", useranswer='" + useranswer + '\'' +
                '}';
    }
}
