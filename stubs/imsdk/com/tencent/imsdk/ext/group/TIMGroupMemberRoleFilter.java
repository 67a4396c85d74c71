// Stand-in for Tencent IM SDK 4.x (com.tencent.imsdk.ext.group.TIMGroupMemberRoleFilter).
package com.tencent.imsdk.ext.group;

public enum TIMGroupMemberRoleFilter {
    All, Owner, Admin, Normal
}
