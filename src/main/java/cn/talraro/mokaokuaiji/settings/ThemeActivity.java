/*
 * Lets the user pick one of four colour themes. Each colour row passes its click to singleClick.
 * That method keeps three steps together: it sets the style name in App.sThemeStyle, saves the
 * same name in SpHelper under the "ThemeStyle" key, and has ColorThemeUtil apply the matching
 * style resource to this activity.
 */
package cn.talraro.mokaokuaiji.settings;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.util.ColorThemeUtil;
import cn.talraro.mokaokuaiji.base.util.SpHelper;
import cn.talraro.mokaokuaiji.base.view.BaseActivity;

/**
 * 多彩主题
 */
public class ThemeActivity extends BaseActivity {

    private LinearLayout mLayout, mYellow, mPurple, mTeal, mRed;

    @Override
    protected void initView(View view, Intent intent) {
        mLayout = $(R.id.theme_layout);
        mYellow = $(R.id.theme_yellow_layout);
        mPurple = $(R.id.theme_purple_layout);
        mTeal = $(R.id.theme_teal_layout);
        mRed = $(R.id.theme_red_layout);

        // The activity itself is the click listener. The base activity hands the clicked view to
        // singleClick, which chooses a theme from the view's id.
        mYellow.setOnClickListener(this);
        mPurple.setOnClickListener(this);
        mTeal.setOnClickListener(this);
        mRed.setOnClickListener(this);
    }

    @Override
    protected void singleClick(View v) {
        super.singleClick(v);
        // Each case writes the same text as the style resource it applies. For example, the yellow
        // row stores "ThemeYellow" and then applies R.style.ThemeYellow, so the in-memory value,
        // the saved preference and the shown theme all agree.
        switch (v.getId()) {
            case R.id.theme_yellow_layout:
                App.sThemeStyle = "ThemeYellow";
                // The name is written to preferences before the theme is applied, so the saved
                // choice is already stored when setThemeSoft runs.
                SpHelper.getInstance().put("ThemeStyle", App.sThemeStyle);
                ColorThemeUtil.getInstance().
                        setThemeSoft(this, R.style.ThemeYellow, null);
                break;

            case R.id.theme_teal_layout:
                App.sThemeStyle = "ThemeTeal";
                SpHelper.getInstance().put("ThemeStyle", App.sThemeStyle);
                ColorThemeUtil.getInstance().
                        setThemeSoft(this, R.style.ThemeTeal, null);
                break;

            case R.id.theme_purple_layout:
                App.sThemeStyle = "ThemePurple";
                SpHelper.getInstance().put("ThemeStyle", App.sThemeStyle);
                ColorThemeUtil.getInstance().
                        setThemeSoft(this, R.style.ThemePurple, null);
                break;

            case R.id.theme_red_layout:
                App.sThemeStyle = "ThemeRed";
                SpHelper.getInstance().put("ThemeStyle", App.sThemeStyle);
                ColorThemeUtil.getInstance().
                        setThemeSoft(this, R.style.ThemeRed, null);
                break;

            // Any other view, including the outer theme_layout, which has no listener set here,
            // changes nothing.
            default:
                break;
        }
    }

    @Override
    protected int bindActivityLayout() {
        return R.layout.activity_theme;
    }

    @Override
    public String getToolbarTitle() {
        return "多彩主题";
    }
}
