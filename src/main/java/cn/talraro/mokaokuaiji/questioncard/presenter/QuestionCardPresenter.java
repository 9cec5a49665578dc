package cn.talraro.mokaokuaiji.questioncard.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ScrollView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.net.NetService;
import cn.talraro.mokaokuaiji.base.util.FileUtil;
import cn.talraro.mokaokuaiji.base.util.HtmlUtil;
import cn.talraro.mokaokuaiji.base.util.LogUtil;
import cn.talraro.mokaokuaiji.base.util.ScreenShotUtil;
import cn.talraro.mokaokuaiji.base.util.ToastUtil;
import cn.talraro.mokaokuaiji.base.view.BaseFragment;
import cn.talraro.mokaokuaiji.questioncard.bean.QuestionCardBean;
import cn.talraro.mokaokuaiji.questioncard.bean.UserAnswerBean;
import cn.talraro.mokaokuaiji.questioncard.model.IQuestionCardModel;
import cn.talraro.mokaokuaiji.questioncard.model.QuestionCardModel;
import cn.talraro.mokaokuaiji.questioncard.view.AnalysisAnswerFragment;
import cn.talraro.mokaokuaiji.questioncard.view.AnalysisQuestionFragment;
import cn.talraro.mokaokuaiji.questioncard.view.IQuestionCardView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Holds the state of one question at a time. Every showQuestion overwrites these fields, and
 * mTitle is rewritten in stages as the table, image and option texts are cut out of it.
 */
public class QuestionCardPresenter<T> extends IQuestionCardPresenter {
    private static final int PUNCH_QUESTION_COUNT = 10;
    /**
     * Indices of the eight single-choice buttons, in letter order, as passed to
     * isSingleItemsChecked.
     */
    private static final int ITEM_A = 0;
    private static final int ITEM_B = 1;
    private static final int ITEM_C = 2;
    private static final int ITEM_D = 3;
    private static final int ITEM_E = 4;
    private static final int ITEM_F = 5;
    private static final int ITEM_G = 6;
    private static final int ITEM_H = 7;

    /**
     * Indices into the true/false choice control, with the true choice first.
     */
    private static final int ITEM_FALSE = 1;
    private static final int ITEM_TRUE = 0;
    /**
     * Either a full URL beginning with "http", or a bare base64 payload, or null when the title
     * had no image. downloadAndShowQuestionImage tells the two forms apart by that prefix.
     */
    String imageTitleSrc;
    String mId;
    String mModelId;
    String mTypeName;
    String mTitle;
    /**
     * Rows of cell strings produced by HtmlUtil.tableParse. It is null when the title holds no
     * complete table.
     */
    List<List<String>> mTableLayoutData;
    /**
     * Option count taken from the bean. An empty value or the literal text "null" gives 0, and "4"
     * gives 4. Non-numeric text makes parseInt throw, and showQuestion's catch ends that render.
     */
    int mItemCounts;
    String mCorrectAnswer;
    String mAnswerExplain;
    /**
     * The server-side answer from the bean. It is "" when the bean carries the unanswered marker
     * 未作答, so the isEmpty checks in the show methods fall back to the local answer.
     */
    String mUserNetAnswer;
    /**
     * The answer saved on the device for the current topic id, read from the model on each
     * showQuestion.
     */
    String mUserLocalAnswer = "";
    /**
     * Image source cut from the explanation, in the same two forms as imageTitleSrc.
     */
    String imageAnswerSrc;
    /**
     * Set only by the constructor that takes originSite, so it stays 0 otherwise. The value 1
     * selects the bean's lowercase getters and the first host prefix when an image path is
     * relative.
     */
    private int mOriginSite;
    private int did;
    /**
     * Zero-based index into mQuestionList. It is shown one higher in titles and on the progress
     * bar.
     */
    private int mProgress;
    private int mQuestionNum;
    private int mPractiseMode;
    private String mPaperOrLevelId;
    private String mRId;
    private String qId;

    private List<QuestionCardBean> mQuestionList;
    private List<UserAnswerBean> mUserAnswerList;
    private IQuestionCardModel mIModel;
    private IQuestionCardView mIView;
    private String mType;
    private String mTypeText;
    private Object mBean;

    /**
     * Created only for analysis questions and set back to null on every showQuestion. The fragment
     * accessors below therefore return their fallback values for the other question types.
     */
    private AnalysisQuestionFragment questionFragment;
    private AnalysisAnswerFragment answerFragment;
    /**
     * Option texts cut from the title by handleItemText. clearItemContent sets them back to ""
     * before each question.
     */
    private String itemA = "";
    private String itemB = "";
    private String itemC = "";
    private String itemD = "";
    private String itemE = "";
    private String itemF = "";
    private String itemG = "";
    private String itemH = "";
    private String[] itemsContent = {itemA, itemB, itemC, itemD, itemE, itemF, itemG, itemH};

    /**
     * Pages given to the analysis view pager. The list is reused and cleared at the start of each
     * showAnalysis.
     */
    List<BaseFragment> mFragmentList = new ArrayList<>();

    /**
     * Constructor that also passes an integer did to the model and seeds mTitle. The model is
     * built last, after the fields it may rely on are set.
     */
    public QuestionCardPresenter(IQuestionCardView iView, String entrance, int practiseMode, int did, String ptitle) {
        mIView = iView;
        mPractiseMode = practiseMode;
        this.did = did;
        mTitle = ptitle;
        mIModel = new QuestionCardModel(this, entrance, did, ptitle);
    }

    /**
     * Minimal constructor. mTitle stays null until showQuestion reads it from the bean.
     */
    public QuestionCardPresenter(IQuestionCardView iView, String entrance, int practiseMode, String ptitle) {
        mIView = iView;
        mPractiseMode = practiseMode;
        mIModel = new QuestionCardModel(this, entrance, ptitle);
    }

