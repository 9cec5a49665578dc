/*
 * Declares the app's main server calls as a Retrofit interface that NetService turns into a
 * working client. Every call but the two uploads and the image download is a form-encoded POST to
 * index.php with fixed c and a query values, sending whatever the caller puts in the map as form
 * fields. Each returns an RxJava Observable of the ResultEntity envelope with a per-call data
 * type, which is the shape BaseObserver consumes once NetService.subscribe has moved the work off
 * the main thread. The single GET at the end returns the raw response body with no envelope, so
 * BaseObserver cannot observe it.
 */
package cn.talraro.mokaokuaiji.base.net;

import cn.talraro.mokaokuaiji.base.bean.ResultEntity;
import cn.talraro.mokaokuaiji.chapter.bean.ChapterBean;
import cn.talraro.mokaokuaiji.chapter.bean.ChapterPermissionBean;
import cn.talraro.mokaokuaiji.chapter.bean.ChapterQuestionBean;
import cn.talraro.mokaokuaiji.home.bean.course.CourseBean;
import cn.talraro.mokaokuaiji.home.bean.drawer.ToggleCourseBean;
import cn.talraro.mokaokuaiji.home.bean.usercenter.LoginBean;
import cn.talraro.mokaokuaiji.home.bean.usercenter.UserDataBean;
import cn.talraro.mokaokuaiji.paper.bean.PaperBean;
import cn.talraro.mokaokuaiji.paper.bean.PaperCollectionBean;
import cn.talraro.mokaokuaiji.paper.bean.PaperListBean;
import cn.talraro.mokaokuaiji.paper.bean.PaperPermissionBean;
import cn.talraro.mokaokuaiji.punch.bean.BuildPunchPaperBean;
import cn.talraro.mokaokuaiji.punch.bean.PunchPaperBean;
import cn.talraro.mokaokuaiji.punch.bean.SignTimesBean;
import cn.talraro.mokaokuaiji.questioncard.bean.CollectionQuestionBean;
import cn.talraro.mokaokuaiji.questioncard.bean.SubmitChapterBean;
import cn.talraro.mokaokuaiji.questioncard.bean.SubmitPaperBean;
import cn.talraro.mokaokuaiji.questioncard.bean.SubmitPunchPaperBean;
import cn.talraro.mokaokuaiji.questiontype.bean.QueTypeCatalogBean;
import cn.talraro.mokaokuaiji.questiontype.bean.QueTypePaperBean;
import cn.talraro.mokaokuaiji.questiontype.bean.QueTypePermissionBean;
import cn.talraro.mokaokuaiji.questiontype.bean.QueTypeSubmitPaperBean;
import cn.talraro.mokaokuaiji.record.bean.CollectionBeanListBean;
import cn.talraro.mokaokuaiji.record.bean.CollectionListBean;
import cn.talraro.mokaokuaiji.record.bean.DoneListBean;
import cn.talraro.mokaokuaiji.record.bean.DoneQueListBean;
import cn.talraro.mokaokuaiji.record.bean.IncorrectListBean;
import cn.talraro.mokaokuaiji.record.bean.IncorrectQueListBean;
import cn.talraro.mokaokuaiji.settings.feedback.bean.FeedbackQrcodeBean;
import cn.talraro.mokaokuaiji.user.message.bean.MessageBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * Each method's return type tells Gson which class to build from the data field of the JSON reply.
 * Retrofit sends each map entry as one form field and throws before sending if a key or value is
 * null.
 */
public interface INetApi<T> {

    /**************************** 用户 ****************************/
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_ulogin")
    Observable<ResultEntity<LoginBean>> login(@FieldMap Map<String, Object> map);

    /**
     * Posts to the same get_ulogin action as login and obtainIdentifyCode, so the request line of
     * all three is identical. Only the form fields can carry the difference, and the three differ
     * here only in the data type they expect back.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_ulogin")
    Observable<ResultEntity<Object>> register(@FieldMap Map<String, Object> map);

    /**
     * Expects data as a plain String, so a reply whose data is an object or array makes Gson throw
     * and reaches BaseObserver.onError as PARSE_ERROR.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_ulogin")
    Observable<ResultEntity<String>> obtainIdentifyCode(@FieldMap Map<String, Object> map);

    /**
     * ResultEntity<Object> lets Gson fill data with generic maps, lists or primitives, so callers
     * get only the success flag and message in typed form. The same holds for every Object call
     * below.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_change_pass")
    Observable<ResultEntity<Object>> modifyUserPassword(@FieldMap Map<String, Object> map);

    /**
     * Sends the given RequestBody as the whole request body, so the caller must build any
     * multipart encoding and its content type itself.
     */
    @POST("index.php?c=apiforapp&a=get_upload")
    Observable<ResultEntity<Object>> uploadFile(@Body RequestBody file);

