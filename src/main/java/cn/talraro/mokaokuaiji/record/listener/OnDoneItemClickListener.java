/*
 * Callback contract for done-record rows: onClick receives the tapped DoneBean, and onTouch
 * receives raw MotionEvents and returns a boolean.
 */
package cn.talraro.mokaokuaiji.record.listener;

import android.view.MotionEvent;

import cn.talraro.mokaokuaiji.base.listener.OnBaseRecyclerViewItemClickListener;
import cn.talraro.mokaokuaiji.record.bean.DoneBean;

public interface OnDoneItemClickListener extends OnBaseRecyclerViewItemClickListener{

	/**
	 * 点击后调用
	 * @param item 被点击的元素
	 */
	void onClick(DoneBean item);

	boolean onTouch(MotionEvent event);
}