    /**
     * Keeps the paper or level id and the rId, and hands both to the model.
     */
    public QuestionCardPresenter(IQuestionCardView iView, String entrance, int practiseMode, String paperId, String rId, String ptitle) {
        mIView = iView;
        mPractiseMode = practiseMode;
        mPaperOrLevelId = paperId;
        mRId = rId;
        mIModel = new QuestionCardModel(this, entrance, paperId, rId, ptitle);
    }


    /**
     * The only constructor that sets mOriginSite, which changes the bean getters and the image
     * host prefix used later.
     */
    public QuestionCardPresenter(IQuestionCardView iView, String entrance, int practiseMode, String paperId, String rId, String ptitle, int originSite) {
        mIView = iView;
        mPractiseMode = practiseMode;
        mPaperOrLevelId = paperId;
        mRId = rId;
        mOriginSite = originSite;
        mIModel = new QuestionCardModel(this, entrance, paperId, rId, ptitle, originSite);
    }

    /**
     * Keeps qId and the question number, and passes them with the title to the model.
     */
    public QuestionCardPresenter(IQuestionCardView iView, String entrance, int practiseMode, String qId, int questionNum, String ptitle) {
        mIView = iView;
        mPractiseMode = practiseMode;
        this.qId = qId;
        mQuestionNum = questionNum;
        mTitle = ptitle;
        mIModel = new QuestionCardModel(this, entrance, qId, questionNum, mTitle);
    }

    @Override
    public void toDo() {
        mQuestionList = App.mQuestionsList;
        if (mPractiseMode == 267826) {
            mIModel.clearAnswers();
            mIModel.saveProgress(0);
        } else if (mPractiseMode == 267316) {
            mIModel.saveProgress(0);
        }
        LogUtil.i("showQuestion size=" + mQuestionList.size());
        showQuestion();
    }

    @Override
    public void showQuestion() {
        try {
            LogUtil.i("showQuestion resetView");
            mIView.resetView();
            // Options are emptied before parsing, so a question with fewer options shows no
            // leftovers from the one before.
            clearItemContent();

            // The index is read from the model, not from the field, so callers must save a new
            // index with setProgress before calling this method.
            mProgress = mIModel.readProgress();
            LogUtil.i("showQuestion mProgress=" + mProgress);
            // Shown one-based. Progress 0 in a list of 10 shows as 1 of 10.
            mIView.updateProgressBar(mProgress + 1, mQuestionList.size());
            // Runs while questionFragment still points at the previous fragment. Once the field is
            // nulled on the next lines, this call would do nothing.
            setQuestionFragmentQrCodeLayoutVisibility(View.GONE);
            questionFragment = null;
            answerFragment = null;
            if (mQuestionList != null && mQuestionList.size() > 0 ){
                // mProgress must lie in 0 to size-1. An index outside that range throws, and the
                // catch at the end of the method absorbs it.
                QuestionCardBean questionBean = mQuestionList.get(mProgress);
                LogUtil.i("showQuestion questionBean=null?" + (questionBean == null));
                if (questionBean == null){
                    LogUtil.i("showQuestion questionBean=null");
                    return;
                }
                // A null title becomes "", so the indexOf calls that follow never see null.
                mTitle = questionBean.getTitle() == null ? "":questionBean.getTitle();
                LogUtil.i("showQuestion mTitle=" + mTitle);

                // The bean exposes two spellings of the same data, and originSite 1 reads the
                // lowercase ones.
                if (mOriginSite == 1){
                    mItemCounts = (TextUtils.isEmpty(questionBean.getOptionscount()) || TextUtils.equals(questionBean.getOptionscount(), "null")) ? 0 : Integer.parseInt(questionBean.getOptionscount());
                    mModelId = questionBean.getModelid();
                    mTypeName = questionBean.getTypename();
                    mId = questionBean.getTopicid();
                    mUserNetAnswer = TextUtils.equals(questionBean.getUseranswer(),"未作答") ? "" : questionBean.getUseranswer();
                }else {
                    mItemCounts = (TextUtils.isEmpty(questionBean.getOptions()) || TextUtils.equals(questionBean.getOptions(), "null")) ? 0 : Integer.parseInt(questionBean.getOptions());
                    mModelId = questionBean.getModelId();
                    mTypeName = questionBean.getTypeName();
                    mId = questionBean.getTopicId();
                    mUserNetAnswer = TextUtils.equals(questionBean.getUserAnswer(),"未作答")  ? "" : questionBean.getUserAnswer();
                }

                LogUtil.i("format before\nid = " + questionBean.getTopicId() + "\nmTitle=" + mTitle);
                // Must run before delHTMLTag, because it searches for the "<table" and "</table>"
                // markup that tag stripping would remove.
                initTableData();
                mTitle = HtmlUtil.delHTMLTag(mTitle);
                // Runs on the tag-stripped title, so it finds only the src= text that is still
                // left after HtmlUtil.delHTMLTag.
                initTitleImage();
                LogUtil.i("format after\nid = " + mId + "\nmTitle=" + mTitle);

                mCorrectAnswer = questionBean.getAnswer();
                mAnswerExplain = HtmlUtil.delHTMLTag(questionBean.getExplain()).trim();
                initAnswerImage();
                // The local answer is stored under the topic id, which was just set from the bean.
                mUserLocalAnswer = mIModel.readAnswers(mId);
                LogUtil.i("correct answer：" + mCorrectAnswer + "\nuser net answer：" + mUserNetAnswer + "\nuser local answer：" + mUserLocalAnswer);

                // A model id outside "1" to "6" matches no case. Nothing is rendered for it, and
                // only the buttons are updated.
                switch (mModelId) {
                    case "1":
                        showSingle();
                        break;
                    case "2":
                        showMultiple();
                        break;
                    case "3":
                        showTrueFalse();
                        break;
                    case "4":
                    case "5":
                    case "6":
                        showAnalysis();
                        break;
                }
                // Must come after the type-specific rendering, because the analysis branch reads
                // the current page of the view pager.
                setPreviousNextVisibility();
            }else {
                // An empty or missing list closes the screen and shows a short message.
                mIView.finishActivity();
                ToastUtil.show("No Questions");
            }
        } catch (Exception e) {
            // Any failure while rendering is printed, and the screen stays as far as it got.
            e.printStackTrace();
        }
    }

