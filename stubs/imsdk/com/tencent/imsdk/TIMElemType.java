// Stand-in for Tencent IM SDK 4.x (com.tencent.imsdk.TIMElemType).
package com.tencent.imsdk;

public enum TIMElemType {
    Text, GroupTips, GroupSystem, SNSTips
}
