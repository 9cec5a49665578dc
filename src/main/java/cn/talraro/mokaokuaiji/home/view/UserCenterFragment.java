/*
 * Drives the user center screen. It shows the login state, nickname, course name, portrait, record
 * counts and a grade-weighted average score, and it hosts the login, register and password-reset
 * dialogs. Values are first drawn from SpHelper preferences and static App fields, then refreshed
 * by getUserData, which writes the server's answer back to both so that onResume can redraw from
 * them later. Clicks from the screen and from every dialog arrive in singleClick, because each
 * dialog registers this fragment as its click listener. A static countdown gates the
 * verification-code buttons, and two preference keys written in onDismiss and onDestroyView carry
 * it across dialog dismissals.
 */
package cn.talraro.mokaokuaiji.home.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.component.CircleImageView;
import cn.talraro.mokaokuaiji.base.component.CircleProgressBar;
import cn.talraro.mokaokuaiji.base.component.DrawableTextView;
import cn.talraro.mokaokuaiji.base.net.BaseObserver;
import cn.talraro.mokaokuaiji.base.net.NetService;
import cn.talraro.mokaokuaiji.base.util.DrawableUtil;
import cn.talraro.mokaokuaiji.base.util.FileUtil;
import cn.talraro.mokaokuaiji.base.util.LogUtil;
import cn.talraro.mokaokuaiji.base.util.MapUtil;
import cn.talraro.mokaokuaiji.base.util.NetworkUtil;
import cn.talraro.mokaokuaiji.base.util.PackageInfoUtil;
import cn.talraro.mokaokuaiji.base.util.PhoneFormatCheckUtils;
import cn.talraro.mokaokuaiji.base.util.ScreenShotUtil;
import cn.talraro.mokaokuaiji.base.util.SpHelper;
import cn.talraro.mokaokuaiji.base.util.ToastUtil;
import cn.talraro.mokaokuaiji.base.view.BaseFragment;
import cn.talraro.mokaokuaiji.home.bean.usercenter.LoginBean;
import cn.talraro.mokaokuaiji.home.bean.usercenter.UserDataBean;
import cn.talraro.mokaokuaiji.record.bean.CollectionListBean;
import cn.talraro.mokaokuaiji.record.bean.DoneListBean;
import cn.talraro.mokaokuaiji.record.bean.IncorrectListBean;
import cn.talraro.mokaokuaiji.record.view.RecordActivity;
import cn.talraro.mokaokuaiji.settings.aboutus.AboutUsActivity;
import cn.talraro.mokaokuaiji.settings.settings.SettingsActivity;
import cn.talraro.mokaokuaiji.user.userdata.UserDataActivity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * <pre>
 * desc   : 我的
 * </pre>
 */
public class UserCenterFragment extends BaseFragment implements DialogInterface.OnDismissListener {

    /**
     * Root of the fragment layout; the share button turns this whole view into a bitmap.
     */
    private PercentRelativeLayout mPercentRelativeLayout;
    private CircleImageView mPortraitIv;
    private TextView mNickName;
    private TextView mState;
    private DrawableTextView mSettings;
    /**
     * Belongs to the login dialog, not to the fragment layout. toastLoginDialog reassigns it each
     * time it inflates that dialog, and login, logining and resetLoginButton all act on it.
     */
    private TextView mLoginButton;

    private DrawableTextView mCollection;
    private DrawableTextView mIncorrect;
    private DrawableTextView mHasDone;
    private DrawableTextView mAboutUs;
    private TextView mPercent;
    private DrawableTextView mShare;
    /**
     * Indexed in parallel with mRecordDrawableArr: entry i is tinted with drawable i in initView,
     * so the two arrays must keep the same order and length.
     */
    private DrawableTextView[] mRecordBtnArr;
    private CircleProgressBar mScoreProgress;
    /**
     * Accent color resolved from the theme in initView. It tints the record icons and restores
     * button backgrounds after they were grayed out while busy.
     */
    int mPrimaryColor;
    /**
     * Birthday text built in getUserData from year, month and day plus the three unit strings,
     * then saved under "UserBirthday"; singleClick re-reads it from preferences before opening the
     * profile screen.
     */
    String birthStr;
    /**
     * Sex value taken from the server in getUserData and saved under "UserSex"; on click it is
     * re-read from preferences with "-1" as the default.
     */
    String mSexStr;

    /**
     * Labels for the five grade counts; initScore writes them and checkAndSetScore zeroes them
     * when nobody is logged in.
     */
    private TextView scoreLevelS;
    private TextView scoreLevelA;
    private TextView scoreLevelB;
    private TextView scoreLevelC;
    private TextView scoreLevelD;
    /**
     * Icon resources for collection, incorrect, done and about, in the same order as
     * mRecordBtnArr.
     */
    private int[] mRecordDrawableArr = {
            R.drawable.user_center_collections,
            R.drawable.user_center_incorrect_questions,
            R.drawable.user_center_done_questions,
            R.drawable.user_center_about_us,
    };
    /**
     * Recreated on every toastLoginDialog call; it is dismissed on login success or when the
     * register or forgot-password dialog replaces it.
     */
    AlertDialog loginDialog;
    /**
     * Input fields of the login dialog; login reads them, so they are valid only after
     * toastLoginDialog has run at least once.
     */
    EditText loginMobileTv;
    EditText loginPasswordTv;
    /**
     * Register dialog views, all reassigned each time loginRegister inflates a new dialog, so the
     * register handlers act on the most recent one.
     */
    TextView registerObtainIdentifyCode;
    EditText registerIdentifyCode;
    EditText registerPassword;
    EditText registerPasswordConfirm;
    CheckBox agreeUserAgreement;
    TextView userAgreement;
    TextView registerButton;
    AlertDialog registerDialog;
    EditText registerMobileTv;
    /**
     * Static, so every instance shares it. onDismiss and onDestroyView set it to stop a running
     * countdown loop, and countdown clears it before starting a new one.
     */
    private static volatile boolean isInterrupted = false;
    /**
     * Counts the countdowns started; a countdown thread stops once a newer one has started.
     */
    private static volatile int countdownNumber = 0;
    /**
     * Reset-password dialog views, reassigned each time loginForgetPassword inflates a new dialog.
     */
    EditText resetPasswordMobileTv;
    EditText resetPasswordIdentifyCode;
    TextView resetPasswordObtainIdentifyCode;
    EditText resetPasswordSet;
    EditText resetPasswordConfirm;
    TextView resetPassword;
    AlertDialog resetPasswordDialog;
    // Retries of a failed request, three at most before the base failure handling.
    private int mCountGetUserData = 0;
    /**
     * Per-request retry counters, each reset to zero on success and after the final failure.
     * Trace: failures 1 to 3 find the counter at 0, 1 and 2, bump it and retry; failure 4 finds 3
     * and falls through.
     */
    private int mCountDownloadAndSetPortrait = 0;
    private int mCountGetDoneList = 0;
    private int mCountGetIncorrectList = 0;
    private int mCountGetCollectionList = 0;

