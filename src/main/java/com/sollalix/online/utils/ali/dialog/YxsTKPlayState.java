/*
 * Enum with exactly two constants, Video and Audio, for the mode the player is currently playing
 * in.
 */
package com.sollalix.online.utils.ali.dialog;

/**
 * 播放器当前以视频还是音频方式播放。
 */
public enum YxsTKPlayState {
    Video, Audio
}
