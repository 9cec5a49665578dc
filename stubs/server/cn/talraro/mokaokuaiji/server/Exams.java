// The project's replacement for the exam sites' backend (for tests and the start): papers, chapters, question types, daily punch, records and news.
package cn.talraro.mokaokuaiji.server;

import cn.talraro.mokaokuaiji.server.Accounts.User;
import cn.talraro.mokaokuaiji.server.ReplacementServer.Answer;
import cn.talraro.mokaokuaiji.server.ReplacementServer.Form;
import cn.talraro.mokaokuaiji.server.Seed.Chapter;
import cn.talraro.mokaokuaiji.server.Seed.Level;
import cn.talraro.mokaokuaiji.server.Seed.Paper;
import cn.talraro.mokaokuaiji.server.Seed.QueType;
import cn.talraro.mokaokuaiji.server.Seed.Question;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

import static cn.talraro.mokaokuaiji.server.ReplacementServer.map;

/**
 * Exam content from the seed, and each user's work on it. Every practice (a paper, a chapter
 * level, a question-type set, a daily paper) is an {@link Attempt} whose id is the rid / qid / did
 * the client carries; finishing one grades it and writes a {@link Done} record.
 */
class Exams {

    static final String HAS_COLLECTED = "您已经收藏过了！";
    private static final String NO_ANSWER = "未作答";
    private static final int RECORD_PAGE_SIZE = 10;
    private static final int NEWS_PAGE_SIZE = 9;
    private static final int DAILY_QUESTION_COUNT = 10;

    private final Seed mSeed;
    private final Accounts mAccounts;
    private final String mBaseUrl;
    private final Random mRandom = new Random();
    /** id -> attempt, and "uid|kind|ref" -> the user's attempt at that paper, level, set or day */
    private final Map<String, Attempt> mAttempts = new HashMap<>();
    private final Map<String, Attempt> mAttemptsByKey = new HashMap<>();
    /** paper id -> how many times it was finished (added to the seed's examcount) */
    private final Map<String, Integer> mFinishCounts = new HashMap<>();
    private int mNextId = 1;

    static class Attempt {
        String id, uid, kind, refId, title, classid;
        List<String> topics;
        final Map<String, String> answers = new HashMap<>();
        boolean finished;
        /** right answers at the last finish (a paper's: its score); a set's totals over its rounds */
        int correct, doCounts, rightCounts;
        String usetime = "0";
    }

    /** A finished attempt as the done and wrong records show it. */
    static class Done {
        String id, rid, tid, title;
        long dateline;
        List<String> topics;
        Map<String, String> answers;
        int doneNum;
        List<String> wrong = new ArrayList<>();
    }

    Exams(Seed seed, Accounts accounts, String baseUrl) {
        mSeed = seed;
        mAccounts = accounts;
        mBaseUrl = baseUrl;
    }

