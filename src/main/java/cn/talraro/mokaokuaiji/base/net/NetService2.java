/*
 * Builds a single INetApi2 client through NetService.createService on the first getApiService
 * call, with the base URL taken from the system property mokaokuaiji.api2 or a built-in default.
 * subscribe just delegates to NetService.
 */
package cn.talraro.mokaokuaiji.base.net;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * 第二个题库站点的网络请求（INetApi2），与 NetService 相同的设置
 */
public class NetService2 {

    public static INetApi2 getApiService() {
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
        private static final INetApi2 INSTANCE = NetService.createService(INetApi2.class,
                System.getProperty("mokaokuaiji.api2", "http://exam.example/"));
    }
}
