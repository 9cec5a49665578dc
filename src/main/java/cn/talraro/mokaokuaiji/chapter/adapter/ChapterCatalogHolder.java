/*
 * Binds one LevelBean into a row of the chapter catalog list. Field initializers run after the
 * super constructor returns, so each view is looked up once per holder in the item view the base
 * holder inflated. setData first hides every optional view, then shows the lock icon, the continue
 * label, or the accuracy, grade and done icon, depending on the level's state.
 */
package cn.talraro.mokaokuaiji.chapter.adapter;

import android.support.annotation.LayoutRes;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.adapter.BaseRecyclerViewHolder;
import cn.talraro.mokaokuaiji.chapter.bean.LevelBean;

/**
 * description : 章节目录Item Holder
 */

class ChapterCatalogHolder extends BaseRecyclerViewHolder<LevelBean> {

    PercentRelativeLayout llItem = getView(R.id.ll_chapter_item);

    TextView tvTitle = itemView.findViewById(R.id.chapter_catalog_title);
    TextView tvCorrectSum = itemView.findViewById(R.id.chapter_catalog_correct_sum);
    TextView tvCorrectPercent = itemView.findViewById(R.id.chapter_catalog_correct_accuracy);
    TextView tvLevel = itemView.findViewById(R.id.chapter_catalog_level);
    TextView tvLevelUnit = itemView.findViewById(R.id.chapter_catalog_correct_level_unit);
    ImageView ivComplete = itemView.findViewById(R.id.chapter_catalog_done);
    TextView tvContinue = itemView.findViewById(R.id.chapter_catalog_continue);
    ImageView ivLock = itemView.findViewById(R.id.chapter_catalog_lock);

    ChapterCatalogHolder(ViewGroup parent, @LayoutRes int itemLayoutId) {
        super(parent, itemLayoutId);
    }

    @Override
    public void setData(LevelBean data) {
        // Reset first because holders are recycled, and a row could otherwise keep views shown for
        // an earlier level.
        tvCorrectPercent.setVisibility(View.GONE);
        tvLevel.setVisibility(View.GONE);
        tvLevelUnit.setVisibility(View.GONE);
        ivComplete.setVisibility(View.GONE);
        tvContinue.setVisibility(View.GONE);
        ivLock.setVisibility(View.GONE);
        // 显示 标题
        tvTitle.setText("第 " + data.getLevel() + " 关");

        // 显示 正确题量/总题量
        tvCorrectSum.setText(data.getCorrect() + "/" + data.getTopicNum());

        // A rid of 0 counts as locked and any other value as unlocked. Inside that branch, an
        // isFinish of 0 means in progress and any other value means finished.
        if (data.getRid() == 0) { //未解锁
            ivLock.setVisibility(View.VISIBLE);
            ivLock.setImageResource(R.drawable.question_type_set_lock);

        } else { //已解锁
            if (data.getIsFinish() == 0) { // 进行中
                tvContinue.setVisibility(View.VISIBLE);
            } else { // 完成
                // 显示 正确率
                tvCorrectPercent.setVisibility(View.VISIBLE);
                tvLevelUnit.setVisibility(View.VISIBLE);
                tvLevel.setVisibility(View.VISIBLE);
                ivComplete.setVisibility(View.VISIBLE);
                tvCorrectPercent.setText("正确率" + data.getPercent() + "%");
                // Grade thresholds are checked from highest to lowest. A percent of 85 fails >= 90
                // and passes >= 80, so it shows "A", while 59 falls through to "D".
                if (data.getPercent() >= 90) {
                    tvLevel.setText("S");
                } else if (data.getPercent() >= 80) {
                    tvLevel.setText("A");
                } else if (data.getPercent() >= 70) {
                    tvLevel.setText("B");
                } else if (data.getPercent() >= 60) {
                    tvLevel.setText("C");
                } else {
                    tvLevel.setText("D");
                }
            }

        }
    }
}
