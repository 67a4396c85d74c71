// Stand-in for TUIKit 4.x (com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo): a group chat.
package com.tencent.qcloud.tim.uikit.modules.group.info;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

public class GroupInfo extends ChatInfo {
    private String groupName = "";

    public GroupInfo() {
        setType(TIMConversationType.Group);
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
        setChatName(groupName);
    }
}