    /**
     * Builds a multipart request: the four RequestBody values go out as parts named uid, token,
     * appid and appkey. The file part carries the name and filename set when the caller created
     * the MultipartBody.Part.
     */
    @Multipart
    @POST("index.php?c=apiforapp&a=get_upload")
    Observable<ResultEntity<Object>> uploadFile(
            @Part("uid") RequestBody userId,
            @Part("token") RequestBody token,
            @Part("appid") RequestBody appId,
            @Part("appkey") RequestBody appKey,
            @Part MultipartBody.Part file);

    /**
     * Same pattern as the other form posts: the map's fields decide what the get_user_edit action
     * receives, and only success or failure comes back typed.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_user_edit")
    Observable<ResultEntity<Object>> modifyUserData(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_user_feedback")
    Observable<ResultEntity<Object>> feedbackMessages(@FieldMap Map<String, Object> map);

    /**
     * The data field is mapped to a single FeedbackQrcodeBean object, so a reply with an array
     * there fails as a parse error.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_code_img")
    Observable<ResultEntity<FeedbackQrcodeBean>> getFeedbackQrcode(@FieldMap Map<String, Object> map);

    /**
     * The data field must be a JSON array, mapped to a list of MessageBean. An empty array gives
     * an empty list.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_msg_stats")
    Observable<ResultEntity<List<MessageBean>>> getMessages(@FieldMap Map<String, Object> map);

    /**
     * Posts to get_msg_del; the map must identify the message, since no other parameter is sent.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_msg_del")
    Observable<ResultEntity<Object>> deleteMessage(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_msg_gf_replay")
    Observable<ResultEntity<Object>> setMessageHasRead(@FieldMap Map<String, Object> map);

    /**
     * Shares SignTimesBean with signDayTimes below, though the two post to different actions:
     * get_sign here and get_sign_status_new there.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_sign")
    Observable<ResultEntity<SignTimesBean>> getSignDayTimes(@FieldMap Map<String, Object> map);

    /**************************** 课程 ****************************/
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_chapter_list_classid")
    Observable<ResultEntity<List<ChapterBean>>> getChapterList(@FieldMap Map<String, Object> map);

    /**
     * The data field is mapped to one PaperListBean object rather than a list, unlike
     * getChapterList above.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_practice_list")
    Observable<ResultEntity<PaperListBean>> getPaperList(@FieldMap Map<String, Object> map);

    /**
     * Questions and the answer view below use the same PaperBean class but different actions:
     * get_practice_exam and get_practice_view_answer.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_practice_exam")
    Observable<ResultEntity<PaperBean>> getPaperQuestions(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_practice_view_answer")
    Observable<ResultEntity<PaperBean>> getPaperAnswers(@FieldMap Map<String, Object> map);

    /**
     * The chapter calls mirror the practice ones: a permission check, questions, an answer view,
     * then saving and finishing further down.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_chapter_permission")
    Observable<ResultEntity<ChapterPermissionBean>> getChapterPermission(@FieldMap Map<String, Object> map);

    /**
     * Questions and the answer view below both map to ChapterQuestionBean, differing only in the
     * action posted.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_chapter_exam")
    Observable<ResultEntity<ChapterQuestionBean>> getChapterQuestions(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_chapter_view_answer")
    Observable<ResultEntity<ChapterQuestionBean>> getChapterPaperAnswers(@FieldMap Map<String, Object> map);

    /** 每日一练试卷 */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_daily_exam")
    Observable<ResultEntity<PunchPaperBean>> getPunchPaper(@FieldMap Map<String, Object> map);

