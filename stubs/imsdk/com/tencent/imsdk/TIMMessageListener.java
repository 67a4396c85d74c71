// Stand-in for Tencent IM SDK 4.x (com.tencent.imsdk.TIMMessageListener): new messages; true stops the chain.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
