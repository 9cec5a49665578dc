/*
 * Settings screen where the user opens the profile, password, exam-date and theme screens, picks a
 * practice mode, clears the cache and logs out. Its state lives in two shared places, SpHelper
 * preferences and static fields on App, and the punch-mode and logout paths write both so they
 * stay in step. initView wires each row to this activity, then restores the stored punch mode and
 * the exam-date countdown. Later clicks are handled in singleClick, radio changes in
 * onCheckedChanged, and a newly chosen exam date comes back through onActivityResult.
 */
package cn.talraro.mokaokuaiji.settings.settings;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.component.DrawableRadioButton;
import cn.talraro.mokaokuaiji.base.component.DrawableTextView;
import cn.talraro.mokaokuaiji.base.util.DrawableUtil;
import cn.talraro.mokaokuaiji.base.util.FileUtil;
import cn.talraro.mokaokuaiji.base.util.LogUtil;
import cn.talraro.mokaokuaiji.base.util.SpHelper;
import cn.talraro.mokaokuaiji.base.util.ToastUtil;
import cn.talraro.mokaokuaiji.base.view.BaseActivity;
import cn.talraro.mokaokuaiji.examdatecity.view.ExamDateAndCityActivity;
import cn.talraro.mokaokuaiji.settings.ThemeActivity;
import cn.talraro.mokaokuaiji.settings.modifypassword.ModifyPasswordActivity;
import cn.talraro.mokaokuaiji.user.userdata.UserDataActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 设置界面
 */

