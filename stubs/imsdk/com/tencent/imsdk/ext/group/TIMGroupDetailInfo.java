// Stand-in for Tencent IM SDK 4.x (com.tencent.imsdk.ext.group.TIMGroupDetailInfo): a group's details.
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfo {
    private final String groupId, groupName, faceUrl;
    private final long lastInfoTime;

    public TIMGroupDetailInfo(String groupId, String groupName, String faceUrl, long lastInfoTime) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.faceUrl = faceUrl;
        this.lastInfoTime = lastInfoTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public long getLastInfoTime() {
        return lastInfoTime;
    }
}
