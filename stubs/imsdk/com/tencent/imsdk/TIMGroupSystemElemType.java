// Stand-in for Tencent IM SDK 4.x (com.tencent.imsdk.TIMGroupSystemElemType).
package com.tencent.imsdk;

public enum TIMGroupSystemElemType {
    TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE, TIM_GROUP_SYSTEM_INVITED_TO_GROUP_TYPE
}
