/*
 * Wraps OkGo's string callback so subclasses receive everything through onData(String). Failures
 * deliver a localized error string. Successes deliver the raw body, unless its parsed message
 * marks the request as timed out or invalid, in which case only a toast is shown.
 */
package d.e.app.net;

import com.lzy.okgo.model.Response;
import com.vondear.rxtools.view.RxToast;

import lib.base.app.StringIds;
import app.device.DeviceUtils;
import app.device.ResourceUtils;
import com.lzy.okgo.callback.StringCallback;
import lib.log.core.Logger;

public abstract class HttpCallback extends StringCallback {

  @Override
  public void onError(Response<String> response) {
    super.onError(response);
    Logger.log("yxs", "网络请求失败错误信息：" + response.body());
    // The connection-error toast appears only when the failed response has a body, yet onData runs
    // either way.
    if (response.body() != null) {
      RxToast.error(ResourceUtils.getString2(StringIds.internetConnectError));
    }
    onData(ResourceUtils.getString2(StringIds.error));
  }

  @Override
  public void onSuccess(Response<String> response) {
    Logger.log("netback", "返回数据：" + response.body());
    // 超时或不合法的请求只给出提示，不回调数据
    if (!DeviceUtils.parseMessage(response.body()).equals("请求超时")
        && !DeviceUtils.parseMessage(response.body()).equals("请求不合法")) {
      onData(response.body());
      return;
    }
    RxToast.error(ResourceUtils.getString2(StringIds.requestRejected));
  }

  public abstract void onData(String result);

}
