// Stand-in for Tencent IM SDK 4.x (com.tencent.imsdk.TIMConversation): one conversation of the
// logged-in user in the in-process message service.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    final String owner;
    private final TIMConversationType type;
    private final String peer;
    final List<TIMMessage> msgs = new ArrayList<>();
    int unread;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getGroupName() {
        return type == TIMConversationType.Group ? TIMManager.getInstance().groupName(peer) : "";
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMManager.getInstance().send(this, msg, cb);
    }

    /**
     * last is ignored in this stub: every message of the conversation is marked read, which the
     * SDK does only when last is null.
     */
    public void setReadMessage(TIMMessage last, TIMCallBack cb) {
        synchronized (TIMManager.getInstance()) {
            unread = 0;
            for (TIMMessage m : msgs) m.read = true;
        }
        if (cb != null) TIMManager.post(cb::onSuccess);
    }

    public long getUnreadMessageNum() {
        return unread;
    }

    public TIMMessage getLastMsg() {
        synchronized (TIMManager.getInstance()) {
            return msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
        }
    }

    /** Up to count messages older than last (all if last is null), newest first. */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> out = new ArrayList<>();
        synchronized (TIMManager.getInstance()) {
            int end = last == null ? msgs.size() : msgs.indexOf(last);
            for (int i = end - 1; i >= 0 && out.size() < count; i--) out.add(msgs.get(i));
        }
        TIMManager.post(() -> cb.onSuccess(out));
    }
}
