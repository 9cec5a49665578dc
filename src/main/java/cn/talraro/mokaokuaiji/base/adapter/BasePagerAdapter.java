/*
 * Shows a fixed list of ready-made views as ViewPager pages. Each page's key object is the view
 * itself: it is added to the container when the page is instantiated and removed when the page is
 * destroyed.
 */
package cn.talraro.mokaokuaiji.base.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以View为页面的PagerAdapter
 */
public class BasePagerAdapter<T extends View> extends PagerAdapter {

    private List<T> mViews;

    public BasePagerAdapter(List<T> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view as its key, so a page matches
        // only its own view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so destroyItem must remove it before the same page is
        // instantiated again; otherwise addView throws.
        container.addView(mViews.get(position));
        return mViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
