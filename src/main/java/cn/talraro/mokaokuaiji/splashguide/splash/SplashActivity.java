/*
 * Shows a full-screen splash, starts a news-list request in the background, and after a fixed
 * delay opens either GuideActivity or HomeActivity and finishes itself. The delay is 1500 ms when
 * the stored "hasShowGuide" flag is true, and 600 ms otherwise. Navigation does not wait for the
 * request. The request writes each returned item into SpHelper under keys ending in the item's
 * index, and a failure re-issues the request, using a counter field shared across those calls.
 * onDestroy drops pending messages so that no navigation happens after the activity is gone.
 */
package cn.talraro.mokaokuaiji.splashguide.splash;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.net.BaseObserver;
import cn.talraro.mokaokuaiji.base.net.NetService3;
import cn.talraro.mokaokuaiji.base.util.SpHelper;
import cn.talraro.mokaokuaiji.base.view.BaseActivity;
import cn.talraro.mokaokuaiji.home.view.HomeActivity;
import cn.talraro.mokaokuaiji.news.NewsListBean;
import cn.talraro.mokaokuaiji.splashguide.guide.view.GuideActivity;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 欢迎页
 */
public class SplashActivity extends BaseActivity {
    private static final long FIRST_DELAY_MILLIS = 1500;
    private static final long OTHER_DELAY_MILLIS = 600;
    private static final int GO_HOME = 0;
    private static final int GO_GUIDE = 1;
    // Retries of a failed request, three at most before the base failure handling.
    private int mCountGetNewsList = 0;
    /**
     * The no-argument Handler binds to the looper of the thread building the activity, so goHome
     * and goGuide run there, dispatched on the message's what value.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected boolean isAllowFullScreen() {
        return true;
    }

    @Override
    public int bindActivityLayout() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView(View view, Intent intent) {

    }

    @Override
    public void toDo(Intent intent) {
        super.toDo(intent);
        getNewsList();
        // The default true applies when the key was never stored, so a fresh install goes to the
        // guide after 1500 ms. This class only reads the key.
        boolean isFirstIn = (boolean) SpHelper.getInstance().get("hasShowGuide", true);
        // 首次进入显示引导页，否则进入首页
        if (isFirstIn) {
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, FIRST_DELAY_MILLIS);
        } else {
            mHandler.sendEmptyMessageDelayed(GO_HOME, OTHER_DELAY_MILLIS);
        }
    }

    @Override
    protected void onDestroy() {
        // Back during the delay leaves the app: no next screen opens after it.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void goHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so back from the next screen does not
        // return here.
        finish();
    }

    private void goGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
        finish();
    }

    private void getNewsList() {
        Map<String, String> map = new HashMap<>();
        map.put("ntypeid", "117");
        map.put("item", "YOUR_ITEM_KEY");
        // The double cast through the raw Map only satisfies the API's Map<String, Object>
        // parameter. Generics are erased, so the same map object is passed.
        Observable observable = NetService3.getApiService().getNewsList((Map<String, Object>) (Map) map);
        NetService3.subscribe(observable, new BaseObserver<List<NewsListBean>>(this,false) {
            @Override
            public void onSuccess(List<NewsListBean> data) {
                // Resetting on success gives any later failure the full three retries again.
                mCountGetNewsList = 0;
                if (data != null && data.size() > 0) {
                    // Each item i writes five keys, e.g. item 0 gives NewsTitle0, NewsId0,
                    // NewsAbstract0, NewsUrl0 and NewsAddTime0. An empty or null list writes
                    // nothing.
                    for (int i = 0; i < data.size(); i++) {
                        SpHelper.getInstance().put("NewsTitle" + i, data.get(i).getTitle());
                        SpHelper.getInstance().put("NewsId" + i, data.get(i).getId());
                        SpHelper.getInstance().put("NewsAbstract" + i, data.get(i).getShortcut());
                        SpHelper.getInstance().put("NewsUrl" + i, data.get(i).getUrl());
                        SpHelper.getInstance().put("NewsAddTime" + i, data.get(i).getAddtime());
                    }
                }
            }

            @Override
            public void onFail(String msg) {

              // A failure re-issues the same request at once, three times at most.
              if (mCountGetNewsList <= 2) {
                  mCountGetNewsList++;
                  getNewsList();
              } else {
                  super.onFail(msg);
                  mCountGetNewsList = 0;
              }
            }
        });
    }

}
