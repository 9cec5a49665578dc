/*
 * Shows one question page in the pager: the title, a table, a question image, an answer image and,
 * in one practise mode, an explanation text. Callers first store values through updateData,
 * setExplainText and setAnswerImageSrc. onActivityCreated then pushes those values into the views
 * found in initView. Each image is downloaded, decoded once from its bytes, resized to half the
 * screen height and saved to a file named after the page id. Every download's Disposable goes into
 * mDownloads, which onDestroyView clears so no callback reaches views that are gone.
 */
package cn.talraro.mokaokuaiji.questioncard.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.net.NetService;
import cn.talraro.mokaokuaiji.base.util.FileUtil;
import cn.talraro.mokaokuaiji.base.util.LogUtil;
import cn.talraro.mokaokuaiji.base.util.ToastUtil;
import cn.talraro.mokaokuaiji.base.view.BaseFragment;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * AnalysisQuestionFragment
 * <p>
 * 显示题目内容的Fragment，属于ViewPager中的一个界面
 */
public class AnalysisQuestionFragment extends BaseFragment {

    // 题目图片
    private String mQuestionImageSrc;
    // 答案图片
    private String mAnswerImageSrc;
    // 题目标题
    private String mTitle;
    // 表格内容
    List<List<String>> mTableData;
    // 表格
    TableLayout mAnalysisTableLayout;
    // ScrollView和HorizontalScrollView用于使控件内容超出范围时可滚动
    // 答案解析内容的ScrollView
    ScrollView mAnalysisScrollView;
    // 表格的HorizontalScrollView
    HorizontalScrollView mAnalysisTableScrollView;
    // 题目图片的HorizontalScrollView
    HorizontalScrollView mAnalysisImageScrollView;
    // 答案图片的HorizontalScrollView
    HorizontalScrollView mAnalysisAnswerImageScrollView;
    // 题目图片
    ImageView mAnalysisImageView;
    // 答案图片
    ImageView mAnalysisAnswerImageView;
    // 当前页面的ID
    private String mId;
    // 答案解析的标题
    TextView mCorrectAnswerItem;
    // 答案解析和正确答案的内容
    TextView mCorrectAnswerText;
    // 答案解析的文字内容
    private String mExplainText;
    // 答案解析和正确答案的布局
    LinearLayout mAnswerExplanationLayout;
    // 练习模式
    private int mPractiseMode;
    // 二维码布局控件
    PercentRelativeLayout mQrCodeLayout;
    // 标题控件
    TextView mQuestionTitle;
    // The image downloads of the page's current views, ended when those views go.
    private final CompositeDisposable mDownloads = new CompositeDisposable();

    /**
     * The layout given here must contain every id that initView looks up, or the lookups there
     * yield views that later calls dereference.
     */
    @Override
    protected int bindFragmentLayout() {
        return R.layout.component_analysis_question;
    }

    /**
     * Only finds views and sets their starting state; no data is applied here, because the stored
     * values are pushed into the views in onActivityCreated.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // 以下为获取控件
        // 获取显示内容的ScrollView
        mAnalysisScrollView = $(view, R.id.sv_question_type_analysis);
        // 获取标题
        mQuestionTitle = $(view, R.id.tv_analysis_question);
        // 获取表格控件
        mAnalysisTableScrollView = $(view, R.id.question_card_analysis_table_hsv);
        // 获取表格的TableLayout
        mAnalysisTableLayout = $(view, R.id.question_card_analysis_table_layout);
        // 获取题目图片的HorizontalScrollView
        mAnalysisImageScrollView = $(view, R.id.question_card_analysis_image_hsv);
        // 设置图片加载区域
        mAnalysisImageView = $(view, R.id.question_card_analysis_image);
        // Starts with no bitmap, so nothing shows until a download succeeds.
        mAnalysisImageView.setImageBitmap(null);
        // 获取答案图片的HorizontalScrollView
        mAnalysisAnswerImageScrollView = $(view, R.id.question_card_answer_image_hsv);
        // 获取答案图片加载区域
        mAnalysisAnswerImageView = $(view, R.id.question_card_answer_image);
        mAnalysisImageView.setImageBitmap(null);
        // 获取答案解析标题
        mCorrectAnswerItem = $(view, R.id.answer_explanation_item);
        // 获取答案解析内容
        mCorrectAnswerText = $(view, R.id.answer_explanation_text);
        // 加载答案解析的整个布局
        mAnswerExplanationLayout = $(view, R.id.answer_explanation_layout);
        // 设置答案解析布局可视状态
        mAnswerExplanationLayout.setVisibility(View.GONE);
        // 获取二维码布局
        mQrCodeLayout = $(view, R.id.question_card_analysis_screen_shot);
    }

    /**
     * Each call makes a new page, so every question's page shows its own values.
     */
    public static AnalysisQuestionFragment newInstance() {
        return new AnalysisQuestionFragment();
    }

