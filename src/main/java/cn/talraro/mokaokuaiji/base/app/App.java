/*
 * Application that keeps global state in static fields. The logged-in user, chosen course, theme
 * and punch mode are reloaded from SpHelper in onCreate, and a group of list fields carries data
 * between screens. Each user string starts with the same default that onCreate passes to SpHelper,
 * so reads before the first save match reads after it. Login state depends only on the token.
 */
package cn.talraro.mokaokuaiji.base.app;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.talraro.mokaokuaiji.base.util.SpHelper;
import cn.talraro.mokaokuaiji.chapter.bean.LevelBean;
import cn.talraro.mokaokuaiji.news.NewsListBean;
import cn.talraro.mokaokuaiji.paper.bean.PaperInfoBean;
import cn.talraro.mokaokuaiji.questioncard.bean.QuestionCardBean;
import cn.talraro.mokaokuaiji.questiontype.bean.QueTypeCatalogBean;
import cn.talraro.mokaokuaiji.record.bean.CollectionBean;
import cn.talraro.mokaokuaiji.record.bean.DoneBean;
import cn.talraro.mokaokuaiji.record.bean.IncorrectBean;
import cn.talraro.mokaokuaiji.user.message.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局Application：保存用户、课程、主题等全局状态。
 * The user statics mirror the SpHelper keys the screens write, and are restored from them in
 * onCreate. Strings that go into request maps are never null.
 */
public class App extends Application {

    /**
     * Set in onCreate; BuildUtil and FileUtil reach assets and files through it, so they work only
     * after onCreate has run.
     */
    public static Context CONTEXT;

    public static String sToken = "";
    public static String sUserId = "";
    public static String sMobile = "";
    public static String sUserNickName = "";
    public static String sUserPortraitPath = "";
    /**
     * Default course id used when none has been saved; it must match the default passed to
     * SpHelper in onCreate.
     */
    public static String sCourseId = "1032";
    public static String sCourseName = "";
    public static String sThemeStyle = "ThemeYellow";
    public static String sPunchMode = "PunchModeUnknown";
    // 考试地区，目前不区分地区
    public static String sUserArea = "";
    // 当天日期 yyyyMMdd，答题界面打开时设置
    public static String DATE = "";
    // 验证码倒计时（毫秒）
    public static int time = 60 * 1000;

    // 界面之间传递的列表
    public static List<QuestionCardBean> mQuestionsList;
    /**
     * These list fields stay null until some screen assigns them; onCreate creates only
     * sMessageBeanList.
     */
    public static List<LevelBean> sLevelList;
    public static List<MessageBean> sMessageBeanList;
    public static List<NewsListBean> sNewsList;
    public static List<PaperInfoBean> sPaperAllBeanList;
    public static List<QueTypeCatalogBean> sQueTypeCatalogBeanList;
    public static List<DoneBean> sDoneBeanList;
    public static List<IncorrectBean> sIncorrectBeanList;
    public static List<CollectionBean> sCollectionBeanList;

    @Override
    public void onCreate() {
        super.onCreate();
        CONTEXT = getApplicationContext();

        SpHelper sp = SpHelper.getInstance();
        // The casts assume SpHelper hands back the stored value with its stored type, so each of
        // these keys must always be written as a String.
        sToken = (String) sp.get("AppToken", "");
        sUserId = (String) sp.get("UserId", "");
        sMobile = (String) sp.get("UserMobile", "");
        sUserNickName = (String) sp.get("UserNickName", "");
        sUserPortraitPath = (String) sp.get("UserPortraitPath", "");
        sCourseId = (String) sp.get("UserCourseId", "1032");
        sCourseName = (String) sp.get("UserCourseName", "");
        sThemeStyle = (String) sp.get("ThemeStyle", "ThemeYellow");
        sPunchMode = (String) sp.get("punchModeTitle", "PunchModeUnknown");
        // The message list opens on this list even when no message was fetched.
        sMessageBeanList = new ArrayList<>();
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either value means logged out.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(sToken);
    }
}
