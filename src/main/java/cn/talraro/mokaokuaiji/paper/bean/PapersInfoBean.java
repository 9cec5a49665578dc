/*
 * Describes a paper's fixed details: id, title, class, exam year, type, difficulty, counts, scores
 * and flags. All 21 fields are Strings, including numeric ones such as examCount, topScore and
 * avgScore, so callers must parse them before doing arithmetic. It has getters and setters only,
 * with no toString, equals or validation. PaperBean holds one of these as papersInfo.
 */
package cn.talraro.mokaokuaiji.paper.bean;

/**
 * 试卷的Bean
 *
 */

public class PapersInfoBean {

    /**
     * Names here are camelCase, such as papersId and testTime, while PaperInfoBean spells similar
     * fields papersid and testtime.
     */
    String papersId;
    String title;
    /**
     * The flag is kept as a String, like isRecommend, and is not parsed here.
     */
    String isVip;
    String testTime;
    String examYear;
    String papersType;
    /**
     * The counts from examCount to collectCount are Strings, so a missing value stays null rather
     * than 0.
     */
    String examCount;
    String scoreCount;
    String viewCount;
    String downloadCount;
    String collectCount;
    String difficulty;
    /**
     * kcurrency and dcurrency are plain Strings with no checks.
     */
    String kcurrency;
    String dcurrency;
    String isRecommend;
    /**
     * dateline is an unparsed String; no date type or format is applied.
     */
    String dateline;
    /**
     * organId and classId are String ids, like papersId, so compare them with equals rather than
     * ==.
     */
    String organId;
    String classId;
    String className;
    /**
     * These are score strings. An average such as "72.5" needs Double.parseDouble, because
     * Integer.parseInt rejects the dot.
     */
    String topScore;
    String avgScore;

    /**
     * Getters return the stored reference as it is, and setters store the argument without checks.
     */
    public String getPapersId() {
        return papersId;
    }

    public void setPapersId(String papersId) {
        this.papersId = papersId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getTestTime() {
        return testTime;
    }

    public void setTestTime(String testTime) {
        this.testTime = testTime;
    }

    public String getExamYear() {
        return examYear;
    }

    public void setExamYear(String examYear) {
        this.examYear = examYear;
    }

    public String getPapersType() {
        return papersType;
    }

    public void setPapersType(String papersType) {
        this.papersType = papersType;
    }

    public String getExamCount() {
        return examCount;
    }

    public void setExamCount(String examCount) {
        this.examCount = examCount;
    }

    public String getScoreCount() {
        return scoreCount;
    }

    public void setScoreCount(String scoreCount) {
        this.scoreCount = scoreCount;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(String collectCount) {
        this.collectCount = collectCount;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getKcurrency() {
        return kcurrency;
    }

    public void setKcurrency(String kcurrency) {
        this.kcurrency = kcurrency;
    }

    public String getDcurrency() {
        return dcurrency;
    }

    public void setDcurrency(String dcurrency) {
        this.dcurrency = dcurrency;
    }

    public String getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getTopScore() {
        return topScore;
    }

    public void setTopScore(String topScore) {
        this.topScore = topScore;
    }

    public String getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(String avgScore) {
        this.avgScore = avgScore;
    }
}
