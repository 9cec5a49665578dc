/*
 * Callback contract for collection rows: onClick receives the bound CollectionBean, and onTouch
 * receives raw touch events and returns a boolean.
 */
package cn.talraro.mokaokuaiji.record.listener;

import android.view.MotionEvent;

import cn.talraro.mokaokuaiji.base.listener.OnBaseRecyclerViewItemClickListener;
import cn.talraro.mokaokuaiji.record.bean.CollectionBean;

public interface OnCollectionItemClickListener extends OnBaseRecyclerViewItemClickListener {
	/**
	 * 点击后调用
	 */
	void onClick(CollectionBean bean);

	boolean onTouch(MotionEvent event);
}
