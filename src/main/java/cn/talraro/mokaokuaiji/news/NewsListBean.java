/*
 * Carries one news item's id, title, summary, update time and page address, all Strings set once
 * by the constructor and only read afterwards; toString prints all five.
 */
package cn.talraro.mokaokuaiji.news;

import java.io.Serializable;

/**
 * One news item of the list (get_zx_app). Serializable, so NewsFragment can keep it in its
 * arguments bundle.
 */
public class NewsListBean implements Serializable {
    /**
     * Fixed serialization version, so a bean kept in the bundle reads back with this class;
     * changing it breaks forms serialized earlier.
     */
    private static final long serialVersionUID = 2408513618542893107L;

    private String id;
    private String title;
    // 摘要
    private String shortcut;
    // 更新时间，原样显示
    private String addtime;
    // 详情页地址，在应用内的WebView中打开
    private String url;

    /**
     * All five parameters are Strings, so swapped arguments still compile; keep the order id,
     * title, shortcut, addtime, url.
     */
    public NewsListBean(String id, String title, String shortcut, String addtime, String url) {
        this.id = id;
        this.title = title;
        this.shortcut = shortcut;
        this.addtime = addtime;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getShortcut() {
        return shortcut;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "NewsListBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", shortcut='" + shortcut + '\'' +
                ", addtime='" + addtime + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
