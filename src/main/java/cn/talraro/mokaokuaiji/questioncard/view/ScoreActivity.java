package cn.talraro.mokaokuaiji.questioncard.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.component.CircleProgressBar;
import cn.talraro.mokaokuaiji.base.net.BaseObserver;
import cn.talraro.mokaokuaiji.base.net.NetService;
import cn.talraro.mokaokuaiji.base.net.NetService2;
import cn.talraro.mokaokuaiji.base.util.FileUtil;
import cn.talraro.mokaokuaiji.base.util.LogUtil;
import cn.talraro.mokaokuaiji.base.util.MapUtil;
import cn.talraro.mokaokuaiji.base.util.ScreenShotUtil;
import cn.talraro.mokaokuaiji.base.util.ToastUtil;
import cn.talraro.mokaokuaiji.base.view.BaseActivity;
import cn.talraro.mokaokuaiji.chapter.bean.ChapterQuestionBean;
import cn.talraro.mokaokuaiji.paper.bean.PaperBean;
import cn.talraro.mokaokuaiji.punch.bean.PunchPaperBean;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.reactivex.Observable;

import java.util.Map;
import java.util.Random;

/**
 * 显示分数的activity，可复习错题或分享成绩
 */

public class ScoreActivity extends BaseActivity implements UMShareListener {
    /**
     * initIntent fills it and singleClick switches on it again, so both switches must use the same
     * tag strings. It stays null if the intent carried no extras, and is empty if the extras lack
     * the tag.
     */
    private String mEntrance;           //前一页面的入口标志
    private String mToolbarTitleText;   //toolbar的标题
    private PercentRelativeLayout mPercentRelativeLayout;   //主布局，要截屏的部分
    private CircleProgressBar mScoreProgress;   //显示分数的环形进度控件
    private TextView mOriginTitleTv;            //显示具体的试卷等名字
    private String mOriginTitle;                //具体试卷等的名字
    private String mScore;                      //分数
    /**
     * Filled from "papersid" for the paper entrance and from "levelid" for the chapter entrance;
     * each review method sends it back under the same key.
     */
    private String mPaperOrLevelId;             //试卷的编号或章节的id
    private String mRid;                        //做题记录的id
    private String mQid;                        //题型的id
    private int mQuestionNum;                   //题目数量
    private int mUseTime;                       //做题用的时间
    /**
     * Only the paper entrance sets it. A value of 1 sends reviewPaper to NetService2, and any
     * other value sends it to NetService.
     */
    private int mOriginSite;                    //试卷的题目来源
    /**
     * Read with getInt, so it is 0 when the extra is missing.
     */
    private int mDid;                           //每日一练的id
    private TextView mReview;                   //去复习错题
    private TextView mShare;                    //分享给朋友
    private TextView mPercent;                  //显示百分比
    private TextView mUserName;                 //用户名
    private TextView mLevel;                    //用户等级

    @Override
    protected int bindActivityLayout() {
        return R.layout.activity_score;
    }

