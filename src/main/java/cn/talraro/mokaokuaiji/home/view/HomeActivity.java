package cn.talraro.mokaokuaiji.home.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.adapter.BaseFragmentPagerAdapter;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.component.DrawableRadioButton;
import cn.talraro.mokaokuaiji.base.component.NoScrollViewPager;
import cn.talraro.mokaokuaiji.base.net.BaseObserver;
import cn.talraro.mokaokuaiji.base.net.NetService;
import cn.talraro.mokaokuaiji.base.util.BuildUtil;
import cn.talraro.mokaokuaiji.base.util.DrawableUtil;
import cn.talraro.mokaokuaiji.base.util.LogUtil;
import cn.talraro.mokaokuaiji.base.util.MapUtil;
import cn.talraro.mokaokuaiji.base.util.NetworkUtil;
import cn.talraro.mokaokuaiji.base.util.SpHelper;
import cn.talraro.mokaokuaiji.base.util.ToastUtil;
import cn.talraro.mokaokuaiji.base.view.BaseActivity;
import cn.talraro.mokaokuaiji.base.view.BaseFragment;
import cn.talraro.mokaokuaiji.home.adapter.performcourse.PerformCourseAdapter;
import cn.talraro.mokaokuaiji.home.bean.course.CourseBean;
import cn.talraro.mokaokuaiji.home.bean.drawer.PerformCourseBean;
import cn.talraro.mokaokuaiji.home.bean.drawer.ToggleCourseBean;
import cn.talraro.mokaokuaiji.home.listener.performcourse.OnPerformCoursesItemClickListener;
import cn.talraro.mokaokuaiji.home.presenter.HomePresenter;
import cn.talraro.mokaokuaiji.home.presenter.IHomePresenter;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeActivity extends BaseActivity implements IHomeView, DrawerLayout.DrawerListener, ViewPager
        .OnPageChangeListener, OnPerformCoursesItemClickListener, RadioGroup.OnCheckedChangeListener, UMShareListener {

    /**
     * Page indices in the pager; they match the order in which initView adds fragments to
     * mFragmentList, and both onCheckedChanged and onPageSelected rely on that order.
     */
    private final static int VIEWPAGER_HOME = 0;
    private final static int VIEWPAGER_QUESTIONBANK = 1;
    private final static int VIEWPAGER_USERCENTER = 2;

    NoScrollViewPager mViewPager;
    RadioGroup mRgNavigatorHome;
    DrawableRadioButton mHomeBtn;
    DrawableRadioButton mQuestionBankBtn;
    DrawableRadioButton mUserCenterBtn;
    DrawerLayout mDrawerLayout;
    RecyclerView mRvPerformCourses;
    private List<BaseFragment> mFragmentList = new ArrayList<>();
    HomeFragment mHomeFragment;
    QuestionBankFragment mQuestionBankFragment;
    UserCenterFragment mUserCenterFragment;
    DrawableRadioButton[] mNavigatorBtnArr;
    /**
     * Icon resources for the three tab buttons, in the same order as mNavigatorBtnArr so
     * tintDrawable can pair them by position.
     */
    int[] mNavigatorDrawableArr = {R.drawable.navigator_home_unchecked, R.drawable.navigator_questionbank_unchecked,
            R.drawable.navigator_usercenter_unchecked_nomsg};
    /**
     * Page to show first; read from the ViewPager_Login extra in initView (default home) and
     * applied in initViewPager.
     */
    private int mCurrentItem;
    /**
     * Last radio id acted on; it starts at 0, which no Android resource id equals, so the first
     * real check always passes the guard in onCheckedChanged.
     */
    private int mRbLastCheckedId;
    List<CourseBean> mCourseList = new ArrayList<>();
    /**
     * Drawer rows, one wrapper per course with a perform flag; it is cleared and refilled in place
     * and handed to the adapter, so notifyDataSetChanged shows flag changes.
     */
    public List<PerformCourseBean> mPerformCourseList = new ArrayList<>();
    PerformCourseAdapter performCourseAdapter;

    @Override
    public boolean isMoveRightReturn() {
        return false;
    }

    @Override
    public void initView(View view, Intent intent) {
        mRgNavigatorHome = $(R.id.rg_navigator_home);
        mRgNavigatorHome.setOnCheckedChangeListener(this);
        mHomeBtn = $(R.id.drb_navigator_home);
        mQuestionBankBtn = $(R.id.drb_navigator_question_bank);
        mUserCenterBtn = $(R.id.drb_navigator_user_center);
        mNavigatorBtnArr = new DrawableRadioButton[]{mHomeBtn, mQuestionBankBtn, mUserCenterBtn};
        mDrawerLayout = $(R.id.drawerLayout);
        mDrawerLayout.addDrawerListener(this);

        mViewPager = $(R.id.vp_home);
        // With only three pages, a limit of 3 keeps every created fragment alive instead of
        // destroying it when it leaves the screen.
        mViewPager.setOffscreenPageLimit(3);
        // 首页
        mHomeFragment = new HomeFragment();
        mQuestionBankFragment = new QuestionBankFragment();
        mUserCenterFragment = new UserCenterFragment();
        mFragmentList.add(mHomeFragment);
        mFragmentList.add(mQuestionBankFragment);
        mFragmentList.add(mUserCenterFragment);

        mRvPerformCourses = $(R.id.rv_perform_courses);

        // With a null intent, mCurrentItem keeps its default 0, the home page.
        if (intent != null) {
            mCurrentItem = intent.getIntExtra("ViewPager_Login", VIEWPAGER_HOME);
        }

        initStatusBar();
    }

    /**
     * Before KitKat nothing changes. On KitKat the status bar is made translucent. On Lollipop and
     * later that flag is removed again and the window draws its own bar background in a
     * transparent color, while the layout flags let content extend beneath the bar.
     */
    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent status bar
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            // Add SYSTEM_UI_FLAG_LAYOUT_STABLE and SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN to decor view
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Set transparent status bar
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void toDo(Intent intent) {
        super.toDo(intent);

        // The icons are tinted before the pager is attached. initCourseList and checkToken start
        // requests whose callbacks later update the drawer and the saved login state.
        tintDrawable();
        initViewPager();
        initCourseList();
        checkToken();
        // 网络请求用户数据, once the pager has attached the fragment
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                mUserCenterFragment.getUserData(false);
            }
        });
        // Calls the same UMShareAPI.get accessor that onActivityResult later forwards results to
        // and onDestroy releases.
        UMShareAPI.get(this);
    }

    private void tintDrawable() {
        // Resolves the theme's colorCustomAccent attribute. typedValue.data holds the resolved
        // color, which is passed to DrawableUtil with the grey color resource, using the same
        // drawable id for both drawable arguments.
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorCustomAccent, typedValue, true);
        for (int i = 0; i < mNavigatorBtnArr.length; i++) {
            Drawable drawable = DrawableUtil.tintDrawable(mContext, typedValue.data, R.color.color888888,
                    mNavigatorDrawableArr[i], mNavigatorDrawableArr[i]);
            // Bounds must be set here because setCompoundDrawables, unlike its WithIntrinsicBounds
            // variant, uses the drawable's existing bounds. The drawable is placed above the
            // button text.
            drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dimenNavigatorImageWidth), (int)
                    getResources().getDimension(R.dimen.dimenNavigatorImageHeight));
            mNavigatorBtnArr[i].setCompoundDrawables(null, drawable, null, null);
        }
    }

    private void checkToken() {
        // Runs only for a logged-in user; a successful check needs no action.
        if (App.isLogin()) {
            Map<String, Object> params = MapUtil.buildMap();
            Observable checkToken = NetService.getApiService().checkToken(params);
            NetService.subscribe(checkToken, new BaseObserver<Object>(this, false) {
                @Override
                public void onSuccess(Object data) {
                }

                @Override
                public void onFail(String msg) {
                    // Only this exact failure text clears the stored token and user id, both in
                    // SpHelper and in App's static fields; any other failure leaves the login
                    // untouched.
                    if (TextUtils.equals(msg, "没有该验证值！")) {
                        ToastUtil.show(getString(R.string.strLoginStatusDisabled));
                        SpHelper.getInstance().put("AppToken", "");
                        SpHelper.getInstance().put("UserId", "");
                        App.sToken = "";
                        App.sUserId = "";
                    }
                }

            });
        }
    }

    @Override
    public void onBackPressed() {
        // While the drawer is open, back closes it instead of leaving the activity.
        if (mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawers();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI as well as to the base class.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void initViewPager() {
        PagerAdapter pagerAdapter = new BaseFragmentPagerAdapter<>(mFragmentManager, mFragmentList);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        // 默认设置当前显示的页面, once the adapter holds the pages; onPageSelected checks its button
        mViewPager.setCurrentItem(mCurrentItem, false);
        LogUtil.i("Home mViewPager size()=" + mViewPager.getChildCount());
    }

    private void initCourseList() {
        // Every path ends in getPerformCourse. A non-empty server list is kept; no network, a null
        // or empty result, a failure or an error all fall back to localBuildCourseList.
        if (NetworkUtil.isNetworkAvailable()) {
            Map<String, Object> params = MapUtil.buildMap();
            Observable courseList = NetService.getApiService().getCourseList(params);
            NetService.subscribe(courseList, new BaseObserver<List<CourseBean>>(this, false) {
                @Override
                public void onSuccess(List<CourseBean> data) {
                    if (data != null && data.size() > 0) {
                        mCourseList = data;
                        getPerformCourse(data);
                    } else {
                        localBuildCourseList();
                    }
                }

                @Override
                public void onFail(String msg) {
                    localBuildCourseList();
                }

                @Override
                public void onError(Throwable throwable) {
                    localBuildCourseList();
                }
            });
        } else {
            localBuildCourseList();
        }
    }


    private void localBuildCourseList() {
        // Reads the bundled courseList.json into CourseBean objects through BuildUtil, then builds
        // the drawer from them.
        mCourseList = new BuildUtil<CourseBean>().getBeans("courseList.json", CourseBean.class);
        getPerformCourse(mCourseList);
    }

    private void getPerformCourse(List<CourseBean> courseList) {
        // Marks whichever course matches the id already held in App.sCourseId.
        buildPerformCourseList(courseList, App.sCourseId);
    }

    /**
     * Rebuilds mPerformCourseList from scratch. A course whose class id equals courseId is flagged
     * and saved as current in App and SpHelper. If no id matches, every row is unflagged and the
     * stored course is left as it was. Example: ids A, B, C with courseId B give the flags false,
     * true, false.
     */
    private void buildPerformCourseList(List<CourseBean> courseList, String courseId) {
        mPerformCourseList.clear();
        for (CourseBean bean : courseList) {
            PerformCourseBean performCourseBean = new PerformCourseBean();
            performCourseBean.setCourseBean(bean);
            if (TextUtils.equals(bean.getClassId(), courseId)) {
                performCourseBean.setPerform(true);
                App.sCourseId = courseId;
                App.sCourseName = bean.getClassName();

                SpHelper.getInstance().put("UserCourseId", courseId);
                SpHelper.getInstance().put("UserCourseName", bean.getClassName());
            } else {
                performCourseBean.setPerform(false);
            }
            mPerformCourseList.add(performCourseBean);
        }
        // A new adapter is made on each rebuild, so the drawer always shows the list just built.
        setDataToDrawerAdapter();
    }

    private void setDataToDrawerAdapter() {
        // The activity is passed in; as an OnPerformCoursesItemClickListener its
        // onClick(PerformCourseBean) handles a tapped row.
        performCourseAdapter = new PerformCourseAdapter(mPerformCourseList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvPerformCourses.setLayoutManager(layoutManager);
        mRvPerformCourses.setAdapter(performCourseAdapter);
    }

    @Override
    public IHomePresenter createPresenter() {
        return new HomePresenter(this);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Swiping the pager is switched off with setNoScroll while the drawer is open and switched
        // back on when it closes.
        mViewPager.setNoScroll(true);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        mViewPager.setNoScroll(false);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onItemClick(Object viewHolder) {

    }

    @Override
    public void onClick(PerformCourseBean performCourseBean) {
        // Tapping the course that is already current does nothing. For a logged-in user the new
        // classid is sent to the server and applied locally only after success; a guest switches
        // locally at once.
        if (!TextUtils.equals(App.sCourseId, performCourseBean.getCourseBean().getClassId())) {
            ToastUtil.show("正在切换……");
            if (App.isLogin()) {
                Map<String, Object> params = MapUtil.buildMap();
                params.put("classid", performCourseBean.getCourseBean().getClassId());
                Observable toggleCourseObservable = NetService.getApiService().getOrToggleCourse(params);
                NetService.subscribe(toggleCourseObservable, new BaseObserver<ToggleCourseBean>(this, false) {
                    @Override
                    public void onSuccess(ToggleCourseBean data) {
                        changePerformCourse(performCourseBean.getCourseBean().getClassId(), true);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Errors reuse the failure path, so both show the same failure toast.
                        onFail(throwable.toString());
                    }

                    @Override
                    public void onFail(String msg) {
                        LogUtil.i(" onClick()  onFail " + performCourseBean.getCourseBean().getClassId());
                        ToastUtil.show("切换失败。");
                    }
                });
            } else {
                changePerformCourse(performCourseBean.getCourseBean().getClassId(), true);
            }
        }

    }

    /**
     * Flags the row whose class id equals performCourseId, saves that course to App and SpHelper,
     * then refreshes the drawer adapter, the user center state and the home toolbar and punch
     * views. An empty list returns before any of this, including the fragment refreshes. If no row
     * matches, every row is unflagged but App and SpHelper keep their old course.
     */
    public void changePerformCourse(String performCourseId, boolean hintToast) {
        if (mPerformCourseList == null || mPerformCourseList.size() <= 0) {
            return;
        }
        for (PerformCourseBean bean : mPerformCourseList) {
            if (TextUtils.equals(bean.getCourseBean().getClassId(), performCourseId)) {
                bean.setPerform(true);
                App.sCourseId = bean.getCourseBean().getClassId();
                App.sCourseName = bean.getCourseBean().getClassName();
                SpHelper.getInstance().put("UserCourseId", bean.getCourseBean().getClassId());
                SpHelper.getInstance().put("UserCourseName", bean.getCourseBean().getClassName());
            } else {
                bean.setPerform(false);
            }
        }
        LogUtil.i("HomeActivity changePerformCourse()=" + App.sCourseId + App.sCourseName);
        performCourseAdapter.notifyDataSetChanged();
        mUserCenterFragment.checkAndSetState();
        mHomeFragment.updateToolbarTitle();
        mHomeFragment.updatePunchView();
        if (hintToast) {
            ToastUtil.show("切换成功！");
        }
    }

    /**
     * Asks the server for the user's course without a classid and applies the returned one with no
     * toast. On failure it falls back to the course id saved in SpHelper, or to the default passed
     * to get when none is saved. Does nothing for a guest.
     */
    public void toggleCourse() {
        if (App.isLogin()) {
            Map<String, Object> params = MapUtil.buildMap();
            Observable toggleCourse = NetService.getApiService().getOrToggleCourse(params);
            NetService.subscribe(toggleCourse, new BaseObserver<ToggleCourseBean>(this, false) {
                @Override
                public void onSuccess(ToggleCourseBean data) {
                    LogUtil.i("UserCenterFragment login()  perform course onSuccess " + data.getClassid());
                    changePerformCourse(data.getClassid(), false);
                }

                @Override
                public void onFail(String msg) {
                    String performCourse = (String) SpHelper.getInstance().get("UserCourseId", "1032");
                    changePerformCourse(performCourse, false);
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Acts only when the checked id differs from the last one handled, so a repeated
        // notification for the same button does not move the pager again.
        if (group.getId() == R.id.rg_navigator_home && mRbLastCheckedId != checkedId) {
            mRbLastCheckedId = checkedId;
            switch (checkedId) {
                case R.id.drb_navigator_home:
                    mViewPager.setCurrentItem(VIEWPAGER_HOME, false);
                    break;
                case R.id.drb_navigator_question_bank:
                    mViewPager.setCurrentItem(VIEWPAGER_QUESTIONBANK, false);
                    break;
                case R.id.drb_navigator_user_center:
                    mViewPager.setCurrentItem(VIEWPAGER_USERCENTER, false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the bottom bar in step with page changes: checking the page's button also reaches
        // onCheckedChanged, which sets the same page again.
        switch (position) {
            case VIEWPAGER_HOME:
                mHomeBtn.setChecked(true);
                break;
            case VIEWPAGER_QUESTIONBANK:
                mQuestionBankBtn.setChecked(true);
                break;
            case VIEWPAGER_USERCENTER:
                mUserCenterBtn.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public int bindActivityLayout() {
        return R.layout.activity_home;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {

    }

    @Override
    public void onResult(SHARE_MEDIA platform) {

    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {

    }

    @Override
    protected void onResume() {
        // Re-applies App.sCourseId on every resume so the drawer and fragments match the current
        // course; no toast is shown.
        super.onResume();
        changePerformCourse(App.sCourseId, false);
    }
}
