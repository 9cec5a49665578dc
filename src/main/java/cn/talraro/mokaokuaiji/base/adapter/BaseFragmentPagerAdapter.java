/*
 * Hands a caller-owned list of fragments to a ViewPager through FragmentPagerAdapter: the page at
 * each index is the fragment at that list index, and the page count is the list size.
 */
package cn.talraro.mokaokuaiji.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 以Fragment为页面的PagerAdapter
 */
public class BaseFragmentPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

    /**
     * Kept by reference and not copied, so later changes to the caller's list reach the pager once
     * it is notified.
     */
    private List<T> mFragments;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<T> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
