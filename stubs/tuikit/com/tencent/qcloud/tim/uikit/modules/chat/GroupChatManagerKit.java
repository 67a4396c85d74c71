// Stand-in for TUIKit 4.x (com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit): the
// group chat currently open.
package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;

public class GroupChatManagerKit {
    private static final GroupChatManagerKit INSTANCE = new GroupChatManagerKit();
    private GroupInfo current;

    public static GroupChatManagerKit getInstance() {
        return INSTANCE;
    }

    public void setCurrentChatInfo(GroupInfo info) {
        current = info;
    }

    public void destroyChat() {
        current = null;
    }

    public void onGroupForceExit() {
        current = null;
    }
}
