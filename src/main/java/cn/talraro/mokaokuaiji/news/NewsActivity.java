package cn.talraro.mokaokuaiji.news;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.view.BaseActivity;

public class NewsActivity extends BaseActivity {
    private WebView mNewsWebView;
    private String mNewsUrl = "http://news.example/";

    @Override
    protected int bindActivityLayout() {
        return R.layout.activity_news;
    }

    @Override
    protected void initView(View v, Intent intent) {
        mNewsWebView = $(R.id.news_webview);
        int screenDensity = getResources().getDisplayMetrics().densityDpi;
        ZoomDensity zoomDensity = ZoomDensity.MEDIUM;
        // Low density zooms close and high density zooms far; every other density, including those
        // above high, keeps MEDIUM.
        switch (screenDensity) {
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = ZoomDensity.FAR;
                break;
        }
        WebSettings settings = mNewsWebView.getSettings();
        //设置webView缩放/支持js
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setDefaultZoom(zoomDensity);
        settings.setBuiltInZoomControls(true);//设置内置的缩放控件。若为false，则该webview不可缩放
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);//隐藏原生的缩放控件
        settings.setAppCacheEnabled(true);//支持应用缓存
        settings.setDefaultTextEncodingName("utf-8");//设置编码格式
    }

    @Override
    protected void toDo(Intent intent) {
        super.toDo(intent);
        // A null intent or a missing extra keeps the default address.
        if (null != intent) {
            String url = intent.getStringExtra("url");
            if (null != url) {
                mNewsUrl = url;
            }
        }
        mNewsWebView.loadUrl(mNewsUrl);//加载url
    }

    @Override
    public String getToolbarTitle() {
        return "资讯";
    }
}
