package cn.talraro.mokaokuaiji.splashguide.guide.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.adapter.BasePagerAdapter;
import cn.talraro.mokaokuaiji.base.view.BaseActivity;
import cn.talraro.mokaokuaiji.home.view.HomeActivity;
import cn.talraro.mokaokuaiji.splashguide.guide.presenter.GuidePresenter;
import cn.talraro.mokaokuaiji.splashguide.guide.presenter.IGuidePresenter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements IGuideView {

    private ViewPager mGuideViewPager;//引导页ViewPager
    private Integer[] mGuideLayouts = new Integer[]{R.layout.activity_guide_00, R.layout.activity_guide_01,
            R.layout.activity_guide_02, R.layout.activity_guide_03};
    private List<View> mGuideViews = new ArrayList<View>();
    private IGuidePresenter mGuidePresenter;
    private TextView tvLookFirst;
    private TextView dtvJuniorAccountant;//初级会计资格
    private TextView dtvIntermediateAccountant;//中级会计资格
    private TextView dtvPracticeAccountant;//会计实务
    private TextView dtvSeniorAccountant;//高级会计资格
    private TextView dtvQualificationAccountant;//会计资格

    @Override
    public void initView(View view, Intent intent) {
        mGuidePresenter = createPresenter();
        mGuideViewPager = $(R.id.ViewPager_Guide);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Pages are inflated with no parent and appear in the pager in the order they are added to
        // mGuideViews.
        View guide_01 = layoutInflater.inflate(mGuideLayouts[1], null);
        View guide_02 = layoutInflater.inflate(mGuideLayouts[2], null);
        View guide_03 = layoutInflater.inflate(mGuideLayouts[3], null);
        mGuideViews.add(guide_01);
        mGuideViews.add(guide_02);
        mGuideViews.add(guide_03);
        // Only the last page carries the entry button; its clicks are handled in singleClick.
        TextView tvGuideIntoApp = $(guide_03, R.id.guide_into_app);
        tvGuideIntoApp.setOnClickListener(this);
    }

    @Override
    public void toDo(Intent intent) {
        super.toDo(intent);
        BasePagerAdapter basePagerAdapter = new BasePagerAdapter<>(mGuideViews);
        mGuideViewPager.setAdapter(basePagerAdapter);
        mGuidePresenter.saveGuideData(false);
    }

    @Override
    public IGuidePresenter createPresenter() {
        return new GuidePresenter();
    }

    @Override
    public void singleClick(View v) {
        super.singleClick(v);
        switch (v.getId()) {
            case R.id.guide_into_app:
                gotoActivity(HomeActivity.class);
                break;
            default:
                break;
        }
    }

    private void gotoActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        this.startActivity(intent);
        // finish takes the guide off the back stack, so Back from the home screen does not return
        // here.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attached on every resume but detached only in onDestroy.
        mGuidePresenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGuidePresenter.detachView();
    }

    @Override
    public int bindActivityLayout() {
        return R.layout.activity_guide;
    }

    @Override
    protected boolean isAllowFullScreen() {
        return true;
    }
}