public class SettingsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private DrawableTextView mPersonProfile;//个人资料
    private DrawableTextView mModifyPassword;//修改密码
    private RadioGroup mPunchMode;//刷题方式
    private DrawableRadioButton mPunchModeRandom;//随机
    private DrawableRadioButton mPunchModeChapter;//按章节
    private DrawableTextView mClearCache;//清除缓存
    private DrawableTextView mLogout;//注销
    private DrawableTextView mDtvDateCountDown;//考试倒计时
    private DrawableTextView mColorTheme;//换肤
    /**
     * Kept so dismissLogoutDialog can close the dialog built by the latest confirmLogout call;
     * null until the first logout click.
     */
    AlertDialog logoutDialog;//确认退出对话框

    @Override
    protected void initView(View view, Intent intent) {
        mPersonProfile = $(R.id.settings_personal_profile);
        mPersonProfile.setOnClickListener(this);
        mModifyPassword = $(R.id.settings_modify_password);
        mModifyPassword.setOnClickListener(this);
        mPunchMode = $(R.id.settings_punch_mode);
        // The listener is registered before initPunchModeView runs, so restoring a stored choice
        // there fires onCheckedChanged, which writes the same value back and also sets
        // App.sPunchMode to it.
        mPunchMode.setOnCheckedChangeListener(this);
        mPunchModeRandom = $(R.id.settings_punch_mode_random);
        mPunchModeChapter = $(R.id.settings_punch_mode_chapter);
        mClearCache = $(R.id.settings_clear_cache);
        mClearCache.setOnClickListener(this);
        mLogout = $(R.id.settings_logout);
        mLogout.setOnClickListener(this);
        mDtvDateCountDown = $(R.id.settings_date_count_down);
        mDtvDateCountDown.setOnClickListener(this);
        mColorTheme = $(R.id.settings_change_theme);
        mColorTheme.setOnClickListener(this);
        // The fallback date lies in the past, so with no saved exam date getDateCountDown returns
        // -1 and the generic countdown text is shown.
        String examDateStr = (String) SpHelper.getInstance().get("examDate", "19700101");
        initPunchModeDrawable();
        initPunchModeView();
        initExamDateCountDown(examDateStr);
    }

    /**
     * 初始化刷题方式图片
     */
    private void initPunchModeDrawable() {
        // Puts the tinted check icon on the right side of each mode button; tintDrawable is called
        // once per button, so each button gets the result of a separate call.
        mPunchModeRandom.setCompoundDrawablesWithIntrinsicBounds(null, null, tintDrawable(), null);
        mPunchModeChapter.setCompoundDrawablesWithIntrinsicBounds(null, null, tintDrawable(), null);
    }

    /**
     * 根据当前主题着色图标
     */
    private Drawable tintDrawable() {
        // Resolves the theme's colorCustomAccent attribute; value.data holds that color and is
        // passed to DrawableUtil.tintDrawable with transparent as the other color and paper_done
        // given for both drawable arguments.
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorCustomAccent, value, true);
        int normalColor = getResources().getColor(android.R.color.transparent);
        return DrawableUtil.tintDrawable(getApplicationContext(), value.data, normalColor, R.drawable.paper_done,
                R.drawable.paper_done);
    }

    /**
     * 初始化刷题方式
     */
    private void initPunchModeView() {
        // Missing or unknown values fall to the default branch, which clears both buttons;
        // clearCheck then reports -1 to onCheckedChanged, which stores nothing.
        String punchModeTitle = (String) SpHelper.getInstance().get("punchModeTitle", "PunchModeUnknown");
        switch (punchModeTitle) {
            case "PunchModeRandom":
                mPunchModeRandom.setChecked(true);
                break;
            case "PunchModeChapter":
                mPunchModeChapter.setChecked(true);
                break;
            default:
                mPunchMode.clearCheck();
                break;
        }
    }

    /**
     * Shows the prefix text, the day count and the day suffix, or the generic countdown text when
     * the count is -1 (date passed or unparsable). Also called from onActivityResult with a newly
     * chosen date.
     */
    private void initExamDateCountDown(String examDateStr) {
        int daysToExam = getDateCountDown(examDateStr);
        if (daysToExam >= 0) {
            mDtvDateCountDown.setText(getString(R.string.strExamDateCountDown) + daysToExam + getString(R.string
                    .strDay));
        } else {
            mDtvDateCountDown.setText(getString(R.string.strDateCountDown));
        }
    }

    /**
     * 获取相隔天数
     *
     * @param examDateString 考试日期
     * @return 考试日期已过或无法解析时返回-1
     */
    private int getDateCountDown(String examDateString) {
        int daysToExam = -1;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
        try {
            Date examDate = sdf.parse(examDateString);
            long examTime = examDate.getTime();
            Date today = new Date();
            // Formatting today and parsing it back drops the time of day, so both values are
            // midnight of their dates and the difference counts whole days.
            String todayString = sdf.format(today);
            Date todayDate = sdf.parse(todayString);
            long todayTime = todayDate.getTime();
            // An exam date earlier than today leaves -1; an exam date equal to today gives 0,
            // which is shown as zero days.
            if (examTime >= todayTime) {
                long countDownTime = examTime - todayTime;
                // 86,400,000 fits in an int before being widened to long. Example: an exam date
                // three days after today gives 3 × 86,400,000 / 86,400,000 = 3.
                final long MILLISECOND_OF_DAY = 24 * 60 * 60 * 1000;
                daysToExam = (int) (countDownTime / MILLISECOND_OF_DAY);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return daysToExam;
    }

    @Override
    protected void singleClick(View v) {
        super.singleClick(v);
        switch (v.getId()) {
            case R.id.settings_personal_profile:
                Intent userDataIntent = new Intent(this, UserDataActivity.class);
                // Profile data goes to UserDataActivity as extras: nickname from App, sex and
                // birthday from preferences, with the same defaults that logout writes back.
                String sexStr = (String) SpHelper.getInstance().get("UserSex", "-1");
                String birthStr = (String) SpHelper.getInstance().get("UserBirthday", "2000年01月01日");
                userDataIntent.putExtra("UserNickName", App.sUserNickName);
                userDataIntent.putExtra("UserSex", sexStr);
                userDataIntent.putExtra("UserBirthday", birthStr);
                startActivity(userDataIntent);
                break;
            case R.id.settings_modify_password:
                startActivity(new Intent(this, ModifyPasswordActivity.class));
                break;
            case R.id.settings_date_count_down:
                // 3745 is the request code that onActivityResult checks together with result code
                // 3746.
                startActivityForResult(new Intent(this, ExamDateAndCityActivity.class), 3745);
                break;
            case R.id.settings_change_theme:
                startActivity(new Intent(this, ThemeActivity.class));
                break;
            case R.id.settings_clear_cache:
                clearCache();
                break;
            case R.id.settings_logout:
                confirmLogout();
                break;
            // These two ids belong to the buttons in the logout dialog, which confirmLogout wires
            // to this activity.
            case R.id.logout_cancel:
                dismissLogoutDialog();
                break;
            case R.id.logout_ok:
                logout();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the exam-date screen returning result 3746 with an intent updates the countdown;
        // any other result, or a return without data, leaves the text as it is.
        if (data != null) {
            if (requestCode == 3745 && resultCode == 3746) {
                String examDate = data.getStringExtra("examDate");
                initExamDateCountDown(examDate);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        // Each mode is stored both in App.sPunchMode for the running process and under
        // punchModeTitle so initPunchModeView can restore it; -1 from clearCheck and any other id
        // change nothing.
        switch (checkedId) {
            case R.id.settings_punch_mode_random:
                LogUtil.i("1check the random mode");
                App.sPunchMode = "PunchModeRandom";
                SpHelper.getInstance().put("punchModeTitle", "PunchModeRandom");
                break;
            case R.id.settings_punch_mode_chapter:
                LogUtil.i("1check the chapter mode");
                App.sPunchMode = "PunchModeChapter";
                SpHelper.getInstance().put("punchModeTitle", "PunchModeChapter");
                break;
            default:
                break;
        }
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        // Only the contents of the app cache directory are removed, the directory itself stays;
        // the toast is shown whatever the delete calls return.
        deleteContents(getCacheDir());
        ToastUtil.show(getString(R.string.strCompleteClearCache));
    }

    /**
     * Deletes what the folder holds, folders within it included
     */
    private static void deleteContents(File folder) {
        // listFiles returns null for a plain file or an unreadable folder, which ends the
        // recursion; a sub-folder is emptied first because File.delete only removes empty
        // directories.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteContents(file);
                file.delete();
            }
        }
    }

    /**
     * 请确认是否退出
     */
    private void confirmLogout() {
        // Each call inflates a fresh layout and builds a new dialog, replacing the reference in
        // logoutDialog; both buttons send their clicks back to singleClick.
        View loginOutView = LayoutInflater.from(this).inflate(R.layout.dialog_login_out, null, false);
        TextView tvLogout = $(loginOutView, R.id.logout_ok);
        TextView tvCancel = $(loginOutView, R.id.logout_cancel);
        tvLogout.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        logoutDialog = new AlertDialog.Builder(this).create();
        logoutDialog.setView(loginOutView);
        logoutDialog.show();
    }

    /**
     * 注销，退出登录
     */
    private void logout() {
        App.sMessageBeanList = new ArrayList<>();
        // The portrait file name is built from App.sUserId before that field is cleared below, so
        // this step must come before the reset.
        String fileName = "portrait_" + App.sUserId;
        FileUtil.delImageFile(fileName);
        SpHelper.getInstance().put("AppToken", "");
        SpHelper.getInstance().put("UserId", "");
        SpHelper.getInstance().put("UserMobile", "");
        // The course id is reset to 1032 rather than emptied, both here and in App.sCourseId.
        SpHelper.getInstance().put("UserCourseId", "1032");
        SpHelper.getInstance().put("UserSex", "-1");
        SpHelper.getInstance().put("UserAge", "18");
        SpHelper.getInstance().put("UserBirthday", "2000年01月01日");
        SpHelper.getInstance().put("UserPortraitPath", "");
        App.sToken = "";
        App.sUserId = "";
        App.sMobile = "";
        App.sCourseId = "1032";
        App.sUserNickName = "";
        App.sUserPortraitPath = "";
        ToastUtil.show(getString(R.string.strLogoutSuccess));
        // The dialog is closed before finish so it is not left attached to a finishing activity.
        dismissLogoutDialog();
        finish();
    }

    /**
     * 关闭提示框
     */
    private void dismissLogoutDialog() {
        // Covers a click arriving before any dialog was built or after it was already closed.
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
        }
    }

    @Override
    public String getToolbarTitle() {
        return this.getResources().getString(R.string.strSettings);
    }

    @Override
    protected int bindActivityLayout() {
        return R.layout.activity_settings;
    }
}
