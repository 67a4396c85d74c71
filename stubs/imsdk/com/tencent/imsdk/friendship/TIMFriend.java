// Stand-in for Tencent IM SDK 4.x (com.tencent.imsdk.friendship.TIMFriend): one friend entry.
package com.tencent.imsdk.friendship;

public class TIMFriend {
    private final String identifier;
    private final long addTime;

    public TIMFriend(String identifier, long addTime) {
        this.identifier = identifier;
        this.addTime = addTime;
    }

    public String getIdentifier() {
        return identifier;
    }

    public long getAddTime() {
        return addTime;
    }
}
