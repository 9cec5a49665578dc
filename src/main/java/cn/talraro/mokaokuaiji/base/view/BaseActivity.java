package cn.talraro.mokaokuaiji.base.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.listener.OnBaseRxJavaListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base for every screen: theme from App.sThemeStyle, the shared toolbar (bound the same way as in
 * BaseFragment), clicks through singleClick, the network progress dialog and Rx disposables, and
 * the swipe-right-to-close gesture.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, OnBaseRxJavaListener {

    /**
     * 触发右滑返回的左侧边缘范围（px），与各界面转交给列表的范围相同
     */
    private static final int MOVE_RIGHT_START_X = 50;
    /**
     * Duration in ms of both settle animations: sliding out to close, and sliding back to the left
     * edge.
     */
    private static final int MOVE_RIGHT_DURATION = 300;

    protected Context mContext;
    protected FragmentManager mFragmentManager;
    /**
     * Display width in pixels, read once in onCreate; the swipe gesture uses it for the
     * half-screen threshold and as the resting value of mDownX.
     */
    protected int mScreenWidth;
    /**
     * X of the ACTION_DOWN of the current gesture; mScreenWidth when none is going on.
     */
    protected float mDownX;

    // 公共的ToolBar
    protected Toolbar mToolbar;
    protected TextView mToolbarTitle;
    protected TextView mToolbarLeftText;
    protected ImageView mToolbarLeftImage;
    protected TextView mToolbarRightText;
    protected ImageView mToolbarRightImage;
    protected ViewGroup mToolbarLeftLayout;
    protected ViewGroup mToolbarRightLayout;

    /**
     * The App.sThemeStyle this screen was created with
     */
    private String mThemeStyle;

    /**
     * Created on first show and then reused; stays null until shown once.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Disposables to cancel whenever the screen stops; clear keeps the container usable after a
     * restart.
     */
    private CompositeDisposable mStopDisposable = new CompositeDisposable();
    /**
     * Disposables to cancel when the screen is destroyed; after dispose, anything added is
     * disposed at once and add returns false.
     */
    private CompositeDisposable mDestroyDisposable = new CompositeDisposable();
    /**
     * 0. 加载Layout
     */
    protected abstract int bindActivityLayout();

    /**
     * 1. 绑定View
     */
    protected abstract void initView(View view, Intent intent);

    /**
     * 2. 绑定View之后的操作
     */
    protected void toDo(Intent intent) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so that the inflated
        // views pick it up; the name is stored for comparison in onRestart.
        mThemeStyle = App.sThemeStyle;
        setTheme(getThemeResId(mThemeStyle));
        // Screens build their fragments anew in initView, so a recreated screen (a theme change)
        // restores none of the old ones; the views still get their saved state.
        super.onCreate(null);
        if (isAllowFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(bindActivityLayout());
        // The first child of android.R.id.content is the root of the layout just inflated; it is
        // passed on to initToolbar and initView.
        View view = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

        mContext = this;
        mFragmentManager = getSupportFragmentManager();
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        // A width far past MOVE_RIGHT_START_X, so no swipe counts as started from the edge until
        // an ACTION_DOWN sets a real position.
        mDownX = mScreenWidth;

        // The toolbar fields are bound before initView, so subclasses can use them there.
        initToolbar(view);
        initView(view, getIntent());
        toDo(getIntent());
    }

    /**
     * A screen that was open while another theme was chosen takes it when it comes back.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!TextUtils.equals(mThemeStyle, App.sThemeStyle)) {
            // recreate runs onCreate again, which reads the newly chosen App.sThemeStyle.
            recreate();
        }
    }

    /**
     * Any unknown or null name, e.g. "ThemeBlue", falls back to ThemeYellow.
     */
    private int getThemeResId(String themeStyle) {
        if ("ThemeTeal".equals(themeStyle)) {
            return R.style.ThemeTeal;
        } else if ("ThemePurple".equals(themeStyle)) {
            return R.style.ThemePurple;
        } else if ("ThemeRed".equals(themeStyle)) {
            return R.style.ThemeRed;
        }
        return R.style.ThemeYellow;
    }

    private void initToolbar(View view) {
        // When the layout has no R.id.toolbar, every toolbar field stays null, so subclasses using
        // them must check.
        mToolbar = $(view, R.id.toolbar);
        // A layout with R.id.toolbar must also contain every child id below.
        if (mToolbar != null) {
            mToolbarTitle = $(view, R.id.toolbar_title);
            mToolbarLeftLayout = $(view, R.id.toolbar_left_layout);
            mToolbarLeftLayout.setOnClickListener(this);
            mToolbarLeftText = $(view, R.id.toolbar_left_text);
            mToolbarLeftImage = $(view, R.id.toolbar_left_image);
            mToolbarRightLayout = $(view, R.id.toolbar_right_layout);
            mToolbarRightLayout.setOnClickListener(this);
            mToolbarRightText = $(view, R.id.toolbar_right_text);
            mToolbarRightImage = $(view, R.id.toolbar_right_image);
            mToolbarTitle.setText(getToolbarTitle());
            mToolbarLeftText.setText(getToolbarLeftTitle());
            mToolbarRightText.setText(getToolbarRightTitle());
            mToolbarLeftImage.setBackgroundResource(getToolbarLeftImage());
            // With the default getToolbarRightImage of 0, setBackgroundResource(0) leaves the
            // right image without a background.
            mToolbarRightImage.setBackgroundResource(getToolbarRightImage());
            toggleToolbarRightTextOrImage();
            setSupportActionBar(mToolbar);
            // The toolbar still becomes the support action bar before it is hidden, so the bound
            // fields exist even when hideToolbar returns true.
            if (getSupportActionBar() != null && hideToolbar()) {
                getSupportActionBar().hide();
            }
        }
    }

    /**
     * 场景：复写此方法：更换Toolbar标题
     */
    public String getToolbarTitle() {
        return getString(R.string.strAppName);
    }

    /**
     * 场景：复写此方法：更换Toolbar左边标题
     */
    public String getToolbarLeftTitle() {
        return getString(R.string.strBack);
    }

    /**
     * 场景：重写此方法：更换Toolbar右边标题
     */
    public String getToolbarRightTitle() {
        // An empty title lets toggleToolbarRightTextOrImage show the right image instead, or
        // nothing when that is 0 too.
        return "";
    }

    /**
     * 场景：重写此方法：更换Toolbar左边按钮
     */
    public int getToolbarLeftImage() {
        return R.drawable.arrow_left;
    }

    /**
     * 场景：重写此方法：更换Toolbar右边按钮，0为没有
     */
    public int getToolbarRightImage() {
        return 0;
    }

    /**
     * 场景：重写此方法：隐藏Toolbar
     */
    public boolean hideToolbar() {
        return false;
    }

    /**
     * Text takes precedence over the image on the right side.
     */
    private void toggleToolbarRightTextOrImage() {
        if (!TextUtils.isEmpty(getToolbarRightTitle())) {
            mToolbarRightText.setVisibility(View.VISIBLE);
            mToolbarRightImage.setVisibility(View.GONE);
        } else if (getToolbarRightImage() != 0) {
            mToolbarRightText.setVisibility(View.GONE);
            mToolbarRightImage.setVisibility(View.VISIBLE);
        } else {
            mToolbarRightText.setVisibility(View.GONE);
            mToolbarRightImage.setVisibility(View.GONE);
        }
    }

    /**
     * 场景：重写此方法：全屏显示
     */
    protected boolean isAllowFullScreen() {
        return false;
    }

    /**
     * 场景：重写此方法：关闭右滑返回
     */
    public boolean isMoveRightReturn() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The toolbar layouts and any view given this activity as listener all end up here.
        singleClick(v);
    }

    /**
     * 默认Activity共用一套OnClick方法：左上角返回关闭当前界面
     */
    protected void singleClick(View v) {
        // A subclass that overrides singleClick without calling super loses this back behavior.
        if (v.getId() == R.id.toolbar_left_layout) {
            finish();
        }
    }

    protected <T extends View> T $(int id) {
        // The result type is inferred from the assignment, so a view of another type throws
        // ClassCastException there.
        return findViewById(id);
    }

    protected <T extends View> T $(View view, int id) {
        return view.findViewById(id);
    }

    /**
     * 通过Activity添加Fragment，可返回
     */
    public void addFragment(BaseFragment fragment) {
        if (fragment != null) {
            // The fragment covers the whole content area; its class's simple name serves as both
            // tag and back-stack name, so two fragments of one class share a tag.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 移除最上层的Fragment，没有时关闭界面
     */
    public void removeFragment() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // popBackStack runs asynchronously, so the fragment is still attached right after this
            // call.
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    /**
     * 右滑返回：在左边缘按下并向右拖动，窗口跟随移动；松手时超过半屏则关闭界面，否则回到原位。
     * Only the moves and the release of such a drag are consumed (true); the down event and
     * ordinary touches are not (false), so list rows that hand their touches here still get clicks.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isMoveRightReturn()) {
            // Activity.onTouchEvent only receives touches that no view consumed.
            return super.onTouchEvent(event);
        }
        View decorView = getWindow().getDecorView();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                return false;
            case MotionEvent.ACTION_MOVE:
                // Only a gesture that went down less than MOVE_RIGHT_START_X px from the left edge
                // moves the window; e.g. down at x=20, then a move to x=300 puts the window at
                // 280.
                if (mDownX < MOVE_RIGHT_START_X) {
                    float moveDistanceX = event.getX() - mDownX;
                    // Dragging left of the start point leaves the window where it last was.
                    if (moveDistanceX > 0) {
                        decorView.setX(moveDistanceX);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (mDownX < MOVE_RIGHT_START_X) {
                    float moveDistanceX = event.getX() - mDownX;
                    // Resetting mDownX ends the gesture, so later moves without a new down are
                    // ignored.
                    mDownX = mScreenWidth;
                    // e.g. on a 1080 px wide screen a release beyond 540 px closes the screen
                    if (moveDistanceX > mScreenWidth / 2) {
                        // The decision uses the release distance, while the animation starts from
                        // wherever the window currently is.
                        continueMove(decorView, decorView.getX());
                    } else {
                        rebackToLeft(decorView, decorView.getX());
                    }
                    return true;
                }
                mDownX = mScreenWidth;
                return false;
            default:
                return false;
        }
    }

    private void continueMove(final View decorView, float fromX) {
        // Slides the window from its current X to the full screen width, and finishes the activity
        // only once the animation ends.
        ValueAnimator anim = ValueAnimator.ofFloat(fromX, mScreenWidth);
        anim.setDuration(MOVE_RIGHT_DURATION);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                decorView.setX((float) animation.getAnimatedValue());
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        anim.start();
    }

    private void rebackToLeft(View decorView, float fromX) {
        // The "X" property animates through View.setX, the same property the drag sets, and brings
        // the window back to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(decorView, "X", fromX, 0);
        animator.setDuration(MOVE_RIGHT_DURATION);
        animator.start();
    }

    @Override
    public void showNetworkProgress() {
        showNetworkProgress(getString(R.string.strLoading));
    }

    @Override
    public void showNetworkProgress(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        // Hiding first means a second call reuses the one dialog with a new message.
        dismissNetworkProgress();
        mProgressDialog.setMessage(msg);
        // Back presses and outside touches cannot dismiss it; only dismissNetworkProgress can.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    @Override
    public void dismissNetworkProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public boolean addRxStopDisposable(Disposable rxDisposable) {
        return mStopDisposable.add(rxDisposable);
    }

    @Override
    public boolean addRxDestroyDisposable(Disposable rxDisposable) {
        return mDestroyDisposable.add(rxDisposable);
    }

    @Override
    public void removeDisposable(Disposable rxDisposable) {
        // delete removes the disposable from both containers without disposing it.
        mStopDisposable.delete(rxDisposable);
        mDestroyDisposable.delete(rxDisposable);
    }

    @Override
    protected void onStop() {
        // Every disposable added through addRxStopDisposable is disposed each time the screen
        // stops.
        super.onStop();
        // clear keeps the container usable after a restart
        mStopDisposable.clear();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes away, so its window is not left
        // attached to a destroyed activity.
        dismissNetworkProgress();
        mDestroyDisposable.dispose();
        super.onDestroy();
    }
}
