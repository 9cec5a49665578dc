/*
 * Base class for fragments that inflate a layout chosen by the subclass, set up an optional shared
 * toolbar, and send clicks through one handler. onAttach stores the host as a BaseActivity.
 * onCreateView then inflates bindFragmentLayout(), runs initToolbar and finally the subclass's
 * initView, so toolbar fields are already bound when initView runs. Toolbar text, icons, icon size
 * limits and hiding all come from overridable getters that have defaults. Fragment add and remove,
 * and the progress dialog, go through the host activity.
 */
package cn.talraro.mokaokuaiji.base.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;

public abstract class BaseFragment extends Fragment implements View.OnClickListener{

    /**
     * Set in onAttach and null before it, so getHoldingActivity and every helper that uses it need
     * the fragment to be attached.
     */
    protected BaseActivity mActivity;

    // 公共的ToolBar
    protected Toolbar mToolbar;
    protected TextView mToolbarTitle;
    protected TextView mToolbarLeft;
    protected ImageView mToolbarLeftImage;
    protected TextView mToolbarRight;
    protected ImageView mToolbarRightImage;
    protected ViewGroup mToolbarLeftLayout;
    protected ViewGroup mToolbarRightLayout;

    /**
     * Created on the first showProgressDialog call and reused after that.
     */
    ProgressDialog mProgressDialog;


    /**
     * 0. 加载Layout
     */
    protected abstract int bindFragmentLayout();

