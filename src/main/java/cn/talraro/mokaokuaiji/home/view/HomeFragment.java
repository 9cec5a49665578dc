/*
 * Runs the home screen: an exam countdown, a daily punch practice card, a looping news carousel,
 * entry points to chapter, question-type and exam-paper practice, and an unread-message badge.
 * initView binds the views, starts the message fetch and builds a five-page ViewPager from nine
 * cached news items; a Handler and a Runnable then advance it every few seconds unless the user
 * has just touched it. onResume refreshes the countdown, the punch card and the toolbar title each
 * time the screen returns. Punch state lives in SpHelper under keys made of punch mode, course id
 * and a suffix, with values of the form date, underscore, payload, so a stored value is honoured
 * only on the day it was written. Each network request re-issues itself up to three times on
 * failure through a static counter before the base failure handling runs.
 */
package cn.talraro.mokaokuaiji.home.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.adapter.BaseFragmentPagerAdapter;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.net.BaseObserver;
import cn.talraro.mokaokuaiji.base.net.NetService;
import cn.talraro.mokaokuaiji.base.util.LogUtil;
import cn.talraro.mokaokuaiji.base.util.MapUtil;
import cn.talraro.mokaokuaiji.base.util.SpHelper;
import cn.talraro.mokaokuaiji.base.util.ToastUtil;
import cn.talraro.mokaokuaiji.base.view.BaseFragment;
import cn.talraro.mokaokuaiji.chapter.bean.ChapterBean;
import cn.talraro.mokaokuaiji.chapter.bean.LevelBean;
import cn.talraro.mokaokuaiji.chapter.bean.SectionBean;
import cn.talraro.mokaokuaiji.chapter.view.ChapterCatalogActivity;
import cn.talraro.mokaokuaiji.home.presenter.HomePresenter;
import cn.talraro.mokaokuaiji.home.presenter.IHomePresenter;
import cn.talraro.mokaokuaiji.news.NewsListActivity;
import cn.talraro.mokaokuaiji.news.NewsListBean;
import cn.talraro.mokaokuaiji.paper.bean.PaperListBean;
import cn.talraro.mokaokuaiji.paper.view.PaperCatalogActivity;
import cn.talraro.mokaokuaiji.punch.bean.BuildPunchPaperBean;
import cn.talraro.mokaokuaiji.punch.bean.PunchPaperBean;
import cn.talraro.mokaokuaiji.punch.bean.SignTimesBean;
import cn.talraro.mokaokuaiji.punch.view.PunchModeActivity;
import cn.talraro.mokaokuaiji.questioncard.view.QuestionCardActivity;
import cn.talraro.mokaokuaiji.questiontype.bean.QueTypeCatalogBean;
import cn.talraro.mokaokuaiji.questiontype.view.QuestionTypeCatalogActivity;
import cn.talraro.mokaokuaiji.user.message.bean.MessageBean;
import cn.talraro.mokaokuaiji.user.message.view.ContactMessageActivity;

import io.reactivex.Observable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the home view for its presenter and as the listener of its own news pager; singleClick
 * handles, by id, the views that register this fragment as their click listener.
 */
public class HomeFragment extends BaseFragment implements IHomeView, ViewPager.OnPageChangeListener {
    /**
     * Supplies the exam date, exam city and first-breakthrough flag; it is created first in
     * initView because onViewCreated and onResume read it.
     */
    IHomePresenter mHomePresenter;

    PercentRelativeLayout mPaper;
    PercentRelativeLayout mChapter;
    PercentRelativeLayout mQuestionType;

    TextView mExamDateNumber;
    TextView mCityExamDate;
    LinearLayout mNewsDateLayout;
    TextView mNewsDateSet;

    TextView mPunchTitleTv;
    ImageView mPunchArrowIv;

    TextView mPunchButtonBig;
    TextView mPunchButtonSmall;
    TextView mPunchText;
    TextView mPunchSlogan;
    TextView mPunchKeepDay;
    TextView mPunchKeepDayBefore;
    TextView mPunchKeepDayAfter;

    /**
     * The most recently built question-type dialog, null until that dialog is first opened; every
     * click on the question-type entry replaces it.
     */
    Dialog mQuestionTypeDialog;

    /**
     * Today as yyyyMMdd; initDate rewrites it before each use, so a screen left open past midnight
     * compares against the new day.
     */
    private String mToday;
    /**
     * Fallback for every dated SpHelper read: its date part does not match a current day, so a
     * missing key is treated as stale, and its payload reads as "0".
     */
    private static final String VALUE_DEFAULT = "19700101_0";
    private static final String VALUE_YES = "1";
    private static final String VALUE_NO = "0";
    /**
     * Splits a stored value into its date and payload; payloads are taken after the first
     * underscore, so "yyyyMMdd_42" yields "42" and a title that itself contains underscores stays
     * whole.
     */
    private static final String SEPARATE = "_";

    /**
     * Static retry counters, shared across instances and kept while the process lives: each
     * allows three retries of its failed request before the base failure handling, and a success
     * resets it.
     */
    private static int countBuildPunchPaper = 0;
    private static int countGetPunchPaper = 0;
    private static int countGetSignDayTimes = 0;
    private static int countSignDayTimes = 0;
    private static int countInitMessage = 0;
    private static int countGoToChapter = 0;
    private static int countGoToExamPaper = 0;
    private static int countStartActivityTo = 0;