    /**
     * Only stores the values. These fields are read in onActivityCreated, so a call made after
     * that does not change the page until its views are created again.
     */
    public void updateData(String id, String title, List<List<String>> tableData,
                           String questionImageSrc) {
        // 获取题目标题
        mTitle = title;
        // 获取页面ID
        mId = id;
        // 获取表格内容
        mTableData = tableData;
        // 获取题目图片
        mQuestionImageSrc = questionImageSrc;
    }

    /**
     * The mode is checked in showAnswerExplanationText: one mode value shows this text, and any
     * other hides the explanation and drops the text.
     */
    public void setExplainText(int practiseMode, String explainText) {
        // 获取练习模式
        mPractiseMode = practiseMode;
        // 获取答案解析内容
        mExplainText = explainText;
    }

    /**
     * A null or empty source leaves the answer image area as the layout defines it, since
     * downloadAndShowAnswerImage does nothing for such input.
     */
    public void setAnswerImageSrc(String answerImageSrc) {
        // 获取答案图片
        mAnswerImageSrc = answerImageSrc;
    }

    /**
     * 设置二维码布局的可视状态
     */
    public void setQrCodeLayoutVisibility(int visibility) {
        // mQrCodeLayout is set in initView, so this works only once the views exist.
        mQrCodeLayout.setVisibility(visibility);
    }

    /**
     * 获取ScrollView的可视状态
     *
     * @return 返回可视状态
     */
    public int getAnalysisScrollViewVisibility() {
        // Like getAnalysisScrollView, this needs initView to have run first.
        return mAnalysisScrollView.getVisibility();
    }

    /**
     * 获取ScrollView
     *
     * @return 返回ScrollView
     */
    public ScrollView getAnalysisScrollView() {
        return mAnalysisScrollView;
    }

