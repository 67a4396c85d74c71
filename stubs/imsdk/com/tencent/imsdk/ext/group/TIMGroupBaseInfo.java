// Stand-in for Tencent IM SDK 4.x (com.tencent.imsdk.ext.group.TIMGroupBaseInfo): a joined group.
package com.tencent.imsdk.ext.group;

public class TIMGroupBaseInfo {
    private final String groupId, groupName;

    public TIMGroupBaseInfo(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
