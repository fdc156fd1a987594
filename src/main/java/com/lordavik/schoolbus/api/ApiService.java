/*
 * Retrofit endpoints that all hit api.aspx under the base URL and emit the raw response body as an
 * Rx Observable: a GET with query parameters, a form-encoded POST, and a POST with query
 * parameters plus a prebuilt body.
 */
package com.lordavik.schoolbus.api;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * API服务类
 */

public interface ApiService {
    /**
     * executeGet请求
     */
    @GET("api.aspx")
    Observable<ResponseBody> executeGet(@QueryMap Map<String, String> maps);

    /**
     * executePost请求
     */
    @FormUrlEncoded
    @POST("api.aspx")
    Observable<ResponseBody> executePost(@FieldMap Map<String, String> maps);

    @POST("api.aspx")
    Observable<ResponseBody> executePost(@QueryMap Map<String, String> queryParams, @Body RequestBody body);
}
