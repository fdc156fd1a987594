/*
 * Wraps a Callable in an Observable that runs it on subscription. Also provides a Transformer,
 * applied with compose, that subscribes on the io scheduler and delivers results on the Android
 * main thread.
 */
package com.lordavik.schoolbus.util;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * RxJava 线程切换
 */
public class RxSchedulerUtils {

    public static <T> Observable<T> makeObservable(Callable<T> func) {
        // fromCallable defers the call until subscription and then emits its value, or emits an
        // error if it throws.
        return Observable.fromCallable(func);
    }

    /**
     * 在 io 线程执行, 在主线程回调
     */
    public static <T> Observable.Transformer<T, T> io_main() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // subscribeOn puts the upstream work on io, while observeOn moves only the
                // downstream notifications to the main thread.
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
