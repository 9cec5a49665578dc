/*
 * Keeps one question-card session's answers and progress in the key-value store behind SpHelper
 * (the "SP" of the field comments), and sends single answers and finished papers to the server.
 * The entrance string given at construction drives everything: it shapes the key prefix that is
 * computed once in the constructor, routes submitAnswers to one of five answer senders, and routes
 * submitAll to one of five paper submitters. Every answer sender writes the answer locally before
 * any network call, so local state survives a failed request. On a non-null server reply, the
 * paper submitters reset saved progress to 0, work out or read a score, and pass a Bundle to the
 * presenter to open the score screen.
 */
package cn.talraro.mokaokuaiji.questioncard.model;

import android.os.Bundle;
import android.text.TextUtils;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.net.BaseObserver;
import cn.talraro.mokaokuaiji.base.net.NetService;
import cn.talraro.mokaokuaiji.base.net.NetService2;
import cn.talraro.mokaokuaiji.base.util.LogUtil;
import cn.talraro.mokaokuaiji.base.util.MapUtil;
import cn.talraro.mokaokuaiji.base.util.NetworkUtil;
import cn.talraro.mokaokuaiji.base.util.SpHelper;
import cn.talraro.mokaokuaiji.base.util.ToastUtil;
import cn.talraro.mokaokuaiji.questioncard.bean.CollectionQuestionBean;
import cn.talraro.mokaokuaiji.questioncard.bean.QuestionCardBean;
import cn.talraro.mokaokuaiji.questioncard.bean.SubmitChapterBean;
import cn.talraro.mokaokuaiji.questioncard.bean.SubmitPaperBean;
import cn.talraro.mokaokuaiji.questioncard.bean.SubmitPunchPaperBean;
import cn.talraro.mokaokuaiji.questioncard.presenter.IQuestionCardPresenter;
import cn.talraro.mokaokuaiji.questiontype.bean.QueTypeSubmitPaperBean;

