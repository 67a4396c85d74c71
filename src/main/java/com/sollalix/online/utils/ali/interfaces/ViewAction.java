/*
 * Defines HideType: controls hide normally, by lock, or at playback end.
 */
package com.sollalix.online.utils.ali.interfaces;

public interface ViewAction {
    enum HideType {
        Normal,      //正常隐藏
        Lock,        //锁隐藏
        End          //播放结束隐藏
    }
}
