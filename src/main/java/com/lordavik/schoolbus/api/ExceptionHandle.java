/*
 * Converts any request failure into a ResponseThrowable that carries a numeric code from ERROR and
 * a user-facing message. RetrofitClient sends every stream error through handleException, and it
 * signals replies with isok other than 1 as ServerException. The order of the instanceof checks
 * decides which code a throwable gets. Types that match no branch end up as UNKNOWN.
 */
package com.lordavik.schoolbus.api;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

/**
 * 把请求过程中的各种异常转换成带提示信息的 ResponseThrowable
 */
public class ExceptionHandle {

    /**
     * Local codes from 1000 to 1006, not HTTP statuses. An HTTP status appears only inside the
     * message text.
     */
    public static class ERROR {
        public static final int UNKNOWN = 1000;
        public static final int PARSE_ERROR = 1001;
        public static final int NETWORD_ERROR = 1002;
        public static final int HTTP_ERROR = 1003;
        public static final int SERVER_ERROR = 1004;
        public static final int SSL_ERROR = 1005;
        public static final int TIMEOUT_ERROR = 1006;
    }

    public static ResponseThrowable handleException(Throwable e) {
        ResponseThrowable ex;
        // An already converted throwable is returned as is, so passing one through here twice does
        // not wrap it again.
        if (e instanceof ResponseThrowable) {
            ex = (ResponseThrowable) e;
        } else if (e instanceof ServerException) {
            ServerException se = (ServerException) e;
            ex = new ResponseThrowable(e, ERROR.SERVER_ERROR);
            // A null or empty errmsg falls back to a generic failure text.
            ex.message = se.message != null && se.message.length() > 0 ? se.message : "操作失败";
        } else if (e instanceof HttpException) {
            ex = new ResponseThrowable(e, ERROR.HTTP_ERROR);
            // For example, an HTTP 500 reply gets code 1003 and a message ending in "(500)".
            ex.message = "网络错误(" + ((HttpException) e).code() + ")";
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            ex = new ResponseThrowable(e, ERROR.PARSE_ERROR);
            ex.message = "数据解析错误";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            ex = new ResponseThrowable(e, ERROR.NETWORD_ERROR);
            ex.message = "网络连接失败,请检查网络";
        } else if (e instanceof SSLHandshakeException) {
            ex = new ResponseThrowable(e, ERROR.SSL_ERROR);
            ex.message = "证书验证失败";
        } else if (e instanceof SocketTimeoutException) {
            ex = new ResponseThrowable(e, ERROR.TIMEOUT_ERROR);
            ex.message = "网络连接超时";
        } else {
            // Any other failure, including IOExceptions other than the connect, host and timeout
            // types above, lands here.
            ex = new ResponseThrowable(e, ERROR.UNKNOWN);
            ex.message = "未知错误";
        }
        return ex;
    }

    /**
     * A checked exception that keeps the original throwable as its cause.
     */
    public static class ResponseThrowable extends Exception {
        public int code;
        public String message;

        public ResponseThrowable(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }

        @Override
        public String getMessage() {
            // When message is null, the text comes from the cause, which the Exception(Throwable)
            // constructor sets to cause.toString().
            return message != null ? message : super.getMessage();
        }

        @Override
        public String toString() {
            return message != null ? message : super.toString();
        }
    }

    /**
     * 服务器返回 isok!=1 时的错误, message 为服务器的 errmsg
     */
    public static class ServerException extends RuntimeException {
        /**
         * When RetrofitClient creates this exception, code holds the server's isok value.
         */
        public int code;
        public String message;

        public ServerException(int code, String message) {
            super(message);
            this.code = code;
            this.message = message;
        }
    }
}
