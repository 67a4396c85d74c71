// Stand-in for Tencent IM SDK 4.x (com.tencent.imsdk.ext.message.TIMConversationExt): the ext
// calls on a conversation, handed to TIMConversation.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;

public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public void setReadMessage(TIMMessage last, TIMCallBack cb) {
        conversation.setReadMessage(last, cb);
    }
}
