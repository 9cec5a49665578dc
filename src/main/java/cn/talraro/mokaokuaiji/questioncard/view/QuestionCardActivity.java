package cn.talraro.mokaokuaiji.questioncard.view;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.adapter.BaseFragmentPagerAdapter;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.component.BackScrollView;
import cn.talraro.mokaokuaiji.base.component.BackViewPager;
import cn.talraro.mokaokuaiji.base.component.DrawableCheckBox;
import cn.talraro.mokaokuaiji.base.component.DrawableRadioButton;
import cn.talraro.mokaokuaiji.base.util.DrawableUtil;
import cn.talraro.mokaokuaiji.base.util.FileUtil;
import cn.talraro.mokaokuaiji.base.util.LogUtil;
import cn.talraro.mokaokuaiji.base.util.ScreenShotUtil;
import cn.talraro.mokaokuaiji.base.view.BaseActivity;
import cn.talraro.mokaokuaiji.base.view.BaseFragment;
import cn.talraro.mokaokuaiji.questioncard.bean.QuestionCardBean;
import cn.talraro.mokaokuaiji.questioncard.presenter.IQuestionCardPresenter;
import cn.talraro.mokaokuaiji.questioncard.presenter.QuestionCardPresenter;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 功能：题卡界面
 */
public class QuestionCardActivity<T> extends BaseActivity implements IQuestionCardView<T>, UMShareListener {
    /**
     * Bottom bar buttons. answerBarButtonArr keeps them in the order previous, answer card,
     * collection, next, so index i pairs with index i of answerBarDrawableArr.
     */
    DrawableRadioButton mAnswerCard;

    DrawableRadioButton mCollection;
    PercentRelativeLayout qrcodeLayout;
    DrawableRadioButton mPreviousQuestion;
    DrawableRadioButton mNextQuestion;
    /**
     * Filled in initView in the same order as answerBarDrawableArr; both arrays must keep equal
     * length and order for the tint loop.
     */
    DrawableRadioButton[] answerBarButtonArr;
    /**
     * Bottom bar icon resources, one per button in answerBarButtonArr order, tinted and placed on
     * top of each button in initView.
     */
    int[] answerBarDrawableArr = {R.drawable.navigator_arrow_previous,
            R.drawable.navigator_answer_card, R.drawable.navigator_collection_unfocus,
            R.drawable.navigator_arrow_next};
    /**
     * Option letters by index. Index i of itemSingleArr and itemMultipleArr stands for
     * answerChoiceArr[i], so index 2 is C; answer strings from the presenter are matched against
     * these letters.
     */
    String[] answerChoiceArr = {"A", "B", "C", "D", "E", "F", "G", "H"};


    /**
     * Group holding the true and false buttons; isChoiceTrueFalseChecked reads its children by
     * position.
     */
    RadioGroup mChoiceTrueOrFalse;

    DrawableRadioButton mChoiceTrue;

    DrawableRadioButton mChoiceFalse;
    /**
     * True then false. The icon code gives them the A and B icons at index 0 and 1 of the two icon
     * arrays.
     */
    DrawableRadioButton[] itemTrueFalseArr;
    /**
     * Unchecked option icons, one for each of the eight letters, paired index by index with
     * itemCheckedDrawableArr.
     */
    int[] itemUnCheckedDrawableArr = {R.drawable.item_a, R.drawable.item_b,
            R.drawable.item_c, R.drawable.item_d, R.drawable.item_e,
            R.drawable.item_f, R.drawable.item_g, R.drawable.item_h};
    /**
     * Checked option icons; entry i and itemUnCheckedDrawableArr[i] together form the tinted state
     * drawable for option i.
     */
    int[] itemCheckedDrawableArr = {R.drawable.item_a_checked,
            R.drawable.item_b_checked, R.drawable.item_c_checked,
            R.drawable.item_d_checked, R.drawable.item_e_checked,
            R.drawable.item_f_checked, R.drawable.item_g_checked,
            R.drawable.item_h_checked};


    /**
     * Container for the eight checkboxes; made visible by setMultipleItemsVisibility and hidden
     * child by child in resetView.
     */
    LinearLayout mMultipleItems;

    DrawableCheckBox mMultipleItemA;

    DrawableCheckBox mMultipleItemB;

    DrawableCheckBox mMultipleItemC;

    DrawableCheckBox mMultipleItemD;
    DrawableCheckBox mMultipleItemE;

    DrawableCheckBox mMultipleItemF;

    DrawableCheckBox mMultipleItemG;

    DrawableCheckBox mMultipleItemH;
    /**
     * Checkboxes A to H in letter order, so the index lines up with answerChoiceArr.
     */
    DrawableCheckBox[] itemMultipleArr;


    /**
     * Radio group for the single-choice buttons; isSingleItemsChecked reads its children by
     * position, so the layout order must stay A to H.
     */
    RadioGroup mSingleItems;

    DrawableRadioButton mSingleItemA;

    DrawableRadioButton mSingleItemB;

    DrawableRadioButton mSingleItemC;

    DrawableRadioButton mSingleItemD;
    DrawableRadioButton mSingleItemE;

    DrawableRadioButton mSingleItemF;

    DrawableRadioButton mSingleItemG;

    DrawableRadioButton mSingleItemH;
    /**
     * Radio buttons A to H in letter order, lined up with answerChoiceArr and the icon arrays.
     */
    DrawableRadioButton[] itemSingleArr;
    TextView mQuestionTitle;

    TextView mProgressText;
    ProgressBar mProgressBar;

    ImageView mItemImageView;
    HorizontalScrollView mImageScrollView;
    LinearLayout mAnswerExplanationLayout;
    TextView mCorrectAnswerItem;
    TextView mCorrectAnswerText;
    HorizontalScrollView mAnswerImageScrollView;
    ImageView mAnswerImageView;
    LinearLayout mAnalysisAnswerLayout;
    TextView mAnalysisAnswer;
    HorizontalScrollView mTableScrollView;
    TableLayout mTableLayout;
    /**
     * Main scroll area for question content. When it is visible it is the region stacked under the
     * toolbar for the screenshot share.
     */
    BackScrollView mQuestionTypeScrollView;
    /**
     * Pager for the analysis question and answer pages; for model ids 4, 5 and 6 the bottom bar
     * moves between its pages before moving between questions.
     */
    BackViewPager mAnalysisViewPager;
    RadioGroup mAnswerNavigatorBar;
    /**
     * Grey used as the unfocused tint for icons; set in initView.
     */
    int mNormalColor;

    IQuestionCardPresenter mIPresenter;
    /**
     * Read only on the paper entrance. A value of 1 makes the answer card read getUseranswer and
     * getTopicid; any other value, including the default 0, uses getUserAnswer and getTopicId.
     */
    int originSite;
    /**
     * The shared question list; its size bounds the next-question and last-question checks and
     * sets how many cells the answer card gets.
     */
    List<QuestionCardBean> mQuestionList;
    String mTitle;

    /**
     * Mode passed in the Intent. showAnswerCard and resetView branch on the values 267158, 267826
     * and 267316.
     */
    int mPractiseMode;

    /**
     * Theme primary color resolved in initView; every tint and selector built later depends on it
     * being set first.
     */
    int mPrimaryColor;

    @Override
    protected int bindActivityLayout() {
        return R.layout.activity_question_card;
    }

