/*
 * Mutable record for one entry in the question-type catalog: its identifiers, how many questions
 * were done and right, the accuracy, and a finished flag. QuestionTypeDB builds it from a table
 * row and writes it back field by field, and the holder reads it to choose the row's status
 * display.
 */
package cn.talraro.mokaokuaiji.questiontype.bean;

import java.io.Serializable;

/**
 * Serializable, so instances can be written with Java serialization, and every field is a String
 * or a primitive.
 */
public class QueTypeCatalogBean implements Serializable {
    String id;
    String title;
    String classId;
    String modelId;
    int docounts;
    int rightcounts;
    /**
     * Stored in a float column, so values read back from the database carry float precision.
     */
    double percent;
    /**
     * The holder treats 1 as finished, and any other value as unfinished.
     */
    int isover;

    /**
     * Argument order matches the column order QuestionTypeDB reads and binds: id, title, class id,
     * model id, done, right, percent, finished flag.
     */
    public QueTypeCatalogBean(String id, String title, String classId, String modelId, int docounts, int rightcounts, double percent, int isover) {
        this.id = id;
        this.title = title;
        this.classId = classId;
        this.modelId = modelId;
        this.docounts = docounts;
        this.rightcounts = rightcounts;
        this.percent = percent;
        this.isover = isover;
    }

    /**
     * Lists every field, and null strings print as 'null'.
     */
    @Override
    public String toString() {
        return "QueTypeCatalogBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", classId='" + classId + '\'' +
                ", modelId='" + modelId + '\'' +
                ", docounts=" + docounts +
                ", rightcounts=" + rightcounts +
                ", percent=" + percent +
                ", isover=" + isover +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public int getDocounts() {
        return docounts;
    }

    /**
     * Nothing links docounts to rightcounts or percent; callers must keep them consistent.
     */
    public void setDocounts(int docounts) {
        this.docounts = docounts;
    }

    public int getRightcounts() {
        return rightcounts;
    }

    public void setRightcounts(int rightcounts) {
        this.rightcounts = rightcounts;
    }

    public double getPercent() {
        return percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public int getIsover() {
        return isover;
    }

    public void setIsover(int isover) {
        this.isover = isover;
    }
}
