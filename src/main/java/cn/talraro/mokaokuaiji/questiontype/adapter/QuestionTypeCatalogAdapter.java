/*
 * Binds catalog beans to list rows and sends taps and touches to an
 * OnQuestionTypeCatalogItemClickListener. Each bind attaches fresh click and touch handlers that
 * look up the bean by the bound position. It then picks a row icon from a fixed cycle of seven
 * drawables.
 */
package cn.talraro.mokaokuaiji.questiontype.adapter;

import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.adapter.BaseRecyclerViewAdapter;
import cn.talraro.mokaokuaiji.base.listener.OnBaseRecyclerViewItemClickListener;
import cn.talraro.mokaokuaiji.questiontype.bean.QueTypeCatalogBean;

import java.util.List;

public class QuestionTypeCatalogAdapter extends BaseRecyclerViewAdapter<QueTypeCatalogBean, QuestionTypeCatalogHolder> {

    /**
     * Even though the parameter type is the base listener, onBindViewHolder casts it to
     * OnQuestionTypeCatalogItemClickListener.
     */
    public QuestionTypeCatalogAdapter(List<QueTypeCatalogBean> dataList, @Nullable OnBaseRecyclerViewItemClickListener listener) {
        super(dataList, listener);
    }

    @Override
    public QuestionTypeCatalogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuestionTypeCatalogHolder(parent, R.layout.component_questiontype_catalog);
    }

    @Override
    public void onBindViewHolder(QuestionTypeCatalogHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Handlers are set again on every bind because holders are recycled, so an old handler
        // would report the wrong position's bean.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnQuestionTypeCatalogItemClickListener) listener).onClick(dataList.get(position));
            }
        });
        // If the listener returns true, Android skips the view's own touch handling, and the click
        // handler above is then not called for that gesture.
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return ((OnQuestionTypeCatalogItemClickListener) listener).onTouch(event);
            }
        });

        // The icon repeats every seven rows, for example position 9 gives 9 % 7 = 2 and shows
        // question_type_set_3.
        switch (position % 7) {
            case 0:
                holder.ivImage.setBackgroundResource(R.drawable.question_type_set_1);
                break;
            case 1:
                holder.ivImage.setBackgroundResource(R.drawable.question_type_set_2);
                break;
            case 2:
                holder.ivImage.setBackgroundResource(R.drawable.question_type_set_3);
                break;
            case 3:
                holder.ivImage.setBackgroundResource(R.drawable.question_type_set_4);
                break;
            case 4:
                holder.ivImage.setBackgroundResource(R.drawable.question_type_set_5);
                break;
            case 5:
                holder.ivImage.setBackgroundResource(R.drawable.question_type_set_6);
                break;
            case 6:
                holder.ivImage.setBackgroundResource(R.drawable.question_type_set_7);
                break;
        }
    }
}