    @Override
    protected void initView(View rootView, Intent intent) {
        LogUtil.i("Score initView");
        mPercentRelativeLayout = $(R.id.score_layout);
        mUserName = $(R.id.share_user_name);
        mOriginTitleTv = $(R.id.score_title);
        mPercent = $(R.id.score_percent_num);
        mReview = $(R.id.share_review_incorrect);
        mReview.setOnClickListener(this);
        mShare = $(R.id.share_friend);
        mShare.setOnClickListener(this);

        // Must run before the texts below are set, because the toolbar title, origin title and
        // score all come from the extras.
        initIntent(intent);

        mToolbarTitle.setText(mToolbarTitleText);
        mUserName.setText(getString(R.string.toastCongratulations) + App.sUserNickName);

        mOriginTitleTv.setText(mOriginTitle);
        mScoreProgress = $(R.id.score_progressbar);

        mScoreProgress.setAboveText(getString(R.string.strScore));
        // A maximum of 100 lets the integer score map straight onto the ring.
        mScoreProgress.setMaxProgress(100);
        // mScore must hold a parsable number here, so parsing throws when it is empty or missing.
        // The cast truncates, so "87.5" becomes 87.
        int score = (int) Float.parseFloat(mScore);
        mScoreProgress.setProgress(score);
        LogUtil.i("Score=" + score);

        // 按分数段显示一个带随机偏移的百分比
        int r = new Random().nextInt(10);
        // r is 0 to 9 and each band adds its own base. For example, a score of 60 falls in the
        // under-70 band and shows 60% to 69%, and a score of 12 shows 1% to 10%. Scores below 5
        // always show 0%, and 90 or more always show 99%.
        if (score < 5) {
            mPercent.setText("0%");
        } else if (score < 15) {
            mPercent.setText(r + 1 + "%");
        } else if (score < 25) {
            mPercent.setText(r + 10 + "%");
        } else if (score < 35) {
            mPercent.setText(r + 20 + "%");
        } else if (score < 50) {
            mPercent.setText(r + 30 + "%");
        } else if (score < 70) {
            mPercent.setText(r + 60 + "%");
        } else if (score < 80) {
            mPercent.setText(r + 75 + "%");
        } else if (score < 90) {
            mPercent.setText(r + 85 + "%");
        } else {
            mPercent.setText("99%");
        }
    }