    /**
     * 显示答案解析
     */
    private void showAnswerExplanationText() {
        // 若为显示解析的练习模式，则设置答案解析可见，内容为解析内容
        if (mPractiseMode == 267316) {
            //设置答案解析布局可视状态
            mAnswerExplanationLayout.setVisibility(View.VISIBLE);
            // 设置答案解析标题不可见
            mCorrectAnswerItem.setVisibility(View.GONE);
            // 设置答案解析可见
            mCorrectAnswerText.setVisibility(View.VISIBLE);
            // 显示答案解析
            mCorrectAnswerText.setText(mExplainText);
            // 否则设置答案解析不可见
        } else {
            // 设置答案解析布局可视状态
            mAnswerExplanationLayout.setVisibility(View.GONE);
            // 设置答案解析标题不可见
            mCorrectAnswerItem.setVisibility(View.GONE);
            // 设置答案解析不可见
            mCorrectAnswerText.setVisibility(View.GONE);
            // 清空答案解析
            mExplainText = "";
            // The stored text is cleared along with the view, so no earlier explanation is kept
            // for this page.
            mCorrectAnswerText.setText(mExplainText);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The order is title, explanation, table, then the two image downloads; the downloads
        // finish later and fill their views asynchronously.
        super.onActivityCreated(savedInstanceState);
        // 设置题目内容
        mQuestionTitle.setText(mTitle);
        // 显示答案解析
        showAnswerExplanationText();
        // 显示表格
        setTableLayoutText(mTableData);
        // 设置题目图片
        downloadAndShowQuestionImage(mQuestionImageSrc);
        // 设置答案图片
        downloadAndShowAnswerImage(mAnswerImageSrc);
    }

    /**
     * A download still running ends with the views it would fill; the next views, made when the
     * page is shown again, start their own in onActivityCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() disposes the current downloads but keeps the container usable, so the next views
        // can add their own; dispose() would make every later add be disposed at once.
        mDownloads.clear();
    }

    /**
     * 填写表格内容
     *
     * @param tableData 表格内容
     */
    private void setTableLayoutText(List<List<String>> tableData) {
        // 判断表格内容是否为空，若有内容，则更新表格内容
        if (tableData != null && tableData.size() > 0) {
            // 表格循环
            for (int i = 0; i < tableData.size(); i++) {
                // Each row uses its own size, so rows may have different cell counts; rows are
                // only appended to mAnalysisTableLayout, never removed.
                List<String> rowData = tableData.get(i);
                // 新建行对象
                TableRow tableRow = new TableRow(this.getHoldingActivity());
                // 设置背景颜色
                tableRow.setBackgroundColor(Color.BLACK);
                // 设置padding用于填写边框颜色
                if (i != tableData.size() - 1) {
                    // Borders come from the black row background showing through the padding.
                    // Every row gets a 1px top and side border, but only the last row gets a
                    // bottom one, so lines between rows stay 1px. For 3 rows: rows 0 and 1 use
                    // (1,1,1,0) and row 2 uses (1,1,1,1).
                    tableRow.setPadding(1, 1, 1, 0);
                } else {
                    // The last row closes the table with a 1px bottom border.
                    tableRow.setPadding(1, 1, 1, 1);
                }
                // 行
                for (int j = 0; j < rowData.size(); j++) {
                    // Cells are white with 20px horizontal and 10px vertical padding over the
                    // black row, so only the padding gaps and dividers look black.
                    String cellText = rowData.get(j);
                    // 创建对象
                    TextView cellTextView = new TextView(this.getHoldingActivity());
                    // 填写文字
                    cellTextView.setText(cellText);
                    // 设置文字对齐方式
                    cellTextView.setGravity(Gravity.CENTER);
                    // 设置padding
                    cellTextView.setPadding(20, 10, 20, 10);
                    // 设置背景颜色
                    cellTextView.setBackgroundColor(Color.WHITE);
                    // 填写到表格中
                    tableRow.addView(cellTextView);
                    // 在单元格之间添加分隔线
                    if (j != rowData.size() - 1) {
                        // A 1px wide black view goes between neighbouring cells as a vertical
                        // line; after the last cell none is added, since the row's right padding
                        // already draws that edge. For 3 cells a row holds 5 children: cell, line,
                        // cell, line, cell.
                        TextView space = new TextView(this.getHoldingActivity());
                        space.setWidth(1);
                        space.setHeight(TableRow.LayoutParams.MATCH_PARENT);
                        space.setBackgroundColor(Color.BLACK);
                        tableRow.addView(space);
                    }
                }
                // 布局参数对象
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // Rows wrap their content, so a wide table grows past the screen and its
                // HorizontalScrollView scrolls it.
                tableRow.setLayoutParams(params);
                // 把表格行添加到表格布局中
                mAnalysisTableLayout.addView(tableRow);
                // 设置表格背景颜色
                mAnalysisTableLayout.setBackgroundColor(Color.BLACK);
            }
        }
    }

    /**
     * 下载网络图片并显示为题目的图片
     *
     * @param questionImageSrc 题目图片URL
     */
    public void downloadAndShowQuestionImage(final String questionImageSrc) {
        // 图片地址为空则不执行任何操作,否则下载并显示该图片
        if (!TextUtils.isEmpty(questionImageSrc)) {
            // 设置题目图片的可视状态可见
            mAnalysisImageScrollView.setVisibility(View.VISIBLE);
            // Both the scroll view and the image are made visible before the download starts, so
            // the area is shown even if the download fails.
            mAnalysisImageView.setVisibility(View.VISIBLE);
            Observable<ResponseBody> downPicObservable = NetService.getApiService().
                    downloadPicFromNet(questionImageSrc);
            NetService.subscribe(downPicObservable, new Observer<ResponseBody>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                    // The Disposable is kept so onDestroyView can end this download with its
                    // views.
                    mDownloads.add(d);
                }

                @Override
                public void onNext(@NonNull ResponseBody data) {
                    // The body is read once, and those bytes are both decoded and saved.
                    byte[] bytes;
                    try {
                        // bytes() reads the whole body into memory. If the read fails, this
                        // observer's own onError runs, which only shows a toast.
                        bytes = data.bytes();
                    } catch (IOException e) {
                        // Returning here skips the decoding and saving below, since there are no
                        // bytes to use.
                        onError(e);
                        return;
                    }
                    // 以字节流的方式解码为图片
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // 显示图片
                    setImageViewImage(mAnalysisImageView, bitmap);
                    // The same bytes are saved even when decodeByteArray could not make a bitmap
                    // and returned null. The name joins a prefix with mId; a null mId becomes the
                    // text "null".
                    FileUtil.saveImage(new ByteArrayInputStream(bytes), "QuestionImage_" + mId);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // No retry happens here. New views start their own download in
                    // onActivityCreated.
                    ToastUtil.show("题目中的图片下载失败，请切换上下题重试！");
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * 下载网络图片并显示为答案的图片
     *
     * @param answerImageSrc 答案图片URL
     */
    public void downloadAndShowAnswerImage(final String answerImageSrc) {
        // 图片地址为空则不执行任何操作,否则下载并显示该图片
        if (!TextUtils.isEmpty(answerImageSrc)) {
            // 设置答案图片的可视状态可见
            mAnalysisAnswerImageScrollView.setVisibility(View.VISIBLE);
            // As with the question image, the area becomes visible before the download result is
            // known.
            mAnalysisAnswerImageView.setVisibility(View.VISIBLE);
            Observable<ResponseBody> downPicObservable = NetService.getApiService().
                    downloadPicFromNet(answerImageSrc);
            NetService.subscribe(downPicObservable, new Observer<ResponseBody>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                    // Tracked in the same container as the question image, so one clear ends both
                    // downloads.
                    mDownloads.add(d);
                }

                @Override
                public void onNext(@NonNull ResponseBody data) {
                    byte[] bytes;
                    try {
                        // On a failed read, the answer image keeps its current bitmap and only the
                        // toast appears.
                        bytes = data.bytes();
                    } catch (IOException e) {
                        onError(e);
                        return;
                    }
                    // 以字节流的方式解码为图片
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // 显示图片
                    setImageViewImage(mAnalysisAnswerImageView, bitmap);
                    // Saved under its own prefix, so a page's question image and answer image get
                    // different names.
                    FileUtil.saveImage(new ByteArrayInputStream(bytes), "AnswerImage_" + mId);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // The same message as for the question image, so the user cannot tell which
                    // image failed.
                    ToastUtil.show("题目中的图片下载失败，请切换上下题重试！");
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * 设置图片的放大缩小，根据手机分辨率适当放大或缩小
     *
     * @param imageView 显示图片的控件
     * @param bitmap    要显示的图片
     */
    public void setImageViewImage(ImageView imageView, Bitmap bitmap) {
        // 判断图片是否为空
        if (bitmap != null) {
            // 获取图片的 宽、高
            int bWidth = bitmap.getWidth();
            // The height target is half the screen height, and the width keeps the bitmap's aspect
            // ratio; multiplying before dividing keeps integer precision. Example: screen height
            // 1920 gives dHeight 960; a 600x400 bitmap gives dWidth 600 * 960 / 400 = 1440, wider
            // than most screens, so the HorizontalScrollView scrolls it.
            int bHeight = bitmap.getHeight();
            // 定义目标 宽、高
            int dWidth;
            int dHeight;
            // 获取屏幕信息对象
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // 获取屏幕高度的二分之一
            dHeight = metrics.heightPixels / 2;
            // 按图片比例计算目标宽度
            dWidth = bWidth * dHeight / bHeight;
            // 按目标宽高重新设置imageView控件大小
            // 获取布局属性
            ViewGroup.LayoutParams para = imageView.getLayoutParams();
            // 设置新的属性
            para.width = dWidth;
            // Changing the params object alone does not resize the view; setLayoutParams below
            // applies the new size and requests a layout.
            para.height = dHeight;
            // 设置控件的属性
            imageView.setLayoutParams(para);
            // 显示图片
            imageView.setImageBitmap(bitmap);
        } else {
            // With a null bitmap the view keeps its previous size and content; only a log line
            // records it.
            LogUtil.i("QuestionCardActivity setItemImageViewImage: bitmap is null");
        }
    }

}
