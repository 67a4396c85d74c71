/*
 * Lets the player ask whether controls may hide and show status messages.
 */
package com.sollalix.online.utils.ali.interfaces;

public interface ActionCallback {
    /**
     * 隐藏播放器信息等控件之前的判断
     *
     * @return 是否可以隐藏
     */
    boolean isReady();

    /**
     * 显示播放状态
     */
    void onMessage(String message);
}
