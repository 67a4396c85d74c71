package com.sollalix.online.Bean;

/**
 * EventBus 消息。tag：1 跳到某题，2 切换题目，3 交卷，4 未读消息，5 视频答题，6 微信登录 code；obj 为附带数据。
 */
public class MessageTKEvent {
    private final int tag;
    private final Object obj;

    public MessageTKEvent(int tag) {
        this(tag, null);
    }

    public MessageTKEvent(int tag, Object obj) {
        this.tag = tag;
        this.obj = obj;
    }

    public int getTag() {
        return tag;
    }

    public Object getObj() {
        return obj;
    }
}
