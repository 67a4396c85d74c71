// Stand-in for Tencent IM SDK 4.x (com.tencent.imsdk.ext.group.TIMGroupMemberInfo): one member.
package com.tencent.imsdk.ext.group;

public class TIMGroupMemberInfo {
    private final String user;

    public TIMGroupMemberInfo(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }
}
