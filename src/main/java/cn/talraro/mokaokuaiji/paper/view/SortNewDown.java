/*
 * Sorts papers by their dateline, parsed as an int, largest value first.
 */
package cn.talraro.mokaokuaiji.paper.view;

import cn.talraro.mokaokuaiji.paper.bean.PaperInfoBean;

import java.util.Comparator;

class SortNewDown implements Comparator<PaperInfoBean> {
    @Override
    public int compare(PaperInfoBean o1, PaperInfoBean o2) {
        // For datelines "200" and "100" this returns 100 - 200 = -100, so the larger dateline
        // comes first.
        return Integer.parseInt(o2.getDateline()) - Integer.parseInt(o1.getDateline());
    }
}
