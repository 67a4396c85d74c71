// Stand-in for Tencent IM SDK 4.x (com.tencent.imsdk.ext.group.TIMGroupMemberSucc): a member page.
package com.tencent.imsdk.ext.group;

import java.util.List;

public class TIMGroupMemberSucc {
    private final List<TIMGroupMemberInfo> memberInfoList;

    public TIMGroupMemberSucc(List<TIMGroupMemberInfo> memberInfoList) {
        this.memberInfoList = memberInfoList;
    }

    public List<TIMGroupMemberInfo> getMemberInfoList() {
        return memberInfoList;
    }
}
