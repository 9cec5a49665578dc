package cn.talraro.mokaokuaiji.news;

/**
 * News detail of get_zx_app_detail. Nothing calls that request, so no field is read here.
 */
public class NewsBean {
}
