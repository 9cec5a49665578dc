/*
 * Callbacks for the city list: onClick reports the chosen city, and onTouch receives raw touch
 * events and returns whether they were consumed.
 */
package cn.talraro.mokaokuaiji.examdatecity.listener;

import android.view.MotionEvent;

import cn.talraro.mokaokuaiji.base.listener.OnBaseRecyclerViewItemClickListener;
import cn.talraro.mokaokuaiji.examdatecity.bean.CityBean;

public interface OnCityItemClickListener extends OnBaseRecyclerViewItemClickListener {
    void onClick(CityBean data);

    boolean onTouch(MotionEvent event);
}
