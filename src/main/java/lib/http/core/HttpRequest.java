/*
 * Thin static entry point to OkGo. get and post return OkGo's request builders unchanged, and
 * getInstance exposes the client so requests can be cancelled by tag.
 */
package lib.http.core;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

/**
 * 网络请求入口，交给 OkGo。T 为回调的数据类型（String、File）。
 */
public class HttpRequest {

    /**
     * T is chosen by the call site, for example HttpRequest.<String>get(url).
     */
    public static <T> GetRequest<T> get(String url) {
        return OkGo.get(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return OkGo.post(url);
    }

    /** 用于 cancelTag(tag) */
    public static OkGo getInstance() {
        return OkGo.getInstance();
    }
}