import io.reactivex.Observable;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class QuestionCardModel implements IQuestionCardModel {
    
    /**
     * Holds the list object that App.mQuestionsList referred to when this model was built.
     * clearAnswers walks it to find the question ids whose answers it blanks.
     */
    private List<QuestionCardBean> mQuestionList = App.mQuestionsList;
    private IQuestionCardPresenter mPresenter;
    private SpHelper mSpHelper;
    
    private String mEntrance;//入口标记，也用于构建保存SP的key
    private String mPrefixString;//保存SP的key前缀
    /**
     * Stays 0 unless the punch constructor sets it. submitPunchPaper sends nothing while it is 0.
     */
    private int mDId;//早打卡试卷id
    private String mPaperOrLevelId, mRId;//每周考试id和用户答题id,或章节练习levelID
    private String mOriginTitle;
    /**
     * Stays 0 for the constructors that do not take it, so those sessions always use NetService.
     */
    private int mOriginSite;//为1时使用NetService2
    private String mCourseId;
    private String mChapterId, mQuestionType;
    private String mSubjectId;
    private String mSectionId;
    private String mQId;//按题型练习的id
    private int mQuestionNum;
    /**
     * Holds the date as year followed by a two-digit month and day. initDate rebuilds it.
     */
    String mToday;
    
    /**
     * Used for weekly-paper and chapter sessions, where paperId is the paper or level id and rid
     * is the user's answer-record id. As with every constructor here, the fields are assigned
     * before getPrefixString runs, because the prefix is built from mEntrance and the ids.
     */
    public QuestionCardModel(IQuestionCardPresenter presenter, String entrance,
                             String paperId, String rid, String originTitle) {
        mPresenter = presenter;
        mSpHelper = SpHelper.getInstance();
        mEntrance = entrance;
        mPaperOrLevelId = paperId;
        mRId = rid;
        mOriginTitle = originTitle;
        // Computed only once. If the entrance or an id changes afterwards, the storage keys stay
        // the same.
        mPrefixString = getPrefixString();
        initDate();
    }
    
    /**
     * Same as the five-argument constructor, but also records which server to use. An originSite
     * of 1 makes the paper calls go through NetService2.
     */
    public QuestionCardModel(IQuestionCardPresenter presenter, String entrance,
                             String paperId, String rid, String originTitle, int originSite) {
        mPresenter = presenter;
        mSpHelper = SpHelper.getInstance();
        mEntrance = entrance;
        mPaperOrLevelId = paperId;
        mRId = rid;
        mOriginTitle = originTitle;
        mOriginSite = originSite;
        mPrefixString = getPrefixString();
        initDate();
    }
    
    public QuestionCardModel(IQuestionCardPresenter presenter, String entrance,
                             int dId, String originTitle) {
        //早打卡，只带了打卡id dId
        mPresenter = presenter;
        mSpHelper = SpHelper.getInstance();
        mEntrance = entrance;
        mDId = dId;
        mOriginTitle = originTitle;
        mPrefixString = getPrefixString();
        initDate();
    }
    
    /**
     * num is not used in any key. It is only passed on to the score screen as "num" after a
     * by-type submission.
     */
    public QuestionCardModel(IQuestionCardPresenter presenter, String entrance,
                             String qId, int num, String originTitle) {
        //按题型，只带了id qId
        mPresenter = presenter;
        mSpHelper = SpHelper.getInstance();
        mEntrance = entrance;
        mQId = qId;
        mQuestionNum = num;
        mOriginTitle = originTitle;
        mPrefixString = getPrefixString();
        initDate();
    }
    
    /**
     * Leaves every id at its default (null or 0). This fits the record entrance, whose prefix and
     * submit paths read no id. For the paper, chapter and type entrances, the later equals("0")
     * checks would hit null ids.
     */
    public QuestionCardModel(IQuestionCardPresenter presenter, String entrance, String originTitle) {
        //只带了 entrance
        mPresenter = presenter;
        mSpHelper = SpHelper.getInstance();
        mEntrance = entrance;
        mOriginTitle = originTitle;
        mPrefixString = getPrefixString();
        initDate();
    }
    
    /**
     * Calendar.MONTH counts from 0, hence the +1. Single-digit values get a leading zero, so the
     * third month becomes "03" and day 9 becomes "09". The result always has two digits for month
     * and day.
     */
    private void initDate() {
        Calendar calendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        if (Integer.parseInt(month) < 10)
            month = "0".concat(month);
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        if (Integer.parseInt(day) < 10)
            day = "0".concat(day);
        mToday = String.valueOf(calendar.get(Calendar.YEAR)).concat(month).concat(day);
    }
    
    
    //读取数据
    @Override
    public int readProgress() {
        // Returns 0 when no progress has been saved for this prefix. The cast assumes the stored
        // value was written as an int by saveProgress.
        return (Integer) mSpHelper.get(mPrefixString + "QuestionProgress", 0);
    }
    
    //保存数据
    @Override
    public void saveProgress(int progress) {
        mSpHelper.put(mPrefixString + "QuestionProgress", progress);
    }
    
    //读取数据
    @Override
    public String readAnswers(String questionId) {
        // Keys are the session prefix plus the question id, so the same question keeps separate
        // answers in different papers or entrances. A missing entry reads as "".
        return (String) mSpHelper.get(mPrefixString + questionId, "");
    }
    
    //保存数据
    @Override
    public void saveAnswers(String questionId, String answers) {
        // Null or empty answers are stored as "" so that readAnswers can tell the two apart from
        // nothing.
        if (TextUtils.isEmpty(answers)) {
            answers = "";
        }
        mSpHelper.put(mPrefixString + questionId, answers);
    }
    
    //清空数据
    @Override
    public void clearAnswers() {
        try {
            // Each question supplies its id from getTopicId, or from getTopicid when the first is
            // empty. A question with neither is skipped. Any exception, including one from a null
            // list, ends the loop early, and the answers already blanked stay blank.
            for (int i = 0; i < mQuestionList.size(); i++) {
                String questionId = mQuestionList.get(i).getTopicId();
                String jiefangquestionId = mQuestionList.get(i).getTopicid();
                if (!TextUtils.isEmpty(questionId)) {
                    saveAnswers(questionId, "");
                } else if (!TextUtils.isEmpty(jiefangquestionId)) {
                    saveAnswers(jiefangquestionId, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    //提交单个题的答案到服务器
    @Override
    public void submitAnswers(final String questionId, final String answers) {
        LogUtil.i("Question" + questionId + ";Answer:" + answers);
        // Switching on a null entrance throws NullPointerException. An unknown entrance falls to
        // default and does nothing, not even a local save.
        switch (mEntrance) {
            case "QuestionEntrancePunch":
                submitPunchAnswer(questionId, answers);
                break;
            case "QuestionEntrancePaper":
                submitPaperAnswer(questionId, answers);
                break;
            case "QuestionEntranceType":
                submitTypeAnswer(questionId, answers);
                break;
            case "QuestionEntranceChapter":
                submitChapterAnswer(questionId, answers);
                break;
            case "QuestionEntranceRecord":
                submitRecordAnswer(questionId, answers);
                break;
            default:
                break;
        }
    }
    
    //提交按题型做题的答案
    private void submitTypeAnswer(final String questionId, final String answers) {
        // An empty answer only clears the local copy and is never sent, so the server keeps
        // whatever it last received for that question.
        if (TextUtils.isEmpty(answers)) {
            saveAnswers(questionId, "");
        } else {
            saveAnswers(questionId, answers);	//先本地保存
            
            // Without network or login the answer exists only locally. Server failures are
            // ignored, so nothing retries the request.
            if (NetworkUtil.isNetworkAvailable() && App.isLogin()) {
                final Map<String, Object> map = MapUtil.buildMap();
                map.put("qid", mQId);
                map.put("topicid", questionId);
                map.put("answer", answers);
                Observable observable = NetService.getApiService().submitTypeAnswer(map);
                NetService.subscribe(observable, new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object baseBean) {
                        LogUtil.i("submit Type answer success, questionId is:" + questionId + "; answer is:" + answers);
                    }
                    
                    @Override
                    public void onFail(String msg) {
                    }
                });
            }
        }
    }
    
    //提交早打卡的答案
    private void submitPunchAnswer(final String questionId, final String answers) {
        if (TextUtils.isEmpty(answers)) {
            saveAnswers(questionId, "");
        } else {
            saveAnswers(questionId, answers);	//先本地保存
            
            if (NetworkUtil.isNetworkAvailable() && App.isLogin()) {
                final Map<String, Object> map = MapUtil.buildMap();
                // Punch answers are keyed to the punch paper id, not to an answer-record id.
                map.put("did", mDId);
                map.put("topicid", questionId);
                map.put("answer", answers);
                Observable observable = NetService.getApiService().submitPunchAnswer(map);
                NetService.subscribe(observable, new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object baseBean) {
                        LogUtil.i("submit Punch answer success, questionId is:" + questionId + "; answer is:" + answers);
                    }
                    
                    @Override
                    public void onFail(String msg) {
                    }
                });
            }
        }
    }
    
    //提交每周考试的答案
    private void submitPaperAnswer(String questionId, String answers) {
        if (TextUtils.isEmpty(answers)) {
            saveAnswers(questionId, "");
        } else {
            saveAnswers(questionId, answers);	//先本地保存
            
            if (NetworkUtil.isNetworkAvailable() && App.isLogin()) {
                final Map<String, Object> map = MapUtil.buildMap();
                // Weekly-paper answers are filed under the user's answer-record id. Each one is
                // sent with a fixed score field of "2".
                map.put("rid", mRId);
                map.put("topicid", questionId);
                map.put("answer", answers);
                map.put("score", "2");
                Observable observable = null;
                // The request comes from NetService2 when the session came from site 1, but it is
                // subscribed through NetService either way.
                if (mOriginSite == 1)
                    observable = NetService2.getApiService().submitPaperAnswer(map);
                else
                    observable = NetService.getApiService().submitPaperAnswer(map);
                NetService.subscribe(observable, new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object baseBean) {
                        LogUtil.i("submit Paper answer success, questionId is:" + questionId + "; answer is:" + answers);
                    }
                    
                    @Override
                    public void onFail(String msg) {
                    }
                });
            }
        }
    }
    
    //提交章节练习的答案
    private void submitChapterAnswer(String questionId, String answers) {
        if (TextUtils.isEmpty(answers)) {
            saveAnswers(questionId, "");
        } else {
            saveAnswers(questionId, answers);	//先本地保存
            
            if (NetworkUtil.isNetworkAvailable() && App.isLogin()) {
                final Map<String, Object> map = MapUtil.buildMap();
                // Chapter answers also go under mRId. The level id is sent only with the
                // whole-paper submission.
                map.put("rid", mRId);
                map.put("topicid", questionId);
                map.put("answer", answers);
                Observable observable = NetService.getApiService().submitChapterAnswer(map);
                NetService.subscribe(observable, new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object baseBean) {
                        LogUtil.i("submit Chapter answer success, questionId is:" + questionId + "; answer is:" + answers);
                    }
                    
                    @Override
                    public void onFail(String msg) {
                    }
                });
            }
        }
    }
    
    //提交考试记录中的答案
    private void submitRecordAnswer(String questionId, String answers) {
        // Answers made while reviewing a record are stored locally only. No request is built
        // whatever the network state.
        if (TextUtils.isEmpty(answers)) {
            saveAnswers(questionId, "");
        } else {
            saveAnswers(questionId, answers);	//只在本地保存
        }
        LogUtil.i("submit Chapter answer success, questionId is:" + questionId + "; answer is:" + answers);
    }
    
    //提交整份试卷到服务器
    @Override
    public void submitAll() {
        LogUtil.i("mEntrance=" + mEntrance);
        // Mirrors submitAnswers: the same entrance decides which paper submitter runs, and an
        // unknown entrance submits nothing.
        switch (mEntrance) {
            case "QuestionEntrancePunch":
                submitPunchPaper();
                break;
            case "QuestionEntrancePaper":
                submitPaper();
                break;
            case "QuestionEntranceType":
                submitQueTypePaper();
                break;
            case "QuestionEntranceChapter":
                submitChapterPaper();
                break;
            case "QuestionEntranceRecord":
                submitRecordPaper();
                break;
            default:
                break;
        }
    }
    
    //提交早打卡
    private void submitPunchPaper() {
        // A session built without a punch id keeps mDId at 0 and submits nothing. Unlike the other
        // submitters, this one does not check network or login before sending.
        if (mDId != 0) {
            // Rebuilds the date at submission time rather than using the one from construction, so
            // the flag saved below names the day the paper was handed in.
            initDate();
            final String date = mToday;//上传完成后保存打卡状态用
            final Map<String, Object> map = MapUtil.buildMap();
            map.put("did", mDId);
            LogUtil.i("submit PunchPaper : did=" + mDId);
            Observable observable = NetService.getApiService().submitPunchPaper(map);
            NetService.subscribe(observable, new BaseObserver<SubmitPunchPaperBean>() {
                @Override
                public void onSuccess(SubmitPunchPaperBean baseBean) {
                    //保存交卷成功标志
                    String keySubmit = App.sPunchMode.concat(App.sCourseId).concat("submit");
                    // The submitted flag is written before the null check, so any success callback
                    // marks today's punch as done, even one with no body. The value is the date
                    // joined to "_1".
                    SpHelper.getInstance().put(keySubmit, date + "_1");
                    
                    if (baseBean == null) {
                        ToastUtil.show("服务器未返回数据！");
                    } else {
                        // Progress is reset before the numbers are parsed. If parsing throws, the
                        // catch below skips the score screen, but progress stays at 0.
                        saveProgress(0);
                        try {
                            int score = 0;
                            int amount = Integer.parseInt(baseBean.getAmount());
                            int correct = Integer.parseInt(baseBean.getCorrect());
                            if (amount == 0) {//题目总数为0时分数记为0
                                score = 0;
                            } else {
                                // Integer percentage, rounded down: 7 correct of 9 gives 700 / 9 =
                                // 77. The check above makes an amount of 0 give a score of 0.
                                score = correct * 100 / amount;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putInt("did", mDId);
                            bundle.putString("QuestionEntranceTitle", mEntrance);
                            bundle.putString("OriginTitle", mOriginTitle);
                            bundle.putString("Score", String.valueOf(score));
                            mPresenter.startActivityToScoreActivity(bundle);
                            LogUtil.i("submit punch paper success, punch paper id is:" + mDId
                                    + "; question number count is:" + baseBean.getAmount()
                                    + "; answer count is:" + baseBean.getAnswers());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                
                @Override
                public void onFail(String msg) {
                    ToastUtil.show("交卷失败，可能交的是空卷！");
                }
            });
        }
    }
    
    //提交每周考试试卷到服务器
    public void submitPaper() {
        // A "0" paper or record id means there is nothing to submit. A null id here throws
        // NullPointerException.
        if (mPaperOrLevelId.equals("0") || mRId.equals("0"))
            return;
        if (NetworkUtil.isNetworkAvailable() && App.isLogin()) {
            final Map<String, Object> map = MapUtil.buildMap();
            map.put("rid", mRId);
            // The time used is fixed at 120 and not measured. The same value goes to the score
            // screen below.
            map.put("usetime", 120);//固定用时
            map.put("papersid", mPaperOrLevelId);
            LogUtil.i("submit paper : rid=" + mRId + ";papersid=" + mPaperOrLevelId);
            Observable observable = null;
            if (mOriginSite == 1)
                observable = NetService2.getApiService().submitPaper(map);
            else
                observable = NetService.getApiService().submitPaper(map);
            NetService.subscribe(observable, new BaseObserver<SubmitPaperBean>() {
                @Override
                public void onSuccess(SubmitPaperBean baseBean) {
                    if (baseBean == null) {
                        ToastUtil.show("服务器未返回数据！");
                    } else {
                        saveProgress(0);
                        LogUtil.i("submit paper success, paper id is:" + mPaperOrLevelId
                                + "; the score is:" + baseBean.getScore());
                        Bundle bundle = new Bundle();
                        //将分数传给成绩界面
                        bundle.putString("OriginTitle", mOriginTitle);
                        bundle.putString("QuestionEntranceTitle", mEntrance);
                        // The weekly-paper score is the server's string, passed on unchanged,
                        // unlike the other entrances, which compute a percentage here.
                        bundle.putString("Score", baseBean.getScore());
                        bundle.putString("papersid", mPaperOrLevelId);
                        bundle.putString("rid", mRId);
                        // Passing the site lets the score screen pick the same server for any
                        // follow-up calls it makes.
                        bundle.putInt("NetUrlOrigin", mOriginSite);
                        bundle.putInt("usetime", 120);
                        mPresenter.startActivityToScoreActivity(bundle);
                    }
                }
                
                @Override
                public void onFail(String msg) {
                    ToastUtil.show("交卷失败，可能交的是空卷！");
                }
            });
        } else {
            ToastUtil.show("网络状况不佳，或未登录。");
        }
    }
    
    private void submitQueTypePaper() {
        // A qid of "0" means there is nothing to submit. mQId must be non-null, which only the
        // by-type constructor guarantees.
        if (mQId.equals("0"))
            return;
        if (NetworkUtil.isNetworkAvailable() && App.isLogin()) {
            final Map<String, Object> map = MapUtil.buildMap();
            map.put("qid", mQId);
            LogUtil.i("submit paper : mQId=" + mQId);
            Observable observable = NetService.getApiService().submitTypePaper(map);
            NetService.subscribe(observable, new BaseObserver<QueTypeSubmitPaperBean>() {
                @Override
                public void onSuccess(QueTypeSubmitPaperBean baseBean) {
                    if (baseBean == null) {
                        ToastUtil.show("服务器未返回数据！");
                    } else {
                        saveProgress(0);
                        LogUtil.i("submit QueType paper success, mQId id is:" + mQId
                                + "; the score is:" + Integer.parseInt(baseBean.getCorrect()) * 100 / baseBean.getTopicNum() + "%");
                        // Integer percentage of correct answers out of the server's topic count: 3
                        // correct of 5 gives 300 / 5 = 60.
                        int score = Integer.parseInt(baseBean.getCorrect()) * 100 / baseBean.getTopicNum();
                        Bundle bundle = new Bundle();
                        //将分数传给成绩界面
                        bundle.putString("OriginTitle", mOriginTitle);
                        bundle.putString("QuestionEntranceTitle", mEntrance);
                        bundle.putString("Score", String.valueOf(score));
                        bundle.putString("qid", mQId);
                        bundle.putInt("num", mQuestionNum);
                        mPresenter.startActivityToScoreActivity(bundle);
                    }
                }
                
                @Override
                public void onFail(String msg) {
                    ToastUtil.show("交卷失败，可能交的是空卷！");
                }
            });
        } else {
            ToastUtil.show("网络状况不佳，或未登录。");
        }
    }
    
    //提交章节练习试卷到服务器
    private void submitChapterPaper() {
        if (mPaperOrLevelId.equals("0") || mRId.equals("0"))
            return;
        if (NetworkUtil.isNetworkAvailable() && App.isLogin()) {
            final Map<String, Object> map = MapUtil.buildMap();
            map.put("rid", mRId);
            map.put("levelid", mPaperOrLevelId);
            // The request always claims 10 topics. The score below uses the topic count the server
            // returns instead.
            map.put("topicnum", 10);
            LogUtil.i("submit Chapter paper : rid=" + mRId + ";levelid=" + mPaperOrLevelId);
            Observable observable = NetService.getApiService().submitChapterPaper(map);
            NetService.subscribe(observable, new BaseObserver<SubmitChapterBean>() {
                @Override
                public void onSuccess(SubmitChapterBean baseBean) {
                    if (baseBean == null) {
                        ToastUtil.show("服务器未返回数据！");
                    } else {
                        saveProgress(0);
                        // Same integer percentage as the by-type case: 8 of 10 gives 80.
                        int score = Integer.parseInt(baseBean.getCorrect()) * 100 / baseBean.getTopicNum();
                        LogUtil.i("submit Chapter success, levelid id is:" + mPaperOrLevelId
                                + "; the score is:" + score);
                        Bundle bundle = new Bundle();
                        //将分数传给成绩界面
                        bundle.putString("OriginTitle", mOriginTitle);
                        bundle.putString("QuestionEntranceTitle", mEntrance);
                        bundle.putString("Score", String.valueOf(score));
                        bundle.putString("levelid", mPaperOrLevelId);
                        bundle.putString("rid", mRId);
                        bundle.putInt("usetime", 120);
                        mPresenter.startActivityToScoreActivity(bundle);
                    }
                }
                
                @Override
                public void onFail(String msg) {
                    ToastUtil.show("交卷失败，可能交的是空卷！");
                }
            });
        } else {
            ToastUtil.show("网络状况不佳，或未登录。");
        }
    }
    
    private void submitRecordPaper() {//如果是提交我的考试界面的试卷，只能本地清除数据
        // Only the local progress is reset; saved answers stay until clearAnswers runs. The score
        // screen always shows 0 for this entrance.
        saveProgress(0);
        int score = 0;
        LogUtil.i("submit Chapter success, levelid id is:" + mPaperOrLevelId + "; the score is:" + score);
        Bundle bundle = new Bundle();
        //将分数传给成绩界面
        bundle.putString("OriginTitle", mOriginTitle);
        bundle.putString("QuestionEntranceTitle", mEntrance);
        bundle.putString("Score", String.valueOf(score));
        mPresenter.startActivityToScoreActivity(bundle);
    }
    
    //收藏题目
    @Override
    public boolean collectQuestion(String questionId) {
        // The false result only means the user is not logged in. Once a request is sent, true is
        // returned right away, before the server answers.
        if (!App.isLogin()) {
            ToastUtil.show(App.CONTEXT.getString(R.string.strNotLogin));
            return false;
        }
        Map<String, Object> param = MapUtil.buildMap();
        param.put("topicid", questionId);
        Observable observable = NetService.getApiService().collectQuestion(param);
        NetService.subscribe(observable, new BaseObserver<CollectionQuestionBean>() {
            @Override
            public void onSuccess(CollectionQuestionBean baseBean) {
                ToastUtil.show(App.CONTEXT.getString(R.string.strCollectSuccess));
            }
            
            @Override
            public void onFail(String msg) {
                // Only the "already collected" failure shows a message. Every other failure
                // message is dropped without notice.
                if (TextUtils.equals(msg, "您已经收藏过了！")) {
                    ToastUtil.show("您已经收藏过了！");
                }
            }
        });
        return true;
    }
    
    //根据题型获得用于显示的题型文字，如“（分析题）”
    @Override
    public String getQuestionTypeText(String strQuestionType) {
        String strType = "";
        // Any other type string gives "". A null string throws NullPointerException when the
        // switch runs.
        switch (strQuestionType) {
            case "SingleChoice":
                strType = "（单选题）";
                break;
            case "MultipleChoice":
                strType = "（多选题）";
                break;
            case "TrueOrFalse":
                strType = "（判断题）";
                break;
            case "Analysis":
                strType = "（分析题）";
                break;
        }
        return strType;
    }
    
    
    /**
     * Builds the prefix that is put in front of every storage key in this session. For example,
     * the paper entrance with paper id "12" gives "QuestionEntrancePaper_12_", so progress is
     * stored under "QuestionEntrancePaper_12_QuestionProgress".
     */
    private String getPrefixString() {
        
        String prefix = "";
        StringBuilder prefixBuilder = new StringBuilder();
        switch (mEntrance) {
            case "QuestionEntrancePunch":
                //在早打卡中，按日期、打卡模式和打卡id区分题目答案、进度条位置等
                String punchTitle = (String) mSpHelper.get("punchModeTitle", "PunchModeUnknown");
                prefix = prefixBuilder.append(mEntrance).append("_").append(App.DATE).append("_")
                        .append(punchTitle).append("_").append(mDId).append("_").toString();
                break;
            case "QuestionEntrancePaper":
            case "QuestionEntranceChapter":
                //每周考试和章节练习，设成入口_试卷或章节id_
                prefix = prefixBuilder.append(mEntrance).append("_").append(mPaperOrLevelId).append("_").toString();
                break;
            case "QuestionEntranceType":
                //按题型，设成入口_qid_
                prefix = prefixBuilder.append(mEntrance).append("_").append(mQId).append("_").toString();
                break;
            case "QuestionEntranceRecord":
                //考试记录，设成入口_
                prefix = prefixBuilder.append(mEntrance).append("_").toString();
                break;
            default:
                // An unknown entrance gives an empty prefix, so its keys are the bare question id
                // and "QuestionProgress".
                break;
        }
        
        return prefix;
    }
    
}
