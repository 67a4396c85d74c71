// Stand-in for Tencent IM SDK 4.x (com.tencent.imsdk.TIMMessage): a message of elements.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    final List<TIMElem> elems = new ArrayList<>();
    String sender = "";
    long time = System.currentTimeMillis() / 1000;
    TIMConversation conversation;
    boolean read;

    public int addElement(TIMElem elem) {
        if (elem == null) return 1;
        elems.add(elem);
        return 0;
    }

    public long getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public String getSender() {
        return sender;
    }

    public long timestamp() {
        return time;
    }

    public boolean isSelf() {
        return sender.equals(TIMManager.getInstance().getLoginUser());
    }

    public boolean isRead() {
        return read;
    }

    TIMMessage copyFor(TIMConversation conv) {
        TIMMessage m = new TIMMessage();
        m.elems.addAll(elems);
        m.sender = sender;
        m.time = time;
        m.conversation = conv;
        return m;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("TIMMessage{sender=").append(sender).append(", time=").append(time);
        for (TIMElem e : elems) b.append(", ").append(e instanceof TIMTextElem ? ((TIMTextElem) e).getText() : e.getType());
        return b.append('}').toString();
    }
}
