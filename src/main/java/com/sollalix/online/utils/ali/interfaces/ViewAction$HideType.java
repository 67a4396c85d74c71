package com.sollalix.online.utils.ali.interfaces;

/**
 * Records why the player controls were hidden; each value gives its reason.
 */
public enum ViewAction$HideType {
        Normal,      //正常隐藏
        Lock,        //锁隐藏
        End          //播放结束隐藏
    }
