/*
 * A two-value enum with no behaviour; callers switch on Small or Full.
 */
package com.sollalix.online.utils.ali.dialog;

/**
 * 播放器的屏幕模式：小屏（竖屏内嵌）与全屏。
 */
public enum AliyunScreenTKMode {
    Small, Full
}
