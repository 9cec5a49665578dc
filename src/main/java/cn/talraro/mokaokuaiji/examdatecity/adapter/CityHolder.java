/*
 * Binds one city row: the constructor inflates the given layout through the base holder and finds
 * the name TextView, and setData writes the bean's name into it, so data must not be null.
 */
package cn.talraro.mokaokuaiji.examdatecity.adapter;

import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.adapter.BaseRecyclerViewHolder;
import cn.talraro.mokaokuaiji.examdatecity.bean.CityBean;

class CityHolder extends BaseRecyclerViewHolder<CityBean> {

    TextView mCityName;

    CityHolder(ViewGroup parent, @LayoutRes int resId) {
        super(parent, resId);
        mCityName = getView(R.id.city_recycler_item);
    }

    @Override
    public void setData(CityBean data) {
        mCityName.setText(data.getName());
    }
}
