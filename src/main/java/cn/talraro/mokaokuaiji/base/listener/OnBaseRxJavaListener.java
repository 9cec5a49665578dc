/*
 * Contract for showing or hiding network progress and registering Rx Disposables into stop or
 * destroy groups, or removing one.
 */
package cn.talraro.mokaokuaiji.base.listener;

import io.reactivex.disposables.Disposable;

/**
 *  处理rx使用对象的生命周期
 */

public interface OnBaseRxJavaListener {
    void showNetworkProgress();
    void showNetworkProgress(String msg);
    void dismissNetworkProgress();
    boolean addRxStopDisposable(Disposable rxDisposable);
    boolean addRxDestroyDisposable(Disposable rxDisposable);
    void removeDisposable(Disposable rxDisposable);

}
