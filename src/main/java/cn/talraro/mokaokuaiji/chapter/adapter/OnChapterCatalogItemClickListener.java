/*
 * Callback for the chapter catalog list that adds to the base item listener a click receiving the
 * tapped LevelBean and a raw touch callback.
 */
package cn.talraro.mokaokuaiji.chapter.adapter;

import android.view.MotionEvent;

import cn.talraro.mokaokuaiji.base.listener.OnBaseRecyclerViewItemClickListener;
import cn.talraro.mokaokuaiji.chapter.bean.LevelBean;

/**
 * description : 章节目录Item事件接口
 */
public interface OnChapterCatalogItemClickListener extends OnBaseRecyclerViewItemClickListener {
    void onClick(LevelBean bean);
    boolean onTouch(MotionEvent motionEvent);
}