    @Override
    protected boolean isAllowFullScreen() {
        return false;
    }

    @Override
    protected void initView(View rootView, Intent activityIntent) {
        // resolveAttribute with resolveRefs true follows references, so primaryValue.data ends up
        // holding the color value itself.
        TypedValue primaryValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorCustomPrimary, primaryValue, true);
        mPrimaryColor = primaryValue.data;
        mNormalColor = getResources().getColor(R.color.color888888);

        // Stores today's date in App.DATE as an eight-digit year, month, day string for other code
        // that reads that global.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
        Date date = new Date(System.currentTimeMillis());//获取当前时间
        App.DATE = formatter.format(date);

        mChoiceTrueOrFalse = $(R.id.choice_true_false);
        mChoiceTrue = $(R.id.choice_true);
        mChoiceFalse = $(R.id.choice_false);
        // True and false buttons gathered for the icon loop in setTrueFalseItemsDrawable.
        itemTrueFalseArr = new DrawableRadioButton[]{mChoiceTrue, mChoiceFalse};

        mMultipleItems = $(R.id.multiple_choices);
        mMultipleItemA = $(R.id.multiple_choice_a);
        mMultipleItemB = $(R.id.multiple_choice_b);
        mMultipleItemC = $(R.id.multiple_choice_c);
        mMultipleItemD = $(R.id.multiple_choice_d);
        mMultipleItemE = $(R.id.multiple_choice_e);
        mMultipleItemF = $(R.id.multiple_choice_f);
        mMultipleItemG = $(R.id.multiple_choice_g);
        mMultipleItemH = $(R.id.multiple_choice_h);
        itemMultipleArr = new DrawableCheckBox[]{mMultipleItemA, mMultipleItemB,
                mMultipleItemC, mMultipleItemD, mMultipleItemE, mMultipleItemF, mMultipleItemG,
                mMultipleItemH};

        mSingleItems = $(R.id.single_choices);
        mSingleItemA = $(R.id.single_choice_a);
        mSingleItemB = $(R.id.single_choice_b);
        mSingleItemC = $(R.id.single_choice_c);
        mSingleItemD = $(R.id.single_choice_d);
        mSingleItemE = $(R.id.single_choice_e);
        mSingleItemF = $(R.id.single_choice_f);
        mSingleItemG = $(R.id.single_choice_g);
        mSingleItemH = $(R.id.single_choice_h);
        itemSingleArr = new DrawableRadioButton[]{mSingleItemA, mSingleItemB, mSingleItemC,
                mSingleItemD, mSingleItemE, mSingleItemF, mSingleItemG, mSingleItemH};

        mAnswerNavigatorBar = $(R.id.answer_navigator_bar);
        mPreviousQuestion = $(R.id.previous_question);
        mNextQuestion = $(R.id.next_question);
        mCollection = $(R.id.collection);
        mAnswerCard = $(R.id.answer_card);
        answerBarButtonArr = new DrawableRadioButton[]{mPreviousQuestion, mAnswerCard, mCollection,
                mNextQuestion};
        // Tints each bar icon with the primary and normal colors. The same resource is given for
        // both image arguments, whereas the option icons pair a distinct unchecked and checked
        // image.
        for (int i = 0; i < answerBarButtonArr.length; i++) {
            Drawable buttonDrawable = DrawableUtil.tintDrawable(mContext,
                    mPrimaryColor, mNormalColor, answerBarDrawableArr[i],
                    answerBarDrawableArr[i]);
            // The icon goes in the top slot, so it sits above the button text.
            answerBarButtonArr[i].setCompoundDrawablesWithIntrinsicBounds(null,
                    buttonDrawable, null, null);
        }

        mProgressText = $(R.id.progress_text);
        mProgressBar = $(R.id.progress);
        mQuestionTitle = $(R.id.question_title);

        mTableScrollView = $(R.id.question_card_table_hsv);
        mTableLayout = $(R.id.question_card_table_layout);

        mItemImageView = $(R.id.question_card_item_image);
        mImageScrollView = $(R.id.question_card_image_hsv);
        mAnswerExplanationLayout = $(R.id.answer_explanation_layout);
        mCorrectAnswerItem = $(R.id.answer_explanation_item);
        mCorrectAnswerText = $(R.id.answer_explanation_text);
        mAnswerImageScrollView = $(R.id.question_card_answer_image_hsv);
        mAnswerImageView = $(R.id.question_card_answer_image);

        mAnalysisAnswerLayout = $(R.id.answer_show_analysis_layout);
        mAnalysisAnswer = $(R.id.answer_show_analysis_text);

        //单选题答案区域
        mSingleItemA.setOnClickListener(this);
        // Every answer button and bar button uses this activity as its listener; the ids handled
        // are the cases in singleClick.
        mSingleItemB.setOnClickListener(this);
        mSingleItemC.setOnClickListener(this);
        mSingleItemD.setOnClickListener(this);
        mSingleItemE.setOnClickListener(this);
        mSingleItemF.setOnClickListener(this);
        mSingleItemG.setOnClickListener(this);
        mSingleItemH.setOnClickListener(this);

        //多选题答案区域
        mMultipleItemA.setOnClickListener(this);
        mMultipleItemB.setOnClickListener(this);
        mMultipleItemC.setOnClickListener(this);
        mMultipleItemD.setOnClickListener(this);
        mMultipleItemE.setOnClickListener(this);
        mMultipleItemF.setOnClickListener(this);
        mMultipleItemG.setOnClickListener(this);
        mMultipleItemH.setOnClickListener(this);

        // True and false share the single-choice branch in singleClick.
        mChoiceTrue.setOnClickListener(this);
        mChoiceFalse.setOnClickListener(this);

        //底部按钮区域
        mPreviousQuestion.setOnClickListener(this);
        mNextQuestion.setOnClickListener(this);
        mCollection.setOnClickListener(this);
        mAnswerCard.setOnClickListener(this);

        mQuestionTypeScrollView = $(R.id.sv_question_type);

        mAnalysisViewPager = $(R.id.vp_analysis_page);
        // Keeps up to two pages on each side of the current one alive, so the answer page and its
        // edit text stay in the fragment manager while the user pages back and forth.
        mAnalysisViewPager.setOffscreenPageLimit(2);
        qrcodeLayout = $(R.id.question_card_screen_shot);

