/*
 * Callback contract for wrong-answer rows: onClick receives the tapped IncorrectBean, and onTouch
 * receives raw MotionEvents and returns a boolean.
 */
package cn.talraro.mokaokuaiji.record.listener;

import android.view.MotionEvent;

import cn.talraro.mokaokuaiji.base.listener.OnBaseRecyclerViewItemClickListener;
import cn.talraro.mokaokuaiji.record.bean.IncorrectBean;

public interface OnIncorrectItemClickListener extends OnBaseRecyclerViewItemClickListener{

  /**
   * 点击后调用
   */
  void onClick(IncorrectBean bean);

  boolean onTouch(MotionEvent event);
}