    void register(Map<String, Function<Form, Answer>> actions) {
        actions.put("get_course_classes", f -> Answer.ok(mSeed.courses));
        actions.put("get_class", f -> questionBanks());
        actions.put("get_ucenter", this::userCentre);
        // papers: site 1 and site 2 (the same paper store, listed per site)
        actions.put("get_practice_list", f -> paperList(f, 1));
        actions.put("get_exam_list", f -> paperList(f, 2));
        actions.put("get_practice_permission", this::paperPermission);
        actions.put("paperPermission", this::paperPermission);
        actions.put("get_practice_exam", f -> paperQuestions(f, 1, true));
        actions.put("get_exam_act", f -> paperQuestions(f, 2, true));
        actions.put("get_practice_view_answer", f -> paperQuestions(f, 1, false));
        actions.put("get_exam_view_answer", f -> paperQuestions(f, 2, false));
        actions.put("get_practice_save_answer", f -> saveAnswer(f, "rid", "paper"));
        actions.put("get_exam_save_answer", f -> saveAnswer(f, "rid", "paper"));
        actions.put("get_practice_finish", this::finishPaper);
        actions.put("get_exam_finish", this::finishPaper);
        actions.put("get_collect_papers", this::collectPaper);
        actions.put("get_collect_topic", this::collectTopic);
        // chapters
        actions.put("get_chapter_list_classid", this::chapterList);
        actions.put("get_chapter_permission", this::chapterPermission);
        actions.put("get_chapter_exam", f -> chapterQuestions(f, true));
        actions.put("get_chapter_view_answer", f -> chapterQuestions(f, false));
        actions.put("get_chapter_save_answer", f -> saveAnswer(f, "rid", "level"));
        actions.put("get_chapter_finish", this::finishChapter);
        // question types
        actions.put("get_quetype_list", this::queTypeList);
        actions.put("get_quetype_permission", this::queTypePermission);
        actions.put("get_quetype_exam", this::queTypeQuestions);
        actions.put("get_quetype_save_answer", f -> saveAnswer(f, "qid", "type"));
        actions.put("get_quetype_finish", this::finishQueType);
        // daily punch
        actions.put("get_daily", this::dailyPaper);
        actions.put("get_daily_exam", f -> dailyQuestions(f, true));
        actions.put("get_daily_view_answer", f -> dailyQuestions(f, false));
        actions.put("get_daily_save_answer", f -> saveAnswer(f, "did", "daily"));
        actions.put("get_daily_finish", this::finishDaily);
        // records, collections, news
        actions.put("get_record", this::records);
        actions.put("get_dotopics_arr", this::recordQuestions);
        actions.put("get_collect", this::collections);
        actions.put("get_zx_app", this::newsList);
    }

    // ---------------------------------------------------------------- attempts and grading

    /** The user's attempt at a paper, level, set or day, made on first use. */
    private Attempt attemptFor(User user, String kind, String refId, List<String> topics, String title, String classid) {
        String key = user.uid + "|" + kind + "|" + refId;
        Attempt attempt = mAttemptsByKey.get(key);
        if (attempt == null) {
            attempt = new Attempt();
            attempt.id = String.valueOf(mNextId++);
            attempt.uid = user.uid;
            attempt.kind = kind;
            attempt.refId = refId;
            attempt.topics = new ArrayList<>(topics);
            attempt.title = title;
            attempt.classid = classid;
            mAttempts.put(attempt.id, attempt);
            mAttemptsByKey.put(key, attempt);
        }
        return attempt;
    }

    private Attempt existing(User user, String kind, String refId) {
        return user == null ? null : mAttemptsByKey.get(user.uid + "|" + kind + "|" + refId);
    }

    /** The attempt whose id the form carries under idKey, if it is this user's and of this kind. */
    private Attempt attempt(Form form, String idKey, String kind) {
        User user = mAccounts.user(form);
        Attempt attempt = mAttempts.get(form.get(idKey));
        return user != null && attempt != null && attempt.uid.equals(user.uid) && attempt.kind.equals(kind)
                ? attempt : null;
    }

    private Answer saveAnswer(Form form, String idKey, String kind) {
        Attempt attempt = attempt(form, idKey, kind);
        if (attempt != null && attempt.topics.contains(form.get("topicid"))) {
            attempt.answers.put(form.get("topicid"), form.get("answer"));
        }
        return Answer.ok(null);
    }

    private static boolean isCorrect(Question question, String answer) {
        return question.isObjective() && question.answer.equals(answer);
    }

    /** Objective questions answered as stored; subjective ones are never counted. */
    private int correctCount(Attempt attempt) {
        int correct = 0;
        for (Question q : mSeed.questionsOf(attempt.topics)) {
            if (isCorrect(q, attempt.answers.get(q.id))) correct++;
        }
        return correct;
    }

    private int answeredCount(Attempt attempt) {
        int answered = 0;
        for (String id : attempt.topics) {
            String answer = attempt.answers.get(id);
            if (answer != null && !answer.isEmpty()) answered++;
        }
        return answered;
    }

