/*
 * Builds a single INetApi3 client through NetService.createService on the first getApiService
 * call, with the base URL taken from the system property mokaokuaiji.api3 or a built-in default.
 * subscribe just delegates to NetService.
 */
package cn.talraro.mokaokuaiji.base.net;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * 资讯的网络请求（INetApi3），与 NetService 相同的设置
 */
public class NetService3 {

    public static INetApi3 getApiService() {
        return NetServiceHolder.INSTANCE;
    }

    public static void subscribe(Observable observable, Observer observer) {
        NetService.subscribe(observable, observer);
    }

    /**
     * Holder idiom: class initialisation makes creation lazy and once-only without explicit
     * locking.
     */
    private static class NetServiceHolder {
        private static final INetApi3 INSTANCE = NetService.createService(INetApi3.class,
                System.getProperty("mokaokuaiji.api3", "http://news.example/zx/"));
    }
}
