/*
 * Builds and configures a new location client for each request and returns it without starting it,
 * so the caller must start it. Each client gets its own LocationReceiver. A GPS, network or
 * offline fix is passed to the callback as longitude then latitude, while any other result type is
 * only logged and never reaches the callback. The client is stopped in both cases.
 */
package app.device;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

import d.e.app.AppManager;
import lib.log.core.Logger;

/**
 * 百度地图，位置请求
 */

public class LocationManager {
    private static LocationManager instance;

    /**
     * The instance is created on first use and reused afterwards.
     */
    public static LocationManager getInstance() {
        if (instance == null) instance = new LocationManager();
        return instance;
    }

    /**
     * Each call builds its own client; a receiver stops only the client it was registered on.
     */
    public LocationClient startLocation(LocationCallback callback) {
        LocationClient client = new LocationClient(AppManager.getAppContext());
        client.registerLocationListener(new LocationReceiver(client, callback));//注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度,默认值gcj02
        option.setScanSpan(0);
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        option.setNeedDeviceDirect(true);//返回的定位结果包含手机机头的方向
        // GPS is switched off for this request.
        option.setOpenGps(false);//是否需要网络
        option.SetIgnoreCacheException(false);
        option.setTimeOut(300000);// 超时时间
        option.setEnableSimulateGps(false);
        client.setLocOption(option);
        return client;
    }

    public class LocationReceiver extends BDAbstractLocationListener {
        private final LocationClient client;
        private final LocationCallback callback;

        LocationReceiver(LocationClient client, LocationCallback callback) {
            this.client = client;
            this.callback = callback;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            int type = location.getLocType();
            if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
                    && type != BDLocation.TypeOffLineLocation) {
                Logger.log("dev", "定位失败：" + type);
                client.stop();
                return;
            }
            double lat = location.getLatitude();//维度
            double lng = location.getLongitude();//经度
            callback.onLocation(lng, lat);
            Logger.log("dev", "获取的经纬度：" + lng + "---" + lat);
            client.stop();//定位成功，关闭定位的功能
        }
    }

    public interface LocationCallback {
        void onLocation(double lng, double lat);
    }
}