    @Override
    protected int bindFragmentLayout() {
        return R.layout.fragment_user_center;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mCollection = $(view, R.id.dtv_user_center_collection);
        mCollection.setOnClickListener(this);
        mIncorrect = $(view, R.id.dtv_user_center_incorrect_set);
        mIncorrect.setOnClickListener(this);
        mHasDone = $(view, R.id.dtv_user_center_done);
        mHasDone.setOnClickListener(this);
        mAboutUs = $(view, R.id.dtv_user_center_about);
        mAboutUs.setOnClickListener(this);
        // Filled after the four record views are found, so the tint loop below never meets a null
        // entry.
        mRecordBtnArr = new DrawableTextView[]{
                mCollection,
                mIncorrect,
                mHasDone,
                mAboutUs,
        };

        mPortraitIv = $(view, R.id.user_center_portrait);
        mPortraitIv.setOnClickListener(this);
        mNickName = $(view, R.id.user_center_nickname);
        mNickName.setOnClickListener(this);
        mState = $(view, R.id.user_center_prepare_status);
        mState.setOnClickListener(this);
        mScoreProgress = $(view, R.id.user_center_score_progress);
        // The progress ring shows the average score, with this caption above the number.
        mScoreProgress.setAboveText(getString(R.string.strAverageScore));
        mPercent = $(view, R.id.user_center_report_title);


        mSettings = $(view, R.id.user_center_settings);
        mSettings.setOnClickListener(this);
        mShare = $(view, R.id.user_center_report_share);
        mShare.setOnClickListener(this);

        mPercentRelativeLayout = $(view, R.id.fragment_user_center);

        scoreLevelS = $(view, R.id.tv_user_center_achievement_number_S);
        scoreLevelA = $(view, R.id.tv_user_center_achievement_number_A);
        scoreLevelB = $(view, R.id.tv_user_center_achievement_number_B);
        scoreLevelC = $(view, R.id.tv_user_center_achievement_number_C);
        scoreLevelD = $(view, R.id.tv_user_center_achievement_number_D);

        TypedValue value = new TypedValue();
        // With resolveRefs true, a color attribute ends with its ARGB int in value.data, which
        // becomes the accent used across the screen.
        getActivity().getTheme().resolveAttribute(R.attr.colorCustomAccent, value, true);
        mPrimaryColor = value.data;

        // Pairs button i with drawable i; tintDrawable receives the same color and resource twice,
        // for its two state arguments.
        for (int i = 0; i < mRecordBtnArr.length; i++) {
            Drawable drawable = DrawableUtil.tintDrawable(
                    getActivity().getApplication(), mPrimaryColor,
                    mPrimaryColor, mRecordDrawableArr[i], mRecordDrawableArr[i]);
            // Places the tinted icon above the text (the top slot) at its intrinsic size.
            mRecordBtnArr[i].setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
    }

    /**
     * 检测是否有备考课程并且设置
     */
    public void checkAndSetState() {
        // getString and view updates need an attached fragment; callers outside the lifecycle can
        // reach this while the fragment is detached.
        if (!this.isAdded()) {
            return;
        }
        if (!App.isLogin()) {
            // Logged out shows the no-course text; logged in shows the course name kept in
            // App.sCourseName.
            mState.setText(getString(R.string.strHasNoPerformCourse));
        } else {
            mState.setText(App.sCourseName);
        }
    }

    /**
     * 检测昵称并且设置
     */
    public void checkAndSetNickName() {
        if (!this.isAdded()) {
            return;
        }
        // Logged out shows the login prompt in place of a name, and tapping it opens the login
        // dialog through singleClick.
        if (!App.isLogin()) {
            mNickName.setText(getString(R.string.strLogin));
        } else {
            mNickName.setText(App.sUserNickName);
        }
    }

    /**
     * 检测头像并且设置显示
     */
    public void checkAndSetPortrait() {
        if (!this.isAdded()) {
            return;
        }

        // Path written by downloadAndSetPortrait after a successful save, or set to empty when
        // saving failed.
        String portraitPath = (String) SpHelper.getInstance().get("UserPortraitPath", "");
        if (!App.isLogin() || TextUtils.isEmpty(portraitPath)) {
            mPortraitIv.setImageResource(R.drawable.user_center_portrait);
        } else {
            // decodeFile returns null when the file is missing or cannot be decoded, for example
            // after the cache was cleared, so the default image is used then too.
            Bitmap bitmap = BitmapFactory.decodeFile(portraitPath);
            if (bitmap != null) {
                mPortraitIv.setImageBitmap(bitmap);
            } else {
                mPortraitIv.setImageResource(R.drawable.user_center_portrait);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getLocalScore();
        checkAndSetNickName();
        checkAndSetState();
        checkAndSetPortrait();
        checkAndSetScore();
    }

    /**
     * 检测分数并且设置显示
     */
    public void checkAndSetScore() {
        if (!this.isAdded()) {
            return;
        }

        // Logged out: every record label reverts to its plain text, and the percentage, ring and
        // five grade counts go to zero.
        if (!App.isLogin()) {
            LogUtil.i("check score. app is not login.");

            mCollection.setText(getString(R.string.strCollection));
            mIncorrect.setText(getString(R.string.strIncorrectSet));
            mHasDone.setText(getString(R.string.strHasDone));
            mPercent.setText(getString(R.string.strPercentZero));
            mScoreProgress.setProgress(0);
            scoreLevelS.setText(getString(R.string.strZero));
            scoreLevelA.setText(getString(R.string.strZero));
            scoreLevelB.setText(getString(R.string.strZero));
            scoreLevelC.setText(getString(R.string.strZero));
            scoreLevelD.setText(getString(R.string.strZero));
        } else {
            LogUtil.i("check score. app is login.");

            // Counts are stored as strings by getUserData's success handler; "0" is the default
            // when nothing was saved yet.
            String collectionCount = (String) SpHelper.getInstance().get("UserCollectionCount", "0");
            String incorrectCount = (String) SpHelper.getInstance().get("UserIncorrectCount", "0");
            String doneCount = (String) SpHelper.getInstance().get("UserDoneCount", "0");

            // The literal text "null" is treated like zero, as is "0". Any other value is shown
            // inside brackets, e.g. a count of 12 makes the label read the collection text, then
            // 12, then the closing bracket.
            if (TextUtils.equals(collectionCount, "0") || TextUtils.equals(collectionCount, "null")) {
                mCollection.setText(getString(R.string.strCollection));
            } else {
                mCollection.setText(getString(R.string.strCollectionBracket) + collectionCount + getString(R.string.strRightBracket));
            }

            if (TextUtils.equals(incorrectCount, "0") || TextUtils.equals(incorrectCount, "null")) {
                mIncorrect.setText(getString(R.string.strIncorrectSet));
            } else {
                mIncorrect.setText(getString(R.string.strIncorrectSetBracket) + incorrectCount + getString(R.string.strRightBracket));
            }

            if (TextUtils.equals(doneCount, "0") || TextUtils.equals(doneCount, "null")) {
                mHasDone.setText(getString(R.string.strHasDone));
            } else {
                mHasDone.setText(getString(R.string.strHasDoneBracket) + doneCount + getString(R.string.strRightBracket));
            }

            LogUtil.i("checkAndSetScore: collectnum=" + collectionCount + ";wrongnum=" + incorrectCount
                    + ";donum=" + doneCount);
        }
    }

    /**
     * 获取用户资料
     */
    public void getUserData(final boolean downloadPortrait) {
        if (!this.isAdded()) {
            return;
        }
        if (!App.isLogin()) {
            // Zeros go through initScore, which takes the sumCount == 0 path and shows 0%.
            initScore(getString(R.string.strZero), getString(R.string.strZero), getString(R.string.strZero), getString(R.string.strZero), getString(R.string.strZero));
            return;
        }

        LogUtil.i("getUserData has login.");

        Map<String, Object> map = MapUtil.buildMap();
        Observable observable = NetService.getApiService().getUserData(map);
        // The anonymous observer's onFail calls getUserData again with the same flag, so a retry
        // repeats the isAdded and login checks.
        NetService.subscribe(observable, new BaseObserver<UserDataBean>(getHoldingActivity(), false) {
            @Override
            public void onSuccess(final UserDataBean data) {
                mCountGetUserData = 0;
                // A null body still counts as a success for the retry counter; the screen falls
                // back to cached grades.
                if (data == null) {
                    LogUtil.i("getUserData=null");
                    ToastUtil.show("拉取用户资料失败，请稍候重试。");
                    getLocalScore();
                } else {
                    try {
                        // The reply can arrive after the fragment was detached; this return skips
                        // the view updates but not the portrait download or course toggle further
                        // down, which sit outside the try block.
                        if (!isAdded()) {
                            return;
                        }
                        // The nickname goes to App, the label and, later, to the "UserNickName"
                        // preference, so each reader sees the same value.
                        App.sUserNickName = data.getUserinfo().getNickName();
                        mNickName.setText(data.getUserinfo().getNickName());

                        mSexStr = data.getUserinfo().getSex();

                        // Each raw count is saved first, so checkAndSetScore shows the same value
                        // on the next resume. Empty or "0" gets the plain label; anything else is
                        // shown in brackets.
                        SpHelper.getInstance().put("UserCollectionCount", data.getCollectnum());
                        if (TextUtils.isEmpty(data.getCollectnum()) || TextUtils.equals(data.getCollectnum(), "0")) {
                            mCollection.setText(getString(R.string.strCollection));
                        } else {
                            mCollection.setText
                                    (
                                            getString(R.string.strCollectionBracket)
                                                    + data.getCollectnum()
                                                    + getString(R.string.strRightBracket)
                                    );
                        }

                        SpHelper.getInstance().put("UserIncorrectCount", data.getWrongnum());
                        if (TextUtils.isEmpty(data.getWrongnum()) || TextUtils.equals(data.getWrongnum(), "0")) {
                            mIncorrect.setText(getString(R.string.strIncorrectSet));
                        } else {
                            mIncorrect.setText
                                    (
                                            getString(R.string.strIncorrectSetBracket)
                                                    + data.getWrongnum()
                                                    + getString(R.string.strRightBracket)
                                    );
                        }

                        SpHelper.getInstance().put("UserDoneCount", data.getDonum());
                        if (TextUtils.isEmpty(data.getDonum()) || TextUtils.equals(data.getDonum(), "0")) {
                            mHasDone.setText(getString(R.string.strHasDone));
                        } else {
                            mHasDone.setText
                                    (
                                            getString(R.string.strHasDoneBracket)
                                                    + data.getDonum()
                                                    + getString(R.string.strRightBracket)
                                    );
                        }

                        // Birthday parts arrive as strings. Integer.parseInt on a non-numeric
                        // month or day throws, and the catch below then skips everything after
                        // this point, including the grade counts.
                        String birthYear = data.getUserinfo().getBirthYear();
                        String birthMonth = data.getUserinfo().getBirthMonth();
                        String birthDay = data.getUserinfo().getBirthDay();
                        // A year of "0" becomes "2000" in the shown text.
                        if (TextUtils.equals(birthYear, "0")) {
                            birthYear = "2000";
                        }
                        // Month and day below 10 get a leading zero: "3" parses to 3 and becomes
                        // "03". Values of 10 or more pass through unchanged.
                        if (Integer.parseInt(birthMonth) < 10) {
                            birthMonth = "0" + Integer.parseInt(birthMonth);
                        }
                        if (Integer.parseInt(birthDay) < 10) {
                            birthDay = "0" + Integer.parseInt(birthDay);
                        }

                        birthStr =
                                birthYear + getString(R.string.strYear)
                                        + birthMonth + getString(R.string.strMonth)
                                        + birthDay + getString(R.string.strDayOfMonth);

                        // Saved so singleClick can pass them to the profile screen without another
                        // request.
                        SpHelper.getInstance().put("UserNickName", App.sUserNickName);
                        SpHelper.getInstance().put("UserSex", mSexStr);
                        SpHelper.getInstance().put("UserBirthday", birthStr);

                        LogUtil.i("getUserData: mobile=" + data.getUserinfo().getMobile()
                                + ";nickname=" + data.getUserinfo().getNickName()
                                + ";collectnum=" + data.getCollectnum()
                                + ";wrongnum=" + data.getWrongnum()
                                + ";donum=" + data.getDonum()
                        );

                        // getNum() is printed as text and split on commas; each part keeps only
                        // what follows its '='. The last part also drops its final character.
                        // Trace: "{x=3, y=2, z=1, u=0, v=4}" gives 3, 2, 1, 0 and 4, in the S, A,
                        // B, C, D order.
                        String[] score = String.valueOf(data.getNum()).split(",");
                        String countS = score[0].substring(score[0].indexOf("=") + 1, score[0].length());
                        String countA = score[1].substring(score[1].indexOf("=") + 1, score[1].length());
                        String countB = score[2].substring(score[2].indexOf("=") + 1, score[2].length());
                        String countC = score[3].substring(score[3].indexOf("=") + 1, score[3].length());
                        // The length() - 1 end index strips the closing character of the printed
                        // value. With fewer than five parts the array index throws and the catch
                        // skips the display and saves below.
                        String countD = score[4].substring(score[4].indexOf("=") + 1, score[4].length() - 1);

                        // Displayed before saving; if initScore throws on a non-numeric count, the
                        // five Score keys keep their old values.
                        initScore(countS, countA, countB, countC, countD);
                        SpHelper.getInstance().put("ScoreS", countS);
                        SpHelper.getInstance().put("ScoreA", countA);
                        SpHelper.getInstance().put("ScoreB", countB);
                        SpHelper.getInstance().put("ScoreC", countC);
                        SpHelper.getInstance().put("ScoreD", countD);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs even when the try block above returned early or threw, because it sits
                    // after the catch.
                    if (downloadPortrait) {
                        downloadAndSetPortrait(data);
                    }

                    // Waits two seconds on a new thread, then asks the hosting HomeActivity to
                    // call toggleCourse. The null check covers a fragment that has lost its
                    // activity during the wait.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);

                                HomeActivity homeActivity = ((HomeActivity) getActivity());
                                if (homeActivity != null) {
                                    homeActivity.toggleCourse();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void onFail(String msg) {
                // Retries with the same flag until the counter has passed 2, then hands off to
                // BaseObserver's own failure handling.
                if (mCountGetUserData <= 2) {
                    mCountGetUserData++;
                    getUserData(downloadPortrait);
                } else {
                    super.onFail(msg);
                    mCountGetUserData = 0;
                }
            }
        });

    }

    /**
     * 下载头像，保存到本地并显示
     */
    private void downloadAndSetPortrait(final UserDataBean userDataBean) {
        // Needs a non-empty avatar path and a logged-in user; otherwise nothing is fetched and the
        // current image stays.
        if (userDataBean != null) {
            String avatarPath = userDataBean.getUserinfo().getAvatar();
            if (!TextUtils.isEmpty(avatarPath) && App.isLogin()) {
                // The first character of the server path is dropped before the fixed host prefix
                // is added. Trace: "./img/p.png" becomes "/img/p.png" after the prefix.
                String portraitPath = "http://kj.example" + avatarPath.substring(1, avatarPath.length());
                LogUtil.i("portrait net path=" + portraitPath);
                Observable downPicObservable = NetService.getApiService().downloadPicFromNet(portraitPath);
                // A plain Observer rather than BaseObserver, so a final failure shows no message;
                // onError only retries.
                NetService.subscribe(downPicObservable, new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ResponseBody data) {
                        // A received body resets the retry counter even if the file save below
                        // fails.
                        mCountDownloadAndSetPortrait = 0;
                        // The file name carries the user id, giving each account its own portrait
                        // file.
                        String portraitName = "portrait_" + App.sUserId;
                        File file = FileUtil.saveImageToFile(data.byteStream(), portraitName);
                        if (file != null) {
                            // A successful save records the absolute path for checkAndSetPortrait.
                            // A failed save stores an empty path, so the next check shows the
                            // default image.
                            SpHelper.getInstance().put("UserPortraitPath", file.getAbsolutePath());
                            LogUtil.i("portrait save success, path=" + file.getAbsolutePath());
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            mPortraitIv.setImageBitmap(bitmap);
                        } else {
                            SpHelper.getInstance().put("UserPortraitPath", "");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        LogUtil.i("download portrait onError" + e.toString());
                        // Same retry budget as the other requests. After the fourth error the
                        // counter resets and the old image stays.
                        if (mCountDownloadAndSetPortrait <= 2) {
                            mCountDownloadAndSetPortrait++;
                            downloadAndSetPortrait(userDataBean);
                        } else {
                            mCountDownloadAndSetPortrait = 0;
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }
    }

    /**
     * 从SP中获取分数
     */
    private void getLocalScore() {
        // Each grade falls back to the zero string when nothing was saved, so a fresh install
        // shows 0 everywhere and 0% through initScore.
        String countS = (String) SpHelper.getInstance().get("ScoreS", getString(R.string.strZero));
        String countA = (String) SpHelper.getInstance().get("ScoreA", getString(R.string.strZero));
        String countB = (String) SpHelper.getInstance().get("ScoreB", getString(R.string.strZero));
        String countC = (String) SpHelper.getInstance().get("ScoreC", getString(R.string.strZero));
        String countD = (String) SpHelper.getInstance().get("ScoreD", getString(R.string.strZero));
        initScore(countS, countA, countB, countC, countD);
    }

    /**
     * 设置S、A、B、C、D的分数，并计算进入百分比
     *
     * @param countS --> S分数
     * @param countA --> A分数
     * @param countB --> B分数
     * @param countC --> C分数
     * @param countD --> D分数
     */
    private void initScore(String countS, String countA, String countB, String countC, String countD) {
        // Counts must be numeric strings: every one goes through Integer.parseInt below, and a
        // non-numeric value throws out of this method after the labels were already set.
        LogUtil.i("score：S=" + countS + ";A=" + countA + ";B=" + countB + ";C=" + countC + ";D=" + countD);

        scoreLevelS.setText(countS);
        scoreLevelA.setText(countA);
        scoreLevelB.setText(countB);
        scoreLevelC.setText(countC);
        scoreLevelD.setText(countD);

        // The total decides between the empty case and the average, which also keeps the division
        // below from dividing by zero.
        int sumCount = Integer.parseInt(countS) + Integer.parseInt(countA) +
                Integer.parseInt(countB) + Integer.parseInt(countC) +
                Integer.parseInt(countD);
        if (sumCount == 0) {
            mScoreProgress.setProgress(0);
            mPercent.setText("0%");
        } else {
            // Each grade has a fixed weight: S 90, A 80, B 70, C 60, D 50. The result is truncated
            // by integer division. Trace: S=1, A=2, D=1 gives (90 + 160 + 50) / 4 = 300 / 4 = 75,
            // shown as "75%" with the ring at 75.
            int avgScore = (Integer.parseInt(countS) * 90 + Integer.parseInt(countA) * 80 +
                    Integer.parseInt(countB) * 70 + Integer.parseInt(countC) * 60 +
                    Integer.parseInt(countD) * 50) / (Integer.parseInt(countS) + Integer.parseInt(countA) +
                    Integer.parseInt(countB) + Integer.parseInt(countC) + Integer.parseInt(countD));

            mPercent.setText(avgScore + "%");
            mScoreProgress.setProgress(avgScore);
        }
    }

    @Override
    protected void singleClick(View view) {
        super.singleClick(view);

        switch (view.getId()) {
            case R.id.login_dialog_login_in:
                login();
                break;
            case R.id.login_dialog_register:
                loginRegister();
                break;
            case R.id.login_dialog_forget_password:
                loginForgetPassword();
                break;
            case R.id.register_obtain_identify_code:
                obtainRegisterIdentifyCode();
                break;
            case R.id.register_user_agreement:
                // Opens the agreement page in whatever app handles ACTION_VIEW for that link.
                Uri protocolUri = Uri.parse("http://k.example/index.php?c=user&a=policy");
                Intent protocolIntent = new Intent(Intent.ACTION_VIEW, protocolUri);
                startActivity(protocolIntent);
                break;
            case R.id.register_button:
                register();
                break;
            case R.id.reset_password_obtain_identify_code:
                obtainResetPasswordIdentifyCode();
                break;
            case R.id.reset_password:
                resetMyPassword();
                break;
            case R.id.user_center_portrait:
            case R.id.user_center_nickname:
            case R.id.user_center_prepare_status:
                // Profile screen: sex and birthday are re-read from preferences, because mSexStr
                // and birthStr are only set once getUserData has succeeded in this instance.
                if (App.isLogin()) {
                    Intent userDataIntent = new Intent(getHoldingActivity(), UserDataActivity.class);
                    mSexStr = (String) SpHelper.getInstance().get("UserSex", "-1");
                    birthStr = (String) SpHelper.getInstance().get("UserBirthday", "2000年01月01日");
                    userDataIntent.putExtra("UserNickName", App.sUserNickName);
                    userDataIntent.putExtra("UserSex", mSexStr);
                    userDataIntent.putExtra("UserBirthday", birthStr);
                    // Request code 1825 is matched in onActivityResult together with result code
                    // 1826.
                    startActivityForResult(userDataIntent, 1825);
                } else {
                    toastLoginDialog();
                }
                break;
            case R.id.user_center_settings:
                if (App.isLogin()) {
                    Intent settingsIntent = new Intent(getHoldingActivity(), SettingsActivity.class);
                    // Request code 565 has no branch in onActivityResult here.
                    startActivityForResult(settingsIntent, 565);
                } else {
                    toastLoginDialog();
                }
                break;
            case R.id.dtv_user_center_collection:
                if (App.isLogin()) {
                    // Each record button fetches page 1 first and opens RecordActivity only when
                    // the list is non-empty.
                    getCollectionList();
                } else {
                    toastLoginDialog();
                }
                break;
            case R.id.dtv_user_center_incorrect_set:
                if (App.isLogin()) {
                    getIncorrectList();
                } else {
                    toastLoginDialog();
                }
                break;
            case R.id.dtv_user_center_done:
                if (App.isLogin()) {
                    getDoneList();
                } else {
                    toastLoginDialog();
                }
                break;
            case R.id.dtv_user_center_about:
                startActivity(new Intent(getHoldingActivity(), AboutUsActivity.class));
                break;
            case R.id.user_center_report_share:
                // Captures the whole screen layout, compresses it and shares it with fixed text
                // through the share SDK, limited to the two listed targets.
                Bitmap bitmapByView = ScreenShotUtil.getMultipleViewBitmap(mPercentRelativeLayout);
                Bitmap compressImage = FileUtil.compressImage(bitmapByView);
                UMImage image = new UMImage(getHoldingActivity(), compressImage);
                new ShareAction(getHoldingActivity()).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText(getString(R.string.toastWithUs))
                        .withMedia(image)
                        .setCallback((HomeActivity) getHoldingActivity())
                        .open();
                break;
        }
    }

    private void getDoneList() {
        // Fetches the first page of done questions with type 0, then hands the list over through
        // App.sDoneBeanList rather than the Intent.
        Map<String, Object> map = MapUtil.buildMap();
        map.put("page", 1);
        map.put("type", 0);

        Observable observable = NetService.getApiService().getUserDone(map);
        NetService.subscribe(observable, new BaseObserver<DoneListBean>(getHoldingActivity()) {
            @Override
            public void onSuccess(DoneListBean data) {
                mCountGetDoneList = 0;
                // Null data, a null list and an empty list all end with the no-data toast and no
                // navigation.
                if (data == null
                        || data.getList() == null
                        || data.getList().size() <= 0) {
                    ToastUtil.show(getString(R.string.strNoData));
                } else {
                    App.sDoneBeanList = data.getList();
                    Intent intent = new Intent(getHoldingActivity(), RecordActivity.class);
                    // "UserRecord" tells RecordActivity which static list to read: 0 done, 1
                    // incorrect, 2 collection.
                    intent.putExtra("UserRecord", 0);
                    startActivity(intent);
                }
            }

            @Override
            public void onFail(String msg) {
                // Retries up to three times, then falls back to BaseObserver's failure handling;
                // the counter resets so the next tap starts fresh.
                if (mCountGetDoneList <= 2) {
                    mCountGetDoneList++;
                    getDoneList();
                } else {
                    super.onFail(msg);
                    mCountGetDoneList = 0;
                }
            }
        });
    }

    private void getIncorrectList() {
        // Same flow as getDoneList, with type 1 and the incorrect list stored in
        // App.sIncorrectBeanList.
        Map<String, Object> map = MapUtil.buildMap();
        map.put("page", 1);
        map.put("type", 1);

        Observable observable = NetService.getApiService().getUserIncorrect(map);
        NetService.subscribe(observable, new BaseObserver<IncorrectListBean>(getHoldingActivity()) {
            @Override
            public void onSuccess(IncorrectListBean data) {
                mCountGetIncorrectList = 0;
                if (data == null
                        || data.getList() == null
                        || data.getList().size() <= 0) {
                    ToastUtil.show(getString(R.string.strNoData));
                } else {
                    App.sIncorrectBeanList = data.getList();
                    Intent intent = new Intent(getHoldingActivity(), RecordActivity.class);
                    intent.putExtra("UserRecord", 1);
                    startActivity(intent);
                }
            }

            @Override
            public void onFail(String msg) {
                if (mCountGetIncorrectList <= 2) {
                    mCountGetIncorrectList++;
                    getIncorrectList();
                } else {
                    super.onFail(msg);
                    mCountGetIncorrectList = 0;
                }
            }
        });
    }

    private void getCollectionList() {
        // Same flow again, with no type parameter and the list stored in App.sCollectionBeanList.
        Map<String, Object> map = MapUtil.buildMap();
        map.put("page", 1);

        Observable observable = NetService.getApiService().getUserCollection(map);
        NetService.subscribe(observable, new BaseObserver<CollectionListBean>(getHoldingActivity()) {
            @Override
            public void onSuccess(CollectionListBean data) {
                mCountGetCollectionList = 0;
                if (data == null
                        || data.getList() == null
                        || data.getList().size() <= 0) {
                    ToastUtil.show(getString(R.string.strNoData));
                } else {
                    App.sCollectionBeanList = data.getList();
                    Intent intent = new Intent(getHoldingActivity(), RecordActivity.class);
                    intent.putExtra("UserRecord", 2);
                    startActivity(intent);
                }
            }

            @Override
            public void onFail(String msg) {
                if (mCountGetCollectionList <= 2) {
                    mCountGetCollectionList++;
                    getCollectionList();
                } else {
                    super.onFail(msg);
                    mCountGetCollectionList = 0;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1825 && resultCode == 1826 && data != null) {
            Bitmap portraitBitmap = data.getParcelableExtra("UserPortraitDrawable");
            if (portraitBitmap != null) {
                mPortraitIv.setImageBitmap(portraitBitmap);
            }

            String nickName = data.getStringExtra("UserNickName");
            if (!TextUtils.isEmpty(nickName)) {
                mNickName.setText(nickName);
            }
        }
    }

    private void register() {
        // All fields are trimmed first, so spaces alone count as empty.
        String mobile = registerMobileTv.getText().toString().trim();
        String code = registerIdentifyCode.getText().toString().trim();
        String password1 = registerPassword.getText().toString().trim();
        String password2 = registerPasswordConfirm.getText().toString().trim();

        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(getString(R.string.strInputMobile));
            return;
        }
        if (!PhoneFormatCheckUtils.isPhoneLegal(mobile)) {
            ToastUtil.show(getString(R.string.strMobileNumberIncorrectFormat));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(getString(R.string.toastNeedIdentifyCode));
            return;
        }
        // Both password fields must be 6 to 15 characters. The minimum also guarantees the
        // substring(4, 5) below has a fifth character to read.
        if (TextUtils.isEmpty(password1) || password1.length() < 6 || password1.length() > 15) {
            ToastUtil.show(getString(R.string.toastPasswordLength));
            return;
        }
        if (TextUtils.isEmpty(password2) || password2.length() < 6 || password2.length() > 15) {
            ToastUtil.show(getString(R.string.toastPasswordLength));
            return;
        }
        if (!password1.equals(password2)) {
            ToastUtil.show(getString(R.string.toastPasswordShouldSame));
            return;
        }
        if (!agreeUserAgreement.isChecked()) {
            ToastUtil.show(getString(R.string.toastReadAndAgreeProtocol));
            return;
        }

        // The button is disabled and grayed until the request ends; onSuccess leaves it as is, and
        // each failure path restores it through resetRegisterButton.
        registerButton.setEnabled(false);
        registerButton.setText(getString(R.string.toastRegistering));
        registerButton.setBackgroundColor(Color.GRAY);

        // Same reordering as in login. Trace: "abcdef" gives "b" + "abc" + "e" + "def" =
        // "babcedef", two characters longer than the input.
        String second = password1.substring(1, 2);
        String five = password1.substring(4, 5);
        String start = password1.substring(0, 3);
        String end = password1.substring(3, password1.length());
        // Final so the success handler can pass this already reordered value to logining, which
        // sends it without reordering again.
        final String password = second + start + five + end;

        // The install channel from the manifest meta-data is converted to its display name and
        // sent as "from".
        String channel = PackageInfoUtil.getAppMetaData(App.CONTEXT, "UMENG_CHANNEL");
        String channelName = PackageInfoUtil.convertChannelToZh(channel);

        Map<String, Object> registerMap = new HashMap<>();
        registerMap.put("mobile", mobile);
        // "type" 2 marks a register request; elsewhere 1 asks for a code, 3 logs in and 4 resets
        // the password.
        registerMap.put("type", 2);
        registerMap.put("code", code);
        registerMap.put("password", password);
        registerMap.put("from", channelName);

        Observable register = NetService.getApiService().register(registerMap);
        NetService.subscribe(register, new BaseObserver(getHoldingActivity(), false) {
            @Override
            public void onSuccess(Object data) {
                if (registerDialog != null && registerDialog.isShowing()) {
                    registerDialog.dismiss();
                }

                ToastUtil.show(getString(R.string.toastRegisterSuccess));
                // After registering, the user is logged in at once with the same mobile and
                // password, which also refreshes the screen through logining's success handler.
                logining(mobile, password);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);

                // Fail, error and exception all restore the button so the user can try again.
                resetRegisterButton();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                resetRegisterButton();
            }

            @Override
            public void onException(ExceptionReason reason) {
                super.onException(reason);
                resetRegisterButton();
            }
        });
    }

    private void resetRegisterButton() {
        // Restores the register button that register disabled.
        registerButton.setEnabled(true);
        registerButton.setText(getString(R.string.strRegister));
        registerButton.setBackgroundColor(mPrimaryColor);
    }

    private void loginForgetPassword() {
        // Only one account dialog is visible at a time; the login dialog closes before the reset
        // dialog opens.
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }

        resetPasswordDialog = new AlertDialog.Builder(getHoldingActivity()).create();
        View resetPasswordView = LayoutInflater.from(getHoldingActivity()).inflate(R.layout.dialog_reset_password, null, false);

        resetPasswordMobileTv = $(resetPasswordView, R.id.reset_password_mobile);
        resetPasswordIdentifyCode = $(resetPasswordView, R.id.reset_password_identify_code);
        resetPasswordObtainIdentifyCode = $(resetPasswordView, R.id.reset_password_obtain_identify_code);
        resetPasswordSet = $(resetPasswordView, R.id.reset_password_set_password);
        resetPasswordConfirm = $(resetPasswordView, R.id.reset_password_confirm_password);
        resetPassword = $(resetPasswordView, R.id.reset_password);

        // Resumes or resets the code countdown from the two saved keys. Trace: 40000 ms stored and
        // the dialog closed 15 s ago gives 15000 < 40000, so App.time becomes 25000 and the button
        // counts down from 25 s. Once elapsed reaches the stored value, the button is enabled with
        // 60000 ms ready.
        App.time = (int) SpHelper.getInstance().get("AppCountDownTime", 0);
        long lastTime = (long) SpHelper.getInstance().get("AppCountDownTimeLast", 0L);
        long elapsed = System.currentTimeMillis() - lastTime;
        // A stored time of 0, the default or the value written when a countdown ends, always takes
        // this branch.
        if (elapsed >= App.time) {
            App.time = 60 * 1000;

            if (this.isAdded()) {
                resetPasswordObtainIdentifyCode.setBackgroundColor(mPrimaryColor);
                resetPasswordObtainIdentifyCode.setText(getString(R.string.strObtainIdentifyCode));
                resetPasswordObtainIdentifyCode.setEnabled(true);
            }
        } else {
            App.time -= (int) elapsed;
            countdown(resetPasswordObtainIdentifyCode);
        }

        // The dismiss listener saves the countdown state when this dialog closes.
        resetPasswordObtainIdentifyCode.setOnClickListener(this);
        resetPassword.setOnClickListener(this);
        resetPasswordDialog.setOnDismissListener(this);
        resetPasswordDialog.setView(resetPasswordView);
        resetPasswordDialog.show();
    }

    /**
     * Validates the mobile and network before asking for a code; any failed check returns before
     * the countdown starts.
     */
    private void obtainResetPasswordIdentifyCode() {
        String mobile = resetPasswordMobileTv.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(getString(R.string.strInputMobile));
            return;
        }
        if (!PhoneFormatCheckUtils.isPhoneLegal(mobile)) {
            ToastUtil.show(getString(R.string.strMobileNumberIncorrectFormat));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show(getString(R.string.toastNoNetwork));
            return;
        }

        Map<String, Object> identifyMap = new HashMap<>();
        identifyMap.put("mobile", mobile);
        // Type 1 asks for a code, sent through the login endpoint here while registration uses
        // obtainIdentifyCode.
        identifyMap.put("type", 1);
        LogUtil.i("mobile:" + mobile + ";type:" + 1);
        Observable identify = NetService.getApiService().login(identifyMap);
        NetService.subscribe(identify, new BaseObserver(getHoldingActivity(), false) {
            @Override
            public void onSuccess(Object data) {
                ToastUtil.show(getString(R.string.toastIdentifyCodeHasSend));
            }
        });

        // The 60 s countdown starts as soon as the request is sent, without waiting for its reply.
        App.time = 60 * 1000;
        countdown(resetPasswordObtainIdentifyCode);
    }

    private void resetMyPassword() {
        // Same checks as register except the agreement box, then the same password reordering.
        String mobile = resetPasswordMobileTv.getText().toString().trim();
        String code = resetPasswordIdentifyCode.getText().toString().trim();
        String password1 = resetPasswordSet.getText().toString().trim();
        String password2 = resetPasswordConfirm.getText().toString().trim();

        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(getString(R.string.strInputMobile));
            return;
        }
        if (!PhoneFormatCheckUtils.isPhoneLegal(mobile)) {
            ToastUtil.show(getString(R.string.strMobileNumberIncorrectFormat));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(getString(R.string.toastNeedIdentifyCode));
            return;
        }
        if (TextUtils.isEmpty(password1) || password1.length() < 6 || password1.length() > 15) {
            ToastUtil.show(getString(R.string.toastPasswordLength));
            return;
        }
        if (TextUtils.isEmpty(password2) || password2.length() < 6 || password2.length() > 15) {
            ToastUtil.show(getString(R.string.toastPasswordLength));
            return;
        }
        if (!password1.equals(password2)) {
            ToastUtil.show(getString(R.string.toastPasswordShouldSame));
            return;
        }

        // Disabled and grayed until the request ends; onSuccess leaves it so, and every failure
        // path calls resetModifyPassword.
        resetPassword.setEnabled(false);
        resetPassword.setText(getString(R.string.toastSetting));
        resetPassword.setBackgroundColor(Color.GRAY);

        String second = password1.substring(1, 2);
        String five = password1.substring(4, 5);
        String start = password1.substring(0, 3);
        String end = password1.substring(3, password1.length());
        String password = second + start + five + end;
        LogUtil.i("reset password");

        Map<String, Object> map = MapUtil.buildMap();
        // Type 4 resets the password; the reordered value goes under "newpass".
        map.put("type", 4);
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("newpass", password);

        Observable observable = NetService.getApiService().login(map);
        NetService.subscribe(observable, new BaseObserver(getHoldingActivity()) {
            @Override
            public void onSuccess(Object data) {
                ToastUtil.show(getString(R.string.toastResetPasswordSuccess));
                // On success only the dialog closes; the user still has to log in.
                if (resetPasswordDialog != null && resetPasswordDialog.isShowing()) {
                    resetPasswordDialog.dismiss();
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);

                resetModifyPassword();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                resetModifyPassword();
            }

            @Override
            public void onException(ExceptionReason reason) {
                super.onException(reason);
                resetModifyPassword();
            }
        });
    }

    private void resetModifyPassword() {
        // Restores the reset button that resetMyPassword disabled.
        resetPassword.setEnabled(true);
        resetPassword.setText(getString(R.string.strReset));
        resetPassword.setBackgroundColor(mPrimaryColor);
    }

    /**
     * Builds a fresh register dialog, replacing the open login dialog, and restores the countdown
     * state the same way loginForgetPassword does.
     */
    private void loginRegister() {
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }

        View registerView = LayoutInflater.from(getHoldingActivity()).inflate(R.layout.dialog_register, null, false);
        registerDialog = new AlertDialog.Builder(getHoldingActivity()).create();

        registerMobileTv = $(registerView, R.id.register_mobile);
        registerIdentifyCode = $(registerView, R.id.register_identify_code);
        registerObtainIdentifyCode = $(registerView, R.id.register_obtain_identify_code);
        registerPassword = $(registerView, R.id.register_set_password);
        registerPasswordConfirm = $(registerView, R.id.register_confirm_password);
        agreeUserAgreement = $(registerView, R.id.register_read_agree);
        userAgreement = $(registerView, R.id.register_user_agreement);
        registerButton = $(registerView, R.id.register_button);

        // Tints the checked and unchecked box drawables with the accent color.
        Drawable drawable = DrawableUtil.tintDrawable(registerView.getContext().getApplicationContext(), mPrimaryColor, mPrimaryColor,
                R.drawable.register_agree_user_agreement, R.drawable.register_unagree_user_agreement);
        agreeUserAgreement.setButtonDrawable(drawable);

        // Same resume-or-reset logic as in loginForgetPassword, applied to the register code
        // button.
        App.time = (int) SpHelper.getInstance().get("AppCountDownTime", 0);
        long lastTime = (long) SpHelper.getInstance().get("AppCountDownTimeLast", 0L);
        long elapsed = System.currentTimeMillis() - lastTime;
        if (elapsed >= App.time) {
            App.time = 60 * 1000;

            if (this.isAdded()) {
                registerObtainIdentifyCode.setBackgroundColor(mPrimaryColor);
                registerObtainIdentifyCode.setText(getString(R.string.strObtainIdentifyCode));
                registerObtainIdentifyCode.setEnabled(true);
            }
        } else {
            App.time -= (int) elapsed;
            countdown(registerObtainIdentifyCode);
        }

        registerObtainIdentifyCode.setOnClickListener(this);
        userAgreement.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        registerDialog.setOnDismissListener(this);
        registerDialog.setView(registerView);
        registerDialog.show();
    }

    /**
     * Same checks as obtainResetPasswordIdentifyCode, but here the countdown starts before the
     * request is built.
     */
    private void obtainRegisterIdentifyCode() {
        String mobile = registerMobileTv.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(getString(R.string.strInputMobile));
            return;
        }
        if (!PhoneFormatCheckUtils.isPhoneLegal(mobile)) {
            ToastUtil.show(getString(R.string.strMobileNumberIncorrectFormat));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show(getString(R.string.toastNoNetwork));
            return;
        }

        App.time = 60 * 1000;
        countdown(registerObtainIdentifyCode);

        Map<String, Object> identifyMap = new HashMap<>();
        identifyMap.put("mobile", mobile);
        identifyMap.put("type", 1);

        // Only success gives feedback; failures are left to BaseObserver.
        Observable identify = NetService.getApiService().obtainIdentifyCode(identifyMap);
        NetService.subscribe(identify, new BaseObserver(getHoldingActivity(), false) {
            @Override
            public void onSuccess(Object data) {
                ToastUtil.show(getString(R.string.toastIdentifyCodeHasSend));
            }
        });
    }

    /**
     * 验证码倒计时，每秒更新一次按钮，直到App.time用完、被中断或新的倒计时开始
     */
    private void countdown(final TextView view) {
        // Clears any stop flag left by an earlier dismissal, or the loop below would end at once.
        isInterrupted = false;
        // Each call takes a new number. An older thread sees the mismatch at its next check and
        // exits, up to one second later, so only the newest loop keeps updating a button.
        final int number = ++countdownNumber;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker only sleeps and posts work; all view changes and App.time updates run
                // on the UI thread through runOnUiThread.
                while (!isInterrupted && number == countdownNumber) {
                    getHoldingActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.i("identify code count down：" + App.time / 1000);

                            if (isAdded()) {
                                // getResources needs an attached fragment; the text and enabled
                                // state do not, so they are updated anyway.
                                view.setBackgroundColor(getResources().getColor(R.color.colorCCCCCC));
                            }
                            view.setText("leave" + App.time / 1000 + "s");
                            view.setEnabled(false);
                            // One second is taken off per tick. Starting at 60000 the button reads
                            // "leave60s", then "leave59s", and so on.
                            App.time -= 1000;
                        }
                    });

                    // Checked on the worker thread against the value the UI runnables decrement.
                    // At zero or below it posts a reset that sets App.time to 0 and sets
                    // isInterrupted, ending the loop.
                    if (App.time <= 0) {
                        getHoldingActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Zero is what onDismiss or onDestroyView will store, so the next
                                // dialog finds nothing to resume.
                                App.time = 0;
                                isInterrupted = true;
                                if (isAdded()) {
                                    view.setBackgroundColor(mPrimaryColor);
                                }
                                view.setText(getString(R.string.strObtainIdentifyCode));
                                view.setEnabled(true);
                            }
                        });
                    }

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInterrupted = true;

        // A full 60000 means reset or never started; it is not written, so the stored time keeps
        // whatever an earlier save put there, while the timestamp is always updated.
        if (App.time != 60 * 1000) {
            SpHelper.getInstance().put("AppCountDownTime", App.time);
        }
        SpHelper.getInstance().put("AppCountDownTimeLast", System.currentTimeMillis());

    }

    /**
     * Validates input, grays the login button and passes the reordered password to logining.
     */
    private void login() {
        String mobileNumber = loginMobileTv.getText().toString().trim();
        String password = loginPasswordTv.getText().toString().trim();

        if (TextUtils.isEmpty(mobileNumber)) {
            ToastUtil.show(getString(R.string.strInputMobile));
            return;
        }
        if (!PhoneFormatCheckUtils.isPhoneLegal(mobileNumber)) {
            ToastUtil.show(getString(R.string.strMobileNumberIncorrectFormat));
            return;
        }
        // An empty password fails here too, since its length 0 is below 6. The minimum also covers
        // the substring(4, 5) below.
        if (password.length() < 6 || password.length() > 15) {
            ToastUtil.show(getString(R.string.toastPasswordLength));
            return;
        }
        mLoginButton.setEnabled(false);
        mLoginButton.setText(getString(R.string.toastLogin_ing));
        mLoginButton.setBackgroundColor(Color.GRAY);

        // 按服务端要求重新排列密码字符
        String second = password.substring(1, 2);
        String five = password.substring(4, 5);
        String start = password.substring(0, 3);
        String end = password.substring(3, password.length());
        password = second + start + five + end;

        logining(mobileNumber, password);
    }

    /**
     * Expects a password that is already reordered: login and register's success handler both pass
     * one.
     */
    private void logining(String mobileNumber, String password) {
        Map<String, Object> loginMap = new HashMap<>();
        loginMap.put("mobile", mobileNumber);
        // Type 3 is a password login.
        loginMap.put("type", 3);
        loginMap.put("password", password);

        Observable loginObservable = NetService.getApiService().login(loginMap);
        NetService.subscribe(loginObservable, new BaseObserver<LoginBean>(getHoldingActivity()) {
            @Override
            public void onSuccess(LoginBean data) {
                // A null body counts as no data and re-enables the button; nothing is saved.
                if (data == null) {
                    ToastUtil.show(getString(R.string.strNoData));
                    resetLoginButton();
                    return;
                }
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }

                // Token, user id and mobile go to App for this run and to preferences for later
                // runs.
                App.sToken = data.getToken();
                App.sUserId = data.getUid();
                App.sMobile = mobileNumber;
                SpHelper.getInstance().put("AppToken", App.sToken);
                SpHelper.getInstance().put("UserId", App.sUserId);
                SpHelper.getInstance().put("UserMobile", App.sMobile);

                ToastUtil.show(getString(R.string.toastLoginSuccess));

                LogUtil.i("login success：" + data.toString());

                // Name and course update right away from App; getUserData(true) then fetches the
                // profile, counts, grades and portrait.
                checkAndSetNickName();
                checkAndSetState();

                getUserData(true);

                // The mHomeFragment field read requires the host to be a HomeActivity; its sign-in
                // count and messages are reloaded only while that fragment is attached.
                HomeFragment homeFragment = ((HomeActivity) getHoldingActivity()).mHomeFragment;
                if (homeFragment != null && homeFragment.isAdded()) {
                    homeFragment.getSignDayTimes();
                    homeFragment.initMessage();
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                resetLoginButton();
            }

            @Override
            public void onException(ExceptionReason reason) {
                super.onException(reason);
                resetLoginButton();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                resetLoginButton();
            }
        });
    }

    /**
     * Used on every failed login path; on success the dialog is dismissed and the button stays as
     * it was.
     */
    private void resetLoginButton() {
        mLoginButton.setEnabled(true);
        mLoginButton.setText(getString(R.string.strLogin));
        mLoginButton.setBackgroundColor(mPrimaryColor);
    }

    private void toastLoginDialog() {
        // A new login dialog each time. Its views are kept in fields because login and
        // resetLoginButton read them after this method returns.
        View loginView = LayoutInflater.from(getHoldingActivity()).inflate(R.layout.dialog_login, null, false);
        loginDialog = new AlertDialog.Builder(getHoldingActivity()).create();

        loginMobileTv = $(loginView, R.id.login_dialog_mobile);
        loginPasswordTv = $(loginView, R.id.login_dialog_password);
        mLoginButton = $(loginView, R.id.login_dialog_login_in);
        TextView loginRegister = $(loginView, R.id.login_dialog_register);
        TextView forgetPassword = $(loginView, R.id.login_dialog_forget_password);

        // Login, register and forgot-password clicks go to singleClick. This dialog has no dismiss
        // listener, since it has no countdown.
        mLoginButton.setOnClickListener(this);
        loginRegister.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);

        loginDialog.setView(loginView);
        loginDialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        isInterrupted = true;

        // Same rule as onDestroyView: a full 60000 is not stored, but the timestamp is.
        if (App.time != 60 * 1000) {
            SpHelper.getInstance().put("AppCountDownTime", App.time);
        }
        SpHelper.getInstance().put("AppCountDownTimeLast", System.currentTimeMillis());
    }
}
