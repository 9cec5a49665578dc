/*
 * Builds one shared Retrofit client for INetApi and runs requests with the app's threading. The
 * holder class creates the instance on the first getApiService call. createService wires a fresh
 * OkHttpClient, a lenient Gson converter and the RxJava 2 call adapter. subscribe performs the
 * request on the io scheduler and delivers callbacks on the Android main thread, where
 * BaseObserver shows toasts.
 */
package cn.talraro.mokaokuaiji.base.net;

import com.google.gson.GsonBuilder;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetService<T> {
    
    /**
     * Read when the single instance is built, so setting the property after the first
     * getApiService call has no effect.
     */
    private final String BASEURL = System.getProperty("mokaokuaiji.api", "http://api.example/");
    private static final int DEFAULT_TIMEOUT = 10;

    private INetApi mApiService;
    
    private NetService() {
        mApiService = createService(INetApi.class, BASEURL);
    }

    public static INetApi getApiService() {
        return getInstance().mApiService;
    }
    
    private static NetService getInstance() {
        return NetServiceHolder.INSTANCE;
    }

    static <T> T createService(Class<T> clazz, String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(clazz);
    }

    private static OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // Connect, write and read timeouts are each 10 seconds. When one expires it throws an
        // InterruptedIOException subclass, which BaseObserver reports as CONNECT_TIMEOUT.
        httpClientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        return httpClientBuilder.build();
    }

    public static void subscribe(Observable observable, Observer observer) {
        observable.subscribeOn(Schedulers.io())
                  .unsubscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(observer);
    }

    private static class NetServiceHolder {
        private static final NetService INSTANCE = new NetService();
    }
    
}
