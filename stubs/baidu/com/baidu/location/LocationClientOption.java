// Stand-in for Baidu location's LocationClientOption. Only the scan span changes what the stand-in does.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    LocationMode mode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan, timeOut;
    boolean needAddress, needDirect, openGps, ignoreCacheException, simulateGps;

    public void setLocationMode(LocationMode mode) { this.mode = mode; }

    public void setCoorType(String coorType) { this.coorType = coorType; }

    /** 0: one fix per start(); 1000 ms or more: a fix every span until stop(). */
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }

    public void setIsNeedAddress(boolean need) { needAddress = need; }

    public void setNeedDeviceDirect(boolean need) { needDirect = need; }

    public void setOpenGps(boolean open) { openGps = open; }

    public void SetIgnoreCacheException(boolean ignore) { ignoreCacheException = ignore; }

    public void setTimeOut(int timeOut) { this.timeOut = timeOut; }

    public void setEnableSimulateGps(boolean enable) { simulateGps = enable; }
}
