/*
 * Holds the views of one catalog row and fills them from a QueTypeCatalogBean. Each row shows one
 * of three status views: accuracy for a finished set, a continue marker for a started set, or a
 * lock for an untouched set.
 */
package cn.talraro.mokaokuaiji.questiontype.adapter;

import android.support.annotation.LayoutRes;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.adapter.BaseRecyclerViewHolder;
import cn.talraro.mokaokuaiji.questiontype.bean.QueTypeCatalogBean;

class QuestionTypeCatalogHolder extends BaseRecyclerViewHolder<QueTypeCatalogBean> {
    /**
     * Package-private so the adapter can set the icon's background directly.
     */
    PercentRelativeLayout llItem;
    ImageView ivImage;
    private TextView tvTitle, tvCount, tvDescription, tvPercent, tvContinue;
    private ImageView ivLock, ivOver;

    QuestionTypeCatalogHolder(ViewGroup parent, @LayoutRes int layoutId) {
        super(parent, layoutId);
        llItem = getView(R.id.question_type_item_layout);
        tvTitle = getView(R.id.question_type_catalog_set_title);
        ivImage = getView(R.id.question_type_catalog_set_icon);
        tvCount = getView(R.id.question_type_catalog_set_count);
        tvDescription = getView(R.id.question_type_catalog_set_description);
        ivLock = getView(R.id.question_type_catalog_set_lock);
        ivOver = getView(R.id.question_type_catalog_collection_set_done);
        tvPercent = getView(R.id.question_type_catalog_set_accuracy);
        tvContinue = getView(R.id.question_type_catalog_set_continue);
    }

    @Override
    public void setData(QueTypeCatalogBean data) {
        // All three status views are hidden first, because a recycled holder may still show the
        // previous row's status.
        ivLock.setVisibility(View.INVISIBLE);
        tvPercent.setVisibility(View.INVISIBLE);
        tvContinue.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(data.getTitle())) {
            tvTitle.setText(data.getTitle());
        } else {
            tvTitle.setText("");
        }
        // The total is fixed at 100, so docounts 37 shows "37/100".
        tvCount.setText(data.getDocounts() + "/100");
        tvDescription.setText("精选题型集锦");
        if (data.getIsover() == 1) {
            // percent is treated as a fraction and truncated, so 0.856 becomes (int) 85.6 = 85,
            // shown without a percent sign.
            tvPercent.setText(String.valueOf((int) (data.getPercent() * 100)));
            tvPercent.setVisibility(View.VISIBLE);
        } else {
            // Only unfinished sets reach here. Any answered question shows "continue", and zero
            // answered shows the lock.
            if (data.getDocounts() > 0) {
                tvContinue.setVisibility(View.VISIBLE);
            } else {
                ivLock.setVisibility(View.VISIBLE);
            }
        }
    }
}
