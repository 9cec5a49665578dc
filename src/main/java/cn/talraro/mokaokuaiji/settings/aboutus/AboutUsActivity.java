package cn.talraro.mokaokuaiji.settings.aboutus;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.component.DrawableTextView;
import cn.talraro.mokaokuaiji.base.util.PackageInfoUtil;
import cn.talraro.mokaokuaiji.base.view.BaseActivity;
import cn.talraro.mokaokuaiji.settings.feedback.view.FeedbackActivity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * description about us
 */
public class AboutUsActivity<T> extends BaseActivity implements UMShareListener {

    private TextView mVersion;
    private DrawableTextView mFeedback;
    private DrawableTextView mRaise;
    private DrawableTextView mShare;

    @Override
    protected void initView(View view, Intent intent) {
        mVersion = $(R.id.about_version);
        // The text is the version name read through PackageInfoUtil from this app's package info.
        mVersion.setText(PackageInfoUtil.getVersionName(this));

        mFeedback = $(R.id.about_feedback);
        mFeedback.setOnClickListener(this);

        mRaise = $(R.id.about_raise);
        mRaise.setOnClickListener(this);

        mShare = $(R.id.about_share);
        mShare.setOnClickListener(this);
    }

    @Override
    protected void toDo(Intent intent) {
        super.toDo(intent);
        // The returned instance is not kept. The call is made only so the share API is set up for
        // this activity before any share is opened.
        UMShareAPI.get(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results coming back from the share targets are passed to the share SDK, so it can finish
        // the share and report to the callbacks below.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void singleClick(View v) {
        super.singleClick(v);
        switch (v.getId()) {
            case R.id.about_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;

            case R.id.about_raise:
                // When the package named here is among the installed markets, the user goes
                // straight to that market. Otherwise goToAppMarket picks the market.
                if (PackageInfoUtil.queryInstalledMarketPkgs(this).contains("com.tencent.android.qqdownloader")) {
                    PackageInfoUtil.goToTencentAppMarket(this);
                } else {
                    PackageInfoUtil.goToAppMarket(this);
                }
                break;

            case R.id.about_share:
                // The shared image is the bundled qrcode drawable, sent together with the
                // toastWithUs string as text.
                UMImage qrImg = new UMImage(this, R.drawable.qrcode);
                // The panel offers only the two WEIXIN targets listed. Results go to this
                // activity's UMShareListener methods.
                new ShareAction(this)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText(getString(R.string.toastWithUs))
                        .withMedia(qrImg)
                        .setCallback(this)
                        .open();
                break;

            default:
                break;
        }
    }

    @Override
    protected int bindActivityLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.strAboutUs);
    }

    /**
     * Left empty, like onResult, onError and onCancel below, so each share outcome is silently
     * ignored.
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
