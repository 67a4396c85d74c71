// Stand-in for Tencent IM SDK 4.x (com.tencent.imsdk.TIMConversationType).
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C, Group, System
}
