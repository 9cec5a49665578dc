/*
 * Adds nothing to the base divider: the constructor passes context and orientation straight
 * through.
 */
package cn.talraro.mokaokuaiji.questiontype.component;

import android.content.Context;

/**
 * 题型目录的分割线, the same divider as base.component.RecyclerViewDivider.
 */
public class RecyclerViewDivider extends cn.talraro.mokaokuaiji.base.component.RecyclerViewDivider {

    public RecyclerViewDivider(Context context, int orientation) {
        super(context, orientation);
    }
}
