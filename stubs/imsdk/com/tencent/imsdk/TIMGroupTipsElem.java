// Stand-in for Tencent IM SDK 4.x (com.tencent.imsdk.TIMGroupTipsElem): a group tips event
// (the in-process service raises none).
package com.tencent.imsdk;

public class TIMGroupTipsElem extends TIMElem {
    private final int tipsType;

    TIMGroupTipsElem(int tipsType) {
        this.tipsType = tipsType;
    }

    public int getTipsType() {
        return tipsType;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }
}