    private void initTitleImage() {
        imageTitleSrc = null;
        int start = mTitle.indexOf("src=http://");
        if (start >= 0){
            imageTitleSrc = mTitle.substring(start + 4,mTitle.length());
            mTitle = mTitle.substring(0,start);
        }else {
            start = mTitle.indexOf(";base64,");
            if (start >= 0){
                // start + 8 skips the eight characters of ";base64,". Only the payload is kept,
                // and it is later fed to base64ToBitmap.
                imageTitleSrc = mTitle.substring(start + 8,mTitle.length());
                mTitle = mTitle.substring(0,start);
            }else {
                // A relative source gets a fixed host prefix, chosen by mOriginSite.
                // "src=/img/a.png" yields the prefix followed by "/img/a.png".
                start = mTitle.indexOf("src=");
                if (start >= 0){
                    if (mOriginSite == 1){
                        imageTitleSrc = "http://k.exam-site.example" + mTitle.substring(start + 4);
                    }else {
                        imageTitleSrc = "http://kj.exam-site.example" + mTitle.substring(start + 4);
                    }
                    mTitle = mTitle.substring(0,start);
                }
            }
        }
        // After the base64 branch, the title still ends in the "src=data:image/..." part that came
        // before ";base64,". "Q src=data:image/png;base64,<payload>" becomes "Q
        // src=data:image/png", and these replaces then leave "Q ". Only png, jpg, bmp and gif are
        // removed.
        mTitle = mTitle.replace("src=data:image/png","")
                        .replace("src=data:image/jpg","")
                        .replace("src=data:image/bmp","")
                        .replace("src=data:image/gif","");

        LogUtil.i("Title 1 mTitle=" + mTitle + "\nTitle 1 imageTitleSrc=" + imageTitleSrc);
    }
    /**
     * Same extraction as for the title, applied to the trimmed, tag-stripped explanation, with the
     * result stored in imageAnswerSrc.
     */
    private void initAnswerImage() {
        imageAnswerSrc = null;
        int start = mAnswerExplain.indexOf("src=http://");
        if (start >= 0){
            imageAnswerSrc = mAnswerExplain.substring(start + 4,mAnswerExplain.length());
            mAnswerExplain = mAnswerExplain.substring(0,start);
        }else {
            start = mAnswerExplain.indexOf(";base64,");
            if (start >= 0){
                // The "+8" skips ";base64,", so only the payload reaches base64ToBitmap.
                imageAnswerSrc = mAnswerExplain.substring(start + 8,mAnswerExplain.length());
                mAnswerExplain = mAnswerExplain.substring(0,start);
            }else {
                start = mAnswerExplain.indexOf("src=");
                if (start >= 0){
                    if (mOriginSite == 1){
                        // The host prefix follows the same mOriginSite rule as for title images.
                        imageAnswerSrc = "http://k.exam-site.example" + mAnswerExplain.substring(start + 4);
                    }else {
                        imageAnswerSrc = "http://kj.exam-site.example" + mAnswerExplain.substring(start + 4);
                    }
                    mAnswerExplain = mAnswerExplain.substring(0,start);
                }
            }
        }
        // Clears the data-URI prefix left in front of the cut base64 payload.
        mAnswerExplain = mAnswerExplain.replace("src=data:image/png","")
                .replace("src=data:image/jpg","")
                .replace("src=data:image/bmp","")
                .replace("src=data:image/gif","");

        LogUtil.i("AnswerExplain 1 AnswerExplain=" + mAnswerExplain + "\nAnswerExplain 1 imageAnswerSrc=" + imageAnswerSrc);
    }

