/*
 * Binds one news row: the title, the short summary and the add time, which is shown after a label.
 */
package cn.talraro.mokaokuaiji.news;

import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.adapter.BaseRecyclerViewHolder;

public class NewsListHolder extends BaseRecyclerViewHolder<NewsListBean> {
    private TextView mTitleTv;
    private TextView mAbstractTv;
    private TextView mTimeTv;

    /**
     * Looks up the three text views once, when the holder is built, so each setData call only sets
     * their text.
     */
    public NewsListHolder(ViewGroup parent, @LayoutRes int layoutId) {
        super(parent, layoutId);
        mTitleTv = getView(R.id.news_list_rv_title);
        mAbstractTv = getView(R.id.news_list_rv_abstract);
        mTimeTv = getView(R.id.news_list_rv_time);
    }

    @Override
    public void setData(NewsListBean bean) {
        mTitleTv.setText(bean.getTitle());
        mAbstractTv.setText(bean.getShortcut());
        mTimeTv.setText("更新时间：" + bean.getAddtime());
    }
}
