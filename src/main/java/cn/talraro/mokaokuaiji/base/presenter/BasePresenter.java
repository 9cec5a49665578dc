/*
 * Holds its view between attachView and detachView; after detach, mAttachedView is null and
 * subclasses must check it.
 */
package cn.talraro.mokaokuaiji.base.presenter;

/**
 * Presenter基类：持有所绑定的View
 */
public abstract class BasePresenter<V> {

    protected V mAttachedView;

    public void attachView(V view) {
        mAttachedView = view;
    }

    public void detachView() {
        mAttachedView = null;
    }
}
