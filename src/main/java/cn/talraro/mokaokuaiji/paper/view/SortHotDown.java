/*
 * Sorts papers by numeric exam count, highest first, by parsing each count string with
 * Integer.parseInt.
 */
package cn.talraro.mokaokuaiji.paper.view;

import cn.talraro.mokaokuaiji.paper.bean.PaperInfoBean;

import java.util.Comparator;

class SortHotDown implements Comparator<PaperInfoBean> {

    @Override
    public int compare(PaperInfoBean o1, PaperInfoBean o2) {
        // For counts "5" and "3" this returns 3 - 5 = -2, so the larger count sorts first.
        return Integer.parseInt(o2.getExamcount()) - Integer.parseInt(o1.getExamcount());
    }
}
