// The project's replacement for the exam sites' backend (for tests and the start): the exam content read from seed.json.
package cn.talraro.mokaokuaiji.server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Courses, question banks, questions, papers of both sites, chapters, question-type sets and news,
 * as the seed file holds them (field names are the file's keys), with look-ups by id.
 */
class Seed {

    List<Course> courses;
    List<Bank> banks;
    List<Question> questions;
    List<Paper> papers;
    List<Chapter> chapters;
    List<QueType> quetypes;
    List<News> news;
    /** path on the placeholder image host -> base64 of the image */
    Map<String, String> images;

    final transient Map<String, Question> questionById = new HashMap<>();
    final transient Map<String, Paper> paperById = new HashMap<>();
    final transient Map<String, Level> levelById = new HashMap<>();
    final transient Map<String, QueType> queTypeById = new HashMap<>();

    static Seed load() {
        try (Reader reader = new InputStreamReader(
                Seed.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            Seed seed = new Gson().fromJson(reader, Seed.class);
            seed.index();
            return seed;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the replacement server's seed.json", e);
        }
    }

    private void index() {
        for (Question q : questions) questionById.put(q.id, q);
        for (Paper p : papers) paperById.put(p.id, p);
        for (Chapter c : chapters) {
            for (Level l : c.levels) {
                l.chapter = c;
                levelById.put(l.levelId, l);
            }
        }
        for (QueType t : quetypes) queTypeById.put(t.id, t);
    }

    /** The name of a course (site 1) or a question bank (site 2). */
    String className(String classId) {
        for (Course c : courses) if (c.classId.equals(classId)) return c.className;
        for (Bank b : banks) if (b.classid.equals(classId)) return b.classname;
        return "";
    }

    List<Question> questionsOf(List<String> ids) {
        List<Question> list = new ArrayList<>();
        for (String id : ids) list.add(questionById.get(id));
        return list;
    }

    static class Course {
        String classId;
        String className;
    }

    static class Bank {
        String classid;
        String classname;
    }

    static class Question {
        String id;
        String classid;
        /** 1 single, 2 multiple, 3 true/false, 4/5/6 subjective */
        String modelId;
        /** the options are written inside the title: "A．... B．..." */
        String title;
        /** single "A", multiple "A,C" (letters in order), true/false "1" or "0" */
        String answer;
        String explain;

        boolean isObjective() {
            return "1".equals(modelId) || "2".equals(modelId) || "3".equals(modelId);
        }

        String typeName() {
            switch (modelId) {
                case "1": return "单选题";
                case "2": return "多选题";
                case "3": return "判断题";
                case "4": return "计算题";
                case "5": return "分析题";
                default: return "综合题";
            }
        }

        /** How many options ("A．", "B．" ...) the title holds; 2 for true/false. */
        String optionCount() {
            if ("3".equals(modelId)) return "2";
            int count = 0;
            while (count < 8 && title.contains((char) ('A' + count) + "．")) count++;
            return String.valueOf(count);
        }
    }

    static class Paper {
        String id;
        /** 1 = the first exam site (INetApi), 2 = the second (INetApi2) */
        int site;
        /** a course id on site 1, a question-bank id on site 2 */
        String classid;
        /** 1 past exam, 2 simulation, 3 prediction (paperstype 0 lists them all) */
        int type;
        String title;
        String dateline;
        String examcount;
        String testtime;
        /** paid papers are always refused: nothing here sells them */
        boolean paid;
        List<String> topics;
    }

    static class Chapter {
        String classId;
        String courseId;
        String className;
        String myOrder;
        List<Level> levels;
    }

    static class Level {
        String levelId;
        String level;
        List<String> topics;
        transient Chapter chapter;
    }

    static class QueType {
        String id;
        String classId;
        String modelId;
        String title;
        List<String> topics;
    }

    static class News {
        String id;
        String title;
        String shortcut;
        String addtime;
    }
}