    /** Writes the done record (and so the wrong record) of a finished attempt. */
    private void recordDone(User user, Attempt attempt) {
        Done done = new Done();
        done.id = String.valueOf(mNextId++);
        done.rid = attempt.id;
        done.tid = attempt.refId;
        done.title = attempt.title;
        done.dateline = System.currentTimeMillis() / 1000;
        done.topics = new ArrayList<>(attempt.topics);
        done.answers = new HashMap<>(attempt.answers);
        done.doneNum = answeredCount(attempt);
        for (Question q : mSeed.questionsOf(attempt.topics)) {
            String answer = attempt.answers.get(q.id);
            if (q.isObjective() && answer != null && !answer.isEmpty() && !isCorrect(q, answer)) {
                done.wrong.add(q.id);
            }
        }
        user.done.add(0, done);
    }

    /** Question cards as each site names the keys (site 2 in lower case), with the user's answers. */
    private List<Map<String, Object>> cards(List<String> topics, Map<String, String> answers, int site) {
        List<Map<String, Object>> cards = new ArrayList<>();
        for (Question q : mSeed.questionsOf(topics)) {
            String answer = answers.get(q.id);
            if (answer == null || answer.isEmpty()) answer = NO_ANSWER;
            if (site == 1) {
                cards.add(map("topicId", q.id, "title", q.title, "options", q.optionCount(), "modelId", q.modelId,
                        "typeName", q.typeName(), "userAnswer", answer, "answer", q.answer, "explain", q.explain));
            } else {
                cards.add(map("topicid", q.id, "title", q.title, "optionscount", q.optionCount(), "modelid", q.modelId,
                        "typename", q.typeName(), "useranswer", answer, "answer", q.answer, "explain", q.explain));
            }
        }
        return cards;
    }

