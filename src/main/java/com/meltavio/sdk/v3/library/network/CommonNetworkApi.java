/*
 * getService builds Retrofit services against HandV3AppConfig.sBaseUrl. applySchedulers supplies a
 * transformer that runs a call on the io scheduler, turns a reply whose errCode is not 1 into an
 * error, and delivers the result to an observer on the main thread. The transformer subscribes the
 * observer itself, so composing it is what sends the request.
 */
package com.meltavio.sdk.v3.library.network;

import android.os.Handler;
import android.os.Looper;

import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class CommonNetworkApi {
    private static final CommonNetworkApi instance = new CommonNetworkApi();

    public static CommonNetworkApi getInstance() {
        return instance;
    }

    /**
     * A fresh Retrofit is built on every call, so a changed sBaseUrl takes effect for the next
     * service. Retrofit rejects a base URL that does not end in "/".
     */
    public static <T> T getService(Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(HandV3AppConfig.sBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    /**
     * Calls off the main thread, delivers on it to the observer, and hands a reply whose errCode
     * is not 1 to the observer as an error with the server's msg.
     */
    public <T extends BaseResponse<?>> ObservableTransformer<T, T> applySchedulers(final Observer<T> observer) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                Observable<T> observable = upstream.subscribeOn(Schedulers.io())
                        .map(new Function<T, T>() {
                            @Override
                            public T apply(T response) throws Exception {
                                // errCode is an Integer, so a reply without it fails too. For
                                // example, errCode 0 with msg "x" reaches onError as an Exception
                                // whose message is "x".
                                if (response.errCode == null || response.errCode != 1) {
                                    throw new Exception(response.msg);
                                }
                                return response;
                            }
                        })
                        .observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post));
                // This subscribe starts the request. Subscribing to the returned observable again
                // would run the call a second time.
                observable.subscribe(observer);
                return observable;
            }
        };
    }
}
