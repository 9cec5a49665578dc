/*
 * Sorts papers by their dateline, parsed as an int, smallest value first.
 */
package cn.talraro.mokaokuaiji.paper.view;

import cn.talraro.mokaokuaiji.paper.bean.PaperInfoBean;

import java.util.Comparator;

class SortNewUp implements Comparator<PaperInfoBean> {
    @Override
    public int compare(PaperInfoBean o1, PaperInfoBean o2) {
        // For datelines "200" and "100" this returns 200 - 100 = 100, so the smaller dateline
        // comes first.
        return Integer.parseInt(o1.getDateline()) - Integer.parseInt(o2.getDateline());
    }
}
