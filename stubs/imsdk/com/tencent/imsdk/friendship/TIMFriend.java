// Stand-in for Tencent IM SDK 4.x (com.tencent.imsdk.friendship.TIMFriend): one friend entry.
package com.tencent.imsdk.friendship;

public class TIMFriend {
    private String identifier = "";
    private long addTime;

    public String getIdentifier() {
        return identifier;
    }

    public long getAddTime() {
        return addTime;
    }
}
