/*
 * Shows one drawer course row: the course's class name, plus an icon. The icon is the theme-tinted
 * course drawable when the course is marked performed, and a plain unchecked drawable otherwise.
 * The colour and tinted drawable are worked out once per holder in the constructor and reused on
 * every setData call, so rebinding does no theme lookup.
 */
package cn.talraro.mokaokuaiji.home.adapter.performcourse;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.adapter.BaseRecyclerViewHolder;
import cn.talraro.mokaokuaiji.base.util.DrawableUtil;
import cn.talraro.mokaokuaiji.home.bean.drawer.PerformCourseBean;

/**
 * 侧边导航栏课程显示的RecyclerView.ViewHolder
 */

public class PerformCourseHolder extends BaseRecyclerViewHolder<PerformCourseBean> {

	private TextView mPerformCourse;
	private ImageView mPerformCourseImage;
	/**
	 * Packed colour value read from the colorCustomAccent theme attribute.
	 */
	@ColorInt
	private int mPrimaryColor;
	private Drawable mDrawable;

	public PerformCourseHolder(ViewGroup container, @LayoutRes int layoutResId) {
		super(container, layoutResId);
		mPerformCourse = getView(R.id.dtv_perform_course);
		mPerformCourseImage = getView(R.id.iv_perform_course);
		TypedValue typedValue = new TypedValue();
		Resources.Theme theme = container.getContext().getTheme();
		// Passing true follows attribute references down to the final value, so typedValue.data
		// holds the colour itself rather than a resource reference.
		theme.resolveAttribute(R.attr.colorCustomAccent, typedValue, true);
		mPrimaryColor = typedValue.data;
		// Built once per holder with the application context, then shared by every performed row
		// this holder shows.
		mDrawable = DrawableUtil.tintDrawable(container.getContext().getApplicationContext(), mPrimaryColor, mPrimaryColor, R.drawable.drawer_perform_course, R.drawable.drawer_perform_course);
	}

	@Override
	public void setData(PerformCourseBean data) {
		mPerformCourse.setText(data.getCourseBean().getClassName());
		// Performed rows reuse the cached mDrawable instance, while other rows load the unchecked
		// resource on each bind.
		if (data.isPerform()) {
			mPerformCourseImage.setBackgroundDrawable(mDrawable);
		} else {
			mPerformCourseImage.setBackgroundResource(R.drawable.drawer_perform_course_unchecked);
		}
	}
}