    /**
     * Posts to get_daily and expects a BuildPunchPaperBean, while the daily paper itself comes
     * from get_daily_exam as a PunchPaperBean.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_daily")
    Observable<ResultEntity<BuildPunchPaperBean>> buildPunchPaper(@FieldMap Map<String, Object> map);

    /**
     * Uses the same PunchPaperBean as getPunchPaper, so one class must hold both the question and
     * answer views.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_daily_view_answer")
    Observable<ResultEntity<PunchPaperBean>> getPunchPaperAnswers(@FieldMap Map<String, Object> map);

    /**
     * INetApi2 has a method with this name and bean that posts to paperPermission instead, so the
     * interface used decides the action.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_practice_permission")
    Observable<ResultEntity<PaperPermissionBean>> checkPaperPermission(@FieldMap Map<String, Object> map);

    /**
     * INetApi2.collectPaper posts to this same get_collect_papers action with the same bean.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_collect_papers")
    Observable<ResultEntity<PaperCollectionBean>> collectPaper(@FieldMap Map<String, Object> map);

    /**
     * The reply is mapped to CollectionQuestionBean.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_collect_topic")
    Observable<ResultEntity<CollectionQuestionBean>> collectQuestion(@FieldMap Map<String, Object> map);

    /**
     * Practice, chapter, daily and quetype each pair a save_answer call returning Object with a
     * finish call returning its own result bean. Here the result bean is SubmitPaperBean.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_practice_save_answer")
    Observable<ResultEntity<Object>> submitPaperAnswer(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_practice_finish")
    Observable<ResultEntity<SubmitPaperBean>> submitPaper(@FieldMap Map<String, Object> map);

    /**
     * The chapter pair: save_answer returns Object, and finish returns SubmitChapterBean.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_chapter_save_answer")
    Observable<ResultEntity<Object>> submitChapterAnswer(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_chapter_finish")
    Observable<ResultEntity<SubmitChapterBean>> submitChapterPaper(@FieldMap Map<String, Object> map);

    /**
     * The daily pair: finish returns SubmitPunchPaperBean.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_daily_save_answer")
    Observable<ResultEntity<Object>> submitPunchAnswer(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_daily_finish")
    Observable<ResultEntity<SubmitPunchPaperBean>> submitPunchPaper(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_sign_status_new")
    Observable<ResultEntity<SignTimesBean>> signDayTimes(@FieldMap Map<String, Object> map);

    /**
     * The data field must be a JSON array, mapped to a list of QueTypeCatalogBean.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_quetype_list")
    Observable<ResultEntity<List<QueTypeCatalogBean>>> getQueTypeList(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_quetype_permission")
    Observable<ResultEntity<QueTypePermissionBean>> getQueTypePermission(@FieldMap Map<String, Object> map);

    /**
     * Questions and the answer view below both map to QueTypePaperBean.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_quetype_exam")
    Observable<ResultEntity<QueTypePaperBean>> getQueTypeQuestions(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_quetype_view_answer")
    Observable<ResultEntity<QueTypePaperBean>> getTypePaperAnswer(@FieldMap Map<String, Object> map);

    /**
     * The quetype pair: finish returns QueTypeSubmitPaperBean.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_quetype_save_answer")
    Observable<ResultEntity<Object>> submitTypeAnswer(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_quetype_finish")
    Observable<ResultEntity<QueTypeSubmitPaperBean>> submitTypePaper(@FieldMap Map<String, Object> map);

    /**
     * Only isSuccess and the message of the reply are typed, so the check is read from the
     * envelope alone.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_checktokens")
    Observable<ResultEntity<Object>> checkToken(@FieldMap Map<String, Object> map);

    /**
     * The data field must be a JSON array, mapped to a list of CourseBean.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_course_classes")
    Observable<ResultEntity<List<CourseBean>>> getCourseList(@FieldMap Map<String, Object> map);

    /** 错误/收藏统计  */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_collect")
    Observable<ResultEntity<CollectionListBean>> getUserCollection(@FieldMap Map<String, Object> map);

    /** 错误/收藏的试题*/
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_dotopics_arr")
    Observable<ResultEntity<CollectionBeanListBean>> getCollectionQue(@FieldMap Map<String, Object> map);

    /**
     * getCollectionQue, getIncorrectQue and getDoneQue all post to get_dotopics_arr. Only the form
     * fields differ between them, while each maps the reply to its own bean.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_dotopics_arr")
    Observable<ResultEntity<IncorrectQueListBean>> getIncorrectQue(@FieldMap Map<String, Object> map);

    /**
     * The third caller of get_dotopics_arr; a reply whose shape does not fit DoneQueListBean ends
     * in PARSE_ERROR.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_dotopics_arr")
    Observable<ResultEntity<DoneQueListBean>> getDoneQue(@FieldMap Map<String, Object> map);

    /** 错误记录  */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_record")
    Observable<ResultEntity<IncorrectListBean>> getUserIncorrect(@FieldMap Map<String, Object> map);

    /** 已做记录  */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_record")
    Observable<ResultEntity<DoneListBean>> getUserDone(@FieldMap Map<String, Object> map);

    /**
     * The data field is mapped to one UserDataBean.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_ucenter")
    Observable<ResultEntity<UserDataBean>> getUserData(@FieldMap Map<String, Object> map);

    /**
     * The reply of get_attention is mapped to ToggleCourseBean, whatever the map's fields ask of
     * the action.
     */
    @FormUrlEncoded
    @POST("index.php?c=apiforapp&a=get_attention")
    Observable<ResultEntity<ToggleCourseBean>> getOrToggleCourse(@FieldMap Map<String, Object> map);

    /**************************** 图片 ****************************/
    @GET
    Observable<ResponseBody> downloadPicFromNet(@Url String fileUrl);

}
