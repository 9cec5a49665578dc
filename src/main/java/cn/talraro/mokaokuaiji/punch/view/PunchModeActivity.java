/*
 * Screen where the user picks a punch mode by tapping either the random or the chapter option.
 * initView creates the presenter before it wires the click listeners. singleClick saves the chosen
 * mode through the presenter, hands the same string back to the caller in the "punchModeTitle"
 * extra with result code 119, and finishes the activity. Pressing back only shows a reminder
 * dialog and does not close the screen.
 */
package cn.talraro.mokaokuaiji.punch.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.talraro.mokaokuaiji.R;
import cn.talraro.mokaokuaiji.base.util.LogUtil;
import cn.talraro.mokaokuaiji.base.view.BaseActivity;
import cn.talraro.mokaokuaiji.punch.presenter.IPunchModePresenter;
import cn.talraro.mokaokuaiji.punch.presenter.PunchModePresenter;

public class PunchModeActivity extends BaseActivity implements IPunchModeView {

    TextView randomMode;
    TextView chapterMode;

    /**
     * Prefix for log messages that carries the concrete class name.
     */
    private final String TAG = getClass().getSimpleName() + " ";
    private IPunchModePresenter mIPunchModePresenter;

    @Override
    protected void initView(View v, Intent intent) {
        // The presenter must exist before the listeners are attached, because every handled tap
        // calls it.
        mIPunchModePresenter = createPresenter();
        randomMode = $(R.id.tv_punch_mode_random);
        chapterMode = $(R.id.tv_punch_mode_chapter);
        randomMode.setOnClickListener(this);
        chapterMode.setOnClickListener(this);
    }

    @Override
    protected void singleClick(View view) {
        super.singleClick(view);
        // Both branches share one result intent and differ only in the mode string; any other view
        // id falls to default and leaves the screen open.
        Intent resultIntent = new Intent();
        switch (view.getId()) {
            case R.id.tv_punch_mode_random:
                LogUtil.i(TAG + "set punch mode = random");
                // Storing the mode before finishing keeps the saved value and the returned extra
                // identical.
                mIPunchModePresenter.setPunchMode("PunchModeRandom");
                resultIntent.putExtra("punchModeTitle", "PunchModeRandom");
                setResult(119, resultIntent);
                finish();
                break;
            case R.id.tv_punch_mode_chapter:
                LogUtil.i(TAG + "set punch mode = chapter");
                mIPunchModePresenter.setPunchMode("PunchModeChapter");
                resultIntent.putExtra("punchModeTitle", "PunchModeChapter");
                setResult(119, resultIntent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public IPunchModePresenter createPresenter() {
        return new PunchModePresenter(this);
    }

    @Override
    protected int bindActivityLayout() {
        return R.layout.activity_punch_mode;
    }

    @Override
    public void onBackPressed() {
        // Does not call super.onBackPressed, so back keeps this activity open and shows a dialog
        // asking the user to choose a punch mode.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("").setMessage("请选择打卡模式！");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK only dismisses the dialog, leaving the user on this screen.
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public boolean hideToolbar() {
        return true;
    }
}
