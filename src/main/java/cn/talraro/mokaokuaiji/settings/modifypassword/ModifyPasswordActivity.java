/*
 * Changes the user's password. Submit is blocked until the new password and its confirmation are
 * each 6 to 15 characters and equal, and the current password is at least 6 characters. The submit
 * button is then greyed out and disabled. Both the current and new passwords have their characters
 * reordered the same way and are sent as oldpass, newpass and newpass2. Each result callback calls
 * resetModifyButton, so the button comes back whether the request succeeds, fails or throws.
 */
package cn.talraro.mokaokuaiji.settings.modifypassword;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.net.BaseObserver;
import cn.talraro.mokaokuaiji.base.net.NetService;
import cn.talraro.mokaokuaiji.base.util.MapUtil;
import cn.talraro.mokaokuaiji.base.util.ToastUtil;
import cn.talraro.mokaokuaiji.base.view.BaseActivity;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 修改密码界面
 */
public class ModifyPasswordActivity extends BaseActivity {

    private EditText mCurrentPassword, mNewPassword, mNewPasswordConfirm;
    private TextView mSubmitPassword;


    @Override
    protected void initView(View view, Intent intent) {
        mCurrentPassword = $(R.id.modify_password_current);
        mNewPassword = $(R.id.modify_password_new);
        mNewPasswordConfirm = $(R.id.modify_password_confirm);

        mSubmitPassword = $(R.id.modify_password_submit);
        mSubmitPassword.setOnClickListener(this);
    }

    @Override
    protected void singleClick(View v) {
        super.singleClick(v);
        switch (v.getId()) {
            case R.id.modify_password_submit:
                submitPassword();
                break;

            default:
                break;
        }
    }

    private void submitPassword() {
        String currentPassword = mCurrentPassword.getText().toString().trim();
        String newPassword = mNewPassword.getText().toString().trim();
        String confirmPassword = mNewPasswordConfirm.getText().toString().trim();

        // The lengths are checked after trimming. For example, "12345" and a 16-character entry
        // are both rejected, while 6 to 15 characters pass. This check runs before the equality
        // check, so a wrong length gets the length message even when the two entries differ.
        if ((newPassword.length() < 6 || newPassword.length() > 15)
                || (confirmPassword.length() < 6 || confirmPassword.length() > 15)) {
            ToastUtil.show(getString(R.string.toastPasswordLength));
            return;
        }

        // Once both fields are equal, the confirmation is not needed again. The new value is sent
        // twice below.
        if (!newPassword.equals(confirmPassword)) {
            ToastUtil.show(getString(R.string.toastPasswordShouldSame));
            return;
        }

        // the current password is scrambled below and must be long enough for it
        if (currentPassword.length() < 6) {
            ToastUtil.show(getString(R.string.toastPasswordLength));
            return;
        }

        // Disabling the button stops repeat taps from sending a second request while one is
        // running. resetModifyButton undoes all three changes.
        mSubmitPassword.setEnabled(false);
        mSubmitPassword.setText(getString(R.string.toastModifying));
        mSubmitPassword.setBackgroundColor(Color.GRAY);


        // The result is the character at index 1, then the first three characters, then the
        // character at index 4, then everything from index 3 onward. For example, "abcdef" becomes
        // "b"+"abc"+"e"+"def" = "babcedef", which is two characters longer than the input.
        String secondCurP = currentPassword.substring(1, 2);
        String fiveCurP = currentPassword.substring(4, 5);
        String startCurP = currentPassword.substring(0, 3);
        String endCurP = currentPassword.substring(3, currentPassword.length());
        currentPassword = secondCurP + startCurP + fiveCurP + endCurP;

        // The new password is reordered by the same rule as the current one, so both are sent in
        // one format. The length check above ensures index 4 exists.
        String secondNewP = newPassword.substring(1, 2);
        String fiveNewP = newPassword.substring(4, 5);
        String startNewP = newPassword.substring(0, 3);
        String endNewP = newPassword.substring(3, newPassword.length());
        newPassword = secondNewP + startNewP + fiveNewP + endNewP;

        Map<String, Object> map = MapUtil.buildMap();
        map.put("oldpass", currentPassword);
        map.put("newpass", newPassword);
        // newpass2 gets the same reordered value as newpass, because the confirmation was already
        // proved equal to the new password.
        map.put("newpass2", newPassword);

        Observable observable = NetService.getApiService().modifyUserPassword(map);
        // The success, error, fail and exception callbacks each run the base handling first and
        // then restore the button, so no outcome leaves it disabled.
        NetService.subscribe(observable, new BaseObserver<Object>(this) {
            @Override
            public void onSuccess(Object data) {
                ToastUtil.show(getString(R.string.toastModifySuccess));
                resetModifyButton();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                resetModifyButton();
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                resetModifyButton();
            }

            @Override
            public void onException(ExceptionReason reason) {
                super.onException(reason);
                resetModifyButton();
            }
        });
    }

    /**
     * Returns the button to its ready state: enabled, showing strModify, with the colorYellow
     * background replacing the grey set during submission.
     */
    private void resetModifyButton() {
        mSubmitPassword.setEnabled(true);
        mSubmitPassword.setText(getString(R.string.strModify));
        mSubmitPassword.setBackgroundColor(getResources().getColor(R.color.colorYellow));
    }

    @Override
    protected int bindActivityLayout() {
        return R.layout.activity_modify_password;
    }

    @Override
    public String getToolbarTitle() {
        return "修改密码";
    }
}
