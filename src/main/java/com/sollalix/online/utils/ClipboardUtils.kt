/*
 * Wraps the Android system clipboard: one method puts a plain-text clip on it, and the other reads
 * back the first item of the current clip as text. Both look up the ClipboardManager from the
 * given context on every call and keep no state between calls.
 */
package com.sollalix.online.utils

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context

/**
 * 复制内容到剪切板
 */
object ClipboardUtils {
    /**
     * 将文本内容放置到系统剪切板
     */
    fun copyToClipboard(
        context: Context,
        label: String? = "描述",
        text: String
    ) {

        val clipboardManager = context
            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        val clipData = ClipData.newPlainText(label, text)

        clipboardManager.setPrimaryClip(clipData)
    }

    /**
     * 获取系统剪切板的文本内容（没有时返回空字符串）
     */
    fun getClipboardText(context: Context): String {

        val clipboardManager = context
            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        if (clipboardManager.hasPrimaryClip() && clipboardManager.primaryClip != null) {

            val clipData = clipboardManager.primaryClip!!

            // Text is read only when the clip is declared as plain text, so a clip that holds
            // items of some other MIME type still yields the empty string.
            if (
                clipData.itemCount > 0 &&
                clipboardManager.primaryClipDescription!!.hasMimeType(
                    ClipDescription.MIMETYPE_TEXT_PLAIN
                )
            ) {

                val item: ClipData.Item? = clipboardManager.primaryClip!!.getItemAt(0)

                if (item != null && item.text != null) {
                    return item.text.toString()
                }
            }
        }

        return ""
    }
}
