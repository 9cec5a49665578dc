/*
 * Callbacks a paper catalog row fires: one for its collect button, one for its start area.
 */
package cn.talraro.mokaokuaiji.paper.adapter;

import cn.talraro.mokaokuaiji.base.listener.OnBaseRecyclerViewItemClickListener;
import cn.talraro.mokaokuaiji.paper.bean.PaperInfoBean;

public interface OnPaperCatalogItemClickListener extends OnBaseRecyclerViewItemClickListener {
    /** 点击收藏按钮 */
    void onCollect(PaperInfoBean bean);

    void onClick(PaperInfoBean bean);
}
