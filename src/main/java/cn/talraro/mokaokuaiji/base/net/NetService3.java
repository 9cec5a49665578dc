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

/**
 * 资讯的网络请求（INetApi3），与 NetService 相同
 */
public class NetService3<T> {
    
    private final String BASEURL = System.getProperty("mokaokuaiji.api3", "http://news.example/zx/");
    private final int DEFAULT_TIMEOUT = 10;

    private INetApi3 mApiService;
    
    private NetService3() {
        mApiService = createService(INetApi3.class);
    }

    public static INetApi3 getApiService() {
        return getInstance().mApiService;
    }
    
    private static NetService3 getInstance() {
        return NetServiceHolder.INSTANCE;
    }

    private <T> T createService(Class<T> clazz) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASEURL)
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(clazz);
    }

    private OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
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
        private static final NetService3 INSTANCE = new NetService3();
    }
    
}
