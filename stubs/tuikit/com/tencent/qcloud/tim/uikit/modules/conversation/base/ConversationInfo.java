// Stand-in for TUIKit 4.x (com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo).
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class ConversationInfo {
    private final boolean group;
    private final String id;
    private final MessageInfo lastMessage;
    private final long lastMessageTime;
    private final int unRead;

    public ConversationInfo(TIMConversation c, TIMMessage last) {
        group = c.getType() == TIMConversationType.Group;
        id = c.getPeer();
        lastMessage = new MessageInfo(last);
        lastMessageTime = last.timestamp();
        unRead = (int) c.getUnreadMessageNum();
    }

    public boolean isGroup() {
        return group;
    }

    public String getId() {
        return id;
    }

    public MessageInfo getLastMessage() {
        return lastMessage;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public int getUnRead() {
        return unRead;
    }

    @Override
    public String toString() {
        return "ConversationInfo{id=" + id + ", group=" + group + ", unRead=" + unRead + "}";
    }
}
