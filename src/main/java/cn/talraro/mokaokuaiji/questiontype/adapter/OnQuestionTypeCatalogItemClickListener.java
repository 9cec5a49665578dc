/*
 * Callback contract the catalog adapter casts its listener to: a click delivers the tapped row's
 * bean, and raw touch events are forwarded to it.
 */
package cn.talraro.mokaokuaiji.questiontype.adapter;

import android.view.MotionEvent;

import cn.talraro.mokaokuaiji.base.listener.OnBaseRecyclerViewItemClickListener;
import cn.talraro.mokaokuaiji.questiontype.bean.QueTypeCatalogBean;

/**
 * 题型目录监听
 */
public interface OnQuestionTypeCatalogItemClickListener extends OnBaseRecyclerViewItemClickListener {

    void onClick(QueTypeCatalogBean queTypeListItemBean);

    /**
     * The returned flag is passed back as the item view's touch result, so true consumes the
     * event.
     */
    boolean onTouch(MotionEvent motionEvent);

}