    @Override
    protected void toDo(Intent intent) {
        super.toDo(intent);
        // Obtains the share API instance for this activity before any share board can be opened.
        UMShareAPI.get(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share API only after the base class has finished its own teardown.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK so it can receive the outcome of screens it
        // launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void initIntent(Intent intent) {
        // Without extras nothing is read, so mEntrance, mScore and the titles keep their null
        // defaults.
        if (intent != null && null != intent.getExtras()) {
            Bundle bundle = intent.getExtras();
            mEntrance = bundle.getString("QuestionEntranceTitle", "");
            // Each case reads only the extras its review path needs. Fields belonging to other
            // cases keep their defaults, e.g. mUseTime stays 0 for the type entrance.
            switch (mEntrance) {
                case "QuestionEntrancePaper":
                    mToolbarTitleText = getString(R.string.titleToolbarTitlePaper);
                    mOriginTitle = bundle.getString("OriginTitle", "");
                    mScore = bundle.getString("Score", "");
                    mPaperOrLevelId = bundle.getString("papersid", "");
                    mRid = bundle.getString("rid", "");
                    mUseTime = bundle.getInt("usetime", 0);
                    mOriginSite = bundle.getInt("NetUrlOrigin", 0);
                    break;
                case "QuestionEntranceType":
                    mToolbarTitleText = getString(R.string.strQueTypePractice);
                    mOriginTitle = bundle.getString("OriginTitle", "");
                    mScore = bundle.getString("Score", "");
                    mQid = bundle.getString("qid", "");
                    mQuestionNum = bundle.getInt("num", 0);
                    break;
                case "QuestionEntranceChapter":
                    mToolbarTitleText = getString(R.string.titleToolbarTitleChapter);
                    mOriginTitle = bundle.getString("OriginTitle", "");
                    mScore = bundle.getString("Score", "");
                    mPaperOrLevelId = bundle.getString("levelid", "");
                    mRid = bundle.getString("rid", "");
                    mUseTime = bundle.getInt("usetime", 0);
                    break;
                case "QuestionEntrancePunch":
                    mToolbarTitleText = getString(R.string.strPunchEveryday);
                    mOriginTitle = bundle.getString("OriginTitle", "");
                    mScore = bundle.getString("Score", "");
                    mDid = bundle.getInt("did");
                    break;
                case "QuestionEntranceRecord":
                    mToolbarTitleText = getString(R.string.titleToolbarTitleRecord);
                    mOriginTitle = bundle.getString("OriginTitle", "");
                    mScore = bundle.getString("Score", "");
                    // The record entrance still reads a Score, but it also tells the user that
                    // record papers have no score.
                    ToastUtil.show(getString(R.string.toastRecordPaperHasNoScore));
                    break;
                // An unknown tag leaves the toolbar title, origin title and score unset.
                default:
                    break;
            }
        }
    }

    /**
     * 点击事件的处理函数
     */
    @Override
    protected void singleClick(View view) {
        super.singleClick(view);
        // Receives clicks from the review and share views that initView registered.
        switch (view.getId()) {
            case R.id.share_review_incorrect://审查错题
                // Picks the review path by entrance tag. An unknown tag does nothing.
                switch (mEntrance) {
                    case "QuestionEntrancePaper":
                        reviewPaper();
                        break;
                    case "QuestionEntranceType":
                        reviewQueType();
                        break;
                    case "QuestionEntrancePunch":
                        reviewPunchPaper();
                        break;
                    case "QuestionEntranceChapter":
                        reviewChapterPaper();
                        break;
                    case "QuestionEntranceRecord":
                        reviewRecordPaper();
                        break;
                    default:
                        break;
                }
                break;
            case R.id.share_friend:
                // The image joins the toolbar with the main layout and is compressed before it is
                // wrapped in a UMImage.
                Bitmap bitmap = ScreenShotUtil.getMultipleViewBitmap(mToolbar, mPercentRelativeLayout);
                Bitmap compressedBitmap = FileUtil.compressImage(bitmap);
                UMImage image = new UMImage(this, compressedBitmap);
                // The share board offers only the two Weixin targets. Callbacks come back to this
                // activity's UMShareListener methods.
                new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText(getString(R.string.toastWithUs))
                        .withMedia(image)
                        .setCallback(this)
                        .open();
                break;
            default:
                break;
        }
    }

    /**
     * 审查每日一练
     */
    private void reviewPunchPaper() {
        Map<String, Object> getPunchPaperMap = MapUtil.buildMap();
        // Asks for the daily punch answers of mDid, with the again flag set to 1.
        getPunchPaperMap.put("did", mDid);
        getPunchPaperMap.put("again", 1);

        Observable punchPaperObservable = NetService.getApiService().getPunchPaperAnswers(getPunchPaperMap);
        // Navigation happens only when the response has a non-empty topic list.
        NetService.subscribe(punchPaperObservable, new BaseObserver<PunchPaperBean>(this) {
            @Override
            public void onSuccess(PunchPaperBean data) {
                if (data != null && data.getTopicList() != null && data.getTopicList().size() > 0) {
                    LogUtil.i("Score Punch paper classid =" + data.getClassId());
                    // The question list reaches the card screen through the static
                    // App.mQuestionsList, not the bundle. It is set before startActivity, so it is
                    // already in place when that screen starts.
                    App.mQuestionsList = data.getTopicList();
                    Intent intent = new Intent(ScoreActivity.this, QuestionCardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("did", mDid);
                    // Every review path passes this same practise mode value.
                    bundle.putInt("QuestionPractiseMode", 267316);
                    bundle.putString("QuestionEntranceTitle", "QuestionEntrancePunch");
                    bundle.putString("OriginTitle", mOriginTitle);

                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // A null response or an empty list shows a no-data toast and stays on this
                    // screen.
                    ToastUtil.show(getString(R.string.strNoData));
                }
            }
        });
    }

    /**
     * 审查题型练习的题目
     */
    private void reviewQueType() {
        // Makes no network call. It passes the qid and leaves App.mQuestionsList as it already is.
        Intent intent = new Intent(this, QuestionCardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("QuestionEntranceTitle", "QuestionEntranceType");
        bundle.putString("qid", mQid);
        bundle.putInt("QuestionPractiseMode", 267316);
        bundle.putString("OriginTitle", mOriginTitle);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 审查试卷的题目
     */
    private void reviewPaper() {
        Map<String, Object> getPaperQuestionsMap = MapUtil.buildMap();
        getPaperQuestionsMap.put("papersid", mPaperOrLevelId);
        getPaperQuestionsMap.put("rid", mRid);
        // Sends the paper id and record id with iscontinue set to 1.
        getPaperQuestionsMap.put("iscontinue", 1);

        LogUtil.i(this.getClass().getSimpleName() + " mPaperOrLevelId=" + mPaperOrLevelId + ";mRid=" + mRid);
        Observable getPaperQuestionsObservable;
        // The origin only chooses which service builds the request. The subscription always goes
        // through NetService.subscribe.
        if (mOriginSite == 1) {
            getPaperQuestionsObservable = NetService2.getApiService().getPaperAnswers(getPaperQuestionsMap);
        } else {
            getPaperQuestionsObservable = NetService.getApiService().getPaperAnswers(getPaperQuestionsMap);
        }
        NetService.subscribe(getPaperQuestionsObservable, new BaseObserver<PaperBean>(this) {
            @Override
            public void onSuccess(PaperBean paperBean) {
                // Requires a non-empty topic info list before replacing App.mQuestionsList and
                // navigating.
                if (paperBean != null && paperBean.getTopicInfo() != null && paperBean.getTopicInfo().size() > 0) {
                    App.mQuestionsList = paperBean.getTopicInfo();
                    Intent intent = new Intent(ScoreActivity.this, QuestionCardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("rid", mRid);
                    bundle.putString("papersid", mPaperOrLevelId);
                    bundle.putInt("usetime", mUseTime);
                    bundle.putString("OriginTitle", mOriginTitle);
                    bundle.putInt("QuestionPractiseMode", 267316);
                    bundle.putString("QuestionEntranceTitle", mEntrance);
                    // The same origin value is carried on in the bundle beside the record id,
                    // paper id and time used.
                    bundle.putInt("NetUrlOrigin", mOriginSite);

                    intent.putExtras(bundle);
                    startActivity(intent);
                    LogUtil.i("review paper answer. paperId=" + mPaperOrLevelId + ";rId=" + mRid + ";origin=" + mOriginTitle);
                } else {
                    ToastUtil.show(getString(R.string.strNoData));
                }
            }
        });
    }

    /**
     * 审查章节练习
     */
    private void reviewChapterPaper() {
        Map<String, Object> getChapterQuestionsMap = MapUtil.buildMap();
        // Uses the same key, "levelid", that initIntent read the id from.
        getChapterQuestionsMap.put("levelid", mPaperOrLevelId);
        getChapterQuestionsMap.put("rid", mRid);
        LogUtil.i(this.getClass().getSimpleName() + " LevelId=" + mPaperOrLevelId + "; mRid=" + mRid);
        // Chapter review always uses NetService, with no switch on origin.
        Observable getChapterQuestionsObservable = NetService.getApiService().getChapterPaperAnswers(getChapterQuestionsMap);
        NetService.subscribe(getChapterQuestionsObservable, new BaseObserver<ChapterQuestionBean>(this) {
            @Override
            public void onSuccess(ChapterQuestionBean chapterBean) {
                // Needs a non-empty topic list. Otherwise it shows the no-data toast instead of
                // navigating.
                if (null != chapterBean && null != chapterBean.getTopicList() && chapterBean.getTopicList().size() > 0) {
                    App.mQuestionsList = chapterBean.getTopicList();
                    Intent intent = new Intent(ScoreActivity.this, QuestionCardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("rid", mRid);
                    bundle.putString("levelid", mPaperOrLevelId);
                    bundle.putInt("usetime", mUseTime);
                    bundle.putString("OriginTitle", mOriginTitle);
                    bundle.putInt("QuestionPractiseMode", 267316);
                    bundle.putString("QuestionEntranceTitle", mEntrance);

                    intent.putExtras(bundle);
                    startActivity(intent);
                    // The logged id and title come from the response, while the origin comes from
                    // this screen's extras.
                    LogUtil.i("ChapterPaper:id=" + chapterBean.getLevelId() + ";origin=" + mOriginTitle + ";Title=" + chapterBean.getTitle());
                } else {
                    ToastUtil.show(getString(R.string.strNoData));
                }
            }
        });
    }

    /**
     * 审查做题记录
     */
    private void reviewRecordPaper() {
        // Like the type review, it makes no fetch and passes only the entrance tag, practise mode
        // and title.
        Intent intent = new Intent(this, QuestionCardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("QuestionEntranceTitle", mEntrance);
        bundle.putInt("QuestionPractiseMode", 267316);
        bundle.putString("OriginTitle", mOriginTitle);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The four share callbacks have empty bodies, so the share start, result, error and cancel
     * produce no feedback on this screen.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
    }
}
