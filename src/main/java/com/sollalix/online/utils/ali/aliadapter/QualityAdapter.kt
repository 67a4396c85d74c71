/*
 * Shows video quality codes as selectable rows, labelling each code from a map built from the
 * current list and highlighting the row equal to selected. The constructor list is shared with the
 * base adapter, and updateQualities refills it in place and rebuilds labels, so codes and labels
 * stay in step. Clicks go out through the TextCallback, and selection changes only through
 * setSelected or updateQualities.
 */
package com.sollalix.online.utils.ali.aliadapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ali.interfaces.TextCallback
import app.device.ResourceUtils
import ui.adapter.BaseListAdapter

class QualityAdapter constructor(
    private val qualities: MutableList<String>,
    private val context: Context,
    private var selected: String?
) : BaseListAdapter<String>(qualities) {

    private var listener3: TextCallback? = null
    /**
     * Holds a label only for known codes. A code missing here gets a null label in bindItem, so
     * its row shows no text.
     */
    private val labels = HashMap<String, String>()

    init {
       buildLabels()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val itemView = LayoutInflater.from(context!!).inflate(R.layout.item_speed, parent, false)
        return SimpleViewHolder(itemView)
    }

    fun setSelected(defaultQuality: String) {
        this.selected = defaultQuality
        notifyDataSetChanged()
    }

    fun setListener(listener: TextCallback) {
        listener3 = listener
    }

    fun updateQualities(list: List<String>, def: String) {
        selected = def
        qualities.clear()
        labels.clear()

        // "SQ" is removed only here. A list passed to the constructor keeps it, and buildLabels
        // labels it.
        val newQualities = list.filter { it != "SQ" }
        qualities.addAll(newQualities)
       buildLabels()
        notifyDataSetChanged()
    }

    private fun buildLabels() {
        // An unknown code skips the assignment by returning from the lambda, which leaves no entry
        // for it.
        qualities.forEachIndexed { _, quality ->
            labels[quality] = when (quality) {
                "2K" -> "2k"
                "HD" -> "超清"
                "SD" -> "高清"
                "4K" -> "4k"
                "FD" -> "流畅"
                "LD" -> "标清"
                "OD" -> "原画"
                "SQ" -> "音频"
                else -> return@forEachIndexed
            }
        }
    }

    /**
     * Returns the live map, not a copy, so callers see it change after updateQualities.
     */
    public fun getLabels(): Map<String, String> {
        return labels
    }

    override fun getItemCount(): Int {
        return qualities.size
    }

    override fun bindItem(
        holder: View,
        item: String,
        position: Int
    ) {
        val textView = if (selected == item) {
            holder.findViewById<TextView>(ViewIds.text_view)
        } else {
            holder.findViewById<TextView>(ViewIds.text_view)
        }

        textView.setTextColor(ResourceUtils.getColor2(if (selected == item) R.color.yellow_f64c0f else R.color.white))
        holder.findViewById<TextView>(ViewIds.text_view).text = labels[item]

        holder.findViewById<TextView>(ViewIds.text_view).setOnClickListener {
            listener3?.let { listener ->
                listener.onText(item)
                notifyDataSetChanged()
            }
        }

    }

    companion object {
        /**
         * Maps a code for display without needing a list. Unlike labels, "SQ" and unknown codes
         * both fall to the "清晰度" fallback: toLabel("SQ") gives "清晰度", while labels holds "音频" for
         * it.
         */
        fun toLabel(format: String): String {
            return when (format) {
                "2K" -> "2k"
                "HD" -> "超清"
                "SD" -> "高清"
                "4K" -> "4k"
                "FD" -> "流畅"
                "LD" -> "标清"
                "OD" -> "原画"
                else -> "清晰度"
            }
        }

    }
}
