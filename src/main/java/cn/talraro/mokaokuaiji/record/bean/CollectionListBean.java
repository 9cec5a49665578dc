package cn.talraro.mokaokuaiji.record.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps the collected papers of one page (get_collect); list is null until set.
 */
public class CollectionListBean implements Serializable {
    private static final long serialVersionUID = 5012875590364718839L;
    private List<CollectionBean> list;

    public List<CollectionBean> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "CollectionListBean{" +
                "list=" + list +
                '}';
    }
}