    /**
     * Does nothing when there is no image. Otherwise it makes the image area visible first. A
     * source without the "http" prefix is decoded locally, and a URL is downloaded.
     */
    private void downloadAndShowQuestionImage() {
        if (!TextUtils.isEmpty(imageTitleSrc)){
            mIView.setImageScrollViewVisibility(View.VISIBLE);
            mIView.setItemImageViewVisibility(View.VISIBLE);
            if (!imageTitleSrc.startsWith("http")){
                Bitmap bitmap = base64ToBitmap(imageTitleSrc);
                mIView.setItemImageViewImage(bitmap);
            }else {
                // Asynchronous download. The bitmap is set when onNext runs, after this method has
                // returned.
                Observable<ResponseBody> downPicObservable = NetService.getApiService().downloadPicFromNet(imageTitleSrc);
                NetService.subscribe(downPicObservable, new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ResponseBody data) {
                        LogUtil.i("title image download:" + data.toString());
                        // The body is read once, and those bytes are both decoded and saved.
                        byte[] bytes;
                        try {
                            bytes = data.bytes();
                        } catch (IOException e) {
                            // A failed read goes to onError and returns, so the decode never sees
                            // a missing array.
                            onError(e);
                            return;
                        }
                        // BitmapFactory returns null for bytes that are not a decodable image.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        mIView.setItemImageViewImage(bitmap);
                        // The file name uses mId as it stands when the download finishes.
                        FileUtil.saveImage(new ByteArrayInputStream(bytes),"QuestionImage_" + mId);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }
    }
    /**
     * Mirror of the question-image loader for the explanation image. It shows the answer image
     * area and fills it either from a local base64 decode or from a download.
     */
    private void downloadAndShowAnswerImage() {
        if (!TextUtils.isEmpty(imageAnswerSrc)){
            mIView.setAnswerImageScrollViewVisibility(View.VISIBLE);
            mIView.setAnswerImageViewVisibility(View.VISIBLE);
            // Like the title source, anything not starting with "http" is treated as a base64
            // payload.
            if (!imageAnswerSrc.startsWith("http")){
                Bitmap bitmap = base64ToBitmap(imageAnswerSrc);
                mIView.setAnswerImageViewImage(bitmap);
            }else {
                Observable<ResponseBody> downPicObservable = NetService.getApiService().downloadPicFromNet(imageAnswerSrc);
                NetService.subscribe(downPicObservable, new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ResponseBody data) {
                        LogUtil.i("answer image download:" + data.toString());
                        byte[] bytes;
                        try {
                            bytes = data.bytes();
                        } catch (IOException e) {
                            onError(e);
                            return;
                        }
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        mIView.setAnswerImageViewImage(bitmap);
                        // The downloaded bytes are also saved under "AnswerImage_" plus the topic
                        // id.
                        FileUtil.saveImage(new ByteArrayInputStream(bytes),"AnswerImage_"+mId);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });


            }
        }
    }

    /**
     * Returns null when the text is not valid base64, because Base64.decode throws and the catch
     * handles it. It also returns null when the bytes do not form an image.
     */
    private Bitmap base64ToBitmap(String base64){
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 获取题目中的table 数据
     *
     * @return "</table>"的位置
     */
    private int initTableData() {
        mTableLayoutData = null;

        int start = mTitle.indexOf("<table");
        int end = mTitle.indexOf("</table>");
        if (start >= 0 && end > start) {
            String tmp = mTitle.substring(start, end + 8);
            mTableLayoutData = HtmlUtil.tableParse("<html><body>" + tmp + "</body></html>");
            mTitle = mTitle.substring(0, start) + "\n" + mTitle.substring(end + 8, mTitle.length());
        }
        return end;
    }

    /**
     * Enables both buttons first, then narrows the state for three cases: choice and true/false
     * types; analysis types ("4", "5", "6") outside mode 267316; and analysis types in mode
     * 267316.
     */
    private void setPreviousNextVisibility() {
        mIView.setPreviousButtonEnabled(true);
        mIView.setNextButtonEnabled(true);
        mIView.setNextButtonChecked(true);
        if (!TextUtils.equals(mModelId, "6")
                && !TextUtils.equals(mModelId, "4")
                && !TextUtils.equals(mModelId, "5")) {
            mIView.setPreviousButtonText(R.string.strPreviousQuestion);
            mIView.setNextButtonText(R.string.strNextQuestion);
            // With a single question, the first and last checks both apply, so previous is
            // disabled and next is either disabled or labelled as paper submission.
            if (mProgress == 0) {
                //第一题
                mIView.setPreviousButtonEnabled(false);
                if (mProgress == mQuestionList.size() - 1) {
                    //最后一题
                    if (mPractiseMode == 267316) {
                        mIView.setNextButtonEnabled(false);
                        mIView.setNextButtonChecked(false);
                    }else {
                        mIView.setNextButtonText(R.string.submitPaper);
                    }
                }
            } else if (mProgress == mQuestionList.size() - 1) {
                //最后一题
                if (mPractiseMode == 267316) {
                    mIView.setNextButtonEnabled(false);
                    mIView.setNextButtonChecked(false);
                }else {
                    mIView.setNextButtonText(R.string.submitPaper);
                }
            }
        } else if (mPractiseMode != 267316) {
            mIView.setPreviousButtonText(R.string.strPreviousQuestion);
            mIView.setNextButtonText(R.string.strAnswer);

            if(mProgress == 0) {
                //第一题
                mIView.setPreviousButtonEnabled(false);
            }else if(mProgress == mQuestionList.size() - 1){
                //最后一题
                if (mIView.getAnalysisViewPagerCurrentPage() != 0){
                    mIView.setNextButtonText(R.string.strSubmit);
                }
            }
        } else {
            // Analysis types in mode 267316 have no answer page. Next keeps its next-question
            // label until the last question, where it is disabled.
            mIView.setPreviousButtonText(R.string.strPreviousQuestion);
            mIView.setNextButtonText(R.string.strNextQuestion);
            if (mProgress == 0) {
                //第一题
                mIView.setPreviousButtonEnabled(false);
                if (mProgress == mQuestionList.size() - 1) {
                    //最后一题
                    if (mPractiseMode == 267316) {
                        mIView.setNextButtonEnabled(false);
                        mIView.setNextButtonChecked(false);
                    }
                    mIView.setNextButtonText(R.string.submitPaper);
                }
            } else if (mProgress == mQuestionList.size() - 1 && mPractiseMode == 267316) {
                //最后一题
                mIView.setNextButtonEnabled(false);
                mIView.setNextButtonChecked(false);
                mIView.setNextButtonText(R.string.submitPaper);
            }
        }
    }

    /**
     * The title is built as index+1, the type in full-width brackets, then the text. Progress 2
     * with type name X gives "3.（X）…". True/false titles are not split into options. Only mode
     * 267316 reveals the explanation, marks the user's answer against the correct one, and locks
     * the control.
     */
    private void showTrueFalse() {
        mIView.setQuestionTitle((mProgress + 1) + ".（" + mTypeName + "）" + mTitle);
        mIView.setQuestionTypeScrollViewVisibility(View.VISIBLE);
        mIView.setChoiceTrueFalseVisibility();
        //table
        mIView.setTableLayoutText(mTableLayoutData);
        //image
        downloadAndShowQuestionImage();
        if (mPractiseMode == 267826) {
            mIView.setChoiceTrueFalseChecked(mUserLocalAnswer);

        } else if (mPractiseMode == 267158) {
            // Mode 267158 prefers the server answer and falls back to the locally saved one.
            if (!TextUtils.isEmpty(mUserNetAnswer)) {
                mIView.setChoiceTrueFalseChecked(mUserNetAnswer);
            } else {
                mIView.setChoiceTrueFalseChecked(mUserLocalAnswer);
            }
        } else if (mPractiseMode == 267316) {
            mIView.setAnswerExplanationVisibility(View.VISIBLE);
            mIView.setAnswerExplanationText(mAnswerExplain);
            mIView.setAnswerExplanationItem(mCorrectAnswer);

            if (!TextUtils.isEmpty(mUserNetAnswer)) {
                mIView.checkTrueFalseAnswer(mUserNetAnswer, mCorrectAnswer);
            } else {
                mIView.checkTrueFalseAnswer(mUserLocalAnswer, mCorrectAnswer);
            }
            mIView.setChoiceTrueFalseEnabled(false);
            downloadAndShowAnswerImage();
        }
    }

    /**
     * handleItemText must run first, because it cuts the option texts out of mTitle and shortens
     * the title before that title is displayed.
     */
    private void showSingle() {
        handleItemText();
        mIView.setQuestionTitle((mProgress + 1) + ".（" + mTypeName + "）" + mTitle);
        mIView.setSingleItemsText(new String[]{itemA, itemB, itemC, itemD,itemE,itemF,itemG,itemH});
        if (mPractiseMode == 267826) {
            mIView.setSingleItemsChecked(mUserLocalAnswer);

        } else  if (mPractiseMode == 267158) {
            mIView.setSingleItemsChecked(mUserNetAnswer);
            mIView.setSingleItemsChecked(mUserLocalAnswer);

        } else if (mPractiseMode == 267316) {
            // The same net-then-local preference is used for the answer that is checked against
            // the correct one.
            if (!TextUtils.isEmpty(mUserNetAnswer)) {
                mIView.checkSingleAnswer(mUserNetAnswer, mCorrectAnswer);
            } else {
                mIView.checkSingleAnswer(mUserLocalAnswer, mCorrectAnswer);
            }
            mIView.setSingleItemsEnabled(false);
            mIView.setAnswerExplanationVisibility(View.VISIBLE);
            mIView.setAnswerExplanationItem(mCorrectAnswer);
            mIView.setAnswerExplanationText(mAnswerExplain);
            downloadAndShowAnswerImage();
        }
        mIView.setQuestionTypeScrollViewVisibility(View.VISIBLE);
        // The number of visible option buttons comes from the bean's option count, not from how
        // many option texts were parsed.
        mIView.setSingleItemsVisibility(mItemCounts);
        //table
        mIView.setTableLayoutText(mTableLayoutData);
        //image
        downloadAndShowQuestionImage();
    }

    /**
     * Same flow as single choice, using the multiple-choice controls. Only mode 267316 shows the
     * explanation and locks the checkboxes.
     */
    private void showMultiple() {
        handleItemText();
        mIView.setQuestionTitle((mProgress + 1) + ".（" + mTypeName + "）" + mTitle);
        mIView.setMultipleItemsText(new String[]{itemA, itemB, itemC, itemD,itemE,itemF,itemG,itemH});
        if (mPractiseMode == 267826) {
            mIView.setMultipleItemsChecked(mUserLocalAnswer);
        } else if (mPractiseMode == 267158) {
            if (!TextUtils.isEmpty(mUserNetAnswer)) {
                mIView.setMultipleItemsChecked(mUserNetAnswer);
            } else {
                mIView.setMultipleItemsChecked(mUserLocalAnswer);
            }
        } else if (mPractiseMode == 267316) {
            mIView.setAnswerExplanationVisibility(View.VISIBLE);
            mIView.setAnswerExplanationItem(mCorrectAnswer);
            mIView.setAnswerExplanationText(mAnswerExplain);

            if (!TextUtils.isEmpty(mUserNetAnswer)) {
                mIView.checkMultipleAnswer(mUserNetAnswer, mCorrectAnswer);
            } else {
                mIView.checkMultipleAnswer(mUserLocalAnswer, mCorrectAnswer);
            }
            mIView.setMultipleItemsEnabled(false);
            downloadAndShowAnswerImage();
        }
        mIView.setQuestionTypeScrollViewVisibility(View.VISIBLE);
        // As with single choice, the visible count is taken from mItemCounts.
        mIView.setMultipleItemsVisibility(mItemCounts);
        //table
        mIView.setTableLayoutText(mTableLayoutData);
        //image
        downloadAndShowQuestionImage();
    }

    /**
     * Builds fresh fragments on each call. Modes 267826 and 267158 get a question page and an
     * answer page. Mode 267316 gets only a question page that carries the explanation and the
     * answer image source. Any other mode leaves the list empty and the pager untouched.
     */
    private void showAnalysis() {
        mFragmentList.clear();
        if (mPractiseMode == 267826) {
            questionFragment = AnalysisQuestionFragment.newInstance();
            answerFragment = AnalysisAnswerFragment.newInstance();
            questionFragment.updateData(mId, (mProgress + 1) + ".（" + mTypeName + "）" + mTitle, mTableLayoutData,imageTitleSrc);
            answerFragment.updateData(mId, mUserLocalAnswer);
            mFragmentList.add(questionFragment);
            mFragmentList.add(answerFragment);
            //pagerView
            mIView.setAnalysisViewPagerAdapter(mFragmentList);
            mIView.setAnalysisViewPagerVisibility(View.VISIBLE);
        } else if (mPractiseMode == 267158) {
            questionFragment = AnalysisQuestionFragment.newInstance();
            answerFragment = AnalysisAnswerFragment.newInstance();
            questionFragment.updateData(mId, (mProgress + 1) + "（" + mTypeName + "）" + mTitle, mTableLayoutData,imageTitleSrc);
            // Unlike the choice types, analysis pages in mode 267158 prefer the local answer and
            // fall back to the server answer.
            if (!TextUtils.isEmpty(mUserLocalAnswer)) {
                answerFragment.updateData(mId, mUserLocalAnswer);
            } else {
                answerFragment.updateData(mId, mUserNetAnswer);
            }
            mFragmentList.add(questionFragment);
            mFragmentList.add(answerFragment);
            //pagerView
            mIView.setAnalysisViewPagerAdapter(mFragmentList);
            mIView.setAnalysisViewPagerVisibility(View.VISIBLE);
        } else if (mPractiseMode == 267316) {
            questionFragment = AnalysisQuestionFragment.newInstance();
            questionFragment.updateData(mId, (mProgress + 1) + "（" + mTypeName + "）" + mTitle, mTableLayoutData,imageTitleSrc);
            // The answer image is passed to the fragment here instead of being loaded through
            // downloadAndShowAnswerImage.
            questionFragment.setExplainText(267316,mAnswerExplain);
            questionFragment.setAnswerImageSrc(imageAnswerSrc);
            mFragmentList.add(questionFragment);
            //pagerView
            mIView.setAnalysisViewPagerAdapter(mFragmentList);
            mIView.setAnalysisViewPagerVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setQuestionFragmentQrCodeLayoutVisibility(int visibility) {
        if (questionFragment != null && questionFragment.isVisible()){
            questionFragment.setQrCodeLayoutVisibility(visibility);
        }
    }

    @Override
    public int getQuestionFragmentScrollViewVisibility() {
        if (questionFragment != null && questionFragment.isVisible()){
            return questionFragment.getAnalysisScrollViewVisibility();
        }else {
            return View.GONE;
        }
    }

    @Override
    public ScrollView getQuestionFragmentScrollView() {
        if (questionFragment != null && questionFragment.isVisible()){
            return questionFragment.getAnalysisScrollView();
        }else {
            return null;
        }
    }

    @Override
    public void submitAnswers() {
        // Encodes the current input in the form the model stores. Single choice stores the first
        // checked letter from A to H. Multiple choice stores letters joined by commas. True/false
        // stores "1" or "0". Analysis stores the edited text. No selection stores "".
        switch (mModelId) {
            // Checked in order from A to H, so the first checked button wins.
            case "1":
                if (mIView.isSingleItemsChecked(ITEM_A)) {
                    mIModel.submitAnswers(mId, "A");
                } else if (mIView.isSingleItemsChecked(ITEM_B)) {
                    mIModel.submitAnswers(mId, "B");
                } else if (mIView.isSingleItemsChecked(ITEM_C)) {
                    mIModel.submitAnswers(mId, "C");
                } else if (mIView.isSingleItemsChecked(ITEM_D)) {
                    mIModel.submitAnswers(mId, "D");
                } else if (mIView.isSingleItemsChecked(ITEM_E)) {
                    mIModel.submitAnswers(mId, "E");
                } else if (mIView.isSingleItemsChecked(ITEM_F)) {
                    mIModel.submitAnswers(mId, "F");
                } else if (mIView.isSingleItemsChecked(ITEM_G)) {
                    mIModel.submitAnswers(mId, "G");
                } else if (mIView.isSingleItemsChecked(ITEM_H)) {
                    mIModel.submitAnswers(mId, "H");
                } else {
                    mIModel.submitAnswers(mId, "");
                }
                break;
            case "2":
                // Letters are added in A to H order, each followed by a comma.
                StringBuilder sb = new StringBuilder("");
                if (mIView.isMultipleItemAChecked()) {
                    sb.append("A").append(",");
                }
                if (mIView.isMultipleItemBChecked()) {
                    sb.append("B").append(",");
                }
                if (mIView.isMultipleItemCChecked()) {
                    sb.append("C").append(",");
                }
                if (mIView.isMultipleItemDChecked()) {
                    sb.append("D").append(",");
                }
                if (mIView.isMultipleItemEChecked()) {
                    sb.append("E").append(",");
                }
                if (mIView.isMultipleItemFChecked()) {
                    sb.append("F").append(",");
                }
                if (mIView.isMultipleItemGChecked()) {
                    sb.append("G").append(",");
                }
                if (mIView.isMultipleItemHChecked()) {
                    sb.append("H").append(",");
                }
                String tempString = sb.toString();
                // Removes the trailing comma: A and C give "A,C," and then "A,C". With nothing
                // checked, the text stays "".
                if (tempString.length() > 1) {
                    tempString = tempString.substring(0, tempString.length() - 1);
                }
                mIModel.submitAnswers(mId, tempString);
                break;
            case "3":
                // In the true/false control, index ITEM_TRUE (0) maps to "1" and ITEM_FALSE (1)
                // maps to "0".
                if (mIView.isChoiceTrueFalseChecked(ITEM_TRUE)) {
                    mIModel.submitAnswers(mId, "1");
                } else if (mIView.isChoiceTrueFalseChecked(ITEM_FALSE)) {
                    mIModel.submitAnswers(mId, "0");
                } else {
                    mIModel.submitAnswers(mId, "");
                }
                break;
            case "4":
            case "5":
            case "6":
                // Analysis answers are sent as the raw edited text from the view.
                mIModel.submitAnswers(mId, mIView.getAnalysisEditText());
                break;
        }
    }

    @Override
    public void showPreviousQuestion() {
        mProgress--;
        setProgress(mProgress);
        showQuestion();
    }

    @Override
    public void submitPaper() {
        // Hands the whole paper to the model, whose submitAll does the work.
        mIModel.submitAll();
    }

    @Override
    public void showNextQuestion() {
        mProgress++;
        setProgress(mProgress);
        showQuestion();
    }

    @Override
    public void screenShot(Toolbar toolbar, ScrollView scrollView) {
        Bitmap bitmapQuestionByView = ScreenShotUtil.getMultipleViewBitmap(toolbar, scrollView);

        File file = FileUtil.bitMap2File(FileUtil.compressImage(bitmapQuestionByView), "share");
        Uri uri = FileUtil.file2Uri(file);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");
        // The toolbar's screen starts the chooser, as ShareAction does for the other shares.
        toolbar.getContext().startActivity(Intent.createChooser(shareIntent, "分享图片"));
    }

    @Override
    public String getModelId() {
        return mModelId;
    }

    /**
     * 收藏考题
     */
    @Override
    public boolean collectQuestion(){
        return mIModel.collectQuestion(mId);
    }

    @Override
    public void startActivityToScoreActivity(Bundle bundle) {
        mIView.startActivityToScoreActivity(bundle);
    }

    @Override
    public void setProgress(int progress) {
        mProgress = progress;
        mIModel.saveProgress(progress);
    }

    @Override
    public int getProgress() {
        return mProgress;
    }

    @Override
    public String readAnswers(String key) {
        return mIModel.readAnswers(key);
    }

    @Override
    public void saveAnswers(String key, String value) {
        mIModel.saveAnswers(key, value);
    }

    @Override
    public int getQuestionCount() {
        return mQuestionList.size();
    }

    private void clearItemContent() {
        // The fields themselves are emptied, so a question shows none of the previous one's
        // option texts.
        itemA = itemB = itemC = itemD = itemE = itemF = itemG = itemH = "";
    }

    /**
     * Finds each option label in the title and cuts the text between labels. For A it takes the
     * first match among "A．", "A.", "A、", "A，", "(A)" and "a．"; when none matches it uses -1. B to
     * H use the same forms, but the uppercase ones must lie after index 0. Each position is the
     * first occurrence in the whole title.
     */
    private void handleItemText() {
        int startA = 0,startB = 0,startC = 0,startD = 0,startE = 0,startF = 0,startG = 0,startH = 0,endIndex;
        if (mTitle.indexOf("A．") >= 0){
            startA = mTitle.indexOf("A．");
        }else if (mTitle.indexOf("A.") >= 0){
            startA = mTitle.indexOf("A.");
        }else if (mTitle.indexOf("A、") >= 0){
            startA = mTitle.indexOf("A、");
        }else if (mTitle.indexOf("A，") >= 0){
            startA = mTitle.indexOf("A，");
        }else if (mTitle.indexOf("(A)") >= 0){
            startA = mTitle.indexOf("(A)");
        }else if (mTitle.indexOf("a．") >= 0){
            startA = mTitle.indexOf("a．");
        }else {
            startA = -1;
        }

        if (mTitle.indexOf("B．") > 0){
            startB = mTitle.indexOf("B．");
        }else if (mTitle.indexOf("B.") > 0){
            startB = mTitle.indexOf("B.");
        }else if (mTitle.indexOf("B、") > 0){
            startB = mTitle.indexOf("B、");
        }else if (mTitle.indexOf("B，") > 0){
            startB = mTitle.indexOf("B，");
        }else if (mTitle.indexOf("(B)") > 0){
            startB = mTitle.indexOf("(B)");
        }else if (mTitle.indexOf("b．") >= 0){
            startB = mTitle.indexOf("b．");
        }else {
            startB = -1;
        }

        if (mTitle.indexOf("C．") > 0){
            startC = mTitle.indexOf("C．");
        }else if (mTitle.indexOf("C.") > 0){
            startC = mTitle.indexOf("C.");
        }else if (mTitle.indexOf("C、") > 0){
            startC = mTitle.indexOf("C、");
        }else if (mTitle.indexOf("C，") > 0){
            startC = mTitle.indexOf("C，");
        }else if (mTitle.indexOf("(C)") > 0){
            startC = mTitle.indexOf("(C)");
        }else if (mTitle.indexOf("c．") >= 0){
            startC = mTitle.indexOf("c．");
        }else {
            startC = -1;
        }

        if (mTitle.indexOf("D．") > 0){
            startD = mTitle.indexOf("D．");
        }else if (mTitle.indexOf("D.") > 0){
            startD = mTitle.indexOf("D.");
        }else if (mTitle.indexOf("D、") > 0){
            startD = mTitle.indexOf("D、");
        }else if (mTitle.indexOf("D，") > 0){
            startD = mTitle.indexOf("D，");
        }else if (mTitle.indexOf("(D)") > 0){
            startD = mTitle.indexOf("(D)");
        }else if (mTitle.indexOf("d．") >= 0){
            startD = mTitle.indexOf("d．");
        }else {
            startD = -1;
        }

        if (mTitle.indexOf("E．") > 0){
            startE = mTitle.indexOf("E．");
        }else if (mTitle.indexOf("E.") > 0){
            startE = mTitle.indexOf("E.");
        }else if (mTitle.indexOf("E、") > 0){
            startE = mTitle.indexOf("E、");
        }else if (mTitle.indexOf("E，") > 0){
            startE = mTitle.indexOf("E，");
        }else if (mTitle.indexOf("(E)") > 0){
            startE = mTitle.indexOf("(E)");
        }else if (mTitle.indexOf("e．") >= 0){
            startE = mTitle.indexOf("e．");
        }else {
            startE = -1;
        }

        if (mTitle.indexOf("F．") > 0){
            startF = mTitle.indexOf("F．");
        }else if (mTitle.indexOf("F.") > 0){
            startF = mTitle.indexOf("F.");
        }else if (mTitle.indexOf("F、") > 0){
            startF = mTitle.indexOf("F、");
        }else if (mTitle.indexOf("F，") > 0){
            startF = mTitle.indexOf("F，");
        }else if (mTitle.indexOf("(F)") > 0){
            startF = mTitle.indexOf("(F)");
        }else if (mTitle.indexOf("f．") >= 0){
            startF = mTitle.indexOf("f．");
        }else {
            startF = -1;
        }

        if (mTitle.indexOf("G．") > 0){
            startG = mTitle.indexOf("G．");
        }else if (mTitle.indexOf("G.") > 0){
            startG = mTitle.indexOf("G.");
        }else if (mTitle.indexOf("G、") > 0){
            startG = mTitle.indexOf("G、");
        }else if (mTitle.indexOf("G，") > 0){
            startG = mTitle.indexOf("G，");
        }else if (mTitle.indexOf("(G)") > 0){
            startG = mTitle.indexOf("(G)");
        }else if (mTitle.indexOf("g．") >= 0){
            startG = mTitle.indexOf("g．");
        }else {
            startG = -1;
        }

        if (mTitle.indexOf("H．") > 0){
            startH = mTitle.indexOf("H．");
        }else if (mTitle.indexOf("H.") > 0){
            startH = mTitle.indexOf("H.");
        }else if (mTitle.indexOf("H、") > 0){
            startH = mTitle.indexOf("H、");
        }else if (mTitle.indexOf("H，") > 0){
            startH = mTitle.indexOf("H，");
        }else if (mTitle.indexOf("(H)") > 0){
            startH = mTitle.indexOf("(H)");
        }else if (mTitle.indexOf("h．") >= 0){
            startH = mTitle.indexOf("h．");
        }else {
            startH = -1;
        }

        // Extraction needs A after index 0, and each next label must come after the previous one.
        // The chain stops at the first label missing or out of order, and that last option takes
        // the rest of the text. The "+2" skips a two-character label. For "What? A.x B.y", A is at
        // 6 and B at 10, giving "x", "y" and the title "What?".
        if (startA > 0){
            if (startB > startA){
                itemA = mTitle.substring(startA + 2,startB).trim();
                if (startC > startB){
                    itemB = mTitle.substring(startB + 2,startC).trim();
                    if (startD > startC){
                        itemC = mTitle.substring(startC + 2,startD).trim();
                        if (startE > startD){
                            itemD = mTitle.substring(startD + 2,startE).trim();
                            if (startF > startE){
                                itemE = mTitle.substring(startE + 2,startF).trim();
                                if (startG > startF){
                                    itemF = mTitle.substring(startF + 2,startG).trim();
                                    if (startH > startG){
                                        itemG = mTitle.substring(startG + 2,startH).trim();
                                        itemH = mTitle.substring(startH + 2).trim();
                                    }else {
                                        itemG = mTitle.substring(startG + 2).trim();
                                    }
                                }else {
                                    itemF = mTitle.substring(startF + 2).trim();
                                }
                            }else {
                                itemE = mTitle.substring(startE + 2).trim();
                            }
                        }else {
                            itemD = mTitle.substring(startD + 2).trim();
                        }
                    }else {
                        itemC = mTitle.substring(startC + 2).trim();
                    }
                }else {
                    itemB = mTitle.substring(startB + 2).trim();
                }
            }else {
                itemA = mTitle.substring(startA + 2).trim();
            }
            // The title keeps only the text before the first option.
            mTitle = mTitle.substring(0,startA).trim();
        }

        // Cuts a trailing "<br" only if it starts within the last five characters. "answer<br/>"
        // has length 11 and index 6 > 5, so it becomes "answer". A six-character "<br />" at the
        // very end starts exactly at length - 6 and is kept. Options D to G cut a whole "<br />"
        // that ends the text.
        if (mTitle.length() > 6){
            endIndex = mTitle.lastIndexOf("<br");
            if (endIndex > (mTitle.length() - 6)){
                mTitle = mTitle.substring(0,endIndex);
            }
        }
        if (itemA.length() > 6){
            endIndex = itemA.lastIndexOf("<br");
            if (endIndex > (itemA.length() - 6)){
                itemA = itemA.substring(0,endIndex);
            }
        }
        if (itemB.length() > 6){
            endIndex = itemB.lastIndexOf("<br");
            if (endIndex > (itemB.length() - 6)){
                itemB = itemB.substring(0,endIndex);
            }
        }
        if (itemC.length() > 6){
            endIndex = itemC.lastIndexOf("<br");
            if (endIndex > (itemC.length() - 6)){
                itemC = itemC.substring(0,endIndex);
            }
        }
        if (itemD.length() > 6){
            // From D onward only the exact six-character "<br />" is searched, and ">=" lets it be
            // cut even when it is the last six characters.
            endIndex = itemD.lastIndexOf("<br />");
            if (endIndex >= (itemD.length() - 6)){
                itemD = itemD.substring(0,endIndex);
            }
        }
        if (itemE.length() > 6){
            endIndex = itemE.lastIndexOf("<br />");
            if (endIndex >= (itemE.length() - 6)) {
                itemE = itemE.substring(0, endIndex);
            }
        }
        if (itemF.length() > 6){
            endIndex = itemF.lastIndexOf("<br />");
            if (endIndex >= (itemF.length() - 6)) {
                itemF = itemF.substring(0, endIndex);
            }
        }
        if (itemG.length() > 6){
            endIndex = itemG.lastIndexOf("<br />");
            if (endIndex >= (itemG.length() - 6)) {
                itemG = itemG.substring(0, endIndex);
            }
        }
    }

}
