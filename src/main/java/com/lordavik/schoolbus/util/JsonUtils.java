/*
 * Serializes an object with Gson using the given type and wraps the JSON text in an OkHttp request
 * body with a UTF-8 JSON media type.
 */
package com.lordavik.schoolbus.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 把对象转成 JSON 请求体
 */
public class JsonUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Passing the Type lets Gson keep generic parameters, such as a List's element type, that
     * getClass would lose.
     */
    public static RequestBody toJson(Object obj, Type type) {
        return RequestBody.create(JSON, new Gson().toJson(obj, type));
    }
}