    /**
     * Holds the five carousel pages: a copy of the third page, the three real pages, then a copy
     * of the first.
     */
    List<BaseFragment> newsFragmentList;
    ViewPager newsViewPager;
    List<NewsListBean> mNewsList;
    /**
     * Message codes for the carousel handler: WHEEL advances a page, WHEEL_WAIT only reschedules.
     */
    private int WHEEL = 100;
    private int WHEEL_WAIT = 101;

    /**
     * True while the pager is being dragged or is settling, so an automatic step cannot fight a
     * user gesture.
     */
    private boolean isScrolling = false;
    private boolean isWheel = true;
    /**
     * Milliseconds between automatic steps; the runnable allows a 500 ms margin when checking it.
     */
    private int delay = 4000;
    /**
     * Time of the last user release or automatic step; a fresh value postpones the next automatic
     * step.
     */
    private long releaseTime = 0;
    private Handler handler;
    /**
     * The page last reported by onPageSelected; automatic steps move from here, and the wrap logic
     * checks it.
     */
    private int currentPosition;
    /**
     * Fires each delay interval; if more than delay minus 500, that is 3500 ms, has passed since
     * releaseTime it asks for a step, otherwise it only waits another round. Example: the user
     * releases the pager 1000 ms before this fires, 1000 is under 3500, so WHEEL_WAIT is sent and
     * the next step comes 4000 ms later.
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(isWheel){
                long now = System.currentTimeMillis();
                if(now - releaseTime > delay - 500) {
                    handler.sendEmptyMessage(WHEEL);
                }else {
                    handler.sendEmptyMessage(WHEEL_WAIT);
                }
            }
        }
    };

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mHomePresenter = createPresenter();
        mPunchTitleTv = $(view, R.id.tv_punch_chapter_title);
        mPunchArrowIv = $(view, R.id.iv_punch_arrow);

        mPunchButtonSmall = $(view, R.id.tv_punch_button_small);
        mPunchButtonSmall.setOnClickListener(this);
        mPunchButtonBig = $(view, R.id.tv_punch_button_big);
        mPunchButtonBig.setOnClickListener(this);

        mPunchText = $(view, R.id.punch_text);
        mPunchSlogan = $(view, R.id.punch_slogan);
        mPunchKeepDay = $(view, R.id.punch_keep_days);
        mPunchKeepDayBefore = $(view, R.id.punch_keep_days_before);
        mPunchKeepDayAfter = $(view, R.id.punch_keep_days_after);

        mChapter = $(view, R.id.home_chapter);
        mChapter.setOnClickListener(this);
        mQuestionType = $(view, R.id.home_que_type);
        mQuestionType.setOnClickListener(this);
        mPaper = $(view, R.id.home_paper);
        mPaper.setOnClickListener(this);

        mExamDateNumber = $(view, R.id.tv_exam_date);
        mCityExamDate = $(view, R.id.tv_city_exam_date);
        mNewsDateLayout = $(view, R.id.fragment_home_news_date_layout);
        mNewsDateSet = $(view, R.id.fragment_home_news_date_set);

        // Starts the unread-message request; its result changes the toolbar badge later, on its
        // own callback.
        initMessage();
        initDate();

        newsViewPager = $(view, R.id.fragment_home_news_view_pager);
        newsFragmentList = new ArrayList<>();
        mNewsList = new ArrayList<>();
        // Reads cached entries 0 to 8 under NewsTitle, NewsId, NewsAbstract, NewsUrl and
        // NewsAddTime keys; a missing entry becomes a bean of empty strings, so the list always
        // holds nine beans and the get calls below stay in range.
        for(int i = 0; i < 9; i++) {
            String newsTitle = (String) SpHelper.getInstance().get("NewsTitle" + i, "");
            String newsId = (String) SpHelper.getInstance().get("NewsId" + i, "");
            String newsAbstract = (String) SpHelper.getInstance().get("NewsAbstract" + i, "");
            String newsUrl = (String) SpHelper.getInstance().get("NewsUrl" + i, "");
            String newsAddTime = (String) SpHelper.getInstance().get("NewsAddTime" + i, "");
            NewsListBean bean = new NewsListBean(newsId, newsTitle, newsAbstract, newsAddTime, newsUrl);
            mNewsList.add(bean);
        }

        // 首尾各多加一页，共5页，用于循环轮播
        BaseFragment fragment3_2 = NewsFragment.newInstance(mNewsList.get(6), mNewsList.get(7), mNewsList.get(8));
        BaseFragment fragment1 = NewsFragment.newInstance(mNewsList.get(0), mNewsList.get(1), mNewsList.get(2));
        BaseFragment fragment2 = NewsFragment.newInstance(mNewsList.get(3), mNewsList.get(4), mNewsList.get(5));
        BaseFragment fragment3 = NewsFragment.newInstance(mNewsList.get(6), mNewsList.get(7), mNewsList.get(8));
        BaseFragment fragment1_2 = NewsFragment.newInstance(mNewsList.get(0), mNewsList.get(1), mNewsList.get(2));
        newsFragmentList.add(fragment3_2);
        newsFragmentList.add(fragment1);
        newsFragmentList.add(fragment2);
        newsFragmentList.add(fragment3);
        newsFragmentList.add(fragment1_2);
        BaseFragmentPagerAdapter newsPagerAdapter = new BaseFragmentPagerAdapter(getFragmentManager(),
                newsFragmentList);
        newsViewPager.setAdapter(newsPagerAdapter);
        newsViewPager.addOnPageChangeListener(this);

        // Opens on page 1, the first real page, without animation, so the copy at page 0 is
        // reachable by swiping back.
        newsViewPager.setCurrentItem(1, false);
        $(view, R.id.fragment_home_news_next).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Steps one page with animation; when this lands on a copy page,
                // onPageScrollStateChanged jumps to its real twin once the pager is idle.
                newsViewPager.setCurrentItem(newsViewPager.getCurrentItem() + 1);
            }
        });
        $(view, R.id.fragment_home_news_previous).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                newsViewPager.setCurrentItem(newsViewPager.getCurrentItem() - 1);
            }
        });
        $(view, R.id.fragment_home_news_more).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The news list is handed to NewsListActivity through a static field on App rather
                // than through the Intent.
                App.sNewsList = mNewsList;
                startActivity(new Intent(getHoldingActivity(), NewsListActivity.class));
            }
        });

        // Created with no Looper argument, so it binds to the thread running initView; the
        // runnable and this handler pass control back and forth to keep the carousel turning.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A step moves only when the user is not scrolling, but the timer is reset and
                // re-posted either way; removeCallbacks first keeps a single pending runnable.
                if(msg.what == WHEEL && newsFragmentList.size() > 0) {
                    if (!isScrolling) {
                        // From the last page (the copy of page 1) this goes past the end; the idle
                        // jump below normally moves the pager back to page 1 before that can
                        // happen.
                        newsViewPager.setCurrentItem(currentPosition + 1, true);
                    }
                    releaseTime = System.currentTimeMillis();
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, delay);
                }else if(msg.what == WHEEL_WAIT && newsFragmentList.size() > 0){
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, delay);
                }
            }
        };

        // The only post made outside the handler; every later post comes from handleMessage, so
        // clearing the handler stops the loop.
        if(isWheel) {
            handler.postDelayed(runnable, delay);
        }


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if(state != ViewPager.SCROLL_STATE_IDLE){
            isScrolling = true;
        }else {
            releaseTime = System.currentTimeMillis();
            if (currentPosition == 0) {
                newsViewPager.setCurrentItem(newsFragmentList.size() - 2, false);
            } else if (currentPosition == newsFragmentList.size() - 1) {
                newsViewPager.setCurrentItem(1, false);
            }
            isScrolling = false;
        }
    }

    /**
     * Shows the days left and the exam date as year-month-day for the given city; a negative
     * count, from a past date or a parse failure, hides the whole block. The substring calls
     * expect examDateStr in yyyyMMdd form.
     */
    private void initExamDateCountDown(String examDateStr, String examCity) {
        int dateCountDown = getDateCountDown(examDateStr);
        if (dateCountDown >= 0) {
            mNewsDateLayout.setVisibility(View.VISIBLE);
            mExamDateNumber.setText(String.valueOf(dateCountDown));
            String year = examDateStr.substring(0,4);
            String month = examDateStr.substring(4,6);
            String day = examDateStr.substring(6,8);
            mCityExamDate.setText(examCity + "考试时间：" + year + "-" + month + "-" + day);
        } else {
            mNewsDateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the exam date and re-parses today's formatted date, so both are midnight and the time
     * of day drops out; the gap is divided by 86,400,000 ms. Example: an exam two days away gives
     * 172,800,000 / 86,400,000 = 2; the exam day itself gives 0, and a past date or parse error
     * leaves -1.
     */
    private int getDateCountDown(String examDateStr) {
        int day = -1;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
        try {
            long examTime = format.parse(examDateStr).getTime();
            String todayStr = format.format(new Date());
            long todayTime = format.parse(todayStr).getTime();
            if (examTime >= todayTime) {
                day = (int) ((examTime - todayTime) / (1000 * 60 * 60 * 24));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }

    /**
     * Refreshes on every return to this screen, so a changed exam date, course or punch mode
     * chosen elsewhere is shown.
     */
    public void onResume() {
        super.onResume();
        String examDateStr = mHomePresenter.getExamDate();
        String examCity = mHomePresenter.getExamCity();
        initExamDateCountDown(examDateStr, examCity);
        updatePunchView();
        updateToolbarTitle();
    }

    /**
     * Builds yyyyMMdd with zero padding; Calendar.MONTH counts from 0, hence the +1. Example:
     * month index 2 and day 5 become "03" and "05".
     */
    private void initDate() {
        Calendar calendar = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
        String monthStr = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        if (Integer.parseInt(monthStr) < 10) {
            monthStr = "0".concat(monthStr);
        }
        String dayStr = String.valueOf(calendar.get(Calendar.DATE));
        if (Integer.parseInt(dayStr) < 10) {
            dayStr = "0".concat(dayStr);
        }
        mToday = String.valueOf(calendar.get(Calendar.YEAR)).concat(monthStr).concat(dayStr);
    }

    /**
     * The isAdded guard matters because network callbacks call this too and may arrive after the
     * fragment is detached. Logged in: the streak shows; with no chosen mode only the big button
     * shows; with today's stored title the title shows; otherwise today's paper is built quietly,
     * with no progress dialog and no opening, and its success fills the title. Logged out: both
     * parts are hidden.
     */
    public void updatePunchView() {
        if (isAdded()) {
            if (App.isLogin()) {
                updatePunchKeepDays(View.VISIBLE);
                if (TextUtils.equals(App.sPunchMode, "PunchModeUnknown")) {
                    updatePunchTitle(View.GONE, null);
                } else {
                    String keyTitle = App.sPunchMode.concat(App.sCourseId).concat("title");
                    String punchTitle = (String) SpHelper.getInstance().get(keyTitle, VALUE_DEFAULT);
                    initDate();
                    // Only a title stored today counts; the default value fails this test, so the
                    // first visit of a day builds a paper.
                    if (!TextUtils.isEmpty(punchTitle) && punchTitle.startsWith(mToday)) {
                        String title = punchTitle.substring(punchTitle.indexOf(SEPARATE) + 1, punchTitle.length());
                        updatePunchTitle(View.VISIBLE, title);
                    } else {
                        buildPunchPaper(App.sCourseId, App.sPunchMode, false, false);
                    }
                }
            } else {
                updatePunchKeepDays(View.GONE);
                updatePunchTitle(View.GONE, null);
            }
        }
    }

    /**
     * VISIBLE shows the stored PunchTimes streak, "0" if none, with the punch text aligned to the
     * start; any other value hides the streak and centres the text.
     */
    private void updatePunchKeepDays(int visible) {
        if (visible == View.VISIBLE) {
            mPunchText.setGravity(Gravity.START | Gravity.BOTTOM);
            mPunchSlogan.setGravity(Gravity.START | Gravity.TOP);
            String punchTimes = (String) SpHelper.getInstance().get("PunchTimes", VALUE_NO);
            mPunchKeepDay.setText(punchTimes);
            mPunchKeepDay.setVisibility(visible);
            mPunchKeepDayBefore.setVisibility(visible);
            mPunchKeepDayAfter.setVisibility(visible);
        } else {
            mPunchText.setGravity(Gravity.CENTER | Gravity.BOTTOM);
            mPunchSlogan.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            mPunchKeepDay.setVisibility(View.GONE);
            mPunchKeepDayBefore.setVisibility(View.GONE);
            mPunchKeepDayAfter.setVisibility(View.GONE);
        }
    }

    /**
     * VISIBLE shows the small button, arrow and title in place of the big button; any other value
     * shows the big button alone and ignores title.
     */
    private void updatePunchTitle(int visible, String title) {
        if (visible == View.VISIBLE) {
            mPunchButtonBig.setVisibility(View.GONE);
            mPunchButtonSmall.setVisibility(visible);
            mPunchArrowIv.setVisibility(visible);
            mPunchTitleTv.setVisibility(visible);
            mPunchTitleTv.setText(title);
        } else {
            mPunchButtonBig.setVisibility(View.VISIBLE);
            mPunchButtonSmall.setVisibility(View.GONE);
            mPunchArrowIv.setVisibility(View.GONE);
            mPunchTitleTv.setVisibility(View.GONE);
        }
    }

    /**
     * Falls back to the app name when no course name is set.
     */
    public void updateToolbarTitle() {
        if (isAdded()) {
            if (TextUtils.isEmpty(App.sCourseName)) {
                mToolbarTitle.setText(getResources().getString(R.string.strAppName));
            } else {
                mToolbarTitle.setText(App.sCourseName);
            }
        }
    }

    /**
     * Fetches the punch streak for a logged-in user, stores it as a string under PunchTimes and
     * redraws the punch card; a null body is ignored.
     */
    public void getSignDayTimes() {
        if (App.isLogin()) {
            Map<String, Object> map = MapUtil.buildMap();
            Observable observable = NetService.getApiService().getSignDayTimes(map);
            NetService.subscribe(observable, new BaseObserver<SignTimesBean>(getHoldingActivity(), false) {
                @Override
                public void onSuccess(SignTimesBean data) {
                    countGetSignDayTimes = 0;
                    if (data != null) {
                        SpHelper.getInstance().put("PunchTimes", String.valueOf(data.getTime()));
                        updatePunchView();
                        LogUtil.i("onSuccess getSignDayTimes time=" + data.getTime());
                    }
                }

                @Override
                public void onFail(String msg) {
                    LogUtil.i("onFail getSignDayTimes msg=" + msg);
                    // Same rule as in buildPunchPaper: three repeats after the first failure, then
                    // the base handling and a reset.
                    if (countGetSignDayTimes <= 2) {
                        countGetSignDayTimes++;
                        getSignDayTimes();
                    } else {
                        super.onFail(msg);
                        countGetSignDayTimes = 0;
                    }
                }
            });
        }
    }

    /**
     * Signs the day at most once per successful sign: SignDate holds the last signed day and is
     * written only on a non-null success, so a failed sign is tried again on the next call. date
     * is captured before the request so the callback stores the day the request was made.
     */
    public void signDayTimes() {
        if (App.isLogin()) {
            initDate();
            final String date = mToday;
            String signDate = (String) SpHelper.getInstance().get("SignDate", VALUE_DEFAULT);
            if (!TextUtils.equals(signDate, date)) {
                Map<String, Object> map = MapUtil.buildMap();
                Observable observable = NetService.getApiService().signDayTimes(map);
                NetService.subscribe(observable, new BaseObserver<SignTimesBean>(getHoldingActivity(), false) {
                    @Override
                    public void onSuccess(SignTimesBean data) {
                        countSignDayTimes = 0;
                        if (data != null) {
                            SpHelper.getInstance().put("PunchTimes", String.valueOf(data.getTime()));
                            SpHelper.getInstance().put("SignDate", date);
                            updatePunchView();
                            LogUtil.i("onSuccess signDayTimes time=" + data.getTime());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        LogUtil.i("onFail signDayTimes msg=" + msg);
                        if (countSignDayTimes <= 2) {
                            countSignDayTimes++;
                            signDayTimes();
                        } else {
                            super.onFail(msg);
                            countSignDayTimes = 0;
                        }
                    }
                });
            }
        }
    }

    /**
     * Loads the message list for a logged-in user, publishes it on App and sets the badge; an
     * empty or null list leaves the badge as it is, which starts as the no-message icon.
     */
    public void initMessage(){
        if (App.isLogin()) {
            Map<String, Object> getMessagesMap = MapUtil.buildMap();
            Observable messagesObservable = NetService.getApiService().getMessages(getMessagesMap);
            NetService.subscribe(messagesObservable, new BaseObserver<List<MessageBean>>(getHoldingActivity(),false) {
                @Override
                public void onSuccess(List<MessageBean> data) {
                    countInitMessage = 0;
                    LogUtil.i("onSuccess HomeFragment initMessage.");
                    if (data!=null && data.size()>0){
                        App.sMessageBeanList = data;
                        checkUnReadMessage(data);
                    }
                }

                @Override
                public void onFail(String msg) {
                    LogUtil.i(msg+" HomeFragment initMessage.");
                    if (countInitMessage <= 2) {
                        countInitMessage++;
                        initMessage();
                    } else {
                        super.onFail(msg);
                        countInitMessage = 0;
                    }
                }
            });
        }
    }

    /**
     * The first message whose read flag is "0" switches to the unread icon and stops the loop; if
     * none has that flag, the no-message icon is set.
     */
    public void checkUnReadMessage(List<MessageBean> data) {
        boolean hasUnReadMessage = false;
        for (MessageBean bean : data) {
            if (bean.getIsRead().equals(VALUE_NO)){
                hasUnReadMessage = true;
                mToolbarRightImage.setBackgroundResource(R.drawable.home_msg);
                break;
            }
        }
        if(!hasUnReadMessage) {
            mToolbarRightImage.setBackgroundResource(R.drawable.home_msg_no);
        }
    }

    @Override
    protected void singleClick(View view) {
        switch (view.getId()) {
            case R.id.question_type_select_toast_view:
                if (mQuestionTypeDialog != null && mQuestionTypeDialog.isShowing()) {
                    mQuestionTypeDialog.dismiss();
                }
                break;
            case R.id.tv_special_question_type_single:
                startActivityTo("1");
                break;
            case R.id.tv_special_qestion_type_multiple:
                startActivityTo("2");
                break;
            case R.id.tv_special_qestion_type_true_false:
                startActivityTo("3");
                break;
            case R.id.tv_special_qestion_type_analysis:
                startActivityTo("5");
                break;
            case R.id.toolbar_left_layout:
                // The cast requires HomeActivity as the host; the drawer toggles between open and
                // closed on each tap.
                DrawerLayout drawerLayout = ((HomeActivity) getHoldingActivity()).mDrawerLayout;
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
                break;
            case R.id.toolbar_right_layout:
                startActivity(new Intent(getHoldingActivity(), ContactMessageActivity.class));
                break;
            case R.id.tv_punch_button_small:
            case R.id.tv_punch_button_big:
                // Both punch buttons need a login; break leaves the switch after the toast.
                if (!App.isLogin()) {
                    ToastUtil.show(getString(R.string.strNeedLogin));
                    break;
                }
                if (TextUtils.equals(App.sPunchMode, "PunchModeUnknown")) {
                    // With no mode chosen the user picks one first; request code 118 with result
                    // 119 is handled in onActivityResult, which then builds the paper.
                    startActivityForResult(new Intent(getHoldingActivity(), PunchModeActivity.class), 118);
                } else {
                    String keyDid = App.sPunchMode.concat(App.sCourseId).concat("did");
                    String punchDid = (String) SpHelper.getInstance().get(keyDid, VALUE_DEFAULT);
                    initDate();
                    // A paper id stored today is reopened; otherwise a new paper is built with a
                    // progress dialog and opened as soon as it exists.
                    if (!TextUtils.isEmpty(punchDid) && punchDid.contains(mToday)) {
                        String did = punchDid.substring(punchDid.indexOf(SEPARATE) + 1, punchDid.length());
                        getPunchPaper(did, App.sCourseId, App.sPunchMode);
                    } else {
                        buildPunchPaper(App.sCourseId, App.sPunchMode, true, true);
                    }
                }
                break;
            case R.id.home_chapter:
                goToChapter();
                break;
            case R.id.home_que_type:
                toastQuestionTypeSelect();
                break;
            case R.id.home_paper:
                goToExamPaper();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for a new punch paper for the course and mode: random mode sends type 1,
     * chapter mode type 2, any other mode sends no type. On a success with a non-zero id it stores
     * the id and title under today's date, shows the title, opens the paper when
     * continueToGetPunchPaper is set, and signs the day.
     */
    private void buildPunchPaper(final String courseId, final String punchMode, final boolean continueToGetPunchPaper, final boolean isShowProgressDialog) {
        initDate();
        final String date = mToday;
        final String keySubmit = punchMode.concat(courseId).concat("submit");
        final String keyDid = punchMode.concat(courseId).concat("did");
        final String keyTitle = punchMode.concat(courseId).concat("title");
        Map<String, Object> buildPunchPaperMap = MapUtil.buildMap();
        buildPunchPaperMap.put("classid", courseId);
        buildPunchPaperMap.put("issign", 1);
        if (TextUtils.equals(punchMode, "PunchModeRandom")) {
            buildPunchPaperMap.put("type", 1);
        } else if (TextUtils.equals(punchMode, "PunchModeChapter")) {
            buildPunchPaperMap.put("type", 2);
        }
        // Written before the request, so the new paper starts unsubmitted for today even if the
        // call fails; getPunchPaper reads this flag later.
        SpHelper.getInstance().put(keySubmit, date + SEPARATE + VALUE_NO);
        Observable buildPunchPaperObservable = NetService.getApiService().buildPunchPaper(buildPunchPaperMap);
        NetService.subscribe(buildPunchPaperObservable, new BaseObserver<BuildPunchPaperBean>(getHoldingActivity(), isShowProgressDialog) {
            @Override
            public void onSuccess(BuildPunchPaperBean data) {
                countBuildPunchPaper = 0;
                // An id of 0 counts as no paper and only raises the no-data toast.
                if (data != null && data.getDid() != 0) {
                    SpHelper.getInstance().put(keyDid, date + SEPARATE + data.getDid());
                    SpHelper.getInstance().put(keyTitle, date + SEPARATE + data.getTitle());
                    updatePunchTitle(View.VISIBLE, data.getTitle());
                    LogUtil.i("onSuccess HomeFragment buildPunchPaper updatePunchTitle=" + data.getTitle());
                    if (continueToGetPunchPaper) {
                        getPunchPaper(String.valueOf(data.getDid()), courseId, punchMode);
                    }
                    // Called after every successful build; signDayTimes itself skips the request
                    // if today is already signed.
                    signDayTimes();
                } else {
                    ToastUtil.show(getString(R.string.strNoData));
                }
            }

            @Override
            public void onFail(String msg) {
                LogUtil.i("onFail HomeFragment buildPunchPaper msg=" + msg);
                // The counter starts at 0 and retries while it is at most 2, so three retries
                // follow the first failure before the base failure handling runs and the counter
                // resets; a success resets it too. The counter is static, so it is shared by every
                // instance of this fragment.
                if(countBuildPunchPaper<=2) {
                    countBuildPunchPaper++;
                    buildPunchPaper(courseId, punchMode, continueToGetPunchPaper, isShowProgressDialog);
                }else {
                    super.onFail(msg);
                    countBuildPunchPaper = 0;
                }
            }
        });
    }

    /**
     * Opens the questions of paper did. The again value is today's stored payload, else "0"; the
     * first successful open of a day sends "0" and then stores "1", so later opens that day send
     * "1". The practice mode put in the bundle depends on that value and, for "1", on the submit
     * flag.
     */
    private void getPunchPaper(final String did, final String courseId, final String punchMode) {
        initDate();
        final String date = mToday;
        final String keyAgain = punchMode.concat(courseId).concat("again");
        final String keySubmit = punchMode.concat(courseId).concat("submit");
        String punchAgain = (String) SpHelper.getInstance().get(keyAgain, VALUE_DEFAULT);
        String again = VALUE_NO;
        if (!TextUtils.isEmpty(punchAgain) && punchAgain.startsWith(date)) {
            again = punchAgain.substring(punchAgain.indexOf(SEPARATE) + 1, punchAgain.length());
        }
        Map<String, Object> getPunchPaperMap = MapUtil.buildMap();
        getPunchPaperMap.put("did", did);
        getPunchPaperMap.put("again", again);
        // Final copy of again so the observer can read the value that was actually sent.
        final String sentAgain = again;
        Observable punchPaperObservable = NetService.getApiService().getPunchPaper(getPunchPaperMap);
        NetService.subscribe(punchPaperObservable, new BaseObserver<PunchPaperBean>(getHoldingActivity()) {
            @Override
            public void onSuccess(PunchPaperBean data) {
                countGetPunchPaper = 0;
                LogUtil.i("onSuccess HomeFragment getPunchPaper classid=" + courseId + ";punchMode=" + punchMode
                        + ";did=" + did + ";again=" + sentAgain);
                if (data != null && data.getTopicList() != null && data.getTopicList().size() > 0) {
                    // Questions travel to QuestionCardActivity through a static list on App; did
                    // must be numeric, as it is parsed back to an int.
                    App.mQuestionsList = data.getTopicList();
                    Intent intent = new Intent(getHoldingActivity(), QuestionCardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("did", Integer.parseInt(did));
                    if (TextUtils.equals(sentAgain, VALUE_NO)) {
                        bundle.putInt("QuestionPractiseMode", 267826);
                        SpHelper.getInstance().put(keyAgain, date + SEPARATE + VALUE_YES);
                    } else if (TextUtils.equals(sentAgain, VALUE_YES)) {
                        String punchSubmit = (String) SpHelper.getInstance().get(keySubmit, VALUE_DEFAULT);
                        // The submit payload is read without checking its date; the default value
                        // yields "0", choosing the second code.
                        if (TextUtils.equals(punchSubmit.substring(punchSubmit.indexOf(SEPARATE) + 1, punchSubmit.length()), VALUE_YES)) {
                            bundle.putInt("QuestionPractiseMode", 267316);
                        } else {
                            bundle.putInt("QuestionPractiseMode", 267158);
                        }
                    }
                    bundle.putString("QuestionEntranceTitle", "QuestionEntrancePunch");
                    // The origin title joins the punch-everyday string and today's date with an
                    // underscore.
                    bundle.putString("OriginTitle", getResources().getString(R.string.strPunchEveryday) + "_" + date);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastUtil.show(getString(R.string.strNoData));
                }
            }

            @Override
            public void onFail(String msg) {
                LogUtil.i("onFail HomeFragment getPunchPaper msg = " + msg + ";classid=" + courseId + ";punchMode=" + punchMode
                        + ";did=" + did + ";again=" + sentAgain);
                if(countGetPunchPaper<=2) {
                    countGetPunchPaper++;
                    getPunchPaper(did, courseId, punchMode);
                } else {
                    super.onFail(msg);
                    countGetPunchPaper = 0;
                }
            }

        });
    }

    /**
     * Fetches the course's chapters and flattens them into one LevelBean per section, each
     * carrying its chapter's fields plus its own, in chapter then section order. Null chapters,
     * null sections and chapters without sections are skipped. Example: chapters with 3 and 2
     * sections give 5 rows; if no chapter has sections the list is empty but the catalog still
     * opens.
     */
    private void goToChapter() {
        Map<String, Object> map = MapUtil.buildMap();
        map.put("classid", App.sCourseId);
        LogUtil.i("getChapterList classid=" + App.sCourseId);
        Observable observable = NetService.getApiService().getChapterList(map);
        NetService.subscribe(observable, new BaseObserver<List<ChapterBean>>(getHoldingActivity()) {
            @Override
            public void onSuccess(List<ChapterBean> data) {
                countGoToChapter = 0;
                if (data != null && data.size() > 0) {
                    List<LevelBean> levelList = new ArrayList<>();
                    for (ChapterBean chapterBean : data) {
                        if (chapterBean != null && chapterBean.getLevelList() != null && chapterBean.getLevelList().size() > 0) {
                            for (SectionBean sectionBean : chapterBean.getLevelList()) {
                                if (sectionBean != null) {
                                    LevelBean levelBean = new LevelBean();
                                    levelBean.setTopicCount(chapterBean.getTopicCount());
                                    levelBean.setLevelCount(chapterBean.getLevelCount());
                                    levelBean.setClassId(chapterBean.getClassId());
                                    levelBean.setClassName(chapterBean.getClassName());
                                    levelBean.setClassPath(chapterBean.getClassPath());
                                    levelBean.setMyOrder(chapterBean.getMyOrder());

                                    levelBean.setLevelId(sectionBean.getLevelId());
                                    levelBean.setLevel(sectionBean.getLevel());
                                    levelBean.setTopicNum(sectionBean.getTopicNum());
                                    levelBean.setCorrect(sectionBean.getCorrect());
                                    levelBean.setPercent(sectionBean.getPercent());
                                    levelBean.setIsFinish(sectionBean.getIsFinish());
                                    levelBean.setIsPass(sectionBean.getIsPass());
                                    levelBean.setRid(sectionBean.getRid());
                                    levelList.add(levelBean);
                                    LogUtil.i("LevelBean:" + levelBean.toString());
                                }
                            }
                        }
                    }
                    // The flattened rows reach ChapterCatalogActivity through a static field on
                    // App.
                    App.sLevelList = levelList;
                    LogUtil.i("getChapterList levelList.size=" + levelList.size());
                    startActivity(new Intent(getHoldingActivity(), ChapterCatalogActivity.class));
                } else {
                    ToastUtil.show(getString(R.string.strNoData));
                }
            }

            @Override
            public void onFail(String msg) {
                if (countGoToChapter <= 2) {
                    countGoToChapter++;
                    goToChapter();
                } else {
                    super.onFail(msg);
                    countGoToChapter = 0;
                }
            }
        });
    }

    /**
     * Requests the first page of exam papers for the course and the user's area: 20 items from
     * offset 0 with paperstype 0; a non-empty list is published on App and the catalog opens with
     * NetUrlOrigin 0.
     */
    private void goToExamPaper() {
        Map<String, Object> getPaperListMap = MapUtil.buildMap();
        getPaperListMap.put("classid", App.sCourseId);
        getPaperListMap.put("num", 20);
        getPaperListMap.put("area", App.sUserArea);
        getPaperListMap.put("paperstype", 0);
        getPaperListMap.put("offset", 0);

        LogUtil.i("home load more paper: classid=" + App.sCourseId + ", paperstype=" + 0);

        Observable paperListObservable = NetService.getApiService().getPaperList(getPaperListMap);
        NetService.subscribe(paperListObservable, new BaseObserver<PaperListBean>(getHoldingActivity()) {
            @Override
            public void onSuccess(PaperListBean data) {
                countGoToExamPaper = 0;
                if (data != null && data.getList() != null && data.getList().size() > 0) {
                    App.sPaperAllBeanList = data.getList();
                    Intent intent = new Intent(getHoldingActivity(), PaperCatalogActivity.class);
                    intent.putExtra("NetUrlOrigin", 0);
                    intent.putExtra("classid", App.sCourseId);
                    startActivity(intent);
                } else {
                    ToastUtil.show(getString(R.string.strNoData));
                }
            }

            @Override
            public void onFail(String msg) {
                if (countGoToExamPaper <= 2) {
                    countGoToExamPaper++;
                    goToExamPaper();
                } else {
                    super.onFail(msg);
                    countGoToExamPaper = 0;
                }
            }
        });
    }

    /**
     * Closes the type dialog first so it does not stay over the new screen, then loads the catalog
     * for modelid type; a non-empty list is published on App and the type goes along as
     * QuestionTypeModelId.
     */
    private void startActivityTo(final String type) {
        if (mQuestionTypeDialog != null && mQuestionTypeDialog.isShowing()) {
            mQuestionTypeDialog.dismiss();
        }
        Map<String, Object> getQueTypeListMap = MapUtil.buildMap();
        getQueTypeListMap.put("classid", App.sCourseId);
        getQueTypeListMap.put("modelid", type);
        Observable queTypeListObservable = NetService.getApiService().getQueTypeList(getQueTypeListMap);
        NetService.subscribe(queTypeListObservable, new BaseObserver<List<QueTypeCatalogBean>>(getHoldingActivity()) {
            @Override
            public void onSuccess(List<QueTypeCatalogBean> data) {
                countStartActivityTo = 0;
                if (data != null && data.size() > 0) {
                    App.sQueTypeCatalogBeanList = data;
                    Intent intent = new Intent(getHoldingActivity(), QuestionTypeCatalogActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("QuestionTypeModelId", type);
                    intent.putExtras(bundle);
                    getHoldingActivity().startActivity(intent);
                } else {
                    ToastUtil.show(getString(R.string.strNoData));
                }
            }

            @Override
            public void onFail(String msg) {
                // The server's no-data message ends the attempt with a hint to switch course. Any
                // other failure repeats the request, three times at most.
                if (TextUtils.equals("没有数据！", msg)) {
                    ToastUtil.show("该备考课程的题型练习没有数据！您可以切换备考课程。");
                } else if (countStartActivityTo <= 2) {
                    countStartActivityTo++;
                    startActivityTo(type);
                } else {
                    super.onFail(msg);
                    countStartActivityTo = 0;
                }
            }
        });
    }

    /**
     * Acts only on a non-null result carrying request 118 and result 119: the chosen mode becomes
     * global and a paper is built with a progress dialog and opened at once.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(data!=null) {
            if (requestCode == 118 && resultCode == 119){
                App.sPunchMode = data.getStringExtra("punchModeTitle");
                buildPunchPaper(App.sCourseId, App.sPunchMode, true, true);
            }
        }
    }

    /**
     * Builds and shows a new full-screen dialog anchored at the bottom start with half dimming;
     * the backdrop and four type options all send their clicks to singleClick. The window
     * attributes are applied after show() so they override the style's layout.
     */
    private void toastQuestionTypeSelect() {
        mQuestionTypeDialog = new Dialog(getHoldingActivity(), R.style.dialog);
        mQuestionTypeDialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(mQuestionTypeDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.START | Gravity.BOTTOM;
        // An application window, the dialog's own type, which needs no special permission.
        mQuestionTypeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        mQuestionTypeDialog.getWindow().setAttributes(lp);
        mQuestionTypeDialog.getWindow().setDimAmount(0.50f);  // 设置灰度
        View view = getHoldingActivity().getLayoutInflater().inflate(R.layout.component_question_type, null, false);
        PercentRelativeLayout layout = $(view, R.id.question_type_select_toast_view);
        TextView typeSingle = $(view, R.id.tv_special_question_type_single);
        TextView typeMultiple = $(view, R.id.tv_special_qestion_type_multiple);
        TextView typeTrueFalse = $(view, R.id.tv_special_qestion_type_true_false);
        TextView typeAnalysis = $(view, R.id.tv_special_qestion_type_analysis);
        layout.setOnClickListener(this);
        typeSingle.setOnClickListener(this);
        typeMultiple.setOnClickListener(this);
        typeTrueFalse.setOnClickListener(this);
        typeAnalysis.setOnClickListener(this);
        mQuestionTypeDialog.setContentView(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean isFirstBreakthrough = mHomePresenter.isFirstBreakthrough();
        if (isFirstBreakthrough) {
            mPunchTitleTv.setVisibility(View.VISIBLE);
            mPunchButtonSmall.setVisibility(View.GONE);
            mPunchButtonBig.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The carousel stops with its views; initView starts it again on new ones.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int bindFragmentLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public IHomePresenter createPresenter() {
        return new HomePresenter(this);
    }

    @Override
    public String getToolbarLeftTitle() {
        return "";
    }

    @Override
    public int getToolbarLeftImage() {
        return R.drawable.home_toolbar_drawer;
    }

    /**
     * 5% of screen width; every toolbar icon bound below uses it, so both icons are fixed squares.
     * Example: 1080 px wide gives 54 px.
     */
    private int getToolbarImageSize() {
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.05);
    }

    @Override
    public int getToolbarLeftImageMaxWidth() {
        return getToolbarImageSize();
    }

    @Override
    public int getToolbarLeftImageMinWidth() {
        return getToolbarImageSize();
    }

    @Override
    public int getToolbarLeftImageMaxHeight() {
        return getToolbarImageSize();
    }

    @Override
    public int getToolbarLeftImageMinHeight() {
        return getToolbarImageSize();
    }

    @Override
    public int getToolbarRightImageMaxHeight() {
        return getToolbarImageSize();
    }

    @Override
    public int getToolbarRightImageMinHeight() {
        return getToolbarImageSize();
    }

    @Override
    public int getToolbarRightImageMaxWidth() {
        return getToolbarImageSize();
    }

    @Override
    public int getToolbarRightImageMinWidth() {
        return getToolbarImageSize();
    }

    @Override
    public int getToolbarRightImage() {
        return R.drawable.home_msg_no;
    }

}
