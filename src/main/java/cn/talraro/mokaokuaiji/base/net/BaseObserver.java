/*
 * Turns each server reply wrapped in ResultEntity into success, failure or error callbacks for the
 * UI. A constructor may show a loading indicator through the optional listener. onSubscribe then
 * hands the Disposable to that listener so it can end the request with the screen, and onNext or
 * onError closes the indicator before anything else runs. onNext splits on isSuccess into
 * onSuccess with the data or onFail with the server message, while onError sorts the throwable
 * into an ExceptionReason by its class. Subclasses must supply onSuccess and may override onFail
 * and onException, whose defaults only show a toast.
 */
package cn.talraro.mokaokuaiji.base.net;

import android.net.ParseException;
import android.text.TextUtils;

import cn.talraro.mokaokuaiji.base.bean.ResultEntity;
import cn.talraro.mokaokuaiji.base.listener.OnBaseRxJavaListener;
import cn.talraro.mokaokuaiji.base.util.LogUtil;
import cn.talraro.mokaokuaiji.base.util.ToastUtil;

import com.google.gson.JsonParseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class BaseObserver<T> implements Observer<ResultEntity<T>> {

    private OnBaseRxJavaListener mRxJavaListener;

    private boolean isAddInStop = false;

    /**
     * Without a listener no indicator is shown and the Disposable is never handed on, so nothing
     * ties the request to a screen's lifecycle.
     */
    public BaseObserver() { this(null); }

    public BaseObserver(OnBaseRxJavaListener rxJavaListener) {
        this(rxJavaListener, true);
    }

    /**
     * Passing false for isShowLoading skips the indicator, but the listener still receives the
     * Disposable in onSubscribe.
     */
    public BaseObserver(OnBaseRxJavaListener rxJavaListener, boolean isShowLoading) {
        mRxJavaListener = rxJavaListener;
        if (mRxJavaListener != null && isShowLoading) {
            mRxJavaListener.showNetworkProgress();
        }
    }

    @Override
    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
        if (mRxJavaListener == null) return;
        if (isAddInStop) {
            mRxJavaListener.addRxStopDisposable(d);
        } else {
            mRxJavaListener.addRxDestroyDisposable(d);
        }
    }

    @Override
    public void onNext(@io.reactivex.annotations.NonNull ResultEntity<T> result) {
        // The indicator is closed before the success check, so it closes whether the server
        // reports success or failure.
        if (mRxJavaListener != null) {
            mRxJavaListener.dismissNetworkProgress();
        }
        LogUtil.i("返回的JSON数据为：\n" + result.toString());
        if (!result.isSuccess()) {
            onFail(result.getMsg());
        } else {
            onSuccess(result.getData());
        }
    }

    @Override
    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
        if (!TextUtils.isEmpty(e.getMessage())) {
            LogUtil.e(e.getMessage());
        }
        if (mRxJavaListener != null) {
            mRxJavaListener.dismissNetworkProgress();
        }
        // Checks run in this order. A socket timeout from OkHttp is an InterruptedIOException and
        // lands on CONNECT_TIMEOUT, an HttpException means a non-2xx status, and a Gson type
        // mismatch is a JsonParseException and lands on PARSE_ERROR.
        if (e instanceof HttpException) {
            onException(ExceptionReason.BAD_NETWORK);
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            onException(ExceptionReason.CONNECT_ERROR);
        } else if (e instanceof InterruptedIOException) {
            onException(ExceptionReason.CONNECT_TIMEOUT);
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            onException(ExceptionReason.PARSE_ERROR);
        } else {
            onException(ExceptionReason.UNKNOWN_ERROR);
        }
    }

    @Override
    public void onComplete() {

    }

    /** 请求成功 */
    public abstract void onSuccess(T t);

    /** 请求失败 */
    public void onFail(String msg) {
        // A null or empty message falls back to the bare prefix, so the user still sees that the
        // call failed.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show("onFail：" + msg);
        } else {
            ToastUtil.show("onFail");
        }
    }

    /** 请求异常 */
    public void onException(ExceptionReason reason) {
        switch (reason) {
            case CONNECT_ERROR:
                ToastUtil.show("连接错误");
                break;
            case CONNECT_TIMEOUT:
                ToastUtil.show("连接超时");
                break;
            case BAD_NETWORK:
                ToastUtil.show("网络状况不佳");
                break;
            case PARSE_ERROR:
                ToastUtil.show("数据转换错误");
                break;
            default:
                ToastUtil.show("未知错误");
                break;
        }
    }

    /** 请求网络失败原因 */
    public enum ExceptionReason {
        /** 解析数据失败 */
        PARSE_ERROR,
        /** 网络问题 */
        BAD_NETWORK,
        /** 连接错误 */
        CONNECT_ERROR,
        /** 连接超时 */
        CONNECT_TIMEOUT,
        /** 未知错误 */
        UNKNOWN_ERROR
    }

}
