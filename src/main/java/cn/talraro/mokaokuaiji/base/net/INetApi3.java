/*
 * Declares two form-encoded POSTs for news whose paths are bare action names. The base URL passed
 * to createService must supply the rest and end in a slash, or Retrofit rejects it.
 */
package cn.talraro.mokaokuaiji.base.net;

import cn.talraro.mokaokuaiji.base.bean.ResultEntity;
import cn.talraro.mokaokuaiji.news.NewsBean;
import cn.talraro.mokaokuaiji.news.NewsListBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface INetApi3<T> {

    @FormUrlEncoded
    @POST("get_zx_app_detail")
    Observable<ResultEntity<List<NewsBean>>> getNewsContent(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("get_zx_app")
    Observable<ResultEntity<List<NewsListBean>>> getNewsList(@FieldMap Map<String, Object> map);

}
