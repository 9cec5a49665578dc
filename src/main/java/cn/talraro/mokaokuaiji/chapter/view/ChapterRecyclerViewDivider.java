/*
 * Adds no behavior of its own: the constructor passes context, orientation and drawable id to
 * RecyclerViewDivider unchanged, giving the chapter catalog its own divider type.
 */
package cn.talraro.mokaokuaiji.chapter.view;

import android.content.Context;
import android.support.annotation.DrawableRes;

import cn.talraro.mokaokuaiji.base.component.RecyclerViewDivider;

/**
 * 章节目录的分割线, the same divider as base.component.RecyclerViewDivider.
 */
public class ChapterRecyclerViewDivider extends RecyclerViewDivider {

    public ChapterRecyclerViewDivider(Context context, int orientation, @DrawableRes int drawableId) {
        super(context, orientation, drawableId);
    }
}