    private static <T> List<T> page(List<T> list, int from, int count) {
        if (from < 0 || from >= list.size() || count <= 0) return new ArrayList<>();
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + count)));
    }

    // ---------------------------------------------------------------- courses, banks, user centre

    private Answer questionBanks() {
        List<Map<String, Object>> banks = new ArrayList<>();
        for (Seed.Bank bank : mSeed.banks) {
            banks.add(map("classid", bank.classid, "classname", bank.classname,
                    "num", String.valueOf(papers(2, bank.classid, 0).size())));
        }
        return Answer.ok(banks);
    }

    private Answer userCentre(Form form) {
        User user = mAccounts.user(form);
        if (user == null) return Answer.ok(null);
        int wrong = 0;
        for (Done done : user.done) if (!done.wrong.isEmpty()) wrong++;
        // num keeps this key order, and its counts are strings: the client splits its toString()
        return Answer.ok(map(
                "userinfo", map("nickname", user.nickname, "sex", user.sex, "birthyear", user.birthyear,
                        "birthmonth", user.birthmonth, "birthday", user.birthday, "mobile", user.mobile,
                        "avatar", user.avatar),
                "collectnum", String.valueOf(user.collectedPapers.size()),
                "wrongnum", String.valueOf(wrong),
                "donum", String.valueOf(user.done.size()),
                "num", map("s90", String.valueOf(user.bands[0]), "s80", String.valueOf(user.bands[1]),
                        "s70", String.valueOf(user.bands[2]), "s60", String.valueOf(user.bands[3]),
                        "s50", String.valueOf(user.bands[4])),
                "other", 0));
    }

    // ---------------------------------------------------------------- papers

    /** A site's papers of a class, newest first; paperstype 0 is all of them. */
    private List<Paper> papers(int site, String classid, int type) {
        List<Paper> papers = new ArrayList<>();
        for (Paper p : mSeed.papers) {
            if (p.site == site && p.classid.equals(classid) && (type == 0 || p.type == type)) papers.add(p);
        }
        papers.sort((a, b) -> Integer.parseInt(b.dateline) - Integer.parseInt(a.dateline));
        return papers;
    }

    private String examCount(Paper paper) {
        return String.valueOf(Integer.parseInt(paper.examcount) + mFinishCounts.getOrDefault(paper.id, 0));
    }

    private Answer paperList(Form form, int site) {
        User user = mAccounts.user(form);
        List<Paper> papers = papers(site, form.get("classid"), form.getInt("paperstype", 0));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Paper p : page(papers, form.getInt("offset", 0), form.getInt("num", 20))) {
            Attempt attempt = existing(user, "paper", p.id);
            list.add(map("papersid", p.id, "title", p.title, "examcount", examCount(p),
                    "classname", mSeed.className(p.classid), "dateline", p.dateline, "testtime", p.testtime,
                    "rid", attempt == null ? "0" : attempt.id,
                    "isfinish", attempt != null && attempt.finished ? 1 : 0,
                    "iscollect", user != null && user.collectedPapers.containsKey(p.id) ? 1 : 0));
        }
        if (site == 2 && list.isEmpty()) return Answer.fail("列表为空!");
        return Answer.ok(map("total", papers.size(), "list", list));
    }

    /** rid "0" refuses: no login, no such paper, or a paid paper (nothing here sells one). */
    private Answer paperPermission(Form form) {
        User user = mAccounts.user(form);
        Paper paper = mSeed.paperById.get(form.get("papersid"));
        if (user == null || paper == null || paper.paid) {
            return Answer.ok(map("rid", "0", "isContinue", 0, "useTime", "0"));
        }
        Attempt attempt = attemptFor(user, "paper", paper.id, paper.topics, paper.title, paper.classid);
        return Answer.ok(map("rid", attempt.id,
                "isContinue", !attempt.finished && !attempt.answers.isEmpty() ? 1 : 0, "useTime", attempt.usetime));
    }

    /**
     * Questions of the user's record (rid): to answer (start anew unless iscontinue=1, or when
     * again=1) or to review. Site 1 answers a PaperBean, site 2 an OtherPaperBean to answer and a
     * PaperBean to review, with its own question keys.
     */
    private Answer paperQuestions(Form form, int site, boolean toAnswer) {
        if (mAccounts.user(form) == null) return Answer.fail(Accounts.NOT_LOGGED_IN);
        Attempt attempt = attempt(form, "rid", "paper");
        if (attempt == null || !attempt.refId.equals(form.get("papersid"))) return Answer.ok(null);
        boolean continues = "1".equals(form.get("iscontinue"));
        if (toAnswer && (!continues || "1".equals(form.get("again")))) {
            attempt.answers.clear();
            attempt.finished = false;
        }
        List<Map<String, Object>> cards = cards(attempt.topics, attempt.answers, site);
        if (site == 2 && toAnswer) {
            return Answer.ok(map("havaPermission", 1, "iscontinue", continues, "rid", attempt.id,
                    "usetime", attempt.usetime, "topicinfo", cards));
        }
        return Answer.ok(map("uid", Integer.parseInt(attempt.uid), "rid", Integer.parseInt(attempt.id),
                "useTime", attempt.usetime, "isContinue", continues ? 1 : 0,
                "userScoreCount", attempt.finished ? attempt.correct : 0, "topicInfo", cards));
    }

    /** Grades the objective questions: score = correct * 100 / objective count. */
    private Answer finishPaper(Form form) {
        User user = mAccounts.user(form);
        Attempt attempt = attempt(form, "rid", "paper");
        if (attempt == null) return Answer.ok(null);
        int objective = 0;
        for (Question q : mSeed.questionsOf(attempt.topics)) if (q.isObjective()) objective++;
        int score = objective == 0 ? 0 : correctCount(attempt) * 100 / objective;
        attempt.finished = true;
        attempt.correct = score;
        attempt.usetime = form.get("usetime", "0");
        user.bands[score >= 90 ? 0 : score >= 80 ? 1 : score >= 70 ? 2 : score >= 60 ? 3 : 4]++;
        mFinishCounts.merge(attempt.refId, 1, Integer::sum);
        recordDone(user, attempt);
        return Answer.ok(map("score", String.valueOf(score)));
    }

    private Answer collectPaper(Form form) {
        User user = mAccounts.user(form);
        Paper paper = mSeed.paperById.get(form.get("papersid"));
        if (user == null || paper == null) return Answer.ok(map("status", 0));
        if ("1".equals(form.get("cancel"))) {
            user.collectedPapers.remove(paper.id);
            return Answer.ok(map("status", 0));
        }
        if (user.collectedPapers.containsKey(paper.id)) return Answer.fail(HAS_COLLECTED);
        user.collectedPapers.put(paper.id, System.currentTimeMillis() / 1000);
        return Answer.ok(map("status", 1));
    }

    private Answer collectTopic(Form form) {
        User user = mAccounts.user(form);
        String topicId = form.get("topicid");
        if (user == null || !mSeed.questionById.containsKey(topicId)) return Answer.ok(null);
        if (!user.collectedTopics.add(topicId)) return Answer.fail(HAS_COLLECTED);
        return Answer.ok(map("topicid", topicId));
    }

    // ---------------------------------------------------------------- chapters

    private Answer chapterList(Form form) {
        User user = mAccounts.user(form);
        List<Map<String, Object>> chapters = new ArrayList<>();
        for (Chapter chapter : mSeed.chapters) {
            if (!chapter.courseId.equals(form.get("classid"))) continue;
            int topicCount = 0;
            List<Map<String, Object>> levels = new ArrayList<>();
            for (Level level : chapter.levels) {
                Attempt attempt = existing(user, "level", level.levelId);
                int topicNum = level.topics.size();
                int correct = attempt == null ? 0 : attempt.correct;
                int percent = correct * 100 / topicNum;
                boolean finished = attempt != null && attempt.finished;
                topicCount += topicNum;
                levels.add(map("levelId", level.levelId, "level", level.level, "topicNum", String.valueOf(topicNum),
                        "correct", String.valueOf(correct), "percent", percent, "isFinish", finished ? 1 : 0,
                        "isPass", finished && percent >= 60 ? "1" : "0",
                        "rid", attempt == null ? 0 : Integer.parseInt(attempt.id)));
            }
            chapters.add(map("topicCount", String.valueOf(topicCount), "levelCount", String.valueOf(levels.size()),
                    "classId", chapter.classId, "className", chapter.className,
                    "classPath", "0," + chapter.courseId + "," + chapter.classId, "myOrder", chapter.myOrder,
                    "levelList", levels));
        }
        return Answer.ok(chapters);
    }

    private static String levelTitle(Level level) {
        return level.chapter.className + " 第" + level.level + "关";
    }

    private Answer chapterPermission(Form form) {
        User user = mAccounts.user(form);
        Level level = mSeed.levelById.get(form.get("levelid"));
        if (user == null || level == null) return Answer.ok(map("rid", 0, "levelid", form.get("levelid")));
        Attempt attempt = attemptFor(user, "level", level.levelId, level.topics, levelTitle(level),
                level.chapter.courseId);
        return Answer.ok(map("rid", Integer.parseInt(attempt.id), "levelid", level.levelId));
    }

    /** To answer (a finished level starts anew: it is a redo) or to review. */
    private Answer chapterQuestions(Form form, boolean toAnswer) {
        Attempt attempt = attempt(form, "rid", "level");
        if (attempt == null) return Answer.ok(null);
        if (toAnswer && attempt.finished) {
            attempt.answers.clear();
            attempt.finished = false;
        }
        return Answer.ok(map("title", attempt.title, "levelId", attempt.refId,
                "topicList", cards(attempt.topics, attempt.answers, 1)));
    }

    private Answer finishChapter(Form form) {
        Attempt attempt = attempt(form, "rid", "level");
        if (attempt == null) return Answer.ok(null);
        attempt.finished = true;
        attempt.correct = correctCount(attempt);
        recordDone(mAccounts.user(form), attempt);
        return Answer.ok(map("correct", String.valueOf(attempt.correct), "topicNum", attempt.topics.size()));
    }

    // ---------------------------------------------------------------- question types

    private Answer queTypeList(Form form) {
        User user = mAccounts.user(form);
        List<Map<String, Object>> sets = new ArrayList<>();
        for (QueType set : mSeed.quetypes) {
            if (!set.classId.equals(form.get("classid")) || !set.modelId.equals(form.get("modelid"))) continue;
            Attempt attempt = existing(user, "type", set.id);
            int doCounts = attempt == null ? 0 : attempt.doCounts;
            int rightCounts = attempt == null ? 0 : attempt.rightCounts;
            sets.add(map("id", set.id, "title", set.title, "classId", set.classId, "modelId", set.modelId,
                    "docounts", doCounts, "rightcounts", rightCounts,
                    "percent", doCounts == 0 ? 0.0 : (double) rightCounts / doCounts,
                    "isover", attempt != null && attempt.finished ? 1 : 0));
        }
        if (sets.isEmpty()) return Answer.fail("没有数据！");
        return Answer.ok(sets);
    }

    private Answer queTypePermission(Form form) {
        User user = mAccounts.user(form);
        QueType set = mSeed.queTypeById.get(form.get("queid"));
        if (user == null || set == null) return Answer.ok(map("qid", "0"));
        return Answer.ok(map("qid", attemptFor(user, "type", set.id, set.topics, set.title, set.classId).id));
    }

    /** Draws num questions of the set at random (num 0: all of them, in order) for a new round. */
    private Answer queTypeQuestions(Form form) {
        Attempt attempt = attempt(form, "qid", "type");
        if (attempt == null) return Answer.ok(null);
        QueType set = mSeed.queTypeById.get(attempt.refId);
        List<String> topics = new ArrayList<>(set.topics);
        int num = form.getInt("num", 0);
        if (num > 0 && num < topics.size()) {
            Collections.shuffle(topics, mRandom);
            topics = topics.subList(0, num);
        }
        attempt.topics = new ArrayList<>(topics);
        attempt.answers.clear();
        return Answer.ok(map("classId", set.classId, "modelId", set.modelId, "qid", Integer.parseInt(attempt.id),
                "topicList", cards(attempt.topics, attempt.answers, 1)));
    }

    private Answer finishQueType(Form form) {
        Attempt attempt = attempt(form, "qid", "type");
        if (attempt == null) return Answer.ok(null);
        int correct = correctCount(attempt);
        attempt.doCounts += attempt.topics.size();
        attempt.rightCounts += correct;
        attempt.finished = true;
        recordDone(mAccounts.user(form), attempt);
        return Answer.ok(map("correct", String.valueOf(correct), "topicNum", attempt.topics.size()));
    }

    // ---------------------------------------------------------------- daily punch

    /**
     * Today's paper for the user, course and mode (type 1 random, 2 one chapter's), drawn once a
     * day from the course's objective questions.
     */
    private Answer dailyPaper(Form form) {
        User user = mAccounts.user(form);
        String classid = form.get("classid", user == null ? "" : user.courseId);
        String mode = "2".equals(form.get("type")) ? "2" : "1";
        String refId = classid + "|" + mode + "|" + LocalDate.now();
        if (user == null) return Answer.ok(map("did", 0, "title", ""));
        Attempt attempt = existing(user, "daily", refId);
        if (attempt == null) {
            List<String> topics = new ArrayList<>();
            String title = "随机练习";
            List<Chapter> chapters = new ArrayList<>();
            for (Chapter chapter : mSeed.chapters) if (chapter.courseId.equals(classid)) chapters.add(chapter);
            if (mode.equals("2") && !chapters.isEmpty()) {
                Chapter chapter = chapters.get(mRandom.nextInt(chapters.size()));
                title = chapter.className;
                for (Level level : chapter.levels) topics.addAll(level.topics);
            } else {
                for (Question q : mSeed.questions) if (q.classid.equals(classid)) topics.add(q.id);
                Collections.shuffle(topics, mRandom);
            }
            topics.removeIf(id -> !mSeed.questionById.get(id).isObjective());
            topics = page(topics, 0, DAILY_QUESTION_COUNT);
            if (topics.isEmpty()) return Answer.ok(map("did", 0, "title", ""));
            attempt = attemptFor(user, "daily", refId, topics, title + " " + LocalDate.now(), classid);
        }
        return Answer.ok(map("did", Integer.parseInt(attempt.id), "title", attempt.title));
    }

    /** To answer (again=1 keeps the saved answers, otherwise it starts anew) or to review. */
    private Answer dailyQuestions(Form form, boolean toAnswer) {
        Attempt attempt = attempt(form, "did", "daily");
        if (attempt == null) return Answer.ok(null);
        if (toAnswer && !"1".equals(form.get("again"))) {
            attempt.answers.clear();
            attempt.finished = false;
        }
        return Answer.ok(map("did", Integer.parseInt(attempt.id), "classId", attempt.classid,
                "topicList", cards(attempt.topics, attempt.answers, 1)));
    }

    private Answer finishDaily(Form form) {
        Attempt attempt = attempt(form, "did", "daily");
        if (attempt == null) return Answer.ok(null);
        attempt.finished = true;
        attempt.correct = correctCount(attempt);
        recordDone(mAccounts.user(form), attempt);
        return Answer.ok(map("amount", String.valueOf(attempt.topics.size()),
                "correct", String.valueOf(attempt.correct), "answers", String.valueOf(answeredCount(attempt))));
    }

    // ---------------------------------------------------------------- records, collections, news

    /** type 0: every finished attempt; type 1: those with wrong answers. Newest first, pages of 10. */
    private Answer records(Form form) {
        User user = mAccounts.user(form);
        boolean wrongOnly = "1".equals(form.get("type"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Done done : user == null ? new ArrayList<Done>() : user.done) {
            if (wrongOnly && done.wrong.isEmpty()) continue;
            rows.add(map("id", done.id, "rid", done.rid, "tid", done.tid, "title", done.title,
                    wrongOnly ? "wrongnum" : "donum", String.valueOf(wrongOnly ? done.wrong.size() : done.doneNum),
                    "dateline", String.valueOf(done.dateline)));
        }
        int page = Math.max(1, form.getInt("page", 1));
        return Answer.ok(map("list", page(rows, (page - 1) * RECORD_PAGE_SIZE, RECORD_PAGE_SIZE)));
    }

    /** The questions of a done record (type 1: only the wrong ones) with the user's answers. */
    private Answer recordQuestions(Form form) {
        User user = mAccounts.user(form);
        for (Done done : user == null ? new ArrayList<Done>() : user.done) {
            if (done.id.equals(form.get("id"))) {
                List<String> topics = "1".equals(form.get("type")) ? done.wrong : done.topics;
                return Answer.ok(map("topiclist", cards(topics, done.answers, 1)));
            }
        }
        return Answer.ok(map("topiclist", new ArrayList<>()));
    }

    /** The collected papers of both sites, newest first, pages of 10. */
    private Answer collections(Form form) {
        User user = mAccounts.user(form);
        List<Map<String, Object>> rows = new ArrayList<>();
        if (user != null) {
            for (Map.Entry<String, Long> entry : user.collectedPapers.entrySet()) {
                Paper p = mSeed.paperById.get(entry.getKey());
                rows.add(0, map("className", mSeed.className(p.classid), "papersId", p.id, "title", p.title,
                        "examCount", examCount(p), "viewCount", examCount(p), "organId", String.valueOf(p.site),
                        "kcurrency", p.paid ? "1" : "0", "dateline", String.valueOf(entry.getValue())));
            }
        }
        int page = Math.max(1, form.getInt("page", 1));
        return Answer.ok(map("list", page(rows, (page - 1) * RECORD_PAGE_SIZE, RECORD_PAGE_SIZE)));
    }

    private Answer newsList(Form form) {
        int page = Math.max(1, form.getInt("page", 1));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Seed.News news : page(mSeed.news, (page - 1) * NEWS_PAGE_SIZE, NEWS_PAGE_SIZE)) {
            items.add(map("id", news.id, "title", news.title, "shortcut", news.shortcut, "addtime", news.addtime,
                    "url", mBaseUrl + "/news/page/" + news.id));
        }
        return Answer.ok(items);
    }

    /** The page a news item's url opens, or null. */
    String newsPage(String id) {
        for (Seed.News news : mSeed.news) {
            if (news.id.equals(id)) {
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + news.title + "</title></head>"
                        + "<body><h2>" + news.title + "</h2><p>" + news.addtime + "</p><p>" + news.shortcut
                        + "</p></body></html>";
            }
        }
        return null;
    }
}
