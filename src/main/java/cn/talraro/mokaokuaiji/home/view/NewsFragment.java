/*
 * Shows three news headlines as text views with a tinted dot; tapping one opens NewsActivity with
 * that item's url. newInstance stores the three NewsListBean items as serializable arguments, and
 * initView reads them back after binding the views. onActivityCreated then fills in the titles,
 * and updateData can later replace all three and redraw. setText writes only while the fragment is
 * added.
 */
package cn.talraro.mokaokuaiji.home.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.component.DrawableTextView;
import cn.talraro.mokaokuaiji.base.util.DrawableUtil;
import cn.talraro.mokaokuaiji.base.view.BaseFragment;
import cn.talraro.mokaokuaiji.news.NewsActivity;
import cn.talraro.mokaokuaiji.news.NewsListBean;

/**
 * 新闻
 */
public class NewsFragment extends BaseFragment {

    /**
     * Argument keys shared by newInstance and initView; both sides must use the same key for each
     * item.
     */
    static String mKeyFirst = "keyFirst";
    static String mKeyMiddle = "keyMiddle";
    static String mKeyLast = "keyLast";
    DrawableTextView mNewsFirst;
    DrawableTextView mNewsMiddle;
    DrawableTextView mNewsLast;

    NewsListBean mNewsListBeanFirst;
    NewsListBean mNewsListBeanMiddle;
    NewsListBean mNewsListBeanLast;

    /**
     * The items travel in the arguments Bundle, which Android keeps with the fragment when it is
     * recreated.
     */
    public static BaseFragment newInstance(NewsListBean newsOne, NewsListBean newsTwo, NewsListBean newsThree) {
        NewsFragment fragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(mKeyFirst, newsOne);
        bundle.putSerializable(mKeyMiddle, newsTwo);
        bundle.putSerializable(mKeyLast, newsThree);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int bindFragmentLayout() {
        return R.layout.fragment_news;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mNewsFirst = $(view, R.id.fragment_news_first);
        mNewsMiddle = $(view, R.id.fragment_news_middle);
        mNewsLast = $(view, R.id.fragment_news_last);
        mNewsFirst.setOnClickListener(this);
        mNewsMiddle.setOnClickListener(this);
        mNewsLast.setOnClickListener(this);
        TypedValue typedValue = new TypedValue();
        // One dot drawable, tinted with the theme accent color for both states, is shared by all
        // three views. The intrinsic-bounds call sizes it from the drawable itself.
        getHoldingActivity().getTheme().resolveAttribute(R.attr.colorCustomAccent, typedValue, true);
        Drawable leftDrawable = DrawableUtil.tintDrawable(getHoldingActivity(), typedValue.data, typedValue.data, R
                .drawable.news_dot, R.drawable.news_dot);
        mNewsFirst.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        mNewsMiddle.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        mNewsLast.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);

        Bundle bundle = getArguments();
        // Read after the listeners and drawables are set up; setText and the click handlers use
        // these fields.
        mNewsListBeanFirst = (NewsListBean) bundle.getSerializable(mKeyFirst);
        mNewsListBeanMiddle = (NewsListBean) bundle.getSerializable(mKeyMiddle);
        mNewsListBeanLast = (NewsListBean) bundle.getSerializable(mKeyLast);

    }

    /**
     * Replaces all three items together and rewrites the titles if the fragment is currently
     * added.
     */
    public void updateData(NewsListBean newsOne, NewsListBean newsTwo, NewsListBean newsThree) {
        mNewsListBeanFirst = newsOne;
        mNewsListBeanMiddle = newsTwo;
        mNewsListBeanLast = newsThree;
        setText();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setText();
    }

    private void setText() {
        // isAdded skips writing text while the fragment is not attached to its activity.
        if (isAdded()) {
            mNewsFirst.setText(mNewsListBeanFirst.getTitle());
            mNewsMiddle.setText(mNewsListBeanMiddle.getTitle());
            mNewsLast.setText(mNewsListBeanLast.getTitle());
        }

    }

    @Override
    protected void singleClick(View v) {
        super.singleClick(v);
        switch (v.getId()){
            case R.id.fragment_news_first:
                startActivityTo( mNewsListBeanFirst.getUrl());
                break;
            case R.id.fragment_news_middle:
                startActivityTo( mNewsListBeanMiddle.getUrl());
                break;
            case R.id.fragment_news_last:
                startActivityTo( mNewsListBeanLast.getUrl());
                break;
                default:
                    break;
        }
    }

    private void startActivityTo(String url){
        // Passes the url to NewsActivity under the extra key url.
        Intent intent = new Intent(getHoldingActivity(), NewsActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
