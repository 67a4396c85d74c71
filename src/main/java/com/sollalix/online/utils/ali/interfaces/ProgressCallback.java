package com.sollalix.online.utils.ali.interfaces;

/**
 * Reports playback progress as a float percentage.
 */
public interface ProgressCallback {
    /**
     * 播放进度
     *
     * @param percent 播放进度百分比
     */
    void onProgress(float percent);
}
