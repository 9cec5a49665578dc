/*
 * Shows a feedback form that posts the typed text to the server, but only for a logged-in user who
 * wrote at least ten characters. A click on the submit view leads to singleClick, which calls
 * submitMessage; that method checks login and length, then subscribes to the feedbackMessages
 * request. On success the box is cleared. On failure the request is sent again, counted in
 * mCountSubmitMessage, until the base observer's failure handling takes over.
 */
package cn.talraro.mokaokuaiji.user.message.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.app.App;
import cn.talraro.mokaokuaiji.base.net.BaseObserver;
import cn.talraro.mokaokuaiji.base.net.NetService;
import cn.talraro.mokaokuaiji.base.util.MapUtil;
import cn.talraro.mokaokuaiji.base.util.ToastUtil;
import cn.talraro.mokaokuaiji.base.view.BaseFragment;

import io.reactivex.Observable;

import java.util.Map;

public class ContactFragment extends BaseFragment {

    private EditText mInputBox;
    private ImageView mImageView;
    private TextView mSubmitTv;
    // Retries of a failed request, three at most before the base failure handling.
    private int mCountSubmitMessage = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        mInputBox = $(view, R.id.contact_input_box);
        mImageView = $(view, R.id.contact_qrcode);
        mSubmitTv = $(view, R.id.contact_submit);
        // The fragment itself is registered as the click listener, and the submit view's id is
        // matched in singleClick.
        mSubmitTv.setOnClickListener(this);
        return view;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

    }

    @Override
    protected void singleClick(View view) {
        super.singleClick(view);
        switch (view.getId()) {
            case R.id.contact_submit://提交
                submitMessage();
                break;
        }
    }

    private void submitMessage() {
        if (!App.isLogin()) {
            ToastUtil.show(getString(R.string.strNotLogin));
        } else {
            String msg = mInputBox.getText().toString().trim();
            // trim runs first, so surrounding spaces do not count; for example "  hello  " is five
            // characters and is refused, while any ten-character text is sent.
            if (TextUtils.isEmpty(msg) || msg.length() < 10) {
                ToastUtil.show(getString(R.string.strNeed10Words));
            } else {
                Map<String, Object> map = MapUtil.buildMap();
                map.put("feeback", msg);
                Observable observable = NetService.getApiService().feedbackMessages(map);
                NetService.subscribe(observable, new BaseObserver<Object>(getHoldingActivity()) {
                    @Override
                    public void onSuccess(Object data) {
                        // Resetting the counter gives a later submission its own full set of
                        // retries.
                        mCountSubmitMessage = 0;
                        ToastUtil.show(getString(R.string.toastSubmitFeedbackSuccess));
                        mInputBox.setText("");
                    }
                    @Override
                    public void onFail(String msg) {
                        // A failure re-runs submitMessage, which re-reads the box and re-checks
                        // login. After three retries the failure is shown instead.
                        if (mCountSubmitMessage <= 2) {
                            // Counter values 0, 1 and 2 each trigger a retry, so the first request
                            // plus three retries makes four requests before super.onFail reports
                            // the error.
                            mCountSubmitMessage++;
                            submitMessage();
                        } else {
                            super.onFail(msg);
                            // Reset after reporting the failure so the next tap starts counting
                            // again from zero.
                            mCountSubmitMessage = 0;
                        }
                    }
                });
            }
        }
    }

    @Override
    protected int bindFragmentLayout() {
        return R.layout.fragment_contact;
    }
}
