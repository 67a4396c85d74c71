package com.sollalix.online.utils.ali.interfaces;

/**
 * Reports the playback speed picked in the speed list.
 */
public interface ProgressCallback {
    /**
     * 选中的倍速
     *
     * @param speed 播放倍速
     */
    void onSpeedSelected(float speed);
}
