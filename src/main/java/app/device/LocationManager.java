package app.device;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.c_2;
import com.baidu.location.d_2;

import d.e.app.AppManager;
import lib.log.core.Logger;

/**
 * 百度地图，位置请求
 */

public class LocationManager {
    private LocationClient client = null;
    private static LocationManager instance;
    private LocationReceiver listener;

    /**
     * Created on first call and reused afterwards.
     */
    public static LocationManager getInstance() {
        if (instance == null) instance = new LocationManager();
        return instance;
    }

    /**
     * Each call builds a new client and receiver. A receiver stops whichever client the field
     * holds when its result arrives, not necessarily the one it was registered on.
     */
    public LocationClient startLocation(LocationCallback callback) {
        client = new LocationClient(AppManager.getAppContext());
        listener = new LocationReceiver(callback);
        client.h0(listener);//注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.m(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.j("bd09ll");//返回的定位结果是百度经纬度,默认值gcj02
        option.p(0);
        option.o(true);//返回的定位结果包含地址信息
        option.n(true);//返回的定位结果包含手机机头的方向
        option.l(false);//是否需要网络
        option.a(false);
        option.q(300000);// 超时时间
        option.k(false);
        client.l0(option);
        return client;
    }

    public class LocationReceiver extends c_2 {
        LocationCallback callback;

        LocationReceiver(LocationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void c(d_2 location) {
            double lat = location.n();//维度
            double lng = location.q();//经度
            // The callback takes longitude first, then latitude.
            callback.onLocation(lng, lat);
            Logger.log("dev", "获取的经纬度：" + lng + "---" + lat);
            client.n0();//定位成功，关闭定位的功能
        }
    }

    public interface LocationCallback {
        void onLocation(double lng, double lat);
    }
}
