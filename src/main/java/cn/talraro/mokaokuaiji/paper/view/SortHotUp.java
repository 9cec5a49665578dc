/*
 * Sorts papers by numeric exam count, lowest first; a count that is not a number makes
 * Integer.parseInt throw NumberFormatException.
 */
package cn.talraro.mokaokuaiji.paper.view;

import cn.talraro.mokaokuaiji.paper.bean.PaperInfoBean;

import java.util.Comparator;

class SortHotUp implements Comparator<PaperInfoBean> {

    @Override
    public int compare(PaperInfoBean o1, PaperInfoBean o2) {
        // For counts "5" and "3" this returns 5 - 3 = 2, so the smaller count sorts first.
        return Integer.parseInt(o1.getExamcount()) - Integer.parseInt(o2.getExamcount());
    }
}
