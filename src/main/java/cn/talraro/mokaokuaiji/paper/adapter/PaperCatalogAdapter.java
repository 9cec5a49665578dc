/*
 * Binds a list of PaperInfoBean items to catalog rows. Each row is built from one layout, and taps
 * on a row's start area and collect button go to the listener along with the item at that row's
 * position.
 */
package cn.talraro.mokaokuaiji.paper.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.adapter.BaseRecyclerViewAdapter;
import cn.talraro.mokaokuaiji.base.listener.OnBaseRecyclerViewItemClickListener;
import cn.talraro.mokaokuaiji.paper.bean.PaperInfoBean;

import java.util.List;

public class PaperCatalogAdapter extends BaseRecyclerViewAdapter<PaperInfoBean, PaperCatalogHolder> {

    public PaperCatalogAdapter(List<PaperInfoBean> dataList, @Nullable OnBaseRecyclerViewItemClickListener listener) {
        super(dataList, listener);
    }

    @Override
    public PaperCatalogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, and viewType is ignored.
        return new PaperCatalogHolder(parent, R.layout.component_paper_catalog_recyclerview);
    }

    @Override
    public void onBindViewHolder(PaperCatalogHolder holder, final int position) {
        // Base binding runs first. The two click handlers are then set again on each bind, because
        // a recycled holder may last have shown another item.
        super.onBindViewHolder(holder, position);
        holder.mStartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnPaperCatalogItemClickListener) listener).onClick(dataList.get(position));
            }
        });
        holder.mCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnPaperCatalogItemClickListener) listener).onCollect(dataList.get(position));
            }
        });
    }
}
