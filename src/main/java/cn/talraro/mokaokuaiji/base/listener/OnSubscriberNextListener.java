/*
 * Single-method callback receiving each value of type T.
 */
package cn.talraro.mokaokuaiji.base.listener;

public interface OnSubscriberNextListener<T> {

    void onNext(T t);

}
