/*
 * Declares a second set of Retrofit calls, form-encoded POSTs to index.php, for a question-bank
 * list and an exam-paper family that mirrors the practice calls in INetApi under other action
 * values. NetService.createService can build a client for it against any base URL.
 */
package cn.talraro.mokaokuaiji.base.net;

import cn.talraro.mokaokuaiji.base.bean.ResultEntity;
import cn.talraro.mokaokuaiji.home.bean.questionbank.QuestionBankListItemBean;
import cn.talraro.mokaokuaiji.paper.bean.OtherPaperBean;
import cn.talraro.mokaokuaiji.paper.bean.PaperBean;
import cn.talraro.mokaokuaiji.paper.bean.PaperCollectionBean;
import cn.talraro.mokaokuaiji.paper.bean.PaperListBean;
import cn.talraro.mokaokuaiji.paper.bean.PaperPermissionBean;
import cn.talraro.mokaokuaiji.questioncard.bean.SubmitPaperBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface INetApi2<T> {

    /**
     * The name and bean match INetApi.checkPaperPermission, but this posts to paperPermission
     * rather than get_practice_permission.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=paperPermission")
    Observable<ResultEntity<PaperPermissionBean>> checkPaperPermission(@FieldMap Map<String, Object> map);

    /**
     * Posts to the same action as INetApi.collectPaper.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_collect_papers")
    Observable<ResultEntity<PaperCollectionBean>> collectPaper(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_class")
    Observable<ResultEntity<List<QuestionBankListItemBean>>> getQueBankList(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_exam_list")
    Observable<ResultEntity<PaperListBean>> getPaperList(@FieldMap Map<String, Object> map);

    /**
     * Returns OtherPaperBean while getPaperAnswers returns PaperBean, so questions and answers of
     * one exam paper are parsed into different classes.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_exam_act")
    Observable<ResultEntity<OtherPaperBean>> getPaperQuestions(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_exam_view_answer")
    Observable<ResultEntity<PaperBean>> getPaperAnswers(@FieldMap Map<String, Object> map);

    /**
     * Like INetApi, saving an answer and finishing the paper are separate actions,
     * get_exam_save_answer and get_exam_finish.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_exam_save_answer")
    Observable<ResultEntity<Object>> submitPaperAnswer(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_exam_finish")
    Observable<ResultEntity<SubmitPaperBean>> submitPaper(@FieldMap Map<String, Object> map);
    
}
