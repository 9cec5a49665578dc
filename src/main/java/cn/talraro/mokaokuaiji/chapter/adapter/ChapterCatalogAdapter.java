/*
 * Binds LevelBean rows of the chapter catalog to component_chapter_catalog views. Each row passes
 * its clicks and its raw touch events to the listener, which is cast to
 * OnChapterCatalogItemClickListener and so must implement it.
 */
package cn.talraro.mokaokuaiji.chapter.adapter;

import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.adapter.BaseRecyclerViewAdapter;
import cn.talraro.mokaokuaiji.base.listener.OnBaseRecyclerViewItemClickListener;
import cn.talraro.mokaokuaiji.chapter.bean.LevelBean;

import java.util.List;

/**
 * description : 章节目录Adapter. The listener must implement OnChapterCatalogItemClickListener.
 */
public class ChapterCatalogAdapter extends BaseRecyclerViewAdapter<LevelBean, ChapterCatalogHolder> {

    public ChapterCatalogAdapter(List<LevelBean> dataList, @Nullable OnBaseRecyclerViewItemClickListener listener) {
        super(dataList, listener);
    }

    @Override
    public ChapterCatalogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChapterCatalogHolder(parent, R.layout.component_chapter_catalog);
    }

    @Override
    public void onBindViewHolder(ChapterCatalogHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnChapterCatalogItemClickListener) listener).onClick(dataList.get(position));
            }
        });
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true from onTouch keeps the event from the row's own touch handling,
                // so the row's click listener would not fire; returning false keeps clicks
                // working.
                return ((OnChapterCatalogItemClickListener) listener).onTouch(event);
            }
        });
    }
}
