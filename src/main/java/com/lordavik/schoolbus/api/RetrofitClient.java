/*
 * Runs API requests through one Retrofit client per base URL. Parameters are turned into strings
 * and passed to an ApiService call. The raw body is read and parsed into a BaseResponse using the
 * caller's Type, and only its data reaches the subscriber. Every error in that chain is mapped by
 * ExceptionHandle. Work runs on the IO scheduler and results arrive on the Android main thread.
 * The returned Subscription lets the caller unsubscribe.
 */
package com.lordavik.schoolbus.api;

import com.lordavik.schoolbus.AppConfig;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 网络请求客户端: 参数转成字符串发给 api.aspx, 解析 BaseResponse 后把 data 交给订阅者
 */
public class RetrofitClient {
    /**
     * Seconds, applied separately to connect, read and write.
     */
    private static final int DEFAULT_TIMEOUT = 20;
    private static RetrofitClient sInstance;

    /**
     * Kept as AppConfig returned it, without the added slash, so getInstance can compare it with
     * the current setting.
     */
    private final String mBaseUrl;
    private final ApiService mApiService;
    private final Gson mGson = new Gson();

    private RetrofitClient(String baseUrl) {
        mBaseUrl = baseUrl;
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        mApiService = retrofit.create(ApiService.class);
    }

    /**
     * Rebuilds the client whenever AppConfig reports a different base URL. Callers should fetch
     * the instance per request, because a cached reference keeps the old URL.
     */
    public static synchronized RetrofitClient getInstance() {
        String baseUrl = AppConfig.getBaseUrl();
        if (sInstance == null || !sInstance.mBaseUrl.equals(baseUrl)) {
            sInstance = new RetrofitClient(baseUrl);
        }
        return sInstance;
    }

    /**
     * GET, 参数放在查询串
     */
    public <T> Subscription get(Map<String, Object> params, Type type, Subscriber<T> subscriber) {
        return execute(mApiService.executeGet(toStringMap(params)), type, subscriber);
    }

    /**
     * POST 表单
     */
    public <T> Subscription post(Map<String, Object> params, Type type, Subscriber<T> subscriber) {
        return execute(mApiService.executePost(toStringMap(params)), type, subscriber);
    }

    /**
     * POST, 参数放在查询串, body 为 JSON
     */
    public <T> Subscription post(Map<String, Object> query, RequestBody body, Type type, Subscriber<T> subscriber) {
        return execute(mApiService.executePost(toStringMap(query), body), type, subscriber);
    }

    /**
     * A null map gives an empty map, and entries with a null key or value are dropped. Values go
     * through String.valueOf, so Integer 5 becomes "5" and Boolean true becomes "true".
     */
    private static Map<String, String> toStringMap(Map<String, Object> params) {
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return map;
    }

    /**
     * type must describe the whole wrapper, such as new
     * TypeToken<BaseResponse<CodeBean>>(){}.getType(), and its data type must match the
     * subscriber's T.
     */
    private <T> Subscription execute(Observable<ResponseBody> observable, final Type type, Subscriber<T> subscriber) {
        return observable
                .flatMap(new Func1<ResponseBody, Observable<T>>() {
                    @Override
                    public Observable<T> call(ResponseBody body) {
                        String json;
                        try {
                            json = body.string();
                        } catch (IOException e) {
                            return Observable.error(e);
                        } finally {
                            // The body is closed whether or not reading succeeded.
                            body.close();
                        }
                        // A malformed reply makes Gson throw a JsonSyntaxException, which the
                        // operator turns into a stream error that is mapped to PARSE_ERROR. An
                        // empty body makes fromJson return null, which is handled just below.
                        BaseResponse<T> response = mGson.fromJson(json, type);
                        if (response == null) {
                            return Observable.error(new JsonParseException("empty response"));
                        }
                        if (!response.isOk()) {
                            // For example, a reply with isok 0 and errmsg "x" reaches the
                            // subscriber as SERVER_ERROR with the message "x".
                            return Observable.error(new ExceptionHandle.ServerException(response.isok, response.errmsg));
                        }
                        // If the reply has no data field, onNext receives null.
                        return Observable.just(response.data);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends T>>() {
                    @Override
                    public Observable<? extends T> call(Throwable throwable) {
                        return Observable.error(ExceptionHandle.handleException(throwable));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