        // Points at the list filled before this screen opens; the size log means a null list would
        // throw here.
        mQuestionList = App.mQuestionsList;
        LogUtil.i(getClass().getSimpleName() + " mQuestionList.size() = " + mQuestionList.size());
    }

    @Override
    protected void toDo(Intent activityIntent) {
        super.toDo(activityIntent);
        //初始化分享组件
        UMShareAPI.get(this);
        LogUtil.i("intent==null? " + (activityIntent == null));
        //从Intent中获取参数
        initIntent(activityIntent);
    }

    /**
     * Each entrance string selects a presenter with the extras that entrance needs: the paper uses
     * paper id, rid and origin; the chapter uses level id and rid; the punch entry uses an int
     * did; the record entry only the title; the type entry a qid and a question count.
     */
    private void initIntent(Intent activityIntent) {
        if (activityIntent != null) {
            Bundle bundle = activityIntent.getExtras();
            if (bundle != null) {
                String entrance = bundle.getString("QuestionEntranceTitle");
                // getInt yields 0 when the extra is absent, so a missing mode falls outside all
                // three cases that showAnswerCard handles.
                mPractiseMode = bundle.getInt("QuestionPractiseMode");
                mTitle = bundle.getString("OriginTitle");
                if (!TextUtils.isEmpty(entrance)) {
                    LogUtil.i("entrance==" + entrance);
                    switch (entrance) {
                        case "QuestionEntrancePaper":
                            mToolbarTitle.setText(getString(R.string.titleToolbarTitlePaper));
                            String rId = bundle.getString("rid");
                            String paperId = bundle.getString("papersid");
                            // The usetime extra is read but its value is not kept.
                            bundle.getString("usetime");
                            // Kept in a field because showAnswerCard needs it later to choose the
                            // getter pair for each question.
                            originSite = bundle.getInt("NetUrlOrigin");
                            mIPresenter = createPresenter(entrance, mPractiseMode, paperId, rId,
                                    mTitle,originSite );
                            break;
                        case "QuestionEntranceChapter":
                            mToolbarTitle.setText(getString(R.string.titleToolbarTitleChapter));
                            String rid = bundle.getString("rid");
                            String levelId = bundle.getString("levelid");
                            mIPresenter = createPresenter(entrance, mPractiseMode, levelId, rid,
                                    mTitle);
                            break;
                        case "QuestionEntrancePunch":
                            mToolbarTitle.setText(getString(R.string.strPunchEveryday));
                            int did = bundle.getInt("did");
                            mIPresenter = createPresenter(entrance, mPractiseMode, did, mTitle);
                            break;
                        case "QuestionEntranceRecord":
                            mToolbarTitle.setText(getString(R.string.titleToolbarTitleRecord));
                            mIPresenter = createPresenter(entrance, mPractiseMode, mTitle);
                            break;
                        case "QuestionEntranceType":
                            mToolbarTitle.setText(getString(R.string.strQueTypePractice));
                            String qId = bundle.getString("qid");
                            int questionNum = bundle.getInt("num");
                            mIPresenter = createPresenter(entrance, mPractiseMode, qId, questionNum,
                                    mTitle);
                            break;
                    }
                }
                //启动Presenter
                mIPresenter.toDo();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放分享组件
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 题目主界面按钮点击事件统一处理方法集合
     */
    @Override
    protected void singleClick(View v) {
        // Answer taps are routed to the presenter, and bottom bar taps move through questions and
        // pages. Each bar branch clears the bar group and then checks next again, so next stays
        // the highlighted bar button whichever one was tapped.
        super.singleClick(v);
        switch (v.getId()) {
            // The true and false ids fall through into the single-choice case, so they submit
            // under the same checked-only rule.
            case R.id.choice_true:
            case R.id.choice_false:

            case R.id.single_choice_a:
            case R.id.single_choice_b:
            case R.id.single_choice_c:
            case R.id.single_choice_d:
            case R.id.single_choice_e:
            case R.id.single_choice_f:
            case R.id.single_choice_g:
            case R.id.single_choice_h:
                // Submits only when the tapped button ends up checked; see submitSingleAnswer.
                submitSingleAnswer(v);
                break;

            case R.id.multiple_choice_a:
            case R.id.multiple_choice_b:
            case R.id.multiple_choice_c:
            case R.id.multiple_choice_d:
            case R.id.multiple_choice_e:
            case R.id.multiple_choice_f:
            case R.id.multiple_choice_g:
            case R.id.multiple_choice_h:
                // Submits on every tap, whether the box was checked or unchecked, so the presenter
                // can read the current set through the isMultipleItemXChecked methods.
                mIPresenter.submitAnswers();
                break;

            case R.id.previous_question:
                mAnswerNavigatorBar.clearCheck();
                // For model ids 4, 5 and 6 on page 1, previous returns to page 0 of the same
                // question. For 4 or 6 on page 0, answers are saved before moving back. Anything
                // else, including id 5 on page 0, only moves back; for example, id 5 on page 0
                // takes the last branch.
                if ((TextUtils.equals(mIPresenter.getModelId(), "6")
                        || TextUtils.equals(mIPresenter.getModelId(), "5")
                        || TextUtils.equals(mIPresenter.getModelId(), "4"))
                        && mAnalysisViewPager.getCurrentItem() == 1) {
                    mAnalysisViewPager.setCurrentItem(0, true);
                } else if ((TextUtils.equals(mIPresenter.getModelId(), "6")
                        || TextUtils.equals(mIPresenter.getModelId(), "4"))
                        && mAnalysisViewPager.getCurrentItem() == 0) {
                    mIPresenter.submitAnswers();
                    mIPresenter.showPreviousQuestion();
                } else {
                    mIPresenter.showPreviousQuestion();
                }
                mNextQuestion.setChecked(true);
                break;

            case R.id.answer_card:
                mAnswerNavigatorBar.clearCheck();
                showAnswerCard();
                mNextQuestion.setChecked(true);
                break;

            case R.id.collection:
                mAnswerNavigatorBar.clearCheck();
                mIPresenter.collectQuestion();
                mNextQuestion.setChecked(true);
                break;

            case R.id.next_question:
                mAnswerNavigatorBar.clearCheck();
                // For model ids 4, 5 and 6, page 0 moves to page 1 when the pager has more than
                // one page view, and page 1 asks for confirmation through toastSubmitDialog. Other
                // ids show the next question until the last index, then open the paper submit
                // dialog; with 20 questions, progress 19 opens the dialog.
                if (TextUtils.equals(mIPresenter.getModelId(), "6")
                        || TextUtils.equals(mIPresenter.getModelId(), "5")
                        || TextUtils.equals(mIPresenter.getModelId(), "4")) {
                    if (mAnalysisViewPager.getCurrentItem() == 0) {
                        // getChildCount counts the page views attached to the pager, not the
                        // adapter's page count.
                        if (mAnalysisViewPager.getChildCount() > 1) {
                            mAnalysisViewPager.setCurrentItem(1, true);
                        } else { //只有一页时直接显示下一题
                            // On the last question of a one-page analysis question, next does
                            // nothing.
                            if (mIPresenter.getProgress() < mQuestionList.size() - 1) {
                                mIPresenter.showNextQuestion();
                            }
                        }
                    } else { //表示当前在主观题的第二页
                        toastSubmitDialog();
                    }
                } else {
                    if (mIPresenter.getProgress() < mQuestionList.size() - 1) {
                        mIPresenter.showNextQuestion();
                    } else {
                        submitPaper();
                    }
                }
                mNextQuestion.setChecked(true);
                break;

            // Toolbar action that shows the share icon. The QR layouts are shown first so they
            // appear in the capture, and they are hidden again once the share panel is opened.
            case R.id.toolbar_right_layout:
                qrcodeLayout.setVisibility(View.VISIBLE);
                mIPresenter.setQuestionFragmentQrCodeLayoutVisibility(View.VISIBLE);
                final AlertDialog shareDialog = new AlertDialog.Builder(QuestionCardActivity.this).create();
                View screenShotView = LayoutInflater.from(QuestionCardActivity.this).inflate(R.layout.dialog_screen_shot_share, null, false);
                TextView screenShotOk = $(screenShotView, R.id.screen_shot_ok);
                screenShotOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bitmap bitmap = null;
                        // Captures the activity's own scroll view when it is visible; otherwise it
                        // uses the presenter's fragment scroll view if both report visible. The
                        // toolbar is stacked above either one.
                        if (mQuestionTypeScrollView.getVisibility() == View.VISIBLE) {
                            bitmap = ScreenShotUtil.getMultipleViewBitmap(mToolbar, mQuestionTypeScrollView);
                        } else if (mIPresenter.getQuestionFragmentScrollViewVisibility() == View.VISIBLE) {
                            ScrollView scrollView = mIPresenter.getQuestionFragmentScrollView();
                            if (scrollView != null && scrollView.getVisibility() == View.VISIBLE) {
                                bitmap = ScreenShotUtil.getMultipleViewBitmap(mToolbar, scrollView);
                            }
                        }
                        if (bitmap != null) {
                            // The bitmap is compressed before it is wrapped for sharing and
                            // offered to the two WEIXIN targets along with a fixed text; results
                            // come back to this activity's share callbacks.
                            Bitmap compressBitmap = FileUtil.compressImage(bitmap);
                            UMImage image = new UMImage(QuestionCardActivity.this, compressBitmap);//bitmap文件
                            new ShareAction(QuestionCardActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .withText(getString(R.string.toastWithUs))
                                    .withMedia(image)
                                    .setCallback(QuestionCardActivity.this).open();
                            qrcodeLayout.setVisibility(View.GONE);
                            mIPresenter.setQuestionFragmentQrCodeLayoutVisibility(View.GONE);
                        }
                        // The dialog closes in every case, whether or not a capture was made.
                        shareDialog.dismiss();
                    }
                });
                shareDialog.setView(screenShotView);
                shareDialog.show();
                break;
        }
    }


    /**
     * 主观题弹出对话框点击事件
     */
    private void toastSubmitDialog() {
        final AlertDialog submitDialog = new AlertDialog.Builder(
                QuestionCardActivity.this).create();
        View view = getLayoutInflater().inflate(R.layout.dialog_submit_answer, null, false);
        TextView continueAnswer = $(view, R.id.dialog_submit_continue_answer);
        TextView confirmSubmit = $(view, R.id.dialog_submit_confirm);
        continueAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitDialog != null && submitDialog.isShowing()) {
                    submitDialog.dismiss();
                }
            }
        });
        confirmSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitDialog != null && submitDialog.isShowing()) {
                    submitDialog.dismiss();
                }
                mIPresenter.submitAnswers();
                // With 10 questions, progress 9 equals size minus 1, so the paper submit dialog
                // opens instead of moving on.
                if (mIPresenter.getProgress() != mQuestionList.size() - 1) {
                    mIPresenter.showNextQuestion();
                } else {
                    submitPaper();
                }
            }
        });
        submitDialog.setView(view);
        submitDialog.show();
    }

    /**
     * 提交试卷
     */
    public void submitPaper() {
        final AlertDialog submitDialog = new AlertDialog.Builder(
                QuestionCardActivity.this).create();
        View view = getLayoutInflater().inflate(
                R.layout.dialog_submit_paper, null,
                false);
        TextView cancelSubmit = $(view, R.id.dialog_submit_paper_cancel);
        TextView confirmSubmit = $(view, R.id.dialog_submit_paper_confirm);
        cancelSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitDialog != null && submitDialog.isShowing()) {

                    submitDialog.dismiss();
                }
            }
        });
        confirmSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitDialog != null && submitDialog.isShowing()) {
                    submitDialog.dismiss();
                }
                mIPresenter.submitPaper();
            }
        });
        submitDialog.setView(view);
        submitDialog.show();
    }

    /**
     * Only a CompoundButton that is checked after the tap triggers a save. Tapping a radio button
     * that was already checked leaves it checked, so it saves again.
     */
    protected void submitSingleAnswer(View view) {
        if (view instanceof CompoundButton) {
            CompoundButton radioButton = (CompoundButton) view;
            if (radioButton.isChecked()) {
                mIPresenter.submitAnswers();
            }
        }
    }

    /**
     * Builds one numbered cell per question in the dialog grid, styles each by whether it has an
     * answer, and jumps to the tapped question. Any exception while building is printed and no
     * dialog is shown.
     */
    private void showAnswerCard() {
        try {
            final AlertDialog answerCardDialog = new AlertDialog.Builder(
                    QuestionCardActivity.this).create();
            View view = getLayoutInflater().inflate(
                    R.layout.dialog_answer_card, null,
                    false);
            TextView submit = $(view, R.id.dialog_answer_card_submit);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (answerCardDialog != null && answerCardDialog.isShowing()) {
                        answerCardDialog.dismiss();
                    }
                    mIPresenter.submitPaper();
                }
            });
            GridLayout gridLayout = $(view, R.id.dialog_answer_card_single_choice);
            // One cell for each entry of mQuestionList, in list order, so cell i stands for
            // question i.
            int questionCount = mQuestionList.size();
            for (int i = 0; i < questionCount; i++) {
                QuestionCardBean question = mQuestionList.get(i);
                final TextView tvAnswerCoin = new TextView(QuestionCardActivity.this);
                tvAnswerCoin.setWidth((int) getResources().getDimension(R.dimen.dimenComponentAnswerCardButtonWidth));
                tvAnswerCoin.setHeight((int) getResources().getDimension(R.dimen.dimenComponentAnswerCardButtonHeight));
                tvAnswerCoin.setGravity(Gravity.CENTER);
                tvAnswerCoin.setBackgroundColor(Color.WHITE);
                String netUserAnswer;
                String cacheUserAnswer;
                // The server answer comes from the getter pair that matches originSite. A server
                // answer equal to the no-answer string counts as empty, and the cached answer is
                // read from the presenter by topic id.
                if (originSite == 1) {
                    if (TextUtils.equals(question.getUseranswer(), getString(R.string.toastNoAnswer))) {
                        netUserAnswer = "";
                    } else {
                        netUserAnswer = question.getUseranswer();
                    }
                    cacheUserAnswer = mIPresenter.readAnswers(question.getTopicid());
                } else {
                    if (TextUtils.equals(question.getUserAnswer(), getString(R.string.toastNoAnswer))) {
                        netUserAnswer = "";
                    } else {
                        netUserAnswer = question.getUserAnswer();
                    }
                    cacheUserAnswer = mIPresenter.readAnswers(question.getTopicId());
                }
                // 267158 counts both cached and server answers; 267826 passes null for the server
                // answer, so only the cache counts; 267316 hides the submit button, keeping its
                // space, and counts both. Any other mode leaves the plain white background set
                // above.
                switch (mPractiseMode) {
                    case 267158:
                        setAnswerCoinTextViewStyle(cacheUserAnswer, netUserAnswer, tvAnswerCoin);
                        break;
                    case 267826:
                        setAnswerCoinTextViewStyle(cacheUserAnswer, null, tvAnswerCoin);
                        break;
                    case 267316:
                        submit.setVisibility(View.INVISIBLE);
                        setAnswerCoinTextViewStyle(cacheUserAnswer, netUserAnswer, tvAnswerCoin);
                        break;
                }
                // Labels are one-based, so index 0 shows 1.
                tvAnswerCoin.setText(String.valueOf(i + 1));
                tvAnswerCoin.setTextSize(getResources().getDimension(R.dimen.dimenComponentAnswerCardTextSize));
                final int index = i;
                tvAnswerCoin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Updates the bar before the jump. Tapping cell 5 shows 5/size, then sets
                        // presenter progress to index 4 and shows it.
                        updateProgressBar(index + 1, mQuestionList.size());
                        //关闭对话框
                        if (answerCardDialog != null && answerCardDialog.isShowing()) {
                            answerCardDialog.dismiss();
                        }
                        mIPresenter.setProgress(index);
                        mIPresenter.showQuestion();
                    }
                });
                gridLayout.addView(tvAnswerCoin);
            }
            answerCardDialog.setView(view);
            answerCardDialog.show();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A cell counts as unanswered only when both answers are null or empty, and then gets the
     * border selector and selector text colors. Otherwise it gets the filled oval with white text.
     * A null server answer, as in mode 267826, counts as empty.
     */
    private void setAnswerCoinTextViewStyle(String cacheUserAnswer, String netUserAnswer, TextView tvAnswerCoin) {
        if (TextUtils.isEmpty(cacheUserAnswer) && TextUtils.isEmpty(netUserAnswer)) {
            tvAnswerCoin.setBackgroundResource(R.drawable.selector_pressed_border_yellow_oval_white_unpressed_border_dddddd_oval_white);
            tvAnswerCoin.setTextColor(getSelectorColor());
        } else {
            //如果答案不为空，或者后台返回的用户答案，则应设为答过题目的样式
            tvAnswerCoin.setBackgroundResource(R.drawable.common_oval);
            tvAnswerCoin.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void setMultipleItemsText(String[] itemArr) {
        int itemCount = itemMultipleArr.length;
        for (int i = 0; i < itemCount; i++) {
            itemMultipleArr[i].setText(itemArr[i]);
        }
    }

    @Override
    public void clearMultipleItemsChecked() {
        int itemCount = itemMultipleArr.length;
        for (int i = 0; i < itemCount; i++) {
            itemMultipleArr[i].setChecked(false);
        }
    }

    /**
     * 设置普通状态下单选框的图标
     */
    private void setSingleItemsDrawable() {
        // Restores each option's tinted unchecked and checked icon, undoing any red incorrect icon
        // left by checkSingleAnswer on the previous question.
        for (int i = 0; i < itemSingleArr.length; i++) {
            Drawable buttonDrawable = DrawableUtil.tintDrawable(mContext,
                    mPrimaryColor, mNormalColor, itemCheckedDrawableArr[i],
                    itemUnCheckedDrawableArr[i]);
            buttonDrawable.setBounds(0, 0,
                    (int) getResources().getDimension(R.dimen.dimenComponentChoiceViewSideLength),
                    (int) getResources().getDimension(R.dimen.dimenComponentChoiceViewSideLength));
            itemSingleArr[i].setCompoundDrawablesWithIntrinsicBounds(
                    buttonDrawable, null, null, null);
        }
    }

    /**
     * 设置普通状态下多选框的图标
     */
    private void setMultipleItemsDrawable() {
        // Same restore for the checkboxes, undoing the icons left by checkMultipleAnswer.
        for (int i = 0; i < itemMultipleArr.length; i++) {
            Drawable buttonDrawable = DrawableUtil.tintDrawable(mContext,
                    mPrimaryColor, mNormalColor, itemCheckedDrawableArr[i],
                    itemUnCheckedDrawableArr[i]);
            buttonDrawable.setBounds(0, 0,
                    (int) getResources().getDimension(R.dimen.dimenComponentChoiceViewSideLength),
                    (int) getResources().getDimension(R.dimen.dimenComponentChoiceViewSideLength));
            itemMultipleArr[i].setCompoundDrawablesWithIntrinsicBounds(
                    buttonDrawable, null, null, null);
        }
    }

    /**
     * 设置普通状态下判断框的图标
     */
    private void setTrueFalseItemsDrawable() {
        // True and false take the A and B icons at index 0 and 1, undoing any marks left by
        // checkTrueFalseAnswer.
        for (int i = 0; i < itemTrueFalseArr.length; i++) {
            Drawable buttonDrawable = DrawableUtil.tintDrawable(mContext,
                    mPrimaryColor, mNormalColor, itemCheckedDrawableArr[i],
                    itemUnCheckedDrawableArr[i]);
            buttonDrawable.setBounds(0, 0,
                    (int) getResources().getDimension(R.dimen.dimenComponentChoiceViewSideLength),
                    (int) getResources().getDimension(R.dimen.dimenComponentChoiceViewSideLength));
            itemTrueFalseArr[i].setCompoundDrawablesWithIntrinsicBounds(
                    buttonDrawable, null, null, null);
        }
    }

    private void setSingleItemsTextColor() {
        // Each button gets its own selector, so checked or pressed text shows the primary color.
        for (DrawableRadioButton item : itemSingleArr) {
            item.setTextColor(getSelectorColor());
        }
    }

    private void setMultipleItemsTextColor() {
        for (DrawableCheckBox item : itemMultipleArr) {
            item.setTextColor(getSelectorColor());
        }
    }

    private void setSingleItemsGone() {
        // Hides every button; setSingleItemsVisibility shows only the first N again.
        for (DrawableRadioButton item : itemSingleArr) {
            item.setVisibility(View.GONE);
        }
    }

    private void setMultipleItemsGone() {
        for (DrawableCheckBox item : itemMultipleArr) {
            item.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateProgressBar(int progress, int max) {
        // The text reads progress/max, for example 3/20. The max is set first, since a progress
        // past the old max would be cut to it.
        mProgressBar.setMax(max);
        mProgressBar.setProgress(progress);
        mProgressText.setText(progress + "/" + max);
    }

    @Override
    public IQuestionCardPresenter createPresenter(String entrance, int practiseMode, String paperOrLevelId, String rId, String title, int origin) {
        return new QuestionCardPresenter<T>(this, entrance, practiseMode, paperOrLevelId, rId, title,origin);
    }
    @Override
    public IQuestionCardPresenter createPresenter(String entrance, int practiseMode, String paperOrLevelId, String rId, String title) {
        return new QuestionCardPresenter<T>(this, entrance, practiseMode, paperOrLevelId, rId, title);
    }

    @Override
    public IQuestionCardPresenter createPresenter(String entrance, int practiseMode, int did, String title) {
        return new QuestionCardPresenter<T>(this, entrance, practiseMode, did, title);
    }

    @Override
    public IQuestionCardPresenter createPresenter(String entrance, int practiseMode, String qId, int num, String title) {
        return new QuestionCardPresenter<T>(this, entrance, practiseMode, qId, num, title);
    }

    @Override
    public IQuestionCardPresenter createPresenter(String entrance, int practiseMode, String title) {
        return new QuestionCardPresenter<T>(this, entrance, practiseMode, title);
    }

    @Override
    public void startActivityToScoreActivity(Bundle extras) {
        Intent intent = new Intent(QuestionCardActivity.this, ScoreActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }

    @Override
    public void finishActivity() {
        finish();
    }


    /**
     * 清空单项选择框的内容,避免多出指定数量,设值错乱的情况
     */
    private void clearSingleItemsText() {
        // Blanks every button's text, so a question with fewer options does not show the previous
        // question's text on the extra buttons.
        for (DrawableRadioButton item : itemSingleArr) {
            item.setText("");
        }
    }

    /**
     * 清空多项选择框的内容,避免多出指定数量,设值错乱的情况
     */
    private void clearMultipleItemsText() {
        // Same for the checkboxes.
        for (DrawableCheckBox item : itemMultipleArr) {
            item.setText("");
        }
    }

    @Override
    public void resetView() {
        try {
            //先清空内容,避免多出指定数量,设值错乱的情况
            clearSingleItemsText();
            clearMultipleItemsText();

            mChoiceTrueOrFalse.setVisibility(View.GONE);
            // Clears the group's checked state, since the buttons are reused for the next
            // question.
            mChoiceTrueOrFalse.clearCheck();
            mChoiceTrue.setTextColor(getSelectorColor());
            mChoiceFalse.setTextColor(getSelectorColor());
            setTrueFalseItemsDrawable();

            setSingleItemsGone();
            mSingleItems.clearCheck();
            setSingleItemsDrawable();
            setSingleItemsTextColor();

            setMultipleItemsGone();
            clearMultipleItemsChecked();
            setMultipleItemsDrawable();
            setMultipleItemsTextColor();

            setAnalysisAnswerVisibility(View.GONE);
            setAnalysisAnswerText("");

            mAnswerExplanationLayout.setVisibility(View.GONE);
            mQuestionTypeScrollView.setVisibility(View.GONE);
            // Empties the answer text in any attached answer page fragment.
            setAnalysisEditText("");
            mAnalysisViewPager.setVisibility(View.GONE);

            mTableScrollView.setVisibility(View.GONE);
            // Needed because setTableLayoutText appends rows; without this the tables from earlier
            // questions would stack up.
            mTableLayout.removeAllViews();

            mImageScrollView.setVisibility(View.GONE);
            // Drops the previous bitmap, so a question without an image never shows the last one.
            mItemImageView.setImageDrawable(null);
            mItemImageView.setVisibility(View.GONE);

            mAnswerImageScrollView.setVisibility(View.GONE);
            mAnswerImageView.setImageDrawable(null);
            mAnswerImageView.setVisibility(View.GONE);

            mAnswerNavigatorBar.clearCheck();

            // Inputs are disabled in this mode, so answers are shown but cannot be changed.
            if (mPractiseMode == 267316) {
                setChoiceTrueFalseEnabled(false);
                setSingleItemsEnabled(false);
                setMultipleItemsEnabled(false);
            } else {
                setChoiceTrueFalseEnabled(true);
                setSingleItemsEnabled(true);
                setMultipleItemsEnabled(true);
            }

            // Keeps the QR layout out of view until a share capture shows it.
            qrcodeLayout.setVisibility(View.GONE);

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选中和触摸时的颜色效果选择器
     */
    public ColorStateList getSelectorColor() {
        int[] colors = new int[]{mPrimaryColor, mPrimaryColor, getResources().getColor(R.color.color8A000000)};
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_checked};
        states[1] = new int[]{android.R.attr.state_pressed};
        states[2] = new int[]{};

        return new ColorStateList(states, colors);
    }

    @Override
    public void checkSingleAnswer(String userAnswerItem, String correctAnswerItem) {
        if (!TextUtils.isEmpty(userAnswerItem) && !TextUtils.isEmpty(correctAnswerItem)) {
            int itemCount = itemSingleArr.length;
            for (int i = 0; i < itemCount; i++) {
                if (TextUtils.equals(userAnswerItem, answerChoiceArr[i])) {
                    if (TextUtils.equals(correctAnswerItem, answerChoiceArr[i])) {
                        Drawable buttonDrawable = DrawableUtil.tintDrawable(
                                mContext, mPrimaryColor,
                                mNormalColor, itemCheckedDrawableArr[i],
                                itemUnCheckedDrawableArr[i]);
                        buttonDrawable.setBounds(0, 0,
                                (int) getResources().getDimension(R.dimen.dimenComponentChoiceViewSideLength),
                                (int) getResources().getDimension(R.dimen.dimenComponentChoiceViewSideLength));
                        itemSingleArr[i].setCompoundDrawablesWithIntrinsicBounds(
                                buttonDrawable, null, null, null);
                        itemSingleArr[i].setChecked(true);
                        itemSingleArr[i].setTextColor(mPrimaryColor);
                    } else {
                        Drawable buttonDrawable = getResources().getDrawable(
                                R.drawable.answer_incorrect);
                        buttonDrawable.setBounds(0, 0,
                                (int) getResources().getDimension(R.dimen.dimenComponentChoiceViewSideLength),
                                (int) getResources().getDimension(R.dimen.dimenComponentChoiceViewSideLength));
                        itemSingleArr[i].setCompoundDrawablesWithIntrinsicBounds(
                                buttonDrawable, null, null, null);
                        itemSingleArr[i].setTextColor(Color.RED);
                    }
                }
            }
        }
    }

    @Override
    public void checkMultipleAnswer(String userAnswerItems,
                                    String correctAnswerItems) {
        if (!TextUtils.isEmpty(userAnswerItems) && !TextUtils.isEmpty(correctAnswerItems)) {
            int itemCount = itemMultipleArr.length;
            for (int i = 0; i < itemCount; i++) {
                if (userAnswerItems.contains(answerChoiceArr[i])) {
                    if (correctAnswerItems.contains(answerChoiceArr[i])) {
                        Drawable buttonDrawable = DrawableUtil.tintDrawable(
                                mContext, mPrimaryColor,
                                mNormalColor, itemCheckedDrawableArr[i],
                                itemUnCheckedDrawableArr[i]);
                        buttonDrawable.setBounds(0, 0,
                                (int) getResources().getDimension(R.dimen.dimenComponentChoiceViewSideLength),
                                (int) getResources().getDimension(R.dimen.dimenComponentChoiceViewSideLength));
                        itemMultipleArr[i].setCompoundDrawablesWithIntrinsicBounds(
                                buttonDrawable, null, null, null);
                        itemMultipleArr[i].setChecked(true);
                        itemMultipleArr[i].setTextColor(mPrimaryColor);
                    } else {
                        Drawable buttonDrawable = getResources().getDrawable(
                                R.drawable.answer_incorrect);
                        buttonDrawable.setBounds(0, 0,
                                (int) getResources().getDimension(R.dimen.dimenComponentChoiceViewSideLength),
                                (int) getResources().getDimension(R.dimen.dimenComponentChoiceViewSideLength));
                        itemMultipleArr[i].setCompoundDrawablesWithIntrinsicBounds(
                                buttonDrawable, null, null, null);
                        itemMultipleArr[i].setTextColor(Color.RED);
                    }
                }
            }
        }
    }

    @Override
    public void setMultipleItemsEnabled(boolean isEnabled) {
        int itemCount = itemMultipleArr.length;
        for (int i = 0; i < itemCount; i++) {
            itemMultipleArr[i].setEnabled(isEnabled);
        }
    }

    @Override
    public void setSingleItemsEnabled(boolean isEnabled) {
        int itemCount = itemSingleArr.length;
        for (int i = 0; i < itemCount; i++) {
            itemSingleArr[i].setEnabled(isEnabled);
        }
    }

    @Override
    public void setSingleItemsChecked(String userAnswer) {
        int itemCount = itemSingleArr.length;
        for (int i = 0; i < itemCount; i++) {
            if (TextUtils.equals(userAnswer, answerChoiceArr[i])) {
                itemSingleArr[i].setChecked(true);
                break;
            }
        }
    }

    @Override
    public void setQuestionTitle(String questionTitle) {
        mQuestionTitle.setText(questionTitle);
    }

    @Override
    public void setPreviousButtonEnabled(boolean isEnabled) {
        mPreviousQuestion.setEnabled(isEnabled);
        if (isEnabled) {
            mPreviousQuestion.setAlpha(1f);
        } else {
            mPreviousQuestion.setAlpha(0.5f);
        }
    }

    @Override
    public void setNextButtonEnabled(boolean isEnabled) {
        mNextQuestion.setEnabled(isEnabled);
        if (isEnabled) {
            mNextQuestion.setAlpha(1f);
        } else {
            mNextQuestion.setAlpha(0.5f);
        }
    }

    @Override
    public void setNextButtonChecked(boolean isChecked) {
        mNextQuestion.setChecked(isChecked);
    }

    @Override
    public void setChoiceTrueFalseVisibility() {
        mChoiceTrueOrFalse.setVisibility(View.VISIBLE);
    }

    @Override
    public void setQuestionTypeScrollViewVisibility(int visibility) {
        mQuestionTypeScrollView.setVisibility(visibility);
    }

    @Override
    public void setAnalysisViewPagerVisibility(int visibility) {
        mAnalysisViewPager.setVisibility(visibility);
    }

    @Override
    public void setAnswerExplanationVisibility(int visibility) {
        mAnswerExplanationLayout.setVisibility(visibility);
    }

    @Override
    public void setAnswerExplanationItem(String item) {
        if (TextUtils.equals(item, "1")) {
            mCorrectAnswerItem.setText("A");
        } else if (TextUtils.equals(item, "0")) {
            mCorrectAnswerItem.setText("B");
        } else if (!TextUtils.isEmpty(item)) {
            if (TextUtils.equals(item.substring(item.length() - 1, item.length()), ",")) {
                mCorrectAnswerItem.setText(item.substring(0, item.length() - 1));
            } else {
                mCorrectAnswerItem.setText(item);
            }
        } else {
            mCorrectAnswerItem.setText(getString(R.string.toastQuestionHasNoAnswer));
        }
    }

    @Override
    public void setAnswerExplanationText(String text) {
        mCorrectAnswerText.setText(getString(R.string.toastExplain) + text);
    }

    @Override
    public int getAnalysisViewPagerCurrentPage() {
        return mAnalysisViewPager.getCurrentItem();
    }

    @Override
    public void setPreviousButtonText(int id) {
        mPreviousQuestion.setText(id);
    }

    @Override
    public void setNextButtonText(int id) {
        mNextQuestion.setText(id);
    }

    @Override
    public void setSingleItemsText(String[] items) {
        int itemCount = items.length;
        for (int i = 0; i < itemCount; i++) {
            itemSingleArr[i].setText(items[i]);
        }
    }

    @Override
    public void setMultipleItemsChecked(String userAnswerItem) {
        if (!TextUtils.isEmpty(userAnswerItem)) {
            int itemCount = itemMultipleArr.length;
            for (int i = 0; i < itemCount; i++) {
                if (userAnswerItem.contains(answerChoiceArr[i])) {
                    itemMultipleArr[i].setChecked(true);
                }
            }
        }
    }

    @Override
    public void setAnalysisEditText(String text) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof AnalysisAnswerFragment) {
                    ((AnalysisAnswerFragment) fragment).mAnswerEditText.setText(text);
                }
            }
        }
    }

    @Override
    public String getAnalysisEditText() {
        String result = "";
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof AnalysisAnswerFragment) {
                    result = ((AnalysisAnswerFragment) fragment).mAnswerEditText.getText().toString();
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void checkTrueFalseAnswer(String userAnswer, String correctAnswer) {
        if (TextUtils.equals(userAnswer, "1") || TextUtils.equals(userAnswer, "A")) {
            if (TextUtils.equals(correctAnswer, "1") || TextUtils.equals(correctAnswer, "A")) {
                Drawable buttonDrawable = DrawableUtil.tintDrawable(mContext, mPrimaryColor,
                        mNormalColor, itemCheckedDrawableArr[0],
                        itemUnCheckedDrawableArr[0]);
                buttonDrawable.setBounds(0, 0,
                        (int) getResources().getDimension(R.dimen.dimenComponentChoiceViewSideLength),
                        (int) getResources().getDimension(R.dimen.dimenComponentChoiceViewSideLength));
                itemTrueFalseArr[0].setCompoundDrawablesWithIntrinsicBounds(
                        buttonDrawable, null, null, null);
                itemTrueFalseArr[0].setChecked(true);
                itemTrueFalseArr[0].setTextColor(mPrimaryColor);
            } else {
                mChoiceTrue.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.answer_incorrect, 0, 0, 0);
                mChoiceTrue.setTextColor(Color.RED);
            }
        } else if (TextUtils.equals(userAnswer, "0") || TextUtils.equals(userAnswer, "B")) {
            if (TextUtils.equals(correctAnswer, "0") || TextUtils.equals(correctAnswer, "B")) {
                Drawable buttonDrawable = DrawableUtil.tintDrawable(
                        mContext, mPrimaryColor, mNormalColor,
                        itemCheckedDrawableArr[1], itemUnCheckedDrawableArr[1]);
                buttonDrawable.setBounds(0, 0,
                        (int) getResources().getDimension(R.dimen.dimenComponentChoiceViewSideLength),
                        (int) getResources().getDimension(R.dimen.dimenComponentChoiceViewSideLength));
                itemTrueFalseArr[1].setCompoundDrawablesWithIntrinsicBounds(
                        buttonDrawable, null, null, null);
                itemTrueFalseArr[1].setChecked(true);
                itemTrueFalseArr[1].setTextColor(mPrimaryColor);
            } else {
                mChoiceFalse.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.answer_incorrect, 0, 0, 0);
                mChoiceFalse.setTextColor(Color.RED);
            }
        }
    }


    @Override
    public void setAnalysisViewPagerAdapter(List<BaseFragment> fragmentList) {
        PagerAdapter adapter = new BaseFragmentPagerAdapter<>(
                getSupportFragmentManager(), fragmentList);
        // The previous question's pages are taken down and removed first; the new adapter would
        // otherwise find them under the same tags and show them instead of the new pages.
        List<Fragment> oldPages = new ArrayList<>(getSupportFragmentManager().getFragments());
        // Detaching the adapter first takes the old pages off the pager before their fragments are
        // removed.
        mAnalysisViewPager.setAdapter(null);
        FragmentTransaction removeOldPages = getSupportFragmentManager().beginTransaction();
        for (Fragment page : oldPages) {
            if (page instanceof AnalysisQuestionFragment || page instanceof AnalysisAnswerFragment) {
                removeOldPages.remove(page);
            }
        }
        // The removal is committed at once, so it is finished before the new adapter starts adding
        // pages; the state-loss variant lets it run even after the activity state has been saved.
        removeOldPages.commitNowAllowingStateLoss();
        mAnalysisViewPager.setAdapter(adapter);
        mAnalysisViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    mPreviousQuestion.setText(getString(R.string.strPreviousQuestion));
                    mNextQuestion.setText(getString(R.string.strAnswer));
                    if (mIPresenter.getProgress() == 0) {
                        mPreviousQuestion.setEnabled(false);
                    }
                } else {
                    mPreviousQuestion.setText(getString(R.string.strQuestion));
                    mNextQuestion.setText(getString(R.string.strSubmit));
                    mPreviousQuestion.setEnabled(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void setItemImageViewImage(Bitmap bitmap) {
        zoomImage(bitmap, mItemImageView);
    }

    @Override
    public void setAnswerImageViewImage(Bitmap bitmap) {
        zoomImage(bitmap, mAnswerImageView);
    }

    /**
     * Fixes the height at half the screen height and scales the width to keep the bitmap's aspect
     * ratio, using integer math. On a 1920-pixel-tall screen the height is 960, and a 400 by 200
     * bitmap gets width 400 * 960 / 200 = 1920, which the horizontal scroll view lets the user
     * pan. A null bitmap or view changes nothing.
     */
    private void zoomImage(Bitmap bitmap, ImageView imageView) {
        if (bitmap != null && imageView != null) {
            int bWidth = bitmap.getWidth();
            int bHeight = bitmap.getHeight();
            // 获取屏幕分辨率
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // 缩放率
            int height = dm.heightPixels / 2;
            int width = bWidth * height / bHeight;
            // 控制imageview的宽度和高度
            ViewGroup.LayoutParams para = imageView.getLayoutParams();
            para.width = width;
            para.height = height;
            imageView.setLayoutParams(para);
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void setAnswerImageScrollViewVisibility(int visibility) {
        mAnswerImageScrollView.setVisibility(visibility);
    }

    @Override
    public void setAnswerImageViewVisibility(int visibility) {
        mAnswerImageView.setVisibility(visibility);
    }

    @Override
    public void setChoiceTrueFalseEnabled(boolean isEnabled) {
        mChoiceTrue.setEnabled(isEnabled);
        mChoiceFalse.setEnabled(isEnabled);
    }

    @Override
    public void setChoiceTrueFalseChecked(String answer) {
        // answer must not be null. "1" checks true, "0" checks false, and anything else
        // checks nothing.
        if (answer.equals("1")) {
            mChoiceTrue.setChecked(true);
        } else if (answer.equals("0")) {
            mChoiceFalse.setChecked(true);
        }
    }

    @Override
    public boolean isChoiceTrueFalseChecked(int i) {
        return ((RadioButton) mChoiceTrueOrFalse.getChildAt(i)).isChecked();
    }

    @Override
    public boolean isSingleItemsChecked(int i) {
        return ((RadioButton) mSingleItems.getChildAt(i)).isChecked();
    }

    @Override
    public boolean isMultipleItemAChecked() {
        return mMultipleItemA.isChecked();
    }

    @Override
    public boolean isMultipleItemBChecked() {
        return mMultipleItemB.isChecked();
    }

    @Override
    public boolean isMultipleItemCChecked() {
        return mMultipleItemC.isChecked();
    }

    @Override
    public boolean isMultipleItemDChecked() {
        return mMultipleItemD.isChecked();
    }

    @Override
    public boolean isMultipleItemEChecked() {
        return mMultipleItemE.isChecked();
    }

    @Override
    public boolean isMultipleItemFChecked() {
        return mMultipleItemF.isChecked();
    }

    @Override
    public boolean isMultipleItemGChecked() {
        return mMultipleItemG.isChecked();
    }

    @Override
    public boolean isMultipleItemHChecked() {
        return mMultipleItemH.isChecked();
    }

    @Override
    public void setAnalysisAnswerText(String text) {
        mAnalysisAnswer.setText("解析：" + text);
    }

    @Override
    public void setAnalysisAnswerVisibility(int visibility) {
        mAnalysisAnswerLayout.setVisibility(visibility);
    }


    @Override
    public void setImageScrollViewVisibility(int visibility) {
        mImageScrollView.setVisibility(visibility);
    }

    @Override
    public void setItemImageViewVisibility(int visibility) {
        mItemImageView.setVisibility(visibility);
    }

    @Override
    public int getToolbarRightImage() {
        return R.drawable.share;
    }

    @Override
    public void setSingleItemsVisibility(int optionCount) {
        mSingleItems.setVisibility(View.VISIBLE);
        if (optionCount >= 1) {
            mSingleItemA.setVisibility(View.VISIBLE);
            if (optionCount >= 2) {
                mSingleItemB.setVisibility(View.VISIBLE);
                if (optionCount >= 3) {
                    mSingleItemC.setVisibility(View.VISIBLE);
                    if (optionCount >= 4) {
                        mSingleItemD.setVisibility(View.VISIBLE);
                        if (optionCount >= 5) {
                            mSingleItemE.setVisibility(View.VISIBLE);
                            if (optionCount >= 6) {
                                mSingleItemF.setVisibility(View.VISIBLE);
                                if (optionCount >= 7) {
                                    mSingleItemG.setVisibility(View.VISIBLE);
                                    if (optionCount >= 8) {
                                        mSingleItemH.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setMultipleItemsVisibility(int optionCount) {
        mMultipleItems.setVisibility(View.VISIBLE);
        if (optionCount >= 1) {
            mMultipleItemA.setVisibility(View.VISIBLE);
            if (optionCount >= 2) {
                mMultipleItemB.setVisibility(View.VISIBLE);
                if (optionCount >= 3) {
                    mMultipleItemC.setVisibility(View.VISIBLE);
                    if (optionCount >= 4) {
                        mMultipleItemD.setVisibility(View.VISIBLE);
                        if (optionCount >= 5) {
                            mMultipleItemE.setVisibility(View.VISIBLE);
                            if (optionCount >= 6) {
                                mMultipleItemF.setVisibility(View.VISIBLE);
                                if (optionCount >= 7) {
                                    mMultipleItemG.setVisibility(View.VISIBLE);
                                    if (optionCount >= 8) {
                                        mMultipleItemH.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setTableLayoutText(List<List<String>> tableList) {
        if (tableList != null && tableList.size() > 0) {
            for (int i = 0; i < tableList.size(); i++) {
                List<String> rowText = tableList.get(i);
                final TableRow tableRow = new TableRow(QuestionCardActivity.this);
                tableRow.setBackgroundColor(Color.BLACK);
                // Only the last row gets bottom padding, so the shared border between two rows
                // stays one pixel thick.
                if (i != tableList.size() - 1) {
                    tableRow.setPadding(1, 1, 1, 0);
                } else {
                    tableRow.setPadding(1, 1, 1, 1);
                }
                for (int j = 0; j < rowText.size(); j++) {
                    String cellText = rowText.get(j);
                    final TextView textView = new TextView(QuestionCardActivity.this);
                    textView.setText(cellText);
                    textView.setGravity(Gravity.CENTER);
                    textView.setPadding(20, 10, 20, 10);
                    textView.setBackgroundColor(Color.WHITE);
                    tableRow.addView(textView);
                    if (j != rowText.size() - 1) {
                        TextView tv = new TextView(QuestionCardActivity.this);
                        tv.setWidth(1);
                        tv.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        tv.setBackgroundColor(Color.BLACK);
                        tableRow.addView(tv);
                    }
                }
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                tableRow.setLayoutParams(params);
                mTableLayout.addView(tableRow);
                mTableLayout.setBackgroundColor(Color.BLACK);
            }

            mTableScrollView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {

    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }


}
