// Stand-in for OkGo 3's HttpLoggingInterceptor: logs requests to android.util.Log at the set level.
package com.lzy.okgo.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpLoggingInterceptor implements Interceptor {
    /**
     * Only NONE and BASIC exist in this stub, while OkGo 3's Level also has HEADERS and BODY;
     * BASIC logs just the method, URL, status and elapsed time.
     */
    public enum Level { NONE, BASIC }

    private final String tag;
    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor(String tag) {
        this.tag = tag;
    }

    public void setPrintLevel(Level level) {
        this.level = level == null ? Level.NONE : level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) return chain.proceed(request);
        long start = System.nanoTime();
        Log.d(tag, "--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        Log.d(tag, "<-- " + response.code() + " " + request.url() + " (" + (System.nanoTime() - start) / 1000000 + "ms)");
        return response;
    }
}
