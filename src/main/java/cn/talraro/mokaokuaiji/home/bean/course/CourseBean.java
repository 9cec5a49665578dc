/*
 * Read-only holder of a course's id and name: nothing in the class assigns either field, and
 * toString prints both.
 */
package cn.talraro.mokaokuaiji.home.bean.course;

import java.io.Serializable;

/**
 * 课程实体，来自get_course_classes或assets中的courseList.json
 */
public class CourseBean implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it makes instances serialized earlier fail
     * to read back.
     */
    private static final long serialVersionUID = -3260912834155906273L;

    private String classId;
    private String className;

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    @Override
    public String toString() {
        return "CourseBean{" +
                "classId='" + classId + '\'' +
                ", className='" + className + '\'' +
                '}';
    }
}
