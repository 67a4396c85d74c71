// Stand-in for OkGo 3's request builder: url, tag, params and headers, executed on OkHttp's dispatcher.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

public abstract class Request<T, R extends Request<T, R>> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private Object tag;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R params(Map<String, String> map) {
        if (map != null) for (Map.Entry<String, String> e : map.entrySet()) params(e.getKey(), e.getValue());
        return self();
    }

    public R params(String key, String value) {
        params.put(key, value == null ? "" : value);
        return self();
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return self();
    }

    /** Builds the method, url and body; the builder already holds tag and headers. */
    protected abstract okhttp3.Request build(okhttp3.Request.Builder builder);

    /** Any callback type is taken (Kotlin callers may fix T apart from the callback's type). */
    public <C> void execute(Callback<C> callback) {
        okhttp3.Request.Builder b = new okhttp3.Request.Builder().tag(tag);
        for (Map.Entry<String, String> h : headers.entrySet()) b.header(h.getKey(), h.getValue());
        okhttp3.Request request;
        try {
            request = build(b);
        } catch (RuntimeException e) {
            MAIN.post(() -> callback.onError(new Response<>(null, e)));
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) MAIN.post(() -> callback.onError(new Response<>(null, e)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Response<C> result;
                // Any status outside 200 to 299 ends in onError here, after convertResponse has
                // already run; OkGo 3 fails only 404 and 5xx without converting them, and passes
                // other statuses to onSuccess.
                boolean ok = response.isSuccessful();
                try {
                    C body = callback.convertResponse(response);
                    result = new Response<>(body, ok ? null : new IOException("HTTP " + response.code()));
                } catch (Throwable t) {
                    result = new Response<>(null, t);
                    ok = false;
                } finally {
                    response.close();
                }
                if (call.isCanceled()) return;
                Response<C> r = result;
                if (ok) MAIN.post(() -> callback.onSuccess(r));
                else MAIN.post(() -> callback.onError(r));
            }
        });
    }
}
