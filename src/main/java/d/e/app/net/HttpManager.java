/*
 * Sends GET and POST requests through HttpRequest, tagging each with the caller's Context so
 * BaseActivity.onDestroy can cancel them by activity. When the network type is -1, the GET and
 * POST methods return without sending and without calling the callback; they differ only in
 * whether a toast is shown. A non-empty sign adds timestamp and sign entries to the caller's own
 * params map.
 */
package d.e.app.net;

import android.content.Context;
import android.text.TextUtils;

import com.vondear.rxtools.view.RxToast;

import lib.base.app.StringIds;
import app.device.AppPrefs;
import app.device.DeviceUtils;
import app.device.ResourceUtils;
import lib.http.core.HttpRequest;

import java.util.Map;

public class HttpManager {

  public static HttpManager instance = new HttpManager();

  public static HttpManager getInstance() {
    if (instance == null) {
      instance = new HttpManager();
    }
    return instance;
  }

  /**
   * 无网络时不发送请求
   */
  public void get(Context context, String url, Map<String, String> params, HttpCallback httpCallback) {
    // With no network this returns silently, so httpCallback never hears of the request.
    if (DeviceUtils.getNetworkType(context) != -1) {
      HttpRequest.<String>get(url)
          .tag(context)
          .params(params)
          .execute(httpCallback);
    }
  }

  public void postWithSign(Context context, String url, Map<String, String> params,
                           String sign, HttpCallback httpCallback) {
    if (DeviceUtils.getNetworkType(context) == -1) {
      RxToast.error(ResourceUtils.getString2(StringIds.internetNetError));
      return;
    }
    if (!TextUtils.isEmpty(sign)) {
      // The timestamp is the stored nowtime value, with 0 as the fallback, turned into a string by
      // concatenation.
      params.put("timestamp", "" + AppPrefs.instance.getLong2("nowtime", 0));
      params.put("sign", sign);
    }
    HttpRequest.<String>post(url)
        .tag(context)
        .params(params)
        .execute(httpCallback);
  }

  public void post(Context context, String url, Map<String, String> params, String sign,
                   HttpCallback httpCallback) {
    // Behaves the same as postWithSign; the wrapper only gives callers another name.
    postWithSign(context, url, params, sign, httpCallback);
  }

  /**
   * isToast为true时，无网络会给出提示
   */
  public void postWithSignToast(Context context, String url, Map<String, String> params,
                                String sign, HttpCallback httpCallback, boolean isToast
  ) {
    if (DeviceUtils.getNetworkType(context) == -1) {
      if (isToast) {
        RxToast.error(ResourceUtils.getString2(StringIds.internetNetError));
      }
      return;
    }
    if (!TextUtils.isEmpty(sign)) {
      params.put("timestamp", "" + AppPrefs.instance.getLong2("nowtime", 0));
      params.put("sign", sign);
    }
    HttpRequest.<String>post(url)
        .tag(context)
        .params(params)
        .execute(httpCallback);
  }

  /**
   * This method neither checks the network nor tags the request, so cancelTag on an activity does
   * not reach it.
   */
  public void postWithSignNoContext(String url, Map<String, String> params,
                                    String sign, HttpCallback httpCallback) {
    if (!TextUtils.isEmpty(sign)) {
      params.put("timestamp", "" + AppPrefs.instance.getLong2("nowtime", 0));
      params.put("sign", sign);
    }
    HttpRequest.<String>post(url)
        .params(params)
        .execute(httpCallback);
  }

}
