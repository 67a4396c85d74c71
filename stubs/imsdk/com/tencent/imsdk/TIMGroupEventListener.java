// Stand-in for Tencent IM SDK 4.x (com.tencent.imsdk.TIMGroupEventListener): group tips events.
package com.tencent.imsdk;

public interface TIMGroupEventListener {
    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
