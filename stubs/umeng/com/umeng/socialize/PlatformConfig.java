// Stand-in for Umeng's PlatformConfig: keeps the WeChat app id that sharing uses.
package com.umeng.socialize;

public class PlatformConfig {
    static String weixinId;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
    }
}
