/*
 * Wraps one batch of catalog papers with a total count. total is stored on its own and is not
 * derived from list.size().
 */
package cn.talraro.mokaokuaiji.paper.bean;

import java.io.Serializable;
import java.util.List;

public class PaperListBean implements Serializable {

    int total;
    /**
     * The list stays null until it is set.
     */
    List<PaperInfoBean> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<PaperInfoBean> getList() {
        return list;
    }

    public void setList(List<PaperInfoBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "PaperListBean{" +
                "total=" + total +
                ", list=" + list +
                '}';
    }
}
