/*
 * Single callback that receives a piece of text to display.
 */
package com.sollalix.online.utils.ali.interfaces;

public interface TextCallback {
    /**
     * 显示文字
     */
    void onText(String text);
}
