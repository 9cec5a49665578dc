/*
 * One-method callback for reacting to a cancelled progress display.
 */
package cn.talraro.mokaokuaiji.base.listener;

public interface ProgressCancelListener {

    void onCancelProgress();

}