    /**
     * Called from onCreateView with the inflated root after the toolbar fields are bound, so
     * subclasses can read or change them here.
     */
    protected abstract void initView(View view, Bundle savedInstanceState);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not extend BaseActivity.
        mActivity = (BaseActivity) activity;
    }

    /**
     * 通过宿主Activity添加Fragment
     */
    protected void addFragment(BaseFragment fragment) {
        // A null fragment is ignored without any error.
        if (fragment != null) {
            getHoldingActivity().addFragment(fragment);
        }
    }

    protected void removeFragment() {
        getHoldingActivity().removeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        View view = inflater.inflate(bindFragmentLayout(), container, false);// 加载布局
        initToolbar(view);// 绑定ToolBar
        initView(view, savedInstanceState);// 绑定View
        return view;
    }

    private void initToolbar(View view) {
        // If the layout has no R.id.toolbar, every toolbar field stays null and all setup is
        // skipped. If it does, the layout must also contain the title, the left and right layouts,
        // texts and images, because each is used without a null check.
        mToolbar = $(view, R.id.toolbar);
        if (mToolbar != null) {
            mToolbarTitle = $(view, R.id.toolbar_title);
            mToolbarLeftLayout = $(view, R.id.toolbar_left_layout);
            mToolbarLeftLayout.setOnClickListener(this);
            mToolbarLeft = $(view, R.id.toolbar_left_text);
            mToolbarLeftImage = $(view, R.id.toolbar_left_image);
            mToolbarRightLayout = $(view, R.id.toolbar_right_layout);
            mToolbarRightLayout.setOnClickListener(this);
            mToolbarRight = $(view, R.id.toolbar_right_text);
            mToolbarRightImage = $(view, R.id.toolbar_right_image);
            mToolbarTitle.setText(getToolbarTitle());
            mToolbarLeft.setText(getToolbarLeftTitle());
            mToolbarRight.setText(getToolbarRightTitle());
            // With a resource id of 0, which is the right image's default, the background is
            // cleared.
            mToolbarLeftImage.setBackgroundResource(getToolbarLeftImage());
            mToolbarRightImage.setBackgroundResource(getToolbarRightImage());

            // A getter result of 0 means leave this limit unchanged, so 0 itself can never be
            // applied. For example, overriding getToolbarLeftImageMaxWidth to return 48 leads to
            // setMaxWidth(48).
            if (getToolbarLeftImageMinWidth() != 0) {
                mToolbarLeftImage.setMinimumWidth(getToolbarLeftImageMinWidth());
            }
            if (getToolbarLeftImageMaxWidth() != 0) {
                mToolbarLeftImage.setMaxWidth(getToolbarLeftImageMaxWidth());
            }
            if (getToolbarLeftImageMinHeight() != 0) {
                mToolbarLeftImage.setMinimumHeight(getToolbarLeftImageMinHeight());
            }
            if (getToolbarLeftImageMaxHeight() != 0) {
                mToolbarLeftImage.setMaxHeight(getToolbarLeftImageMaxHeight());
            }

            if (getToolbarRightImageMinWidth() != 0) {
                mToolbarRightImage.setMinimumWidth(getToolbarRightImageMinWidth());
            }
            if (getToolbarRightImageMaxWidth() != 0) {
                mToolbarRightImage.setMaxWidth(getToolbarRightImageMaxWidth());
            }
            if (getToolbarRightImageMinHeight() != 0) {
                mToolbarRightImage.setMinimumHeight(getToolbarRightImageMinHeight());
            }
            if (getToolbarRightImageMaxHeight() != 0) {
                mToolbarRightImage.setMaxHeight(getToolbarRightImageMaxHeight());
            }
            // Runs after texts and images are set, because it only decides which right-hand view
            // is visible.
            toggleToolbarRightTextOrImage();
            // The toolbar must be installed as the support action bar before hideToolbar can hide
            // it through getSupportActionBar.
            getHoldingActivity().setSupportActionBar(mToolbar);
            if (getHoldingActivity().getSupportActionBar() != null) {
                if (hideToolbar()) {
                    getHoldingActivity().getSupportActionBar().hide();
                }
            }
        }
    }

    /**
     * 场景：复写此方法：更换Toolbar标题
     */
    public String getToolbarTitle() {
        // Default title is the app name string, and subclasses override this per screen.
        return getResources().getString(R.string.strAppName);
    }

    /**
     * 场景：复写此方法：更换Toolbar左边标题
     */
    public String getToolbarLeftTitle() {
        return getResources().getString(R.string.strBack);
    }

    /**
     * 场景：重写此方法：更换Toolbar右边标题
     */
    public String getToolbarRightTitle() {
        // An empty result means there is no right text, so the toggle falls back to the right
        // image.
        return "";
    }

    /**
     * 场景：重写此方法：更换Toolbar右边按钮
     */
    public int getToolbarRightImage() {
        // 0 means there is no right image, and the right side then stays empty unless a right
        // title is given.
        return 0;
    }

    /**
     * 场景：重写此方法：更换Toolbar左边按钮
     */
    public int getToolbarLeftImage() {
        return R.drawable.arrow_left;
    }

    /* 左按钮控制 */
    public int getToolbarLeftImageMinWidth() {
        return 0;
    }

    public int getToolbarLeftImageMaxWidth() {
        return 0;
    }

    public int getToolbarLeftImageMinHeight() {
        return 0;
    }

    public int getToolbarLeftImageMaxHeight() {
        return 0;
    }

    /* 右按钮控制 */
    public int getToolbarRightImageMinWidth() {
        return 0;
    }

    public int getToolbarRightImageMaxWidth() {
        return 0;
    }

    public int getToolbarRightImageMinHeight() {
        return 0;
    }

    public int getToolbarRightImageMaxHeight() {
        return 0;
    }

    /**
     * 场景：重写此方法：隐藏Toolbar
     */
    public boolean hideToolbar() {
        // Returning true hides the action bar after the toolbar has been installed.
        return false;
    }

    /**
     * Toolbar menu中menu的显示
     */
    private void toggleToolbarRightTextOrImage() {
        // Text wins over the image. A title "Save" together with a nonzero image shows only the
        // text, and an empty title with image 0 hides both.
        if (!TextUtils.isEmpty(getToolbarRightTitle())) {
            mToolbarRight.setVisibility(View.VISIBLE);
            mToolbarRightImage.setVisibility(View.GONE);
        } else if (getToolbarRightImage() != 0) {
            mToolbarRight.setVisibility(View.GONE);
            mToolbarRightImage.setVisibility(View.VISIBLE);
        } else {
            mToolbarRight.setVisibility(View.GONE);
            mToolbarRightImage.setVisibility(View.GONE);
        }
    }


    /**
     * Returns null until onAttach has run.
     */
    protected BaseActivity getHoldingActivity() {
        return mActivity;
    }

    @Override
    public void onClick(View v) {
        // Clicks are delegated so subclasses can override singleClick and still keep the
        // left-button behaviour by calling super.
        singleClick(v);
    }

    /**
     * 默认Fragment共用一套OnClick方法
     */
    protected void singleClick(View v) {
        switch (v.getId()) {
            // Only the left layout is handled. A right layout click reaches default and does
            // nothing unless a subclass overrides this. On a left click the host activity is
            // finished after onBackPressed, whatever onBackPressed did.
            case R.id.toolbar_left_layout:
                getHoldingActivity().onBackPressed();
                getHoldingActivity().finish();
                break;
            default:
                break;
        }
    }


    /**
     * T is inferred at the call site. If the found view is not of the assigned type, a
     * ClassCastException is thrown at that assignment, and an id that is not found gives null.
     */
    protected <T extends View> T $(View view, int id){
        return view.findViewById(id);
    }

    // 显示ProgressDialog
    protected void showProgressDialog(String msg) {
        if (mProgressDialog == null) {
            // The host activity is the dialog's context, so calling this before attachment passes
            // null.
            mProgressDialog = new ProgressDialog(getHoldingActivity());
        }
        // Dismissing first means a second call while the dialog is visible shows the same dialog
        // again with the new message.
        dismissProgressDialog();
        mProgressDialog.setMessage(msg);
        // The dialog cannot be closed by back or by an outside tap, so dismissProgressDialog is
        // the only way to close it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    // 关闭ProgressDialog
    protected void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is not showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


}
