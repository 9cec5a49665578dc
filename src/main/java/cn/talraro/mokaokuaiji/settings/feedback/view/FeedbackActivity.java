/*
 * Sends the user's written feedback to the server. A submit click passes through singleClick to
 * submitFeedback. That method checks the trimmed text and the login state, then posts the text
 * through NetService. A failed request calls submitFeedback again, which re-reads and re-checks
 * the field. The mCountSubmitFeedback field tracks the attempts and is reset on success or once
 * the last retry fails.
 */
package cn.talraro.mokaokuaiji.settings.feedback.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.net.BaseObserver;
import cn.talraro.mokaokuaiji.base.net.NetService;
import cn.talraro.mokaokuaiji.base.util.MapUtil;
import cn.talraro.mokaokuaiji.base.util.ToastUtil;
import cn.talraro.mokaokuaiji.base.view.BaseActivity;

import io.reactivex.Observable;

import java.util.Map;

/**
 * description app feedback
 */
public class FeedbackActivity extends BaseActivity {

    private TextView mSubmit;
    private EditText mFeedback;
    private ImageView mImageView;
    // Retries of a failed request, three at most before the base failure handling.
    private int mCountSubmitFeedback = 0;

    @Override
    protected void initView(View view, Intent intent) {
        mSubmit = $(R.id.feedback_submit);
        mSubmit.setOnClickListener(this);
        mFeedback = $(R.id.feedback_edit_text);
        mImageView = $(R.id.feedback_qr_code);
    }

    @Override
    protected void singleClick(View v) {
        super.singleClick(v);
        switch (v.getId()) {
            case R.id.feedback_submit:
                submitFeedback();
                break;

            default:
                break;
        }
    }

    private void submitFeedback() {
        // The text is trimmed first, so spaces at the ends do not count toward the length. For
        // example, "  hi  " counts as 2 characters.
        String feedback = mFeedback.getText().toString().trim();

        // Nine characters are rejected with a toast and ten are accepted. The isEmpty check also
        // covers the zero-length case.
        if (TextUtils.isEmpty(feedback) || feedback.length() < 10) {
            ToastUtil.show(getString(R.string.strNeed10Words));
            return;
        }

        // A user who is not logged in only gets a toast and no request is sent.
        if (!App.isLogin()) {
            ToastUtil.show(getString(R.string.strNeedLogin));
        } else {
            Map<String, Object> map = MapUtil.buildMap();
            // The text is sent under the "feeback" key, in a map that MapUtil builds and may
            // already hold other entries.
            map.put("feeback", feedback);
            Observable observable = NetService.getApiService().feedbackMessages(map);
            NetService.subscribe(observable, new BaseObserver<Object>(this) {
                @Override
                public void onSuccess(Object data) {
                    // Resetting the counter gives the next submission its own full set of retries.
                    mCountSubmitFeedback = 0;
                    ToastUtil.show(getString(R.string.toastSubmitFeedbackSuccess));
                    // Clearing the field on success keeps the same text from being sent twice.
                    mFeedback.setText("");
                }

                @Override
                public void onFail(String msg) {
                    // Tracing the counts: failures with the counter at 0, 1 and 2 bump it to 1, 2
                    // and 3 and resend. A fourth failure, with the counter at 3, falls through to
                    // BaseObserver's handling. Only onFail is overridden, so other failure
                    // callbacks are not retried.
                    if (mCountSubmitFeedback <= 2) {
                        mCountSubmitFeedback++;
                        submitFeedback();
                    } else {
                        super.onFail(msg);
                        mCountSubmitFeedback = 0;
                    }
                }
            });
        }
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.strFeedback);
    }

    @Override
    protected int bindActivityLayout() {
        return R.layout.activity_feedback;
    }
}
