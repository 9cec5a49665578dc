// The project's replacement for the exam sites' backend (for tests and the start): accounts, tokens, profile, avatar, messages and sign-in.
package cn.talraro.mokaokuaiji.server;

import cn.talraro.mokaokuaiji.server.ReplacementServer.Answer;
import cn.talraro.mokaokuaiji.server.ReplacementServer.Form;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;

/** The account store that both exam sites share (the same uid and token work on each). */
class Accounts {

    static final String NO_SUCH_TOKEN = "没有该验证值！";
    static final String NOT_LOGGED_IN = "没有登录！";

    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, User> mUsersById = new HashMap<>();
    private final Map<String, User> mUsersByMobile = new HashMap<>();
    /** mobile -> the last code sent to it (no SMS here: a test reads it through the server) */
    private final Map<String, String> mCodes = new HashMap<>();
    /** stored avatars: path -> bytes, content type */
    final Map<String, byte[]> mFiles = new HashMap<>();
    final Map<String, String> mFileTypes = new HashMap<>();
    private int mNextUid = 10001;
    private int mNextMessageId = 1;

    static class User {
        String uid, mobile, password, token;
        String nickname, sex = "-1", birthyear = "0", birthmonth = "1", birthday = "1", age = "", avatar = "";
        String courseId = "1032";
        final List<Map<String, Object>> messages = new ArrayList<>();
        final List<String> feedback = new ArrayList<>();
        final Set<LocalDate> signDays = new TreeSet<>();
        /** exam state: collected papers (id -> seconds), collected topics, finished attempts, score bands */
        final Map<String, Long> collectedPapers = new LinkedHashMap<>();
        final Set<String> collectedTopics = new HashSet<>();
        final List<Exams.Done> done = new ArrayList<>();
        /** finished papers by score: 90+, 80+, 70+, 60+, below 60 */
        final int[] bands = new int[5];
    }

    void register(Map<String, Function<Form, Answer>> actions) {
        actions.put("get_ulogin", this::login);
        actions.put("get_checktokens", f -> user(f) == null ? Answer.fail(NO_SUCH_TOKEN) : Answer.ok(null));
        actions.put("get_change_pass", this::changePassword);
        actions.put("get_user_edit", this::editProfile);
        actions.put("get_upload", this::upload);
        actions.put("get_user_feedback", this::feedback);
        actions.put("get_msg_stats", f -> Answer.ok(user(f) == null ? new ArrayList<>() : user(f).messages));
        actions.put("get_msg_gf_replay", this::markRead);
        actions.put("get_msg_del", this::deleteMessage);
        actions.put("get_attention", this::attention);
        actions.put("get_sign", f -> Answer.ok(ReplacementServer.map("time", streak(user(f)))));
        actions.put("get_sign_status_new", this::signIn);
    }

    /** The user whose uid and token the form carries, or null. */
    User user(Form form) {
        User user = mUsersById.get(form.get("uid"));
        return user != null && user.token.equals(form.get("token")) ? user : null;
    }

    String codeFor(String mobile) {
        return mCodes.get(mobile);
    }

    List<String> feedbackOf(String uid) {
        User user = mUsersById.get(uid);
        return user == null ? new ArrayList<String>() : new ArrayList<>(user.feedback);
    }

    private Answer login(Form form) {
        String mobile = form.get("mobile");
        switch (form.get("type")) {
            case "1": // send a code
                if (mobile.isEmpty()) return Answer.fail("请输入手机号！");
                mCodes.put(mobile, String.format("%06d", mRandom.nextInt(1000000)));
                return Answer.ok(null);
            case "2": // register
                if (!codeMatches(form)) return Answer.fail("验证码错误！");
                if (mUsersByMobile.containsKey(mobile)) return Answer.fail("该手机号已注册！");
                if (form.get("password").isEmpty()) return Answer.fail("请设置密码！");
                mCodes.remove(mobile);
                User user = new User();
                user.uid = String.valueOf(mNextUid++);
                user.mobile = mobile;
                user.password = form.get("password");
                user.token = newToken();
                user.nickname = "学员" + mobile.substring(Math.max(0, mobile.length() - 4));
                mUsersById.put(user.uid, user);
                mUsersByMobile.put(mobile, user);
                addMessage(user, "欢迎加入模考会计！每天坚持打卡练习，祝您考试顺利。");
                return Answer.ok(null);
            case "3": // log in: a new token each time
                User found = mUsersByMobile.get(mobile);
                if (found == null || !found.password.equals(form.get("password"))) {
                    return Answer.fail("手机号或密码错误！");
                }
                found.token = newToken();
                return Answer.ok(ReplacementServer.map("token", found.token, "uid", found.uid));
            case "4": // reset the password with a code
                User owner = mUsersByMobile.get(mobile);
                if (owner == null) return Answer.fail("该手机号未注册！");
                if (!codeMatches(form)) return Answer.fail("验证码错误！");
                if (form.get("newpass").isEmpty()) return Answer.fail("请设置密码！");
                mCodes.remove(mobile);
                owner.password = form.get("newpass");
                return Answer.ok(null);
            default:
                return Answer.fail("参数错误！");
        }
    }

