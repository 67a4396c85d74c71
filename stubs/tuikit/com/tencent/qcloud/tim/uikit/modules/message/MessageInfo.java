// Stand-in for TUIKit 4.x (com.tencent.qcloud.tim.uikit.modules.message.MessageInfo): a message as
// the kit shows it (extra = its text, msgTime in ms).
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

public class MessageInfo {
    private final long msgTime;
    private final Object extra;
    private final String fromUser;
    private final boolean read;

    public MessageInfo(TIMMessage m) {
        msgTime = m.timestamp() * 1000;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < m.getElementCount(); i++)
            if (m.getElement(i) instanceof TIMTextElem) text.append(((TIMTextElem) m.getElement(i)).getText());
        extra = text.toString();
        fromUser = m.getSender();
        read = m.isSelf() || m.isRead();
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Object getExtra() {
        return extra;
    }

    public String getFromUser() {
        return fromUser;
    }

    public boolean isRead() {
        return read;
    }
}