    private boolean codeMatches(Form form) {
        String code = mCodes.get(form.get("mobile"));
        return code != null && code.equals(form.get("code"));
    }

    private String newToken() {
        return Long.toHexString(mRandom.nextLong()) + Long.toHexString(mRandom.nextLong());
    }

    private Answer changePassword(Form form) {
        User user = user(form);
        if (user == null) return Answer.fail(NOT_LOGGED_IN);
        if (!user.password.equals(form.get("oldpass"))) return Answer.fail("原密码错误！");
        if (form.get("newpass").isEmpty() || !form.get("newpass").equals(form.get("newpass2"))) {
            return Answer.fail("两次输入的新密码不一致！");
        }
        user.password = form.get("newpass");
        return Answer.ok(null);
    }

    private Answer editProfile(Form form) {
        User user = user(form);
        if (user != null) {
            user.nickname = form.get("nickname", user.nickname);
            user.birthyear = form.get("birthyear", user.birthyear);
            user.birthmonth = form.get("birthmonth", user.birthmonth);
            user.birthday = form.get("birthday", user.birthday);
            user.sex = form.get("sex", user.sex);
            user.age = form.get("age", user.age);
        }
        return Answer.ok(null);
    }

    /** Multipart: stores "userfile" and serves it back at the path it answers (as avatar). */
    private Answer upload(Form form) {
        User user = user(form);
        if (user == null || form.file == null) return Answer.ok(new LinkedHashMap<>());
        String path = "/uploads/avatar_" + user.uid + ".png";
        mFiles.put(path, form.file);
        mFileTypes.put(path, form.fileType);
        user.avatar = "." + path;
        return Answer.ok(ReplacementServer.map("avatar", user.avatar));
    }

    /** Stores the feedback (sent under the key "feeback") and answers it with a message. */
    private Answer feedback(Form form) {
        User user = user(form);
        if (user != null) {
            user.feedback.add(form.get("feeback"));
            addMessage(user, "感谢您的反馈：“" + form.get("feeback") + "”。我们已收到，会尽快处理。");
        }
        return Answer.ok(null);
    }

    private void addMessage(User user, String content) {
        user.messages.add(ReplacementServer.map("id", String.valueOf(mNextMessageId++), "uid", user.uid,
                "content", content,
                "dateline", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "isRead", "0"));
    }

    private Answer markRead(Form form) {
        User user = user(form);
        if (user != null) {
            for (Map<String, Object> message : user.messages) {
                if (message.get("id").equals(form.get("id"))) message.put("isRead", "1");
            }
        }
        return Answer.ok(null);
    }

    private Answer deleteMessage(Form form) {
        User user = user(form);
        if (user != null) user.messages.removeIf(message -> message.get("id").equals(form.get("id")));
        return Answer.ok(null);
    }

    /** With classid: stores the user's course; without: answers it. */
    private Answer attention(Form form) {
        User user = user(form);
        String classId = form.get("classid");
        if (user != null && !classId.isEmpty()) user.courseId = classId;
        if (classId.isEmpty()) classId = user == null ? "1032" : user.courseId;
        return Answer.ok(ReplacementServer.map("classid", classId));
    }

    private Answer signIn(Form form) {
        User user = user(form);
        if (user != null) user.signDays.add(LocalDate.now());
        return Answer.ok(ReplacementServer.map("time", streak(user)));
    }

    /** Consecutive signed days up to today (or up to yesterday while today is not signed yet). */
    private int streak(User user) {
        if (user == null) return 0;
        LocalDate day = LocalDate.now();
        if (!user.signDays.contains(day)) day = day.minusDays(1);
        int count = 0;
        while (user.signDays.contains(day)) {
            count++;
            day = day.minusDays(1);
        }
        return count;
    }
}
